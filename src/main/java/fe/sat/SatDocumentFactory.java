/*
 * Contract for turning a voucher into a JDOM document and back again, reading from bytes, a stream
 * or a parsed document, plus conversions between documents and strings.
 */
package fe.sat;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * Construye el XML de un comprobante y lee un XML de vuelta a un comprobante.
 */
public interface SatDocumentFactory {
	public Document buildComprobanteDoc(Comprobante comp) throws ComprobanteException, Exception;
	public Document getDocument();
	public Document getDocumentPrint();
	/**
	 * Three overloads accept the same voucher in different input forms: raw bytes, a stream, or a
	 * Document that is already parsed.
	 */
	public Comprobante buildComprobante(byte[] bytes) throws ComprobanteException, JDOMException, IOException, Exception;
	public Comprobante buildComprobante(InputStream in) throws ComprobanteException, JDOMException, IOException, Exception;
	public Comprobante buildComprobante(Document doc) throws ComprobanteException, Exception;
	public String doc2str_iso88591(Document doc) throws IOException;
	public Document str2doc(String str) throws JDOMException, IOException;
	public Document str2doc(byte[] bytes) throws JDOMException, IOException;
	public Document str2doc(InputStream in) throws JDOMException, IOException;
}
