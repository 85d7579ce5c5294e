/*
 * Defines a complement with a version, an account number, a client name, a period, an optional
 * branch and an array of ECBMovimiento entries, each described by RegistroSat annotations.
 */
package fe.sat.complementos;

import fe.sat.RegistroSat;

@Deprecated
public interface ECBComplemento extends Complemento {
    @Override
    @RegistroSat(nombre = "version", obligatorio = true)
    public String getVersion();

    /**
     * The account number is a primitive long, so it can never be null.
     */
    @RegistroSat(nombre = "numeroCuenta", obligatorio = true)
    public long getNumeroCuenta();

    @RegistroSat(nombre = "nombreCliente", obligatorio = true, min = 1)
    public String getNombreCliente();

    @RegistroSat(nombre = "periodo", obligatorio = true, min = 1)
    public String getPeriodo();

    /**
     * The branch is the only field in this interface annotated as not required.
     */
    @RegistroSat(nombre = "sucursal", obligatorio = false, min = 1)
    public String getSucursal();

    /**
     * The movements come back as an array annotated with the element name MovimientoECBFiscal.
     */
    @RegistroSat(nombre = "MovimientoECBFiscal", obligatorio = true)
    public ECBMovimiento[] getMovimientos();
}
