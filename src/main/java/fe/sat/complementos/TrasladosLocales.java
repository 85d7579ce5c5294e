/*
 * Read-only view of one local transferred tax: a name, a rate and an amount, each getter tagged
 * RegistroSat with obligatorio = true.
 */
package fe.sat.complementos;

import fe.sat.RegistroSat;

import java.io.Serializable;

@Deprecated
public interface TrasladosLocales extends Serializable {

    @RegistroSat(nombre = "ImpLocTrasladado", obligatorio = true)
    public String getImpLocTrasladado();

    @RegistroSat(nombre = "TasadeTraslado", obligatorio = true)
    public double getTasadeTraslado();

    @RegistroSat(nombre = "Importe", obligatorio = true)
    public double getImporte();

}
