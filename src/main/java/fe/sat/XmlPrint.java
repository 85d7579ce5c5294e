package fe.sat;

import org.jdom.Document;

/**
 * Formato del documento de impresion del comprobante.
 */
public interface XmlPrint {
	/** Documento de impresion del comprobante. */
	public abstract Document getXmlP();
}
