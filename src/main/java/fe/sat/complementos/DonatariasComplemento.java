/*
 * Defines a complement that adds an authorization number, an authorization date and a legend to
 * Complemento, each getter carrying a RegistroSat name and marked required.
 */
package fe.sat.complementos;

import fe.sat.RegistroSat;

import java.util.Date;

@Deprecated
public interface DonatariasComplemento extends Complemento {
    /**
     * Overrides getVersion only to attach the RegistroSat annotation.
     */
    @Override
    @RegistroSat(nombre = "version", obligatorio = true)
    public String getVersion();

    @RegistroSat(nombre = "noAutorizacion", obligatorio = true)
    public String getNoAutorizacion();

    /**
     * Only this date carries a formato pattern, yyyy-MM-dd, which has no time part.
     */
    @RegistroSat(nombre = "fechaAutorizacion", obligatorio = true, formato = "yyyy-MM-dd")
    public Date getFechaAutorizacion();

    @RegistroSat(nombre = "leyenda", obligatorio = true)
    public String getLeyenda();
}
