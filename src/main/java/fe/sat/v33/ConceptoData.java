/*
 * Holds 3.3 concept data, adding the SAT catalog keys and the transferred taxes to the 3.2
 * concept; the fields start empty rather than null.
 */
package fe.sat.v33;

public class ConceptoData extends fe.sat.ConceptoData implements Concepto {

	private static final long serialVersionUID = 1L;
	private String claveProdServ = "";
	private String claveUnidad = "";
	/**
	 * An empty array makes CFDIFactory33 write no Impuestos node for this concept.
	 */
	private Traslado[] traslados = new TrasladoData[0];

	public String getClaveProdServ() { return claveProdServ; }
	public String getClaveUnidad() { return claveUnidad; }
	public Traslado[] getTraslados() { return traslados; }

	public void setClaveProdServ(String claveProdServ) { this.claveProdServ = claveProdServ; }
	public void setClaveUnidad(String claveUnidad) { this.claveUnidad = claveUnidad; }
	public void setTraslados(Traslado[] traslados) { this.traslados = traslados; }
}
