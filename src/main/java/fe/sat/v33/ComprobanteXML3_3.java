package fe.sat.v33;

import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.pki.PKI;
import fe.sat.AlertaFE;
import fe.sat.ComprobanteException;
import fe.sat.RegistroSat;
import fe.sat.XmlPrint;
import fe.sat.XmlPrintDefault;
import fe.sat.XmlUtils;
import fe.sat.complementos.ComplementoException;
import fe.xml.CharUnicode;
import fe.xml.ReadXMLPropertiesX;
import fe.xml.Sat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * Clase para manejo de comprobantes XML del SAT (CFDI 3.3).
 * 
 */
public class ComprobanteXML3_3 implements ComprobanteXML {

    /**
     * Namespace cfdi del comprobante.
     */
    private Namespace ns = Namespace.getNamespace("cfdi", "http://www.sat.gob.mx/cfd/3");
    /**
     * xsi Namespace necesario para el complemento.
     */
    private Namespace nsXsi = Namespace.getNamespace("xsi",
	    "http://www.w3.org/2001/XMLSchema-instance");

    /**
     * Formateador de numeros.
     */
    private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("sp", "MX"));
    /**
     * Documento JDOM a manejar.
     */
    private Document doc;
    /**
     * Documento para impresion del comprobante.
     */
    private Document docPrint;
    /**
     * Serie a agregar al documento en caso de que use folios externos.
     */
    private String tserie;
    /**
     * Folio a agregar al documento en caso de que use folios externos.
     */
    private String tfolio;
    /**
     * Serie y folios para el documento.
     */
    private SeriesFolios foliador;
    /**
     * PKI para clase de manejar los certificados digitales y sellos.
     */
    private PKI pki = new PKI("SHA256withRSA");
    /**
     * Ruta raiz donde se encuentran los XSLT de cadena original.
     */
    private String rootPath = "config/";
    /**
     * Mapa de valores leido de feConfig.xml.
     */
    private static Map<String, String> map;
    /**
     * Clase para extraer del objeto comprobante el XML.
     */
    private GenComprobante gen;
    /**
     * UUID del timbrado.
     */
    private String uuid = "";
    /**
     * Cadena original del documento XML.
     */
    private String myCadena;
    /**
     * Excepcion devuelta durante el proceso de sellado o asignacion de folio.
     */
    private Exception exception;
    /**
     * Plugin para el formato de impresion del comprobante.
     */
    private XmlPrint xmlP;
    /**
     * Bandera para indicar si se incrementa el folio.
     */
    private boolean increment = true;
    /**
     * Utilerias de XML.
     */
    private XmlUtils xutils = new XmlUtils();
    /**
     * Formato para mostrar los importes en una cantidad fija de decimales.
     */
    private RegistroSat.FORMATO_IMPORTE formatoImporte;
    /**
     * Formato para mostrar las cantidades.
     */
    private RegistroSat.FORMATO_IMPORTE formatoCantidad;

    /**
     * Constructor de la clase dado el documento JDOM.
     * 
     * @param rootPath Ruta raiz donde se encuentran los XSLT de cadena original.
     * @param comprobante Comprobante JDOM del XML.
     * @param print Remisión en formato JDOM para impresión.
     * @param xmlP Contiene el formato de print y el QR
     */
    public ComprobanteXML3_3(String rootPath, org.jdom.Document comprobante,
	    org.jdom.Document print, XmlPrint xmlP) {
	// This constructor does not call initClass and does not default xmlP, so a null plugin stays
	// null.
	this.rootPath = rootPath;
	this.doc = comprobante;

	this.docPrint = print;
	this.xmlP = xmlP;
    }

    /**
     * Constructor having a GenComprobante class as base for build the XML document.
     * 
     * @param rootPath Path for resources needed for building the XML.
     * @param gen Class that implements the abstract GenComprobante class.
     * @param xmlP Plugin para el formato de impresion del comprobante.
     */
    public ComprobanteXML3_3(String rootPath, GenComprobante gen, XmlPrint xmlP) {
	this.xmlP = xmlP;

	if (this.xmlP == null) {
	    this.xmlP = new XmlPrintDefault();
	}

	initClass(rootPath, gen);

    }

    /**
     * Constructor having a GenComprobante class as base for build the XML document.
     * 
     * @param rootPath Path for resources needed for building the XML.
     * @param gen Class that implements the abstract GenComprobante class.
     */
    public ComprobanteXML3_3(String rootPath, GenComprobante gen) {
	this(rootPath, gen, null);

    }

    /**
     * Init the ComprobanteXML class.
     * 
     * @param rootPath Path for resources needed for building the XML.
     * @param gen Class that implements the abstract GenComprobante class.
     */
    private void initClass(String rootPath, GenComprobante gen) {
	this.rootPath = rootPath;
	this.gen = gen;

	// No grouping and 2 to 6 decimals: 1234.5 prints as "1234.50" and 0.1234567 as "0.123457".
	// This setup runs only through initClass, not through the Document constructor.
	nf.setGroupingUsed(false);
	nf.setMinimumFractionDigits(2);
	nf.setMaximumFractionDigits(6);
	// map is static and read once for the class. If reading fails, the trace is printed and map
	// stays null, so the next instance tries again.
	if (map == null) {
	    try {
		ReadXMLPropertiesX rxml = new ReadXMLPropertiesX(rootPath + "feConfig.xml");
		map = rxml.getValuesMap("ComprobanteXML2", "map");
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
    }

    public org.jdom.Document getDocumentPrint() {

	// The default plugin is re-pointed at the current docPrint on every call, since
	// genBaseComprobante and setTimbre replace that document.
	if (xmlP instanceof XmlPrintDefault) {
	    ((XmlPrintDefault) xmlP).setXmlP(docPrint);
	    ((XmlPrintDefault) xmlP).setNamespace(docPrint.getRootElement().getNamespace());
	}

	return xmlP.getXmlP();
    }

    @Override
    public void doPostAddenda(Comprobante comp) throws Exception {

	// The amount and quantity formats are passed on before the addenda step, as in
	// genBaseComprobante.
	CFDIFactory33 cfdi33 = new CFDIFactory33();
	cfdi33.setFormatoImporte(formatoImporte);
	cfdi33.setFormatoCantidad(getFormatoCantidad());
	cfdi33.doPostAddenda(comp, doc);
    }

    @Override
    public boolean genBaseComprobante(ComprobanteData data, String serie, String folio) throws ComprobanteException,
	    ComplementoException, Exception {
	// Always true; errors are thrown.
	boolean docOk = true;
	// Kept in fields for the later folio step when the foliador is not used.
	tserie = serie;
	tfolio = folio;

	// Empty fields are filled before building, so the generated XML passes validation until
	// certificate and sello are set.
	validaDatosGenerables(data);

	CFDIFactory33 cfdi33 = new CFDIFactory33();
	cfdi33.setFormatoImporte(this.formatoImporte);
	cfdi33.setFormatoCantidad(getFormatoCantidad());
	doc = cfdi33.buildComprobanteDoc(data);
	docPrint = cfdi33.getDocumentPrint();

	return docOk;
    }

    /**
     * Si no tiene asignada la fecha, certificado, sello, etc se coloca una inicial en valor para que se pase la validacion del
     * XML.
     * 
     * @param data Objeto de datos para el comprobante.
     * @throws ComprobanteException - Lanzada en caso de error.
     */
    private void validaDatosGenerables(ComprobanteData data) throws ComprobanteException {
	if (data.getDatosComprobante().getFecha() == null || "".equals(data.getDatosComprobante().getFecha())) {
	    ((DatosComprobanteData) data.getDatosComprobante()).setFecha(new Date());
	}
	if (data.getDatosComprobante().getNoCertificado() == null
		|| "".equals(data.getDatosComprobante().getNoCertificado())) {
	    ((DatosComprobanteData) data.getDatosComprobante()).setNoCertificado("00000000001234567890");
	}
	if (data.getDatosComprobante().getCertificado() == null
		|| "".equals(data.getDatosComprobante().getCertificado())) {
	    ((DatosComprobanteData) data.getDatosComprobante()).setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST=");
	}
	if (data.getDatosComprobante().getSello() == null || "".equals(data.getDatosComprobante().getSello())) {
	    ((DatosComprobanteData) data.getDatosComprobante()).setSello("1111111111111111111111111111111111111111=");
	}
    }

    /**
     * Genera los folios para el comprobante.
     * 
     * @param comp Comprobante a generar los folios.
     * @param fol Repositorio de folios.
     * @param serie Serie del comprobante.
     * @param folio Folio asignado al comprobante.
     * @param fecha Fecha de creacion del comprobante.
     * @param key Ruta y nombre del store donde se encuentra el Certificado y la llave privada.
     * @param pass Password de acceso al store.
     * @param keyp Password de acceso a la llave privada.
     * @param use Especifica si use el foliador.
     * @param anoAprobacion Año de aprobacion de la serie y folio usado.
     * @param noAprobacion Numero de aprobacion de la serie y folio usado.
     * @return boolean <b>TRUE</b> si se asigno folio o <b>FALSE</b> en caso contrario.
     * @throws ComprobanteException - En caso de error de ejecucion.
     * @throws FoliadorException En caso de error al momento de insertar el registro.
     * @throws Exception General para cualquier otro error.
     */
    @Override
    public boolean genFoliosComprobante(Comprobante comp, SeriesFolios fol, String serie, String folio, Date fecha,
	    String key, String pass, String keyp, boolean use, String anoAprobacion, String noAprobacion)
	    throws ComprobanteException, FoliadorException, Exception {
	return genFoliosComprobante(comp, fol, serie, folio, fecha, key, pass, keyp, use, anoAprobacion, noAprobacion, null,
		null);
    }

    /**
     * Genera los folios para el comprobante.
     * 
     * @param comp Comprobante a generar los folios.
     * @param fol Repositorio de folios.
     * @param serie Serie del comprobante.
     * @param folio Folio asignado al comprobante.
     * @param fecha Fecha de creacion del comprobante.
     * @param cerb bytes del certificado.
     * @param keyb bytes de la llave.
     * @param use Especifica si use el foliador.
     * @param anoAprobacion Año de aprobacion de la serie y folio usado.
     * @param noAprobacion Numero de aprobacion de la serie y folio usado.
     * @return boolean <b>TRUE</b> si se asigno folio o <b>FALSE</b> en caso contrario.
     * @throws ComprobanteException - En caso de error de ejecucion.
     * @throws FoliadorException En caso de error al momento de insertar el registro.
     * @throws Exception General para cualquier otro error.
     */
    public boolean genFoliosComprobante(Comprobante comp, SeriesFolios fol, String serie, String folio, Date fecha,
	    byte[] cerb, byte[] keyb, boolean use, String anoAprobacion, String noAprobacion)
	    throws ComprobanteException, FoliadorException, Exception {
	return genFoliosComprobante(comp, fol, serie, folio, fecha, null, null, null, use, anoAprobacion, noAprobacion, cerb,
		keyb);
    }

    /**
     * Genera los folios para el comprobante.
     * 
     * @param comp Comprobante a generar los folios.
     * @param fol Repositorio de folios.
     * @param serie Serie del comprobante.
     * @param folio Folio asignado al comprobante.
     * @param fecha Fecha de creacion del comprobante.
     * @param key Ruta y nombre del store donde se encuentra el Certificado y la llave privada.
     * @param pass Password de acceso al store.
     * @param keyp Password de acceso a la llave privada.
     * @param use Especifica si use el foliador.
     * @param anoAprobacion Año de aprobacion de la serie y folio usado.
     * @param noAprobacion Numero de aprobacion de la serie y folio usado.
     * @param cerb bytes del certificado.
     * @param keyb bytes de la llave.
     * @return boolean <b>TRUE</b> si se asigno folio o <b>FALSE</b> en caso contrario.
     * @throws ComprobanteException - En caso de error de ejecucion.
     * @throws FoliadorException En caso de error al momento de insertar el registro.
     * @throws Exception General para cualquier otro error.
     */
    private boolean genFoliosComprobante(Comprobante comp, SeriesFolios fol, String serie, String folio, Date fecha,
	    String key, String pass, String keyp, boolean use, String anoAprobacion, String noAprobacion, byte[] cerb,
	    byte[] keyb) throws ComprobanteException, FoliadorException, Exception {

	boolean resp = true;

	foliador = fol;

	// Local time with no zone, for example "2017-07-01T12:30:00".
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	// The certificate is checked and a sello is made and verified before any folio is requested,
	// so a bad certificate or key throws before the foliador is touched.
	if (cerb != null) {
	    chkCertificate(new Date(), cerb);
	} else {
	    chkCertificate(new Date(), key, pass, keyp);
	}

	// The byte path is used for signing only when both certificate and key bytes are present;
	// otherwise the store arguments are used, even if the certificate was checked from bytes.
	if (cerb != null && keyb != null) {
	    validaSello(cerb, keyb);
	} else {
	    validaSello(key, pass, keyp);
	}

	// With use false the serie and folio come from the comprobante or the arguments; the foliador
	// is not consulted.
	if (!use) {

	    if (comp.getDatosComprobante().getSerie() != null && !"".equals(comp.getDatosComprobante().getSerie())) {
		tserie = comp.getDatosComprobante().getSerie();
	    }

	    // Serie is written only when the root has none yet and the comprobante is not an estado de
	    // cuenta.
	    if (doc.getRootElement().getAttribute("Serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
		if (tserie != null && !"".equals(tserie)) {
		    doc.getRootElement().setAttribute("Serie", tserie.trim());
		} else if (!comp.getDatosComprobante().getEsEdoCta() && tserie != null && !"".equals(tserie)) {

		    if (doc.getRootElement().getAttribute("Serie") == null) {
			doc.getRootElement().setAttribute("Serie", tserie.trim());
		    } else {
			doc.getRootElement().getAttribute("Serie").setValue(tserie.trim());
		    }
		}
	    }

	    if (docPrint.getRootElement().getAttribute("Serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
		if (tserie != null && !"".equals(tserie)) {
		    docPrint.getRootElement().setAttribute("Serie", tserie.trim());
		} else if (!comp.getDatosComprobante().getEsEdoCta() && tserie != null && !"".equals(tserie)) {

		    if (docPrint.getRootElement().getAttribute("Serie") == null) {
			docPrint.getRootElement().setAttribute("Serie", tserie.trim());
		    } else {
			docPrint.getRootElement().getAttribute("Serie").setValue(tserie.trim());
		    }
		}
	    }

	    // A folio already on the comprobante wins over the folio argument.
	    if (comp.getDatosComprobante().getFolio() != null && !"".equals(comp.getDatosComprobante().getFolio())) {
		folio = comp.getDatosComprobante().getFolio();
	    }

	    if (folio != null && !"".equals(folio.trim())) {
		doc.getRootElement().setAttribute("Folio", folio);
		docPrint.getRootElement().setAttribute("Folio", folio);

		((DatosComprobanteData) comp.getDatosComprobante()).setFolio(folio);
	    }

	    // The Fecha attribute must already exist on both roots; this method only replaces its
	    // value.
	    doc.getRootElement().getAttribute("Fecha").setValue(sdf.format(fecha));
	    docPrint.getRootElement().getAttribute("Fecha").setValue(sdf.format(fecha));
	    resp = true;
	} else {

	    if (comp.getDatosComprobante().getSerie() != null && !"".equals(comp.getDatosComprobante().getSerie())) {
		tserie = comp.getDatosComprobante().getSerie();
	    }

	    // In this branch an existing Serie is overwritten with the serie argument; no Serie is
	    // added when the root has none.
	    if (doc.getRootElement().getAttribute("Serie") != null && serie != null && !"".equals(serie)) {
		if (doc.getRootElement().getAttribute("Serie") == null) {
		    doc.getRootElement().setAttribute("Serie", serie.trim());
		} else {
		    doc.getRootElement().getAttribute("Serie").setValue(serie.trim());
		}

		if (docPrint.getRootElement().getAttribute("Serie") == null) {
		    docPrint.getRootElement().setAttribute("Serie", serie.trim());
		} else {
		    docPrint.getRootElement().getAttribute("Serie").setValue(serie.trim());
		}

	    }

	    if (comp.getDatosComprobante().getFolio() != null && !"".equals(comp.getDatosComprobante().getFolio().trim())) {
		folio = comp.getDatosComprobante().getFolio();
	    }

	    // Folio is overwritten only when the root already carries a non-blank Folio.
	    if (doc.getRootElement().getAttribute("Folio") != null && !"".equals(doc.getRootElement()
		    .getAttributeValue("Folio").trim())) {
		doc.getRootElement().getAttribute("Folio").setValue(folio);
		docPrint.getRootElement().getAttribute("Folio").setValue(folio);
	    }

	    doc.getRootElement().getAttribute("Fecha").setValue(sdf.format(fecha));
	    docPrint.getRootElement().getAttribute("Fecha").setValue(sdf.format(fecha));

	    // These locals hide the tfolio and tserie fields, so the fields keep the values from
	    // genBaseComprobante.
	    String tfolio = "";
	    String tserie = "";
	    // A new folio is requested only when the comprobante has none of its own.
	    if (comp.getDatosComprobante().getFolio() == null || "".equals(comp.getDatosComprobante().getFolio().trim())) {
		try {
		    tfolio = fol.getNextFolio(fol.getID(), folio, serie, increment);
		    if (tfolio != null && !"".equals(tfolio)) {
			doc.getRootElement().setAttribute("Folio", "" + tfolio);
			docPrint.getRootElement().setAttribute("Folio", "" + tfolio);
			((DatosComprobanteData) comp.getDatosComprobante()).setFolio(tfolio);
		    }
		    tserie = fol.getSerie();
		} finally {
		    AlertaFE afe = new AlertaFE(AlertaFE.TipoAlerta.FOLIO_LIMITE_1, serie, fol.getAlertMail());

		    gen.doDespuesDeAlerta(comp, afe);
		}
	    }

	    // A "0" from the foliador skips the Serie and Fecha steps below. When the comprobante
	    // already had a folio, tfolio is "" and the block still runs.
	    if (!"0".equals(tfolio)) {
		if (tserie != null && !tserie.equals("")) {
		    if (doc.getRootElement().getAttribute("Serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
			doc.getRootElement().setAttribute("Serie", tserie.trim());
		    }

		    if (docPrint.getRootElement().getAttribute("Serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
			docPrint.getRootElement().setAttribute("Serie", tserie.trim());
		    }
		}
		// Without a fecha on the comprobante, the Fecha written from the argument is replaced by
		// the current time.
		if (comp.getDatosComprobante().getFecha() == null) {
		    doc.getRootElement().getAttribute("Fecha").setValue(sdf.format(new Date()));

		    docPrint.getRootElement().getAttribute("Fecha").setValue(sdf.format(new Date()));

		}
		resp = true;
	    }

	}
	// Always true; failures reach the caller as exceptions.
	return resp;

    }

    @Override
    public void decFolio(SeriesFolios fol, String serie, String folio) throws FoliadorException {
	fol.decFolio(fol.getID(), folio, serie);
    }

    /**
     * Get the Attribute from the CFD document.
     * 
     * @param attribute The attribute name to get.
     * @return The value.
     */
    public String getAttributeSat(String attribute) {
	String resp = "";
	// Returns an empty string when the attribute is absent.
	if (doc.getRootElement().getAttribute(attribute) != null) {
	    try {
		resp = doc.getRootElement().getAttribute(attribute).getValue();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
	return resp;
    }

    /**
     * Genera el sello con las llaves y certificado indicados.
     * 
     * @param cerb El certificado en bytes.
     * @param keyb La llave del certificado en bytes.
     * @return boolean <b>TRUE</b> si fue asignado sello o <b>FALSE</b> en caso contrario.
     * @throws ComprobanteException - En caso de error se genera esta excepcion.
     */
    public boolean genSelloComprobante(byte[] cerb, byte[] keyb) throws ComprobanteException {
	boolean resp = false;
	try {
	    // vals[0] is written as Certificado and vals[1] as NoCertificado, both before the cadena
	    // original is built from doc as it stands.
	    String[] vals = pki.getCertificateEncodedValues(doc.getRootElement().getChild("Emisor", ns)
		    .getAttribute("Rfc").getValue(), cerb);
	    doc.getRootElement().getAttribute("Certificado").setValue(vals[0]);
	    docPrint.getRootElement().getAttribute("Certificado").setValue(vals[0]);
	    doc.getRootElement().getAttribute("NoCertificado").setValue(vals[1]);
	    docPrint.getRootElement().getAttribute("NoCertificado").setValue(vals[1]);

	    Sat sat = new Sat();
	    sat.setDocument(doc);
	    myCadena = sat.getCadenaOriginal(doc, rootPath);

	    // CR, LF and spaces are removed so the signature is stored as one unbroken line.
	    String sello = pki.getDigitalSignature(myCadena, keyb).replace('\n', ' ').replace('\r', ' ')
		    .replaceAll(" ", "");
	    doc.getRootElement().getAttribute("Sello").setValue(sello);
	    docPrint.getRootElement().getAttribute("Sello").setValue(sello);
	    resp = true;
	} catch (Exception ex) {
	    // Every failure, including a missing Emisor or Rfc, is rethrown as a ComprobanteException
	    // carrying only the message.
	    throw new ComprobanteException(ex.getMessage());
	}
	return resp;

    }

    /**
     * Genera el sello con las llaves y certificado indicados.
     * 
     * @param store Ruta y nombre del store donde se encuentra el Certificado y la llave privada.
     * @param storePass Password de acceso para el store indicado en el anterior parametro.
     * @param aliasPasswd Password de acceso para la llave privada del certificado.
     * @return boolean <b>TRUE</b> si fue asignado sello o <b>FALSE</b> en caso contrario.
     * @throws ComprobanteException - En caso de error se genera esta excepcion.
     */
    @Override
    public boolean genSelloComprobante(String store, String storePass, String aliasPasswd) throws ComprobanteException {
	boolean resp = false;
	try {
	    String[] vals = pki.getCertificateEncodedValues(doc.getRootElement().getChild("Emisor", ns)
		    .getAttribute("Rfc").getValue(), store, storePass, aliasPasswd);
	    doc.getRootElement().getAttribute("Certificado").setValue(vals[0]);
	    docPrint.getRootElement().getAttribute("Certificado").setValue(vals[0]);
	    doc.getRootElement().getAttribute("NoCertificado").setValue(vals[1]);
	    docPrint.getRootElement().getAttribute("NoCertificado").setValue(vals[1]);

	    Sat sat = new Sat();
	    sat.setDocument(doc);
	    myCadena = sat.getCadenaOriginal(doc, rootPath);

	    // The Emisor Rfc is used as the alias for both the certificate and the signing key in the
	    // store.
	    String sello = pki
		    .getDigitalSignature(myCadena, store, storePass,
			    doc.getRootElement().getChild("Emisor", ns).getAttribute("Rfc").getValue(), aliasPasswd)
		    .replace('\n', ' ').replace('\r', ' ').replaceAll(" ", "");
	    doc.getRootElement().getAttribute("Sello").setValue(sello);
	    docPrint.getRootElement().getAttribute("Sello").setValue(sello);
	    resp = true;
	} catch (Exception ex) {
	    throw new ComprobanteException(ex.getMessage());
	}
	return resp;

    }

    /**
     * Chequea que los certificados sean vigentes a la fecha.
     * 
     * @param date La fecha con la cual se va a validar el certificado.
     * @param cerb Bytes pertenecientes al certificado.
     * @throws ComprobanteException En caso de que no sea valido se devuelve esta excepcion.
     */
    public void chkCertificate(Date date, byte[] cerb) throws ComprobanteException {
	try {

	    // This exception is caught below and rethrown with only its message.
	    if (cerb == null) {
		throw new ComprobanteException(1214, "Certificado nulo");
	    }

	    X509Certificate cer = pki.getMyCertificate(new ByteArrayInputStream(cerb));
	    pki.chkCertificate(date, cer);

	    // Only doc gets the Certificado here; docPrint is filled when the sello is generated.
	    doc.getRootElement().getAttribute("Certificado").setValue(new String(pki.getBase64Encode(cerb)));
	} catch (Exception ex) {
	    ex.printStackTrace();
	    throw new ComprobanteException(ex.getMessage());
	}
    }

    /**
     * Chequea que los certificados sean vigentes a la fecha.
     * 
     * @param date La fecha con la cual se va a validar el certificado.
     * @param store Ruta y nombre del store donde se encuentra el Certificado y la llave privada.
     * @param storePass Password de acceso para el store indicado en el anterior parametro.
     * @param keyPass Password de acceso para la llave privada del certificado.
     * @throws ComprobanteException En caso de que no sea valido se devuelve esta excepcion.
     */
    public void chkCertificate(Date date, String store, String storePass, String keyPass) throws ComprobanteException {
	try {
	    String rfc = doc.getRootElement().getChild("Emisor", ns).getAttribute("Rfc").getValue();
	    X509Certificate cer = pki.getCertificateFromStore(rfc, store, storePass);

	    if (cer == null) {
		throw new ComprobanteException(1214, "No tiene cargadas las llaves de Sello Digital");
	    }

	    // Unlike the byte variant, this check also receives the Rfc.
	    pki.chkCertificate(date, cer, rfc);

	    doc.getRootElement()
		    .getAttribute("Certificado")
		    .setValue(
			    pki.getCertificateEncodedValues(
				    doc.getRootElement().getChild("Emisor", ns).getAttribute("Rfc").getValue(), store,
				    storePass, keyPass)[0]);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    throw new ComprobanteException(ex.getMessage());
	}
    }

    /**
     * Metodo para chequear la validez del certificado.
     * 
     * @throws ComprobanteException Dado que el certificado no es valido.
     */
    public void chkCertificate() throws ComprobanteException {
	try {
	    pki.chkCertificate(doc);
	} catch (Exception ex) {
	    throw new ComprobanteException(ex.getMessage());

	}
    }

    public org.jdom.Document getComprobante() {
	return doc;
    }

    @Override
    public void setTimbre(byte[] timbre, byte[] xmlStr, byte[] xmlPrintStr) throws Exception {

	SAXBuilder sax = new SAXBuilder();
	// Any input with a DOCTYPE declaration is rejected, which keeps external entities out of the
	// parse.
	sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	doc = sax.build(new ByteArrayInputStream(xmlStr));
	docPrint = sax.build(new ByteArrayInputStream(xmlPrintStr));
	// ns is reset to the parsed root's namespace so the Complemento and Addenda lookups in
	// setTimbre match it.
	ns = doc.getRootElement().getNamespace();

	setTimbre(timbre);
    }

    @Override
    public void setTimbre(byte[] timbre) throws Exception {

	String sTimbre = new String(timbre);
	// The "xsi:" prefix is stripped from the raw text so schemaLocation parses as a plain
	// attribute; it is moved back into the xsi namespace below. The timbre is expected to carry a
	// schemaLocation attribute.
	sTimbre = sTimbre.replaceAll("xsi:", "");

	SAXBuilder sax = new SAXBuilder();
	sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

	// Two separate parses give doc and docPrint each their own timbre element, because a JDOM
	// element can belong to only one parent.
	Document docTimbre = sax.build(new ByteArrayInputStream(sTimbre.getBytes()));
	Document docTimbrePrint = sax.build(new ByteArrayInputStream(sTimbre.getBytes()));
	Element timbreEl = docTimbre.getRootElement();
	Element timbrePrintEl = docTimbrePrint.getRootElement();

	// Roots are detached from their documents so they can be added under Complemento in another
	// document.
	docTimbre.removeContent(timbreEl);
	docTimbrePrint.removeContent(timbrePrintEl);
	Attribute schemaAtt = timbreEl.getAttribute("schemaLocation");
	timbreEl.removeAttribute(schemaAtt);
	// Puts schemaLocation back as xsi:schemaLocation, replacing the unprefixed copy removed on the
	// line above.
	timbreEl = timbreEl.setAttribute("schemaLocation", schemaAtt.getValue(), nsXsi);

	Element addenda = null;
	boolean quitaAdd = false;

	// Addenda is taken out and appended again at the end, so that after Complemento is added it
	// still ends up as the last child.
	if (doc.getRootElement().getChild("Addenda", ns) != null) {
	    addenda = doc.getRootElement().getChild("Addenda", ns);
	    quitaAdd = doc.getRootElement().removeChild("Addenda", ns);
	}

	if (doc.getRootElement().getChild("Complemento", ns) == null) {
	    doc.getRootElement().addContent(new Element("Complemento", ns));
	}

	// A clone goes into doc because timbreEl itself is added to the print document further down.
	doc.getRootElement().getChild("Complemento", ns).addContent((Element) timbreEl.clone());

	// docTimbre lost its root when it was detached, so it is parsed again to get a complete
	// document for the timbre cadena and the UUID.
	docTimbre = sax.build(new ByteArrayInputStream(sTimbre.getBytes()));

	String cadenaTimbre = new Sat().getCadenaTimbre33(docTimbre, rootPath);

	Document docXmlP = xmlP.getXmlP();
	// Print documents with Version "3.2" get neither the timbre nor the CadenaTimbre.
	if (docXmlP != null && !"3.2".equals(docXmlP.getRootElement().getAttributeValue("Version"))) {

	    if (docXmlP.getRootElement().getChild("Complemento", ns) == null) {
		docXmlP.getRootElement().addContent(new Element("Complemento", ns));
	    }

	    docXmlP.getRootElement().getChild("Complemento", ns).addContent(timbreEl);

	    if (docXmlP.getRootElement().getChild("Print", ns) != null) {
		docXmlP.getRootElement().getChild("Print", ns)
			.addContent(new Element("CadenaTimbre", ns).addContent(cadenaTimbre));
	    } else {
		docXmlP.getRootElement().addContent(
			new Element("Print", ns).addContent(new Element("CadenaTimbre", ns).addContent(cadenaTimbre)));
	    }
	}

	// Skipped when docPrint is the same object the plugin returned, so the timbre and cadena are
	// not added twice.
	if (docPrint != null && docPrint != docXmlP) {
	    if (docPrint.getRootElement().getChild("Complemento", ns) == null) {
		docPrint.getRootElement().addContent(new Element("Complemento", ns));
	    }
	    docPrint.getRootElement().getChild("Complemento", ns).addContent(timbrePrintEl);

	    if (docPrint.getRootElement().getChild("Print", ns) == null) {
		docPrint.getRootElement().addContent(new Element("Print", ns));
	    }

	    docPrint.getRootElement().getChild("Print", ns)
		    .addContent(new Element("CadenaTimbre", ns).addContent(cadenaTimbre));

	}

	uuid = docTimbre.getRootElement().getAttributeValue("UUID");

	if (addenda != null && quitaAdd) {
	    doc.getRootElement().addContent(addenda);
	}

    }

    /**
     * Save the JDOM object into disk.
     * 
     * @param name Name of the file.
     * @param doc JDOM object to save.
     * @return Always <b>FALSE</b>.
     */
    @SuppressWarnings("unused")
    public boolean saveDoc(String name, Object doc) {
	boolean resp = false;

	// The file name always gets ".xml" appended.
	try (FileOutputStream fos = new FileOutputStream(name + ".xml")) {
	    XMLOutputter out = new XMLOutputter();

	    String xml = out.outputString((Document) doc);
	    xml = new CharUnicode().getTextEncoded2(xml);
	    // Bytes are written in the outputter's encoding after the text passes through CharUnicode.
	    fos.write(xml.getBytes(out.getFormat().getEncoding()));

	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	return resp;
    }

    @Override
    public Document getDocument() {
	return doc;
    }

    @Override
    public String getDocumentNoAddendaAsText() {
	// Works on a clone so doc keeps its Addenda.
	Document docA = (Document) doc.clone();
	Namespace ns = docA.getRootElement().getNamespace();
	docA.getRootElement().removeChild("Addenda", ns);
	return getDocumentAsString(docA);
    }

    @Override
    public String getDocumentAsText() {
	return getDocumentAsString(doc);
    }

    @Override
    public String getDocumentPrintAsText() {
	if (xmlP instanceof XmlPrintDefault) {
	    ((XmlPrintDefault) xmlP).setXmlP(docPrint);
	    ((XmlPrintDefault) xmlP).setNamespace(docPrint.getRootElement().getNamespace());
	}
	return getDocumentAsString(xmlP.getXmlP());
    }

    /**
     * Devuelve el documento como una cadena.
     * 
     * @param document Documento a ser devuelto como cadena.
     * @return El documento como una cadena.
     */
    private String getDocumentAsString(Document document) {
	String resp = "";
	try {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // Compact output; an empty string is returned if serialization fails.
	    XMLOutputter xml = new XMLOutputter(Format.getCompactFormat());
	    xml.output(document, baos);
	    resp = new String(baos.toByteArray(), xml.getFormat().getEncoding());
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	return resp;
    }

    /**
     * Devuelve el documento como un W3C Document en UTF-8.
     * 
     * @return El documento como un W3C Document en UTF-8.
     * @throws JDOMException JDOM Exception.
     * @throws IOException IOException.
     * @throws SAXException SAXException.
     * @throws ParserConfigurationException ParserConfigurationException.
     */
    public org.w3c.dom.Document getW3CDocument() throws JDOMException, IOException, SAXException,
	    ParserConfigurationException {

	XMLOutputter out = new XMLOutputter();
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	out.output(doc, baos);

	DocumentBuilderFactory dbInstance = DocumentBuilderFactory.newInstance();
	// Namespace awareness keeps the cfdi and tfd prefixes bound in the W3C tree.
	dbInstance.setNamespaceAware(true);
	DocumentBuilder parser = dbInstance.newDocumentBuilder();
	return parser.parse(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * Validates the signature from certificate and keys based in the doc stored previously.
     * 
     * @param cerb Bytes that contains the certificate.
     * @param keyb Bytes that contains the PK8.
     * @throws Exception General exception wrapper for any exception.
     */
    public void validaSello(byte[] cerb, byte[] keyb) throws Exception {
	Sat sat = new Sat();
	String co = sat.getCadenaOriginal(doc, rootPath);
	// The sello is made with the key and verified with the certificate's public key, so a key that
	// does not match the certificate fails here. Only doc receives the Sello.
	String sello = pki.getDigitalSignature(co, keyb).replace('\n', ' ').replace('\r', ' ').replaceAll(" ", "");

	PublicKey pkey = pki.getMyCertificate(new ByteArrayInputStream(cerb)).getPublicKey();

	doc.getRootElement().getAttribute("Sello").setValue(sello);
	pki.validaXML(sello, co, pkey);
    }

    /**
     * Genera el sello con la llave privada tomada del store y valida el documento.
     * 
     * @param store Ruta y nombre del store donde se encuentra el Certificado y la llave privada.
     * @param storePass Password de acceso para el store indicado en el anterior parametro.
     * @param keyPass Password de acceso para la llave privada del certificado.
     * @throws Exception If an incorrect value is found.
     */
    public void validaSello(String store, String storePass, String keyPass) throws Exception {
	Sat sat = new Sat();
	String sello = pki
		.getDigitalSignature(sat.getCadenaOriginal(doc, rootPath), store, storePass,
			doc.getRootElement().getChild("Emisor", ns).getAttribute("Rfc").getValue(), keyPass)
		.replace('\n', ' ').replace('\r', ' ').replaceAll(" ", "");

	doc.getRootElement().getAttribute("Sello").setValue(sello);
	// Verification runs on doc as stored, after the new Sello has been written.
	pki.validaXML(doc, rootPath);
    }

    /**
     * Get the document Cadena original.
     * 
     * @return Cadena original del documento.
     */
    @Override
    public String getCadena() {
	return myCadena;
    }

    /**
     * Get the certficado from the store, using the RFC, Store name, StorePass, and KeyPass.
     * 
     * @param rfc RFC of the company signing the document.
     * @param store Store name to inspect.
     * @param storePass Password for the store.
     * @param keyPass Password of the key.
     * @return String with the encoded certificate, or empty on error.
     */
    public String getCertificado(String rfc, String store, String storePass, String keyPass) {
	String cerStr = "";
	try {
	    // Uses its own PKI instance, so it does not depend on the document held by this object.
	    String[] cers = new PKI("SHA256withRSA").getCertificateEncodedValues(rfc, store, storePass, keyPass);

	    // Returns an empty string when the store gives no values or fails.
	    if (cers.length > 0) {
		cerStr = new String(cers[0]);
	    }
	} catch (Exception ex) {
	    ex.printStackTrace(System.out);
	}

	return cerStr;
    }

    /**
     * Limpia todo de la clase.
     */
    public void clear() {
	// After clear, methods that read doc or docPrint fail until a new document is set through
	// setTimbre or genBaseComprobante.
	doc = null;
	docPrint = null;
    }

    /**
     * Partir la cadena en bloques de x caracteres.
     * 
     * @param str Cadena original a partir.
     * @param x Tamaño de cada bloque.
     * @return Cadena partida.
     */
    private String cutX(String str, int x) {
	// Recursive split, with x expected to be positive: cutX("abcdefg", 3) gives "abc\ndef\ng".
	String resp = "";
	if (str.length() > x) {
	    resp = str.substring(0, x) + "\n" + cutX(str.substring(x), x);
	} else {
	    resp = str;
	}
	return resp;
    }

    @Override
    public String getUUID() {
	return uuid;
    }

    @Override
    public String getSelloTimbre() {
	String resp = "";
	// The timbre getters return an empty string when Complemento or TimbreFiscalDigital is
	// missing.
	Namespace nst = Namespace.getNamespace("tfd", "http://www.sat.gob.mx/TimbreFiscalDigital");

	if (doc.getRootElement().getChild("Complemento", ns) != null
		&& doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", nst) != null) {
	    resp = doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", nst)
		    .getAttributeValue("SelloSAT");
	}
	return resp;
    }

    @Override
    public String getCertificadoTimbre() {
	String resp = "";
	Namespace nst = Namespace.getNamespace("tfd", "http://www.sat.gob.mx/TimbreFiscalDigital");

	if (doc.getRootElement().getChild("Complemento", ns) != null
		&& doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", nst) != null) {
	    resp = doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", nst)
		    .getAttributeValue("NoCertificadoSAT");
	}
	return resp;
    }

    @Override
    public Date getFechaTimbre() {
	Date fTimbre = null;
	Namespace nst = Namespace.getNamespace("tfd", "http://www.sat.gob.mx/TimbreFiscalDigital");

	if (doc.getRootElement().getChild("Complemento", ns) != null
		&& doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", nst) != null) {
	    String fechaTimbrado = doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", nst)
		    .getAttributeValue("FechaTimbrado");

	    // Parsed without a zone, so the default time zone applies; null is returned when the
	    // attribute is missing or cannot be parsed.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    try {
		fTimbre = sdf.parse(fechaTimbrado);
	    } catch (Exception ex) {
		ex.printStackTrace(System.out);
	    }
	}
	return fTimbre;
    }

    @Override
    public String getCadenaTimbre() {
	String cadenaTimbre = "";

	// Read from docPrint, where setTimbre puts the CadenaTimbre under Print.
	if (docPrint.getRootElement().getChild("Print", ns) != null
		&& docPrint.getRootElement().getChild("Print", ns).getChild("CadenaTimbre", ns) != null) {
	    cadenaTimbre = docPrint.getRootElement().getChild("Print", ns).getChild("CadenaTimbre", ns).getText();
	}
	return cadenaTimbre;
    }

    @Override
    public Exception getException() {
	return exception;
    }

    @Override
    public void setException(Exception exception) {
	this.exception = exception;
    }

    /**
     * Devuelve el valor del atributo.
     * 
     * @param e Element representado por el atributo en el XML.
     * @param name Nombre del atributo a buscar.
     * @param clase Nombre de la clase origen de donde va a buscar el atributo.
     * @return Valor o vacio en caso de no encontrarlo.
     * @throws ComprobanteException - En caso de error se genera esta excepcion.
     */
    private String getAttValue(org.jdom.Element e, String name, String clase) throws ComprobanteException {
	String resp = "";
	if (e != null) {
	    // The attribute name is resolved through the annotation of the given class, not used as
	    // written.
	    resp = e.getAttributeValue(xutils.getNombreAnotacion(clase, name));
	}
	return resp;
    }

    @Override
    public SeriesFolios getFoliador() {
	return foliador;
    }

    /**
     * Set the qr content for the XML like an attribute.
     * 
     * @param qr content to set.
     * @throws Exception General exception wrapper.
     */
    @Override
    public void setQr(String qr) throws Exception {
	Namespace ns = docPrint.getRootElement().getNamespace();
	Element additionalData = docPrint.getRootElement().getChild("AdditionalData", ns);
	// Without an AdditionalData element, or with a null or empty qr, the call does nothing.
	if (additionalData != null && qr != null && !qr.isEmpty()) {
	    additionalData.setAttribute("Qr", qr);
	}
    }

    /**
     * Set if the folio is incremented.
     * 
     * @param increment <b>TRUE</b> si se incrementa el folio o <b>FALSE</b> en caso contrario.
     */
    public void setIncrement(boolean increment) {
	this.increment = increment;
    }

    /**
     * Get if the folio is incremented.
     * 
     * @return <b>TRUE</b> si se incrementa el folio o <b>FALSE</b> en caso contrario.
     */
    public boolean getIncrement() {
	return this.increment;
    }

    @Override
    public void incFolio(Comprobante comp) throws FoliadorException {
	String tserie = comp.getDatosComprobante().getSerieErp();
	// Dashes are removed from the ERP folio, so "12-34" becomes "1234". getFolioErp must not be
	// null.
	String tfolio = comp.getDatosComprobante().getFolioErp().replaceAll("-", "");

	if (foliador != null) {

	    // The comprobante's own folio takes precedence over the ERP folio.
	    foliador.incFolio(foliador.getID(), comp.getDatosComprobante().getFolio() != null
		    && !"".equals(comp.getDatosComprobante().getFolio()) ? comp.getDatosComprobante().getFolio() : tfolio,
		    tserie);
	}
    }

    public XmlPrint getXmlPrint() {
	return xmlP;
    }

    public RegistroSat.FORMATO_IMPORTE getFormatoImporte() {
	return formatoImporte;
    }

    public void setFormatoImporte(RegistroSat.FORMATO_IMPORTE formatoImporte) {
	this.formatoImporte = formatoImporte;
    }

    public RegistroSat.FORMATO_IMPORTE getFormatoCantidad() {
	return formatoCantidad;
    }

    public void setFormatoCantidad(RegistroSat.FORMATO_IMPORTE formatoCantidad) {
	this.formatoCantidad = formatoCantidad;
    }
}
