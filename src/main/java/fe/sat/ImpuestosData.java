/*
 * A serializable holder for a tax summary: the transferred and withheld totals, plus arrays of
 * TrasladoData and RetencionData entries. The totals are stored apart from the arrays and are
 * never recalculated from them.
 */
package fe.sat;

import java.io.Serializable;

public class ImpuestosData implements Impuestos, Serializable {

	private static final long serialVersionUID = 1L;
	private double totalTraslados;
	private double totalRetenciones;
	private TrasladoData[] traslados;
	private RetencionData[] retenciones;
	
	/**
	 * Starts with zero totals and zero-length arrays, so callers can loop over them without a null
	 * check.
	 */
	public ImpuestosData() {
		totalTraslados = 0.0;
		totalRetenciones = 0.0;
		traslados = new TrasladoData[0];
		retenciones = new RetencionData[0];
	}
	
	public double getTotalTraslados() {
		return totalTraslados;
	}

	public double getTotalRetenciones() {
		return totalRetenciones;
	}

	/**
	 * Returns the stored array itself, so changes to its elements show up in this object.
	 */
	public TrasladoData[] getTraslados() {
		return traslados;
	}

	public RetencionData[] getRetenciones() {
		return retenciones;
	}

	public void setTotalTraslados(double totalTraslados) {
		this.totalTraslados = totalTraslados;
	}

	public void setTotalRetenciones(double totalRetenciones) {
		this.totalRetenciones = totalRetenciones;
	}

	public void setTraslados(TrasladoData[] traslados) {
		this.traslados = traslados;
	}

	public void setRetenciones(RetencionData[] retenciones) {
		this.retenciones = retenciones;
	}
}
