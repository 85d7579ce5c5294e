/*
 * Defines a currency-exchange complement whose one added field, the operation type, is annotated
 * as required.
 */
package fe.sat.complementos;

import fe.sat.RegistroSat;

@Deprecated
public interface DivisasComplemento extends Complemento {
    /**
     * The enum constants are lowercase: compra and venta.
     */
    public static enum TipoOperacionDivisa {compra, venta}

    @RegistroSat(nombre = "tipoOperacion", obligatorio = true)
    public TipoOperacionDivisa getTipoOperacion();
}
