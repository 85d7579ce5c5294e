/*
 * Mutable issuer holder whose getters narrow the interface return types to DireccionFiscal12Data
 * and Direccion12Data through covariant returns. Both addresses start as empty address objects and
 * the regime list as an empty array, so none of them is null by default.
 */
package fe.sat;

public class Emisor12Data implements Emisor12 {

	private static final long serialVersionUID = 1L;
	private String rfcEmisor = "";
	private String nombreEmisor = "";
	/**
	 * The setters take the concrete classes, so another DireccionFiscal12 or Direccion12
	 * implementation cannot be stored here.
	 */
	private DireccionFiscal12Data direccionFiscalEmisor = new DireccionFiscal12Data();
	private Direccion12Data expedidoEn = new Direccion12Data();
	private String[] regimen = new String[0];

	public String getRFCEmisor() { return rfcEmisor; }
	public String getNombreEmisor() { return nombreEmisor; }
	public DireccionFiscal12Data getDireccionFiscalEmisor() { return direccionFiscalEmisor; }
	public Direccion12Data getExpedidoEn() { return expedidoEn; }
	public String[] getRegimen() { return regimen; }

	public void setRFCEmisor(String rfcEmisor) { this.rfcEmisor = rfcEmisor; }
	public void setNombreEmisor(String nombreEmisor) { this.nombreEmisor = nombreEmisor; }
	public void setDireccionFiscalEmisor(DireccionFiscal12Data direccionFiscalEmisor) { this.direccionFiscalEmisor = direccionFiscalEmisor; }
	public void setExpedidoEn(Direccion12Data expedidoEn) { this.expedidoEn = expedidoEn; }
	public void setRegimen(String[] regimen) { this.regimen = regimen; }
}
