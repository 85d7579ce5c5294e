package fe.sat;

import org.jdom.Document;
import org.jdom.Namespace;

/**
 * Formato de impresion por omision: el documento de impresion tal como lo genera el comprobante.
 */
public class XmlPrintDefault implements XmlPrint {
	private Document xmlP;
	private Namespace namespace;
	
	public Document getXmlP() {
		return xmlP;
	}
	
	public void setXmlP(Document xmlP) {
		this.xmlP = xmlP;
	}
	
	public void setNamespace(Namespace namespace) {
		this.namespace = namespace;
	}
}
