package fe.amece;

/**
 * Acuse de aplicacion (APERAK) de un comprobante.
 */
public interface Aperak {
}
