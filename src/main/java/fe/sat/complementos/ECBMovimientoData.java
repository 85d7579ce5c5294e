/*
 * Holds one movement of a bank statement as plain mutable fields, each with a default, read back
 * through the ECBMovimiento getters and replaced through matching setters that store values as
 * given, with no checks.
 */
package fe.sat.complementos;

import java.util.Date;

@Deprecated
public class ECBMovimientoData implements ECBMovimiento {
    private String version = "1.0";
    /**
     * Defaults to the moment this object is built; getFecha returns this same Date object rather
     * than a copy.
     */
    private Date fecha = new Date();
    private String referencia = "";
    private String descripcion = "";
    private String rfcEnajenante = "";
    private double importe = 0;
    /**
     * Currency code stays MXN unless setMoneda replaces it.
     */
    private String moneda = "MXN";
    /**
     * Both balances start at zero, like importe, until their setters are called.
     */
    private double saldoInicial = 0;
    private double saldoAlCorte = 0;

    // Constructor de clase

    public ECBMovimientoData() {
    }

    // Definición de los métodos de complemento

    @Override
    public Date getFecha() {
        return fecha;
    }

    @Override
    public String getReferencia() {
        return referencia;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public String getRfcEnajenante() {
        return rfcEnajenante;
    }

    @Override
    public double getImporte() {
        return importe;
    }

    @Override
    public String getMoneda() {
        return moneda;
    }

    @Override
    public double getSaldoInicial() {
        return saldoInicial;
    }

    @Override
    public double getSaldoAlCorte() {
        return saldoAlCorte;
    }

    /**
     * Stores the argument as given, so passing null replaces the creation-time default and
     * getFecha then returns null.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setRfcEnajenante(String rfcEnajenante) {
        this.rfcEnajenante = rfcEnajenante;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public void setSaldoInicial(double saldoInicial) {
        this.saldoInicial = saldoInicial;
    }

    public void setSaldoAlCorte(double saldoAlCorte) {
        this.saldoAlCorte = saldoAlCorte;
    }
}
