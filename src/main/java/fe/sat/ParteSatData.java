/*
 * Mutable, serializable bean implementing ParteSat, in which each getter returns exactly what the
 * matching setter last stored, with no validation or conversion.
 */
package fe.sat;

import java.io.Serializable;

public class ParteSatData implements ParteSat, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults are zero numbers and empty strings, so a freshly built part returns no null values.
	 */
	private double cantidad = 0.00;
	private String unidad = "";
	private String noIdentificacion = "";
	private String descripcion = "";
	private double valorUnitario = 0.00;
	private double importe = 0.00;
	/**
	 * Starts as an empty array, so callers can loop over getInformacionAduanera without a null
	 * check unless a setter passes null.
	 */
	private InformacionAduanera[] informacionAduanera = new InformacionAduaneraData[0];
	
	public double getCantidad() {
		return cantidad;
	}
	public String getUnidad() {
		return unidad;
	}
	public String getNoIdentificacion() {
		return noIdentificacion;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public double getValorUnitario() {
		return valorUnitario;
	}
	public double getImporte() {
		return importe;
	}
	public InformacionAduanera[] getInformacionAduanera() {
		return informacionAduanera;
	}
	public void setCantidad(double cantidad) {
		this.cantidad = cantidad;
	}
	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}
	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion = noIdentificacion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public void setValorUnitario(double valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
	public void setImporte(double importe) {
		this.importe = importe;
	}
	/**
	 * Keeps the caller's array reference itself, so later changes to that array show through
	 * getInformacionAduanera.
	 */
	public void setInformacionAduanera(InformacionAduanera[] informacionAduanera) {
		this.informacionAduanera = informacionAduanera;
	}
}
