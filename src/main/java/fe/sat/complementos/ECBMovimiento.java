/*
 * Defines one movement with a date, a reference, a description, an RFCenajenante, an amount, a
 * currency and two balances, each getter carrying a RegistroSat name, a required flag and
 * sometimes length bounds.
 */
package fe.sat.complementos;

import fe.sat.RegistroSat;

import java.util.Date;

@Deprecated
public interface ECBMovimiento {
    /**
     * Unlike fechaAutorizacion in DonatariasComplemento, this date has no formato attribute.
     */
    @RegistroSat(nombre = "fecha", obligatorio = true)
    public Date getFecha();

    @RegistroSat(nombre = "referencia", obligatorio = false, min = 1)
    public String getReferencia();

    @RegistroSat(nombre = "descripcion", obligatorio = true, min = 1)
    public String getDescripcion();

    /**
     * Only this field sets a max, bounding its length from 12 to 13.
     */
    @RegistroSat(nombre = "RFCenajenante", obligatorio = false, min = 12, max = 13)
    public String getRfcEnajenante();

    @RegistroSat(nombre = "importe", obligatorio = true)
    public double getImporte();

    @RegistroSat(nombre = "moneda", obligatorio = false, min = 1)
    public String getMoneda();

    /**
     * Both optional balances return a primitive double, so an implementation cannot signal absence
     * with null.
     */
    @RegistroSat(nombre = "saldoInicial", obligatorio = false)
    public double getSaldoInicial();

    @RegistroSat(nombre = "saldoAlCorte", obligatorio = false)
    public double getSaldoAlCorte();
}
