/*
 * Mutable Traslado holder; a new instance defaults to IVA, TipoFactor Tasa and zeros, so
 * CFDIFactory33 writes it with rate 0.000000 unless it is set.
 */
package fe.sat.v33;

public class TrasladoData implements Traslado {

	private static final long serialVersionUID = 1L;
	private double base = 0.0;
	private Impuesto impuesto = Impuesto.IVA;
	/**
	 * Any value other than exactly Exento makes CFDIFactory33 write TasaOCuota and Importe and add
	 * the tax to the totals.
	 */
	private String tipoFactor = "Tasa";
	private double tasaOCuota = 0.0;
	private double importe = 0.0;

	public double getBase() { return base; }
	public Impuesto getImpuesto() { return impuesto; }
	public String getTipoFactor() { return tipoFactor; }
	public double getTasaOCuota() { return tasaOCuota; }
	public double getImporte() { return importe; }

	public void setBase(double base) { this.base = base; }
	public void setImpuesto(Impuesto impuesto) { this.impuesto = impuesto; }
	public void setTipoFactor(String tipoFactor) { this.tipoFactor = tipoFactor; }
	public void setTasaOCuota(double tasaOCuota) { this.tasaOCuota = tasaOCuota; }
	public void setImporte(double importe) { this.importe = importe; }
}
