/*
 * Mutable, serializable address holder implementing Direccion12, with ten text fields that all
 * default to the empty string, never null. DireccionFiscal12Data extends it to reuse the same
 * fields under the fiscal-address contract, so a field added here becomes part of both classes.
 */
package fe.sat;

public class Direccion12Data implements Direccion12 {

	private static final long serialVersionUID = 1L;
	private String calle = "";
	private String noExterior = "";
	private String noInterior = "";
	private String colonia = "";
	private String localidad = "";
	private String referencia = "";
	private String municipio = "";
	private String estado = "";
	private String pais = "";
	/**
	 * The postal code is reached through getCP and setCP, which DireccionFiscal12 maps to the
	 * schema name codigoPostal.
	 */
	private String cp = "";

	public String getCalle() { return calle; }
	public String getNoExterior() { return noExterior; }
	public String getNoInterior() { return noInterior; }
	public String getColonia() { return colonia; }
	public String getLocalidad() { return localidad; }
	public String getReferencia() { return referencia; }
	public String getMunicipio() { return municipio; }
	public String getEstado() { return estado; }
	public String getPais() { return pais; }
	public String getCP() { return cp; }

	public void setCalle(String calle) { this.calle = calle; }
	public void setNoExterior(String noExterior) { this.noExterior = noExterior; }
	public void setNoInterior(String noInterior) { this.noInterior = noInterior; }
	public void setColonia(String colonia) { this.colonia = colonia; }
	public void setLocalidad(String localidad) { this.localidad = localidad; }
	public void setReferencia(String referencia) { this.referencia = referencia; }
	public void setMunicipio(String municipio) { this.municipio = municipio; }
	public void setEstado(String estado) { this.estado = estado; }
	public void setPais(String pais) { this.pais = pais; }
	public void setCP(String cp) { this.cp = cp; }
}
