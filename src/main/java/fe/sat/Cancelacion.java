package fe.sat;

import java.io.Serializable;
import java.util.Date;

/**
 * Solicitud de cancelaci&oacute;n de comprobantes por UUID.
 */
public interface Cancelacion extends Serializable {
	public String getRfcEmisor();
	public Date getFecha();
	public String[] getUUID();
	public String getSelloEmisor();
}
