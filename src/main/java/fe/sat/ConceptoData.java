/*
 * Mutable, serializable holder for one line item: quantity, unit, identifier, description, unit
 * and total prices, plus customs entries, a property account, item complements, parts, comments, a
 * position and extra columns. Every field starts with a non-null default (empty strings, 0.0,
 * zero-length arrays, an empty CuentaPredialData) except position, so readers can loop over the
 * arrays without null checks unless a setter stores null.
 */
package fe.sat;

public class ConceptoData implements Concepto {

	private static final long serialVersionUID = 1L;
	private double cantidad = 0.0;
	private String unidad = "";
	private String noIdentificacion = "";
	private String descripcion = "";
	private double precioUnitario = 0.0;
	/**
	 * No setter recomputes this from cantidad and precioUnitario, so a caller that changes either
	 * one must also set this value.
	 */
	private double precioTotal = 0.0;
	/**
	 * A line with no customs entries yields an empty array, not null.
	 */
	private InformacionAduanera[] informacionAduanera = new InformacionAduaneraData[0];
	/**
	 * Holds a CuentaPredialData whose numero is the empty string, which CuentaPredial's annotation
	 * marks as required with a minimum length of 1.
	 */
	private CuentaPredial cuentaPredial = new CuentaPredialData();
	private ComplementoConcepto[] complementoConcepto = new ComplementoConcepto[0];
	private ParteSat[] partes = new ParteSatData[0];
	private CommentFE[] comments = new CommentFEData[0];
	/**
	 * This is the only field that defaults to null, so readers must check it.
	 */
	private String position = null;
	private String[] additionalColumns = new String[0];

	/**
	 * Getters return the stored references, arrays included, so changes made to a returned array
	 * show up in this object.
	 */
	public double getCantidad() { return cantidad; }
	public String getUnidad() { return unidad; }
	public String getNoIdentificacion() { return noIdentificacion; }
	public String getDescripcion() { return descripcion; }
	public double getPrecioUnitario() { return precioUnitario; }
	public double getPrecioTotal() { return precioTotal; }
	public InformacionAduanera[] getInformacionAduanera() { return informacionAduanera; }
	public CuentaPredial getCuentaPredial() { return cuentaPredial; }
	public ComplementoConcepto[] getComplementoConcepto() { return complementoConcepto; }
	public ParteSat[] getPartes() { return partes; }
	public CommentFE[] getComments() { return comments; }
	public String getPosition() { return position; }
	public String[] getAdditionalColumns() { return additionalColumns; }

	public void setCantidad(double cantidad) { this.cantidad = cantidad; }
	public void setUnidad(String unidad) { this.unidad = unidad; }
	public void setNoIdentificacion(String noIdentificacion) { this.noIdentificacion = noIdentificacion; }
	public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
	public void setPrecioUnitario(double precioUnitario) { this.precioUnitario = precioUnitario; }
	public void setPrecioTotal(double precioTotal) { this.precioTotal = precioTotal; }
	/**
	 * Array setters keep the caller's array itself, and a null argument replaces the empty
	 * default.
	 */
	public void setInformacionAduanera(InformacionAduanera[] informacionAduanera) { this.informacionAduanera = informacionAduanera; }
	public void setCuentaPredial(CuentaPredial cuentaPredial) { this.cuentaPredial = cuentaPredial; }
	public void setComplementoConcepto(ComplementoConcepto[] complementoConcepto) { this.complementoConcepto = complementoConcepto; }
	public void setPartes(ParteSat[] partes) { this.partes = partes; }
	public void setComments(CommentFE[] comments) { this.comments = comments; }
	public void setPosition(String position) { this.position = position; }
	public void setAdditionalColumns(String[] additionalColumns) { this.additionalColumns = additionalColumns; }
}
