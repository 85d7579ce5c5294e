/*
 * Declares the three tax values a tax record exposes, each getter tagged with RegistroSat
 * metadata.
 */
package fe.sat;

public interface Impuesto {
	@RegistroSat(nombre="impuesto", obligatorio=true)
	public abstract String getDescripcionImpuesto();
	@RegistroSat(nombre="importe", obligatorio=true, tipo=1, formato="##0.00")
	public abstract double getImporteImpuesto();
	/**
	 * Only the rate is marked as not required.
	 */
	@RegistroSat(nombre="tasa", obligatorio=false, tipo=1, formato="##0.00")
	public abstract double getTasa();
}
