package fe.sat.v33;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Datos del nodo Comprobante del CFDI 3.3: los del CFDI 3.2 (con los valores de los
 * cat&aacute;logos del SAT en forma de pago, m&eacute;todo de pago y tipo de comprobante) y el uso del CFDI.
 */
public class DatosComprobanteData extends fe.sat.DatosComprobanteData {

	private static final long serialVersionUID = 1L;
	private String usoCFDI = "";

	/** Asigna la fecha de expedici&oacute;n en el formato del comprobante */
	public void setFecha(Date fecha) {
		setFecha(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(fecha));
	}

	/** Uso que dar&aacute; el receptor al comprobante (cat&aacute;logo c_UsoCFDI) */
	public String getUsoCFDI() { return usoCFDI; }

	public void setUsoCFDI(String usoCFDI) { this.usoCFDI = usoCFDI; }
}
