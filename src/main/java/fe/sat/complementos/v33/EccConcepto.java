/*
 * Wraps the required array of fuel statement concept lines.
 */
package fe.sat.complementos.v33;

import fe.sat.RegistroSat;

@Deprecated
public interface EccConcepto {

    @RegistroSat(nombre = "ConceptoEstadoDeCuentaCombustible", obligatorio = true)
    public ConceptoEstadoDeCuentaCombustible[] getConceptosEstadoDeCuentaCombustible();

}
