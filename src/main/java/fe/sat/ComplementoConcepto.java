package fe.sat;

import java.io.Serializable;

/**
 * Marca de los datos que van en el nodo ComplementoConcepto de un concepto.
 */
public interface ComplementoConcepto extends Serializable {
}
