package fe.sat;

/**
 * Eventos del proceso de generacion de un CFDI: agrega el timbrado del PAC.
 */
public abstract class GenComprobanteCfdi extends GenComprobante {
	/**
	 * Despues de sellar, el que llama timbra el comprobante con su PAC.
	 * @param xml Comprobante sellado
	 * @return El timbre fiscal digital (XML) que devuelve el PAC
	 */
	public abstract byte[] doAntesPACTimbre(Comprobante comprobante, ComprobanteXML xml) throws Exception;
}
