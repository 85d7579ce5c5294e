/*
 * Adds nothing to ImpuestoData; it only marks the record as a Traslado.
 */
package fe.sat;

public class TrasladoData extends ImpuestoData implements Traslado {
	private static final long serialVersionUID = 1L;
}
