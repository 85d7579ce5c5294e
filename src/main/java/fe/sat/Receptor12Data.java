/*
 * Mutable receiver holder. The address starts as an empty Direccion12Data, so it is not null by
 * default, and its getter and setter use that concrete class instead of the Direccion12 interface.
 */
package fe.sat;

public class Receptor12Data implements Receptor12 {

	private static final long serialVersionUID = 1L;
	private String rfcReceptor = "";
	private String nombreReceptor = "";
	private Direccion12Data direccionReceptor = new Direccion12Data();

	public String getRFCReceptor() { return rfcReceptor; }
	public String getNombreReceptor() { return nombreReceptor; }
	public Direccion12Data getDireccionReceptor() { return direccionReceptor; }

	public void setRFCReceptor(String rfcReceptor) { this.rfcReceptor = rfcReceptor; }
	public void setNombreReceptor(String nombreReceptor) { this.nombreReceptor = nombreReceptor; }
	public void setDireccionReceptor(Direccion12Data direccionReceptor) { this.direccionReceptor = direccionReceptor; }
}
