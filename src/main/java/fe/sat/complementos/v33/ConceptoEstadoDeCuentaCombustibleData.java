/*
 * Plain ConceptoEstadoDeCuentaCombustible with public fields and no setters, so callers assign
 * values directly. Text starts as "", numbers as 0, and traslados as an empty array. With these
 * defaults, fecha and rfc are shorter than the minimum lengths the interface declares until they
 * are assigned.
 */
package fe.sat.complementos.v33;

import fe.sat.v33.Traslado;

import java.io.Serializable;

@Deprecated
public class ConceptoEstadoDeCuentaCombustibleData implements ConceptoEstadoDeCuentaCombustible, Serializable {

    public String identificador = "";
    public String fecha = "";
    public String rfc = "";
    public String claveEstacion = "";
    public double cantidad = 0;
    public String nombreCombustible = "";
    public String folioOperacion = "";
    public double valorUnitario = 0;
    /**
     * importe is stored as given; this class never derives it from cantidad and valorUnitario.
     */
    public double importe = 0;
    /**
     * The getter hands back this same array, so changes to its elements are seen by every reader.
     */
    public Traslado[] traslados = new Traslado[]{};

    public ConceptoEstadoDeCuentaCombustibleData() {
    }

    @Override
    public String getIdentificador() {
        return identificador;
    }

    @Override
    public String getFecha() {
        return fecha;
    }

    @Override
    public String getRfc() {
        return rfc;
    }

    @Override
    public String getClaveEstacion() {
        return claveEstacion;
    }

    @Override
    public double getCantidad() {
        return cantidad;
    }

    @Override
    public String getNombreCombustible() {
        return nombreCombustible;
    }

    @Override
    public String getFolioOperacion() {
        return folioOperacion;
    }

    @Override
    public double getValorUnitario() {
        return valorUnitario;
    }

    @Override
    public double getImporte() {
        return importe;
    }

    @Override
    public Traslado[] getTraslados() {
        return traslados;
    }

}
