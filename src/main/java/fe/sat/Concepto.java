/*
 * Read-only view of a CFDI 3.2 concept. Each SAT-mapped getter has a RegistroSat annotation giving
 * the attribute or node name and whether it is required. Numeric getters set tipo=1 and text
 * getters set min=1, while the last three getters hold print-only data and have no annotation.
 */
package fe.sat;

import java.io.Serializable;

/**
 * Concepto del comprobante (CFDI 3.2).
 */
public interface Concepto extends Serializable {
	@RegistroSat(nombre="cantidad", obligatorio=true, tipo=1)
	public double getCantidad();
	@RegistroSat(nombre="unidad", obligatorio=true, min=1)
	public String getUnidad();
	@RegistroSat(nombre="noIdentificacion", obligatorio=false, min=1)
	public String getNoIdentificacion();
	@RegistroSat(nombre="descripcion", obligatorio=true, min=1)
	public String getDescripcion();
	/**
	 * The Java names differ from the SAT names here: valorUnitario maps to getPrecioUnitario, and
	 * importe maps to getPrecioTotal.
	 */
	@RegistroSat(nombre="valorUnitario", obligatorio=true, tipo=1)
	public double getPrecioUnitario();
	@RegistroSat(nombre="importe", obligatorio=true, tipo=1)
	public double getPrecioTotal();
	@RegistroSat(nombre="InformacionAduanera", obligatorio=false)
	public InformacionAduanera[] getInformacionAduanera();
	@RegistroSat(nombre="CuentaPredial", obligatorio=false)
	public CuentaPredial getCuentaPredial();
	@RegistroSat(nombre="ComplementoConcepto", obligatorio=false)
	public ComplementoConcepto[] getComplementoConcepto();
	@RegistroSat(nombre="Parte", obligatorio=false)
	public ParteSat[] getPartes();

	/** Datos de la versi&oacute;n de impresi&oacute;n */
	public CommentFE[] getComments();
	public String getPosition();
	public String[] getAdditionalColumns();
}
