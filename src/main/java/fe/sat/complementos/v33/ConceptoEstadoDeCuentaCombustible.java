/*
 * Describes one fuel statement concept line. Each getter is tagged with a RegistroSat name,
 * obligatorio = true and, for text values, min and max lengths.
 */
package fe.sat.complementos.v33;

import fe.sat.RegistroSat;
import fe.sat.v33.Traslado;

@Deprecated
public interface ConceptoEstadoDeCuentaCombustible {

    @RegistroSat(nombre = "identificador", obligatorio = true, min = 1)
    public String getIdentificador();

    /**
     * min and max of 19 match the pattern length: yyyy(4), MM(2), dd(2), HH(2), mm(2) and ss(2)
     * add to 14, plus two '-', one 'T' and two ':' make 19.
     */
    @RegistroSat(nombre = "fecha", obligatorio = true, min = 19, max = 19, formato = "yyyy-MM-dd'T'HH:mm:ss")
    public String getFecha();

    /**
     * Length bounds are 12 to 13 characters.
     */
    @RegistroSat(nombre = "rfc", obligatorio = true, min = 12, max = 13)
    public String getRfc();

    /**
     * Length bounds are 1 to 10 characters.
     */
    @RegistroSat(nombre = "claveEstacion", obligatorio = true, min = 1, max = 10)
    public String getClaveEstacion();

    @RegistroSat(nombre = "cantidad", obligatorio = true)
    public double getCantidad();

    @RegistroSat(nombre = "nombreCombustible", obligatorio = true, min = 1)
    public String getNombreCombustible();

    @RegistroSat(nombre = "folioOperacion", obligatorio = true, min = 1)
    public String getFolioOperacion();

    @RegistroSat(nombre = "valorUnitario", obligatorio = true)
    public double getValorUnitario();

    @RegistroSat(nombre = "importe", obligatorio = true)
    public double getImporte();

    /**
     * Uses the v33 Traslado type.
     */
    @RegistroSat(nombre = "Traslados", obligatorio = true)
    public Traslado[] getTraslados();

}
