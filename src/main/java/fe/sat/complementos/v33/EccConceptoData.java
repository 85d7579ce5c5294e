/*
 * Default EccConcept; its array starts empty, so the getter returns a zero-length array, not null.
 */
package fe.sat.complementos.v33;

import java.io.Serializable;

@Deprecated
public class EccConceptoData implements EccConcepto, Serializable {

    /**
     * Typed as the Data class array, and returned as the interface array through Java array
     * covariance.
     */
    public ConceptoEstadoDeCuentaCombustibleData[] conceptoEstadoDeCuentaCombustibleData = new ConceptoEstadoDeCuentaCombustibleData[]{};

    public EccConceptoData() {
    }

    @Override
    public ConceptoEstadoDeCuentaCombustible[] getConceptosEstadoDeCuentaCombustible() {
        return conceptoEstadoDeCuentaCombustibleData;
    }

}
