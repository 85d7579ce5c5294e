/*
 * Mutable, serializable implementation of DatosComprobante that stores each header value as given.
 * Text fields default to empty strings, primitive amounts to 0.0 and the account-statement flag to
 * false; the original-folio date and amount and the stamp bytes default to null. Besides the
 * interface values it keeps a UUID, the stamp seal and the original chain, which can be reached
 * only through this class.
 */
package fe.sat;

import java.util.Date;

public class DatosComprobanteData implements DatosComprobante {

	private static final long serialVersionUID = 1L;
	/**
	 * Prefilled, so a new header already carries a non-empty value for the required version
	 * attribute.
	 */
	private String version = "3.2";
	private String serie = "";
	private String folio = "";
	/**
	 * Kept as text: XmlUtils formats only Date values, so the caller must already supply the
	 * yyyy-MM-dd'T'HH:mm:ss form that the annotation declares.
	 */
	private String fecha = "";
	private String sello = "";
	private String formaDePago = "";
	private String noCertificado = "";
	private String certificado = "";
	private String condicionesDePago = "";
	/**
	 * The amounts are independent fields, and total is not derived from subTotal and descuento, so
	 * callers set all three consistently.
	 */
	private double subTotal = 0.0;
	private double descuento = 0.0;
	private String motivoDescuento = "";
	/**
	 * 0.0 is a plain number, not a "missing" marker; because a primitive is never blank, XmlUtils
	 * would write the optional exchange rate as "0.0".
	 */
	private double tipoDeCambio = 0.0;
	private String moneda = "";
	private double total = 0.0;
	private String tipoDeComprobante = "";
	private String metodoDePago = "";
	private String lugarExpedicion = "";
	private String numCtaPago = "";
	private String folioFiscalOrig = "";
	private String serieFolioFiscalOrig = "";
	/**
	 * Null means there is no original folio date or amount; XmlUtils skips optional values that
	 * are null.
	 */
	private Date fechaFolioFiscalOrig = null;
	private Double montoFolioFiscalOrig = null;
	private String noAprobacion = "";
	private String anoAprobacion = "";
	private String serieErp = "";
	private String folioErp = "";
	private boolean esEdoCta = false;
	/**
	 * Stays null until a stamp is set; getTimbre returns this same array, not a copy.
	 */
	private byte[] timbre = null;
	/**
	 * uuid, selloTimbre and cadenaOriginal are not part of DatosComprobante, so code that holds
	 * only the interface cannot read them.
	 */
	private String uuid = "";
	private String selloTimbre = "";
	private String cadenaOriginal = "";

	public String getVersion() { return version; }
	public String getSerie() { return serie; }
	public String getFolio() { return folio; }
	public String getFecha() { return fecha; }
	public String getSello() { return sello; }
	public String getFormaDePago() { return formaDePago; }
	public String getNoCertificado() { return noCertificado; }
	public String getCertificado() { return certificado; }
	public String getCondicionesDePago() { return condicionesDePago; }
	public double getSubTotal() { return subTotal; }
	public double getDescuento() { return descuento; }
	public String getMotivoDescuento() { return motivoDescuento; }
	public double getTipoDeCambio() { return tipoDeCambio; }
	public String getMoneda() { return moneda; }
	public double getTotal() { return total; }
	public String getTipoDeComprobante() { return tipoDeComprobante; }
	public String getMetodoDePago() { return metodoDePago; }
	public String getLugarExpedicion() { return lugarExpedicion; }
	public String getNumCtaPago() { return numCtaPago; }
	public String getFolioFiscalOrig() { return folioFiscalOrig; }
	public String getSerieFolioFiscalOrig() { return serieFolioFiscalOrig; }
	public Date getFechaFolioFiscalOrig() { return fechaFolioFiscalOrig; }
	public Double getMontoFolioFiscalOrig() { return montoFolioFiscalOrig; }
	public String getNoAprobacion() { return noAprobacion; }
	public String getAnoAprobacion() { return anoAprobacion; }
	public String getSerieErp() { return serieErp; }
	public String getFolioErp() { return folioErp; }
	public boolean getEsEdoCta() { return esEdoCta; }
	public byte[] getTimbre() { return timbre; }
	public String getUUID() { return uuid; }
	public String getSelloTimbre() { return selloTimbre; }
	public String getCadenaOriginal() { return cadenaOriginal; }

	public void setVersion(String version) { this.version = version; }
	public void setSerie(String serie) { this.serie = serie; }
	public void setFolio(String folio) { this.folio = folio; }
	public void setFecha(String fecha) { this.fecha = fecha; }
	public void setSello(String sello) { this.sello = sello; }
	public void setFormaDePago(String formaDePago) { this.formaDePago = formaDePago; }
	public void setNoCertificado(String noCertificado) { this.noCertificado = noCertificado; }
	public void setCertificado(String certificado) { this.certificado = certificado; }
	public void setCondicionesDePago(String condicionesDePago) { this.condicionesDePago = condicionesDePago; }
	public void setSubTotal(double subTotal) { this.subTotal = subTotal; }
	public void setDescuento(double descuento) { this.descuento = descuento; }
	public void setMotivoDescuento(String motivoDescuento) { this.motivoDescuento = motivoDescuento; }
	public void setTipoDeCambio(double tipoDeCambio) { this.tipoDeCambio = tipoDeCambio; }
	public void setMoneda(String moneda) { this.moneda = moneda; }
	public void setTotal(double total) { this.total = total; }
	public void setTipoDeComprobante(String tipoDeComprobante) { this.tipoDeComprobante = tipoDeComprobante; }
	public void setMetodoDePago(String metodoDePago) { this.metodoDePago = metodoDePago; }
	public void setLugarExpedicion(String lugarExpedicion) { this.lugarExpedicion = lugarExpedicion; }
	public void setNumCtaPago(String numCtaPago) { this.numCtaPago = numCtaPago; }
	public void setFolioFiscalOrig(String folioFiscalOrig) { this.folioFiscalOrig = folioFiscalOrig; }
	public void setSerieFolioFiscalOrig(String serieFolioFiscalOrig) { this.serieFolioFiscalOrig = serieFolioFiscalOrig; }
	public void setFechaFolioFiscalOrig(Date fechaFolioFiscalOrig) { this.fechaFolioFiscalOrig = fechaFolioFiscalOrig; }
	public void setMontoFolioFiscalOrig(Double montoFolioFiscalOrig) { this.montoFolioFiscalOrig = montoFolioFiscalOrig; }
	public void setNoAprobacion(String noAprobacion) { this.noAprobacion = noAprobacion; }
	public void setAnoAprobacion(String anoAprobacion) { this.anoAprobacion = anoAprobacion; }
	public void setSerieErp(String serieErp) { this.serieErp = serieErp; }
	public void setFolioErp(String folioErp) { this.folioErp = folioErp; }
	public void setEsEdoCta(boolean esEdoCta) { this.esEdoCta = esEdoCta; }
	/**
	 * Keeps the caller's array, so later changes to that array show through getTimbre.
	 */
	public void setTimbre(byte[] timbre) { this.timbre = timbre; }
	public void setUUID(String uuid) { this.uuid = uuid; }
	public void setSelloTimbre(String selloTimbre) { this.selloTimbre = selloTimbre; }
	public void setCadenaOriginal(String cadenaOriginal) { this.cadenaOriginal = cadenaOriginal; }
}
