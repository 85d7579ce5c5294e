/*
 * Holds one local withheld tax (name, rate and amount) behind the RetencionesLocales getters, with
 * plain setters to fill it in. Until a setter runs, the getters return "" and 0.
 */
package fe.sat.complementos;

import java.io.Serializable;

@Deprecated
public class RetencionesLocalesData implements RetencionesLocales, Serializable {

    String impLocRetenido = "";
    double tasadeRetencion = 0;
    double importe = 0;

    @Override
    public String getImpLocRetenido() {
        return impLocRetenido;
    }

    @Override
    public double getTasadeRetencion() {
        return tasadeRetencion;
    }

    @Override
    public double getImporte() {
        return importe;
    }

    public void setImpLocRetenido(String impLocRetenido) {
        this.impLocRetenido = impLocRetenido;
    }

    public void setTasadeRetencion(double tasadeRetencion) {
        this.tasadeRetencion = tasadeRetencion;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }

    @Override
    public String toString() {
        // The rate prints exactly as stored, with no scaling: a tasadeRetencion of 16.0 and a name
        // X give "(16.0 %) X", while 0.16 gives "(0.16 %) X".
        return "(" + tasadeRetencion + " %) " + impLocRetenido;
    }
}
