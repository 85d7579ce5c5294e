package fe.sat;

/**
 * Impuesto trasladado (impuesto, tasa, importe).
 */
public interface Traslado extends Impuesto {
}
