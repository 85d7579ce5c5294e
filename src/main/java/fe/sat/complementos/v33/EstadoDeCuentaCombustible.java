/*
 * Describes a fuel statement header: operation type and account number (both at least 1
 * character), subtotal, total, and its concepts.
 */
package fe.sat.complementos.v33;

import fe.sat.RegistroSat;

@Deprecated
public interface EstadoDeCuentaCombustible {

    @RegistroSat(nombre = "tipoOperacion", obligatorio = true, min = 1)
    public String getTipoOperacion();

    @RegistroSat(nombre = "numeroDeCuenta", obligatorio = true, min = 1)
    public String getNumeroDeCuenta();

    /**
     * subTotal and total are the only entries here tagged obligatorio = false.
     */
    @RegistroSat(nombre = "subTotal", obligatorio = false)
    public double getSubTotal();

    @RegistroSat(nombre = "total", obligatorio = false)
    public double getTotal();

    @RegistroSat(nombre = "Conceptos", obligatorio = true)
    public EccConcepto getEccConcepto();

}
