package fe.amece;

/**
 * Datos del acuse de aplicacion (APERAK) de un comprobante.
 */
public class AperakData implements Aperak {
}
