/*
 * A mutable, serializable implementation of InformacionAduanera. The date is held as a plain
 * string, so nothing here checks it against the yyyy-MM-dd pattern.
 */
package fe.sat;

import java.io.Serializable;

public class InformacionAduaneraData implements InformacionAduanera, Serializable {

	private static final long serialVersionUID = 1L;
	private String numero;
	private String fecha;
	private String aduana;
	
	/**
	 * All three fields start empty rather than null.
	 */
	public InformacionAduaneraData() {
		numero = "";
		fecha = "";
		aduana = "";
	}
	
	public String getNumero() {
		return numero;
	}

	public String getFecha() {
		return fecha;
	}

	public String getAduana() {
		return aduana;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public void setAduana(String aduana) {
		this.aduana = aduana;
	}
}
