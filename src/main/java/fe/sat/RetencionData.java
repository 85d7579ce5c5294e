/*
 * Adds nothing to ImpuestoData; it only marks the record as a Retencion.
 */
package fe.sat;

public class RetencionData extends ImpuestoData implements Retencion {
	private static final long serialVersionUID = 1L;
}
