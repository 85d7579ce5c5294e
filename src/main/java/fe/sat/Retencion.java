package fe.sat;

/**
 * Impuesto retenido (impuesto, importe).
 */
public interface Retencion extends Impuesto {
}
