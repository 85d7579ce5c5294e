package fe.util;

/**
 * Marca a las clases que procesan un comprobante.
 */
public interface Processor {
}
