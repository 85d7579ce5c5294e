/*
 * A mutable, serializable bean holding one tax's description, rate and amount, with each setter
 * storing its value as given.
 */
package fe.sat;

import java.io.Serializable;

public class ImpuestoData implements Impuesto, Serializable {

	private static final long serialVersionUID = 1L;
	private String descripcionImpuesto;
	private double tasa;
	private double importeImpuesto;
	
	/**
	 * The description starts empty and the amounts start at zero, so getters return no null until
	 * a setter is passed null.
	 */
	public ImpuestoData() {
		descripcionImpuesto = "";
		tasa = 0.0;
		importeImpuesto = 0.0;
	}
	
	public String getDescripcionImpuesto() {
		return descripcionImpuesto;
	}

	public double getTasa() {
		return tasa;
	}

	public double getImporteImpuesto() {
		return importeImpuesto;
	}

	public void setDescripcionImpuesto(String descripcionImpuesto) {
		this.descripcionImpuesto = descripcionImpuesto;
	}

	public void setTasa(double tasa) {
		this.tasa = tasa;
	}

	public void setImporteImpuesto(double importeImpuesto) {
		this.importeImpuesto = importeImpuesto;
	}
}
