package fe.sat;

/**
 * Percepci&oacute;n del complemento de n&oacute;mina.
 */
public interface Percepcion {
}
