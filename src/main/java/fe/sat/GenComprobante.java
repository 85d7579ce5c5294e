package fe.sat;

/**
 * Eventos del proceso de generacion del comprobante (GenComprobanteDefaultExt.genCFD).
 * El que llama extiende esta clase y la entrega al proceso.
 */
public abstract class GenComprobante {
	/**
	 * Antes de iniciar el proceso.
	 * @return <b>false</b> para detener el proceso
	 */
	public abstract boolean doAntesDelProceso_Continuar(Comprobante comprobante) throws Exception;
	
	/** Despues de generar el XML base del comprobante. */
	public abstract void doOnDespuesDeValidadorSchema(Comprobante comprobante) throws Exception;
	
	/** Despues de asignar serie, folio y fecha al comprobante. */
	public abstract void doOnDespuesDeFoliador(DatosComprobante datos) throws Exception;
	
	/** Despues de sellar el comprobante. */
	public abstract void doOnDespuesDeSellar(Comprobante comprobante, String sello, String certificado) throws Exception;
	
	/**
	 * Al terminar el comprobante (sellado y timbrado).
	 * @return <b>false</b> si no se pudo guardar la informacion o timbrar el documento
	 */
	public abstract boolean doDespuesCFDOk(Comprobante comprobante, ComprobanteXML xml) throws Exception;
	
	/** Al asignar folio, con la alerta del foliador (limite de folios de la serie). */
	public abstract void doDespuesDeAlerta(Comprobante comprobante, AlertaFE alerta) throws Exception;
}
