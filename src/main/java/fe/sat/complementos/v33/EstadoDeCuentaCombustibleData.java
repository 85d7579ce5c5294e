/*
 * Default statement header with public fields. Text starts as "" and amounts as 0.
 */
package fe.sat.complementos.v33;

import java.io.Serializable;

@Deprecated
public class EstadoDeCuentaCombustibleData implements EstadoDeCuentaCombustible, Serializable {

    public String tipoOperacion = "";
    public String numeroDeCuenta = "";
    public double subTotal = 0;
    public double total = 0;
    /**
     * Built eagerly, so getEccConcepto returns a non-null object unless the field is reassigned to
     * null.
     */
    public EccConceptoData eccConcepto = new EccConceptoData();

    public EstadoDeCuentaCombustibleData() {
    }

    @Override
    public String getTipoOperacion() {
        return tipoOperacion;
    }

    @Override
    public String getNumeroDeCuenta() {
        return numeroDeCuenta;
    }

    @Override
    public double getSubTotal() {
        return subTotal;
    }

    @Override
    public double getTotal() {
        return total;
    }

    @Override
    public EccConcepto getEccConcepto() {
        return eccConcepto;
    }

}
