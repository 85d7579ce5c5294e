/*
 * Mutable implementation of CuentaPredial whose number starts as an empty string rather than null.
 */
package fe.sat;

public class CuentaPredialData implements CuentaPredial {

	private static final long serialVersionUID = 1L;
	private String numero = "";

	public String getNumero() { return numero; }

	public void setNumero(String numero) { this.numero = numero; }
}
