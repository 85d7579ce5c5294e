/*
 * Deprecated read-only view of one local tax withholding: the withheld tax name, its rate and its
 * amount, each marked as a required RegistroSat field.
 */
package fe.sat.complementos;

import fe.sat.RegistroSat;

import java.io.Serializable;

@Deprecated
public interface RetencionesLocales extends Serializable {

    @RegistroSat(nombre = "ImpLocRetenido", obligatorio = true)
    public String getImpLocRetenido();

    @RegistroSat(nombre = "TasadeRetencion", obligatorio = true)
    public double getTasadeRetencion();

    @RegistroSat(nombre = "Importe", obligatorio = true)
    public double getImporte();

}
