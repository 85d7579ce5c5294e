/*
 * Mutable carrier for one local transferred tax, returned through the TrasladosLocales getters and
 * filled through setters. Until a setter runs, the getters return an empty name and zero rate and
 * amount.
 */
package fe.sat.complementos;

import java.io.Serializable;

@Deprecated
public class TrasladosLocalesData implements TrasladosLocales, Serializable {

    /**
     * The fields are package-private, so code in this package can also set them without the
     * setters.
     */
    String impLocTrasladado = "";
    double tasadeTraslado = 0;
    double importe = 0;

    public TrasladosLocalesData() {
    }

    @Override
    public String getImpLocTrasladado() {
        return impLocTrasladado;
    }

    @Override
    public double getTasadeTraslado() {
        return tasadeTraslado;
    }

    @Override
    public double getImporte() {
        return importe;
    }

    public void setImpLocTrasladado(String impLocTrasladado) {
        this.impLocTrasladado = impLocTrasladado;
    }

    public void setTasadeTraslado(double tasadeTraslado) {
        this.tasadeTraslado = tasadeTraslado;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }

    @Override
    public String toString() {
        // The rate is printed as stored, so 8.0 and name X give "(8.0 %) X".
        return "(" + tasadeTraslado + " %) " + impLocTrasladado;
    }
}
