/*
 * Read-only contract for a voucher's header values. Each annotated getter carries a RegistroSat
 * entry with the schema name, a required flag, length limits (0 means none) and a type code (0
 * text, 1 number, 2 date with its format). XmlUtils looks these entries up by getter name through
 * reflection, so renaming a getter breaks that lookup. The last four getters have no annotation,
 * and XmlUtils throws ComprobanteException if it is asked for them.
 */
package fe.sat;

import java.io.Serializable;
import java.util.Date;

/**
 * Atributos del nodo Comprobante (CFDI 3.2).
 */
public interface DatosComprobante extends Serializable {
	/**
	 * Required with no length limit, so only an empty or blank value is rejected.
	 */
	@RegistroSat(nombre="version", obligatorio=true)
	public String getVersion();
	@RegistroSat(nombre="serie", obligatorio=false, min=1, max=25)
	public String getSerie();
	@RegistroSat(nombre="folio", obligatorio=false, min=1, max=20)
	public String getFolio();
	@RegistroSat(nombre="fecha", obligatorio=true, tipo=2, formato="yyyy-MM-dd'T'HH:mm:ss")
	public String getFecha();
	@RegistroSat(nombre="sello", obligatorio=true)
	public String getSello();
	@RegistroSat(nombre="formaDePago", obligatorio=true)
	public String getFormaDePago();
	/**
	 * When written with validation, min and max are both 20, so the value must have exactly 20
	 * characters.
	 */
	@RegistroSat(nombre="noCertificado", obligatorio=true, min=20, max=20)
	public String getNoCertificado();
	@RegistroSat(nombre="certificado", obligatorio=true)
	public String getCertificado();
	@RegistroSat(nombre="condicionesDePago", obligatorio=false, min=1)
	public String getCondicionesDePago();
	/**
	 * Primitive double: an unset value is 0.0, whose text "0.0" is never blank, so the required
	 * check always passes.
	 */
	@RegistroSat(nombre="subTotal", obligatorio=true, tipo=1)
	public double getSubTotal();
	/**
	 * Although optional, a primitive is never empty, so XmlUtils writes 0.0 as "0.0" rather than
	 * skipping it.
	 */
	@RegistroSat(nombre="descuento", obligatorio=false, tipo=1)
	public double getDescuento();
	@RegistroSat(nombre="motivoDescuento", obligatorio=false, min=1)
	public String getMotivoDescuento();
	/**
	 * The schema name TipoCambio differs from the getter name, and XmlUtils writes the annotation
	 * name.
	 */
	@RegistroSat(nombre="TipoCambio", obligatorio=false, tipo=1)
	public double getTipoDeCambio();
	@RegistroSat(nombre="Moneda", obligatorio=false)
	public String getMoneda();
	@RegistroSat(nombre="total", obligatorio=true, tipo=1)
	public double getTotal();
	@RegistroSat(nombre="tipoDeComprobante", obligatorio=true)
	public String getTipoDeComprobante();
	@RegistroSat(nombre="metodoDePago", obligatorio=true, min=1)
	public String getMetodoDePago();
	@RegistroSat(nombre="LugarExpedicion", obligatorio=true, min=1)
	public String getLugarExpedicion();
	@RegistroSat(nombre="NumCtaPago", obligatorio=false, min=4)
	public String getNumCtaPago();
	@RegistroSat(nombre="FolioFiscalOrig", obligatorio=false)
	public String getFolioFiscalOrig();
	@RegistroSat(nombre="SerieFolioFiscalOrig", obligatorio=false)
	public String getSerieFolioFiscalOrig();
	/**
	 * Returns a Date, unlike fecha, and XmlUtils formats Date values with this formato.
	 */
	@RegistroSat(nombre="FechaFolioFiscalOrig", obligatorio=false, tipo=2, formato="yyyy-MM-dd'T'HH:mm:ss")
	public Date getFechaFolioFiscalOrig();
	/**
	 * A boxed Double, so null can mean absent; XmlUtils turns null into "" and skips it because it
	 * is optional.
	 */
	@RegistroSat(nombre="MontoFolioFiscalOrig", obligatorio=false, tipo=1)
	public Double getMontoFolioFiscalOrig();
	/** Datos de aprobaci&oacute;n del CFD 2.x */
	@RegistroSat(nombre="noAprobacion", obligatorio=false)
	public String getNoAprobacion();
	@RegistroSat(nombre="anoAprobacion", obligatorio=false)
	public String getAnoAprobacion();

	/** Serie y folio del ERP que origina el comprobante */
	public String getSerieErp();
	/**
	 * Not annotated, so it is never looked up as a schema attribute.
	 */
	public String getFolioErp();
	/** Indica si el comprobante es un estado de cuenta */
	public boolean getEsEdoCta();
	/** Timbre fiscal entregado por el PAC */
	public byte[] getTimbre();
}
