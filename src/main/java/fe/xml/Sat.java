package fe.xml;

import java.io.File;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

/**
 * Genera las cadenas originales del SAT (comprobante y timbre fiscal digital)
 * aplicando al documento las hojas XSLT que se encuentran en la ruta raiz (config/).
 */
public class Sat {
    private static final String XSLT_CFDI32 = "cadenaoriginal_3_2.xslt";
    private static final String XSLT_CFDI33 = "cadenaoriginal_3_3.xslt";
    private static final String XSLT_TFD10 = "cadenaoriginal_TFD_1_0.xslt";
    private static final String XSLT_TFD11 = "cadenaoriginal_TFD_1_1.xslt";

    private Document doc;

    public void setDocument(Document doc) {
        this.doc = doc;
    }

    /**
     * Cadena original del comprobante, CFDI 3.3 si su atributo Version es 3.3, de otro modo CFDI 3.2
     *
     * @param doc Comprobante
     * @param rootPath Ruta donde se encuentran los XSLT
     * @return Cadena original
     */
    public String getCadenaOriginal(Document doc, String rootPath) throws TransformerException {
        setDocument(doc);
        if ("3.3".equals(doc.getRootElement().getAttributeValue("Version")))
            return transforma(rootPath + XSLT_CFDI33);
        return transforma(rootPath + XSLT_CFDI32);
    }

    /**
     * Cadena original del TimbreFiscalDigital 1.0 (CFDI 3.2)
     */
    public String getCadenaTimbre(Document doc, String rootPath) throws TransformerException {
        setDocument(doc);
        return transforma(rootPath + XSLT_TFD10);
    }

    /**
     * Cadena original del TimbreFiscalDigital 1.1 (CFDI 3.3)
     */
    public String getCadenaTimbre33(Document doc, String rootPath) throws TransformerException {
        setDocument(doc);
        return transforma(rootPath + XSLT_TFD11);
    }

    private String transforma(String xslt) throws TransformerException {
        Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xslt)));
        StringWriter sw = new StringWriter();
        t.transform(new JDOMSource(this.doc), new StreamResult(sw));
        return sw.toString();
    }
}
