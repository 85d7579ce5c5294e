/*
 * 3.3 comprobante that starts with the 3.3 DatosComprobanteData that CFDIFactory33 casts to.
 */
package fe.sat.v33;

public class ComprobanteData extends fe.sat.ComprobanteData implements Comprobante {

	private static final long serialVersionUID = 1L;

	public ComprobanteData() {
		setDatosComprobante(new DatosComprobanteData());
	}
}
