package fe.sat.v33;

import java.io.Serializable;

/**
 * Traslado de impuesto del CFDI 3.3 (nodo Traslado de los Impuestos del Concepto).
 */
public interface Traslado extends Serializable {

	/**
	 * Impuesto trasladado, clave del cat&aacute;logo c_Impuesto del SAT.
	 */
	public enum Impuesto {
		IVA("002"), IEPS("003");

		private final String clave;

		private Impuesto(String clave) {
			this.clave = clave;
		}

		/** Clave del cat&aacute;logo c_Impuesto */
		public String getClave() {
			return clave;
		}

		/** Nombre del impuesto */
		public String getDescripcion() {
			return name();
		}
	}

	/** Base para el c&aacute;lculo del impuesto */
	public double getBase();
	public Impuesto getImpuesto();
	/** Tasa, Cuota o Exento (cat&aacute;logo c_TipoFactor) */
	public String getTipoFactor();
	/** Tasa o cuota del impuesto (0.160000 para el IVA al 16%) */
	public double getTasaOCuota();
	public double getImporte();
}
