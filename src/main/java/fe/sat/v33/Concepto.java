package fe.sat.v33;

/**
 * Concepto del CFDI 3.3: el concepto del CFDI 3.2 con las claves de los cat&aacute;logos del SAT
 * y sus impuestos trasladados.
 */
public interface Concepto extends fe.sat.Concepto {
	/** Clave del producto o servicio (cat&aacute;logo c_ClaveProdServ) */
	public String getClaveProdServ();
	/** Clave de la unidad de medida (cat&aacute;logo c_ClaveUnidad) */
	public String getClaveUnidad();
	public Traslado[] getTraslados();
}
