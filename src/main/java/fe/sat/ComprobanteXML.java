package fe.sat;

import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.sat.complementos.ComplementoException;

import java.util.Date;

import org.jdom.Document;

/**
 * Documento XML del comprobante: se genera, se folia, se sella y se timbra.
 */
public interface ComprobanteXML {
	/** Genera el XML base del comprobante con la serie y folio del ERP. */
	public abstract boolean genBaseComprobante(ComprobanteData comp, String tserie, String tfolio) throws ComprobanteException, ComplementoException, Exception;
	
	/** Asigna serie, folio y fecha al comprobante, toma el folio del foliador si <i>use</i>. */
	public abstract boolean genFoliosComprobante(Comprobante comp, SeriesFolios fol, String serie, String folio, Date fecha, String store, String storePass, String keyPass, boolean use, String anoAp, String noAp) throws ComprobanteException, FoliadorException, Exception;
	
	/** Sella el comprobante con el certificado y la llave del almacen. */
	public abstract boolean genSelloComprobante(String store, String storePass, String aliasPasswd) throws ComprobanteException;
	
	/** Agrega al comprobante lo que queda despues de las addendas. */
	public abstract void doPostAddenda(Comprobante comp) throws Exception;
	
	public abstract void decFolio(SeriesFolios fol, String serie, String folio) throws FoliadorException;
	
	public abstract void incFolio(Comprobante comp) throws FoliadorException;
	
	/** Agrega el timbre fiscal digital a los documentos dados como texto. */
	public abstract void setTimbre(byte[] timbre, byte[] xmlStr, byte[] xmlPrintStr) throws Exception;
	
	/** Agrega el timbre fiscal digital al comprobante. */
	public abstract void setTimbre(byte[] timbre) throws Exception;
	
	public abstract Document getDocument();
	
	public abstract String getDocumentAsText();
	
	public abstract String getDocumentNoAddendaAsText();
	
	public abstract String getDocumentPrintAsText();
	
	/** Cadena original del comprobante sellado. */
	public abstract String getCadena();
	
	public abstract String getUUID();
	
	public abstract String getSelloTimbre();
	
	public abstract String getCertificadoTimbre();
	
	public abstract Date getFechaTimbre();
	
	public abstract String getCadenaTimbre();
	
	public abstract Exception getException();
	
	public abstract void setException(Exception exception);
	
	public abstract SeriesFolios getFoliador();
}
