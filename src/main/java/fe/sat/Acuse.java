/*
 * Describes a cancellation acknowledgement whose getters carry RegistroSat rules such as required
 * flag, XML name, date format, length and pattern.
 */
package fe.sat;

import java.io.Serializable;
import java.util.Date;

public interface Acuse extends Serializable{
	@RegistroSat(obligatorio = true, nombre="CodEstatus",tipo=0)
	public String getCodEstatus();
	@RegistroSat(obligatorio=true, nombre="Fecha", tipo=0, formato="yyyy-MM-dd'T'HH:mm:ss")
	public Date getFecha();
	@RegistroSat(obligatorio=true, nombre="rfcEmisor",tipo=0, min=12, max=13, patron="[A-ZÑ&]{3,4}[0-9]{2}[0-1][0-9][0-3][0-9][A-Z0-9]?[A-Z0-9]?[0-9A-Z]?")
	public String getRfcEmisor();
	/**
	 * At most 500 cancelled folios per acknowledgement.
	 */
	@RegistroSat(obligatorio=true, nombre="Folios", max=500)
	public FoliosCancelados[] getFolios();
}
