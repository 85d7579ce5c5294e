/*
 * Converts between Comprobante objects and CFDI 3.2 JDOM documents in both directions. When
 * building, the header, Emisor and Receptor are written into the fiscal document `doc`.
 * setConceptos then clones `doc` into `docPrint`, so both share that part, and concepts, taxes,
 * complements and addendas are written into each one separately. Comments, positions, Param
 * columns, customs params and AdditionalData are added only to `docPrint`. When parsing,
 * buildComprobante(Document) reads the same elements back, treating an AdditionalData child as the
 * sign of a print document. Both directions take attribute names from XmlUtils, using a class name
 * and a getter name.
 */
package fe.sat;

import fe.amece.Addenda;
import fe.amece.AddendaData;
import fe.amece.GenAddenda;
import fe.sat.complementos.ComplementoConceptoFe;
import fe.sat.complementos.ComplementoException;
import fe.sat.complementos.v33.ComisionesDetalle;
import fe.sat.complementos.v33.ComplementoFe;
import fe.sat.complementos.v33.GenComplementoSat;
import fe.sat.complementos.ImpuestosLocalesComplementoData;
import fe.sat.complementos.concepto.ieps.AcreditamientoIEPSData;
import fe.xml.CharUnicode;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Factory de Comprobantes Fiscales Digitales v3.2
 */
public class CFDIFactoryExt implements SatDocumentFactory {

    /**
     * The cfdi namespace of every element this class creates. Parsing ignores this field and takes
     * the namespace from the parsed root, so a document with another root namespace is still read
     * consistently.
     */
    protected Namespace ns = Namespace.getNamespace("cfdi", "http://www.sat.gob.mx/cfd/3");
    /**
     * Declared on each built root so that the schemaLocation attribute can be qualified with the
     * xsi prefix.
     */
    protected Namespace nsXsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
    /**
     * Formatter shared by every amount the builders write. Each build resets it to two to six
     * fraction digits with no grouping, so 1234.5 is written with two decimals and no thousands
     * separator, and 0.1234567 is rounded to six decimals. Only concept quantities can use a
     * formatoCantidad pattern instead.
     */
    private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("sp", "MX"));
    /**
     * Last fiscal document built. Each build overwrites it and getDocument returns it.
     * setComplementoConcepto reads its root namespace while concepts are being built, so it must
     * be assigned before setConceptos runs.
     */
    protected Document doc;
    /**
     * Print copy of the last build. It is null from the start of each build until setConceptos
     * clones doc, so every step that writes to it must run after setConceptos. doc, docPrint and
     * nf are rewritten by every build, so two builds running at once on one instance would
     * overwrite each other's state.
     */
    protected Document docPrint;
    private ArrayList<AdendaFe> vAdd = new ArrayList<AdendaFe>();
    /**
     * Handed to every GenAddenda this class creates. The default is relative, so it resolves
     * against the process working directory.
     */
    private String rootPath = "./config/";
    /**
     * Maps a class name plus a getter name to the XML attribute name. The builders use it through
     * setAttributte and the readers through getNombreAnotacion, so writing and reading stay
     * consistent.
     */
    private XmlUtils xutils = new XmlUtils();

    /**
     * Manual round trip: parses a local XML file into ComprobanteData, prints the delivery street,
     * overrides the certificate fields and template, then rebuilds through the dummy path and
     * prints the result pretty-formatted. The first println expects the input to carry
     * AdditionalData with an Entrega element.
     */
    public static void main(String[] args) throws Exception {
        CFDIFactoryExt cf = new CFDIFactoryExt();
        FileInputStream fis = new FileInputStream("C:/Users/usuario/Desktop/xml_Recibido.xml");
        // Created directly rather than through createSaxBuilder, so this parser keeps the default
        // SAX features.
        SAXBuilder sax = new SAXBuilder();
        Document doc = sax.build(fis);
        fis.close();

        ComprobanteData c = (ComprobanteData) cf.buildComprobante(doc);
        System.out.println(c.getAdditional().getEntrega().getDireccionReceptor().getCalle());
        c.getDatosComprobante().setCertificado("1");
        c.getDatosComprobante().setNoCertificado("12345678901234567890");
        c.getAdditional().setPlantilla("GRUPO");
        // buildComprobanteDocDummy returns the print document, so the printed XML includes
        // AdditionalData, comments and positions.
        doc = cf.buildComprobanteDocDummy(c);
        XMLOutputter xout = new XMLOutputter();
        xout.setFormat(Format.getPrettyFormat());
        String str = xout.outputString(doc);
        System.out.println(str);
        str = new CharUnicode().getTextEncoded(str);
    }

    /**
     * Ejecuta el post de las adendas AdendaFe2 del comprobante
     *
     * @param comp
     * @param doc
     * @throws Exception
     */
    public void doPostAddenda(Comprobante comp, Document doc) throws Exception {
        // Calls doPost on each adenda in the list that is an AdendaFe2, in list order, passing the
        // whole comprobante and the given document. Other AdendaFe kinds are skipped, and a null
        // list does nothing.
        new GenAddenda(doc, rootPath);
        if (comp.getAdendas() != null) {
            for (AdendaFe madd : comp.getAdendas()) {
                if (madd instanceof AdendaFe2) {
                    ((AdendaFe2) madd).doPost(comp, doc);
                }
            }
        }
    }

    /**
     * Genera un Document de un comprobante fiscal con Addenda utilizado para
     * hacer dummy
     *
     * @param comp
     * @return
     * @throws Exception
     */
    public Document buildComprobanteDocConAddendaDummy(Comprobante comp) throws Exception {
        // Goes through the dummy path, so blank header fields of comp are filled in place and the
        // returned document is the print version, not the fiscal one.
        Document mDoc = buildComprobanteDocDummy(comp);
        // Attaches both kinds of adenda: each AdendaFe through addNewAdenda, then each entry of
        // the Addenda array through genAddenda with false. The array entries are cast, so each one
        // must be an AddendaData.
        GenAddenda add = new GenAddenda(mDoc, rootPath);
        if (comp.getAdendas() != null) {
            for (AdendaFe madd : comp.getAdendas()) {
                add.addNewAdenda(madd, comp);
            }
        }
        if (comp.getAddenda() != null) {
            for (int i = 0; i < comp.getAddenda().length; i++) {
                add.genAddenda((AddendaData) comp.getAddenda()[i], false);
            }
        }
        return mDoc;
    }

    /**
     * Fills each blank (null or empty) header field of the comprobante with a fixed default and
     * gives the emisor a single default regime when it has none. It then builds the print
     * document. The passed object is changed in place and must be a ComprobanteData because it is
     * cast, and fields that already hold a value are kept.
     */
    public Document buildComprobanteDocDummy(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {
        ComprobanteData cmpd = (ComprobanteData) comp;
        if (cmpd.getDatosComprobante().getFecha() == null || "".equals(cmpd.getDatosComprobante().getFecha())) {
            // The fecha default is the current local time in the JVM default zone, formatted as
            // yyyy-MM-dd'T'HH:mm:ss with no zone offset.
            cmpd.getDatosComprobante().setFecha(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        }
        if (cmpd.getDatosComprobante().getSello() == null || "".equals(cmpd.getDatosComprobante().getSello())) {
            cmpd.getDatosComprobante().setSello("00000000000000000==");
        }
        if (cmpd.getDatosComprobante().getNoCertificado() == null || "".equals(cmpd.getDatosComprobante().getNoCertificado())) {
            cmpd.getDatosComprobante().setNoCertificado("01234567890123456789");
        }
        if (cmpd.getDatosComprobante().getCertificado() == null || "".equals(cmpd.getDatosComprobante().getCertificado())) {
            cmpd.getDatosComprobante().setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST");
        }
        if (cmpd.getDatosComprobante().getMetodoDePago() == null || "".equals(cmpd.getDatosComprobante().getMetodoDePago())) {
            cmpd.getDatosComprobante().setMetodoDePago("Efectivo");
        }
        if (cmpd.getDatosComprobante().getNumCtaPago() == null || "".equals(cmpd.getDatosComprobante().getNumCtaPago())) {
            cmpd.getDatosComprobante().setNumCtaPago("NO IDENTIFICADO");
        }
        if (cmpd.getDatosComprobante().getLugarExpedicion() == null || "".equals(cmpd.getDatosComprobante().getLugarExpedicion())) {
            cmpd.getDatosComprobante().setLugarExpedicion("Mexico,D.F.");
        }
        // A null or zero-length regime array counts as missing here. setEmisor rejects a null
        // array, and an empty one would give an Emisor with no RegimenFiscal.
        if (cmpd.getEmisor().getRegimen() == null || cmpd.getEmisor().getRegimen().length == 0) {
            cmpd.getEmisor().setRegimen(new String[]{"R?gimen General de Ley Personas Morales"});
        }
        // Returns the print copy. The fiscal document is still rebuilt into the doc field as a
        // side effect.
        return buildComprobanteDocPrint(cmpd);
    }

    /**
     * Genera un Document de un comprobante fiscal con Addenda
     *
     * @param cd2
     * @return
     * @throws fe.sat.ComprobanteException
     */
    public Document buildComprobanteDocConAddenda(Comprobante cd2) throws ComprobanteException,
            ComplementoException, Exception {
        // Stores the fiscal document in doc and attaches the adendas only to it. docPrint keeps
        // whatever buildComprobanteDoc left there, without these adendas.
        doc = buildComprobanteDoc(cd2);
        GenAddenda add = new GenAddenda(doc, rootPath);
        if (cd2.getAdendas() != null) {
            for (AdendaFe madd : cd2.getAdendas()) {
                add.addNewAdenda(madd, cd2);
            }
        }
        if (cd2.getAddenda() != null) {
            for (int i = 0; i < cd2.getAddenda().length; i++) {
                add.genAddenda((AddendaData) cd2.getAddenda()[i], false);
            }
        }
        return doc;
    }

    /**
     * Genera un Document de un comprobante fiscal
     *
     * @param comp
     * @return
     * @throws fe.sat.ComprobanteException
     */
    @Override
    public Document buildComprobanteDoc(Comprobante comp) throws ComprobanteException,
            ComplementoException, Exception {
        // Resetting docPrint keeps a previous build's print copy from being seen by any step that
        // runs before setConceptos clones the new one.
        docPrint = null;
        // The formatter is reset on each build because it is shared. A change made here applies to
        // every amount written by the setters below.
        nf.setMaximumFractionDigits(6);
        nf.setMinimumFractionDigits(2);
        nf.setGroupingUsed(false);
        // A new root replaces the last fiscal document, so any document returned earlier by
        // getDocument is no longer the one this instance modifies.
        doc = new Document(new Element("Comprobante", ns));
        doc.getRootElement().addNamespaceDeclaration(nsXsi);
        doc.getRootElement().setAttribute(new Attribute("schemaLocation", "http://www.sat.gob.mx/cfd/3 http://www.sat.gob.mx/sitio_internet/cfd/3/cfdv32.xsd", nsXsi));
        // The header, Emisor and Receptor are written only into doc. Because setConceptos clones
        // doc afterwards, the print copy still gets them, so this order must be kept.
        setDatosComprobante(doc, comp);
        setEmisor(doc, comp);
        setReceptor(doc, comp);
        // setConceptos creates docPrint, so it must stay ahead of setImpuestos, the print marker
        // and setComplemento, all of which use docPrint.
        setConceptos(doc, comp);
        setImpuestos(doc, comp);
        // Marks only the print copy, before the complement is added. buildComprobanteDocPrint does
        // not set this marker.
        docPrint.getRootElement().setAttribute("print", "print");
        setComplemento(doc, comp);

        // AdditionalData and the comment entries go only into the print copy. Both documents get
        // addendas, through separate setAddendas calls.
        setAdditional(docPrint, comp);

        setAddendas(doc, comp);
        setAddendas(docPrint, comp);
        setComments0(docPrint, comp);
        setComments9999(docPrint, comp);
        // Returns the fiscal document. Callers get the matching print copy from getDocumentPrint.
        return doc;
    }

    /**
     * Runs a full build, replacing doc and docPrint, and serialises the fiscal document with
     * XMLOutputter's default format.
     */
    public String buildComprobanteDocAsString(Comprobante comp) throws ComprobanteException,
            ComplementoException, Exception {
        return new XMLOutputter().outputString(buildComprobanteDoc(comp));
    }

    /**
     * The encoding only changes the format that XMLOutputter uses, including the encoding named in
     * the XML declaration. The result is still a Java String.
     */
    public String buildComprobanteDocAsString(Comprobante comp, String encoding) throws ComprobanteException,
            ComplementoException, Exception {
        XMLOutputter xout = new XMLOutputter();
        xout.setFormat(xout.getFormat().setEncoding(encoding));
        return xout.outputString(buildComprobanteDoc(comp));
    }

    /**
     * Same as the encoding overload, with ISO-8859-1 fixed.
     */
    public String buildComprobanteDocAsStringISO_8859_1(Comprobante comp) throws ComprobanteException,
            ComplementoException, Exception {
        XMLOutputter xout = new XMLOutputter();
        xout.setFormat(xout.getFormat().setEncoding("ISO-8859-1"));
        return xout.outputString(buildComprobanteDoc(comp));
    }

    /**
     * Obtiene un texto con su equivalente codificado a Unicode
     *
     * @param str
     * @return
     */
    public String toCharUnicode(String str) {
        // Hands the text to CharUnicode.getTextEncoded and returns its result unchanged.
        return new CharUnicode().getTextEncoded(str);
    }

    /**
     * Genera un Document de un comprobante fiscal para Impresión con Addenda
     *
     * @param cd2
     * @return
     * @throws fe.sat.ComprobanteException
     */
    public Document buildComprobanteDocPrintConAddenda(Comprobante cd2) throws ComprobanteException,
            ComplementoException, Exception {
        // Stores the print document in docPrint and attaches the adendas to it in the same two
        // passes as the fiscal variant. The fiscal doc built along the way gets no adendas here.
        docPrint = buildComprobanteDocPrint(cd2);
        GenAddenda add = new GenAddenda(docPrint, rootPath);
        if (cd2.getAdendas() != null) {
            for (AdendaFe madd : cd2.getAdendas()) {
                add.addNewAdenda(madd, cd2);
            }
        }
        if (cd2.getAddenda() != null) {
            for (int i = 0; i < cd2.getAddenda().length; i++) {
                add.genAddenda((AddendaData) cd2.getAddenda()[i], false);
            }
        }
        return docPrint;
    }

    /**
     * Genera un Document de un comprobante fiscal para Impresión
     *
     * @param comp
     * @return
     * @throws fe.sat.ComprobanteException
     */
    public Document buildComprobanteDocPrint(Comprobante comp) throws ComprobanteException,
            ComplementoException, Exception {
        // Runs the same steps as buildComprobanteDoc but returns docPrint, so the fiscal document
        // is still rebuilt into doc. Unlike buildComprobanteDoc, it does not mark the root with
        // print="print".
        docPrint = null;
        nf.setMaximumFractionDigits(6);
        nf.setMinimumFractionDigits(2);
        nf.setGroupingUsed(false);
        doc = new Document(new Element("Comprobante", ns));
        doc.getRootElement().addNamespaceDeclaration(nsXsi);
        doc.getRootElement().setAttribute(new Attribute("schemaLocation", "http://www.sat.gob.mx/cfd/3 http://www.sat.gob.mx/sitio_internet/cfd/3/cfdv32.xsd", nsXsi));
        setDatosComprobante(doc, comp);
        setEmisor(doc, comp);
        setReceptor(doc, comp);
        setConceptos(doc, comp);
        setImpuestos(doc, comp);
        // The complement is added before AdditionalData, matching the relative order in
        // buildComprobanteDoc, so both paths produce the same child order.
        setComplemento(doc, comp);
        setAdditional(docPrint, comp);
        setAddendas(doc, comp);
        setAddendas(docPrint, comp);
        setComments0(docPrint, comp);
        setComments9999(docPrint, comp);
        return docPrint;
    }

    /**
     * Appends the comprobante-level Comment0 entries inside the Conceptos element of the given
     * document, after the Concepto children already there. Any failure, such as a missing
     * Conceptos element, is rethrown as a ComprobanteException carrying only the original message.
     */
    protected boolean setComments0(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        try {
            // The namespace comes from the document's own root, so these lookups also work when
            // the root is in a namespace other than the ns field.
            Namespace ns = doc.getRootElement().getNamespace();
            Element csp = doc.getRootElement().getChild("Conceptos", ns);
            setItemComments(csp, comp.getComments0(), "Comment0");
            resp = true;
        } catch (Exception ex) {
            throw new ComprobanteException(ex.getMessage());
        }
        return resp;
    }

    /**
     * Works like setComments0 for Comment9999. Builders call it after setComments0, so these
     * entries end up after the Comment0 entries in Conceptos.
     */
    protected boolean setComments9999(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        try {
            Namespace ns = doc.getRootElement().getNamespace();
            Element csp = doc.getRootElement().getChild("Conceptos", ns);
            setItemComments(csp, comp.getComments9999(), "Comment9999");
            resp = true;
        } catch (Exception ex) {
            throw new ComprobanteException(ex.getMessage());
        }
        return resp;
    }

    /**
     * Writes the header attributes on the root. version is always 3.2, serie and folio only when
     * non-empty (folio after trimming), and every other value goes to setAttributte whatever it
     * holds. Any exception, such as a null tipo, is rethrown as a ComprobanteException carrying
     * the original message.
     */
    private boolean setDatosComprobante(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        String clase = "fe.sat.DatosComprobante";
        try {
            DatosComprobante dc = comp.getDatosComprobante();
            Element r = doc.getRootElement();
            String ser = dc.getSerie();
            r.setAttribute("version", "3.2");
            if (ser != null && !ser.equals("")) {
                xutils.setAttributte(r, ser, clase, "getSerie");
            }
            if (dc.getFolio() != null && !"".equals(dc.getFolio().trim())) {
                xutils.setAttributte(r, dc.getFolio(), clase, "getFolio");
            }
            xutils.setAttributte(r, dc.getFecha(), clase, "getFecha");
            xutils.setAttributte(r, dc.getSello(), clase, "getSello");
            xutils.setAttributte(r, dc.getFormaDePago(), clase, "getFormaDePago");
            xutils.setAttributte(r, dc.getNoCertificado(), clase, "getNoCertificado");
            xutils.setAttributte(r, dc.getCertificado(), clase, "getCertificado");
            xutils.setAttributte(r, dc.getCondicionesDePago(), clase, "getCondicionesDePago");
            // Amounts go through nf. For example, a subtotal of 1000 is written with exactly two
            // fraction digits and a descuento of 0 is still written.
            xutils.setAttributte(r, nf.format(dc.getSubTotal()), clase, "getSubTotal");
            xutils.setAttributte(r, nf.format(dc.getDescuento()), clase, "getDescuento");
            xutils.setAttributte(r, dc.getMotivoDescuento(), clase, "getMotivoDescuento");
            // The exchange rate is written only when it is positive. A value of 0 or less leaves
            // the attribute out.
            if (dc.getTipoDeCambio() > 0) {
                xutils.setAttributte(r, nf.format(dc.getTipoDeCambio()), clase, "getTipoDeCambio");
            }
            xutils.setAttributte(r, dc.getMoneda(), clase, "getMoneda");
            xutils.setAttributte(r, nf.format(dc.getTotal()), clase, "getTotal");
            // Factura -> ingreso, Credito -> egreso
            if (dc.getTipoDeComprobante().toUpperCase().indexOf("FACTURA") >= 0) {
                xutils.setAttributte(r, "ingreso", clase, "getTipoDeComprobante");
            } else {
                // This test runs only when FACTURA is absent, so "Factura de credito" still maps
                // to ingreso. Both tests ignore case because of toUpperCase, and a value with
                // neither word, such as "traslado", is written unchanged.
                if (dc.getTipoDeComprobante().toUpperCase().indexOf("CREDITO") >= 0) {
                    xutils.setAttributte(r, "egreso", clase, "getTipoDeComprobante");
                } else {
                    xutils.setAttributte(r, dc.getTipoDeComprobante(), clase, "getTipoDeComprobante");
                }
            }
            xutils.setAttributte(r, dc.getMetodoDePago(), clase, "getMetodoDePago");
            xutils.setAttributte(r, dc.getLugarExpedicion(), clase, "getLugarExpedicion");
            xutils.setAttributte(r, dc.getNumCtaPago(), clase, "getNumCtaPago");
            //Folio Fiscal de Comprobante Original
            xutils.setAttributte(r, dc.getFolioFiscalOrig(), clase, "getFolioFiscalOrig");
            xutils.setAttributte(r, dc.getSerieFolioFiscalOrig(), clase, "getSerieFolioFiscalOrig");
            xutils.setAttributte(r, dc.getFechaFolioFiscalOrig(), clase, "getFechaFolioFiscalOrig");
            // getNumberFormat passes null when the amount is missing, instead of writing a
            // formatted zero.
            xutils.setAttributte(r, getNumberFormat(dc.getMontoFolioFiscalOrig()), clase, "getMontoFolioFiscalOrig");
            resp = true;
        } catch (Exception ex) {
            throw new ComprobanteException(ex.getMessage());
        }
        return resp;
    }

    /**
     * Builds the Emisor element with its RFC, name, DomicilioFiscal, optional ExpedidoEn and one
     * RegimenFiscal per regime. Any exception is rethrown as a ComprobanteException prefixed
     * "Emisor: ".
     */
    private boolean setEmisor(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        String clase = "fe.sat.Emisor12";
        try {
            Element e = new Element("Emisor", ns);
            // Dashes and spaces are removed from the RFC, so "ABC-010101 XY1" becomes
            // "ABC010101XY1". A null RFC throws here and is rewrapped.
            xutils.setAttributte(e, comp.getEmisor().getRFCEmisor().replaceAll("-", "").replaceAll(" ", ""), clase, "getRFCEmisor");
            xutils.setAttributte(e, comp.getEmisor().getNombreEmisor(), clase, "getNombreEmisor");

            clase = "fe.sat.DireccionFiscal12";
            // DomicilioFiscal is always created, so the fiscal address object must not be null.
            DireccionFiscal12 df = comp.getEmisor().getDireccionFiscalEmisor();
            Element d = new Element("DomicilioFiscal", ns);
            e.addContent(d);
            xutils.setAttributte(d, df.getCalle(), clase, "getCalle");
            xutils.setAttributte(d, df.getNoExterior(), clase, "getNoExterior");
            xutils.setAttributte(d, df.getNoInterior(), clase, "getNoInterior");
            xutils.setAttributte(d, df.getColonia(), clase, "getColonia");
            xutils.setAttributte(d, df.getLocalidad(), clase, "getLocalidad");
            xutils.setAttributte(d, df.getReferencia(), clase, "getReferencia");
            xutils.setAttributte(d, df.getMunicipio(), clase, "getMunicipio");
            xutils.setAttributte(d, df.getEstado(), clase, "getEstado");
            xutils.setAttributte(d, df.getPais(), clase, "getPais");
            xutils.setAttributte(d, df.getCP(), clase, "getCP");

            clase = "fe.sat.Direccion12";
            Direccion12 de = comp.getEmisor().getExpedidoEn();
            // ExpedidoEn is written only when the country is non-blank after trimming.
            // getExpedidoEn and its getPais must not return null.
            if (!de.getPais().trim().equals("")) {
                Element ee = new Element("ExpedidoEn", ns);
                e.addContent(ee);
                xutils.setAttributte(ee, de.getCalle(), clase, "getCalle");
                xutils.setAttributte(ee, de.getNoExterior(), clase, "getNoExterior");
                xutils.setAttributte(ee, de.getNoInterior(), clase, "getNoInterior");
                xutils.setAttributte(ee, de.getColonia(), clase, "getColonia");
                xutils.setAttributte(ee, de.getLocalidad(), clase, "getLocalidad");
                xutils.setAttributte(ee, de.getReferencia(), clase, "getReferencia");
                xutils.setAttributte(ee, de.getMunicipio(), clase, "getMunicipio");
                xutils.setAttributte(ee, de.getEstado(), clase, "getEstado");
                xutils.setAttributte(ee, de.getPais(), clase, "getPais");
                xutils.setAttributte(ee, de.getCP(), clase, "getCP");
            }
            // Thrown inside the try, so the catch below rewraps it and the caller sees "Emisor: "
            // followed by this message.
            if (comp.getEmisor().getRegimen() == null) {
                throw new ComprobanteException("El r?gimen fiscal es obligatorio");
            }
            // One RegimenFiscal element is created per array entry, in array order. An empty array
            // yields none.
            for (String reg : comp.getEmisor().getRegimen()) {
                Element rf = new Element("RegimenFiscal", ns);
                xutils.setAttributte(rf, reg, "fe.sat.Emisor12", "getRegimen");
                e.addContent(rf);
            }
            // The Emisor is attached only after it is complete, so if any earlier step fails the
            // root gets no Emisor at all.
            doc.getRootElement().addContent(e);
            resp = true;
        } catch (Exception ex) {
            throw new ComprobanteException("Emisor: " + ex.getMessage());
        }
        return resp;
    }

    /**
     * Builds the Receptor element in the same way as setEmisor: the RFC is cleaned of dashes and
     * spaces, and the element is attached to the root only when complete. Failures are rethrown
     * prefixed "Receptor: ".
     */
    private boolean setReceptor(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        String clase = "fe.sat.Receptor12";
        try {
            Element e = new Element("Receptor", ns);
            xutils.setAttributte(e, comp.getReceptor().getRFCReceptor().replaceAll("-", "").replaceAll(" ", ""), clase, "getRFCReceptor");
            xutils.setAttributte(e, comp.getReceptor().getNombreReceptor(), clase, "getNombreReceptor");
            // Domicilio is optional here. A null address omits it, while setEmisor always writes
            // DomicilioFiscal.
            if (comp.getReceptor().getDireccionReceptor() != null) {
                Direccion12 de = comp.getReceptor().getDireccionReceptor();
                clase = "fe.sat.Direccion12";
                Element d = new Element("Domicilio", ns);
                e.addContent(d);
                xutils.setAttributte(d, de.getCalle(), clase, "getCalle");
                xutils.setAttributte(d, de.getNoExterior(), clase, "getNoExterior");
                xutils.setAttributte(d, de.getNoInterior(), clase, "getNoInterior");
                xutils.setAttributte(d, de.getColonia(), clase, "getColonia");
                xutils.setAttributte(d, de.getLocalidad(), clase, "getLocalidad");
                xutils.setAttributte(d, de.getReferencia(), clase, "getReferencia");
                xutils.setAttributte(d, de.getMunicipio(), clase, "getMunicipio");
                xutils.setAttributte(d, de.getEstado(), clase, "getEstado");
                xutils.setAttributte(d, de.getPais(), clase, "getPais");
                xutils.setAttributte(d, de.getCP(), clase, "getCP");
            }
            doc.getRootElement().addContent(e);
            resp = true;
        } catch (Exception ex) {
            throw new ComprobanteException("Receptor: " + ex.getMessage());
        }
        return resp;
    }

    /**
     * Builds two parallel Conceptos lists, a fiscal one for doc and a print one for docPrint, and
     * creates docPrint by cloning doc. Any failure, including having no concepts, is printed and
     * rethrown as a ComprobanteException whose message starts with the exception's class name.
     */
    private boolean setConceptos(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        String clase = "fe.sat.Concepto";
        try {
            // Thrown inside the try, so callers get a ComprobanteException whose message begins
            // "fe.sat.SinConceptosComprobanteException - ".
            if (comp.getConceptos() == null || comp.getConceptos().length == 0) {
                throw new SinConceptosComprobanteException("Debe existir al menos un Concepto");
            }
            Concepto[] ci = comp.getConceptos();
            // cs collects the fiscal concepts and csp the print concepts, one of each per input
            // concept and in the same order.
            Element cs = new Element("Conceptos", ns);
            Element csp = new Element("Conceptos", ns);
            for (int i = 0; i < ci.length; i++) {
                Element c = new Element("Concepto", ns);
                // A non-empty formatoCantidad replaces nf for the quantity only. For example, the
                // pattern "0.000" turns 2.5 into 2.500, using the decimal separator of the JVM
                // default locale.
                if (comp.getAdditional() != null && comp.getAdditional().getFormatoCantidad() != null && !"".equals(comp.getAdditional().getFormatoCantidad())) {
                    xutils.setAttributte(c, new DecimalFormat(comp.getAdditional().getFormatoCantidad()).format(ci[i].getCantidad()), clase, "getCantidad");
                } else {
                    xutils.setAttributte(c, nf.format(ci[i].getCantidad()), clase, "getCantidad");
                }
                xutils.setAttributte(c, ci[i].getUnidad(), clase, "getUnidad");
                xutils.setAttributte(c, ci[i].getDescripcion(), clase, "getDescripcion");
                xutils.setAttributte(c, nf.format(ci[i].getPrecioUnitario()), clase, "getPrecioUnitario");
                xutils.setAttributte(c, nf.format(ci[i].getPrecioTotal()), clase, "getPrecioTotal");
                xutils.setAttributte(c, ci[i].getNoIdentificacion(), clase, "getNoIdentificacion");
                // The children follow this order in each concept: customs info, property account,
                // concept complements, then parts.
                setInformacionAduanera(c, ci[i].getInformacionAduanera());
                setCuentaPredial(c, ci[i].getCuentaPredial());
                setComplementoConcepto(c, ci[i].getComplementoConcepto());
                setPartes(c, ci[i].getPartes());
                // The print concept is cloned after every fiscal child is added, so it contains
                // all of them plus the print-only extras.
                Element cp = getConceptoPrint(c, ci[i]);
                cs.addContent(c);
                csp.addContent(cp);
            }
            // The clone is taken before cs is attached, so docPrint gets only the print concepts
            // and doc only the fiscal ones. The header, Emisor and Receptor, already in doc, end
            // up in both.
            docPrint = (Document) doc.clone();
            docPrint.getRootElement().addContent(csp);
            doc.getRootElement().addContent(cs);
            // Must run after csp is attached, because it walks the print concepts in docPrint.
            setInfoAduaneraAdditional(docPrint, comp);
            resp = true;
        } catch (Exception ex) {
            // The stack trace goes to standard output before the exception is rewrapped.
            ex.printStackTrace(System.out);
            throw new ComprobanteException(ex.getClass().getName() + " - " + ex.getMessage());
        }
        return resp;
    }

    /**
     * Writes one InformacionAduanera element per non-null array entry, in order. Both concepts and
     * parts use it, and a null array adds nothing.
     */
    private void setInformacionAduanera(Element c, InformacionAduanera[] ias) throws ComprobanteException {
        String clase = "fe.sat.InformacionAduanera";
        if (ias != null) {
            for (InformacionAduanera ia : ias) {
                if (ia != null) {
                    Element e = new Element("InformacionAduanera", ns);
                    xutils.setAttributte(e, ia.getNumero(), clase, "getNumero");
                    xutils.setAttributte(e, ia.getFecha(), clase, "getFecha");
                    xutils.setAttributte(e, ia.getAduana(), clase, "getAduana");
                    c.addContent(e);
                }
            }
        }
    }

    /**
     * Adds Param children to the customs elements of the print copy. It assumes the n-th print
     * Concepto belongs to comp.getConceptos()[n] and matches the customs elements to array entries
     * in order. Any exception is printed and swallowed, leaving the params added so far.
     */
    private void setInfoAduaneraAdditional(Document docPrint, Comprobante comp) {
        try {
            int conceptoIdx = 0;
            Iterator it = docPrint.getRootElement().getChild("Conceptos", ns).getChildren("Concepto", ns).iterator();
            while (it.hasNext()) {
                Element concepto = (Element) it.next();
                Iterator itia = concepto.getChildren("InformacionAduanera", ns).iterator();
                int infoAduanaIdx = 0;
                while (itia.hasNext()) {
                    Element ia = (Element) itia.next();
                    // Null entries were skipped when the elements were written, so the index skips
                    // them too. For an array [null, A, B], the first element matches A at index 1
                    // and the second matches B at index 2.
                    while (comp.getConceptos()[conceptoIdx].getInformacionAduanera()[infoAduanaIdx] == null) {
                        infoAduanaIdx++;
                    }
                    if (comp.getConceptos()[conceptoIdx].getInformacionAduanera()[infoAduanaIdx] instanceof InformacionAduaneraData2) {
                        InformacionAduaneraData2 iad = (InformacionAduaneraData2) comp.getConceptos()[conceptoIdx].getInformacionAduanera()[infoAduanaIdx];
                        // Only InformacionAduaneraData2 entries carry params. They become Param0,
                        // Param1 and so on under that customs element.
                        for (int i = 0; i < iad.getParams().length; i++) {
                            ia.addContent(new Element("Param" + i, ns).addContent(iad.getParams()[i]));
                        }
                    }
                    infoAduanaIdx++;
                }
                conceptoIdx++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The CuentaPredial element is written only for a non-null account with a non-empty number.
     */
    private void setCuentaPredial(Element c, CuentaPredial cp) throws ComprobanteException {
        String clase = "fe.sat.CuentaPredial";
        if (cp != null && cp.getNumero() != null && !cp.getNumero().equals("")) {
            Element e = new Element("CuentaPredial", ns);
            xutils.setAttributte(e, cp.getNumero(), clase, "getNumero");
            c.addContent(e);
        }
    }

    /**
     * Agrega datos complementarios al concepto
     *
     * @param c
     * @param cc
     * @throws ComprobanteException
     */
    private void setComplementoConcepto(Element c, ComplementoConcepto[] cc) throws ComprobanteException, Exception {
        // Only ComplementoConceptoFe entries are rendered, and other kinds are skipped. The
        // namespace comes from the doc field, not from a parameter, so the field must already hold
        // the document being built.
        if (cc != null && cc.length > 0) {
            for (ComplementoConcepto cfe : cc) {
                if (cfe instanceof ComplementoConceptoFe) {
                    Namespace ns = doc.getRootElement().getNamespace();
                    // A single ComplementoConcepto container per concept is created the first time
                    // it is needed and shared by later complements.
                    Element ecc = c.getChild("ComplementoConcepto", ns);
                    if (ecc == null) {
                        ecc = new Element("ComplementoConcepto", ns);
                        c.addContent(ecc);
                    }
                    // getComplementoDom gets both the complement and the container, and the
                    // element it returns is appended to the container.
                    ecc.addContent(((ComplementoConceptoFe) cfe).getComplementoDom(cfe, ecc));
                }
            }
        }
    }

    /**
     * Expects a non-null array. Each part becomes a Parte element appended to the concept in array
     * order, with its own customs info nested inside it.
     */
    private void setPartes(Element c, ParteSat[] ps) throws ComprobanteException {
        String clase = "fe.sat.ParteSat";
        for (int i = 0; i < ps.length; i++) {
            Element e = new Element("Parte", ns);
            xutils.setAttributte(e, nf.format(ps[i].getCantidad()), clase, "getCantidad");
            xutils.setAttributte(e, ps[i].getUnidad(), clase, "getUnidad");
            xutils.setAttributte(e, ps[i].getNoIdentificacion(), clase, "getNoIdentificacion");
            xutils.setAttributte(e, ps[i].getDescripcion(), clase, "getDescripcion");
            xutils.setAttributte(e, nf.format(ps[i].getValorUnitario()), clase, "getValorUnitario");
            xutils.setAttributte(e, nf.format(ps[i].getImporte()), clase, "getImporte");
            xutils.setAttributte(e, nf.format(ps[i].getCantidad()), clase, "getCantidad");
            setInformacionAduanera(e, ps[i].getInformacionAduanera());
            c.addContent(e);
        }
    }

    /**
     * Concepto del documento de impresion: sus comentarios, posicion y columnas adicionales
     */
    protected Element getConceptoPrint(Element c, Concepto ci) {
        // Works on a clone, so the fiscal concept is not changed. Comment children come first,
        // then the posicion attribute and the Param columns.
        Element cp = setItemComments((Element) c.clone(), ci.getComments(), "Comment");
        // posicion is set only when a position exists. getConceptos reads it back only for print
        // documents.
        if (ci.getPosition() != null) {
            cp.setAttribute("posicion", ci.getPosition());
        }
        String[] add = ci.getAdditionalColumns();
        if (add != null) {
            // Columns are numbered from Param0. getAdditionalColumns reads back any child whose
            // name starts with Param.
            for (int p = 0; p < add.length; p++) {
                cp.addContent(new Element("Param" + p, ns).addContent(add[p]));
            }
        }
        return cp;
    }

    /**
     * Appends one element per comment with the comment text and a posicion attribute, and returns
     * the same element it was given. If one comment fails, the error is printed and only that
     * comment is skipped. The child is attached last, so no half-built comment is left behind.
     */
    private Element setItemComments(Element c, CommentFE[] ci, String name) {
        if (ci != null) {
            for (int i = 0; i < ci.length; i++) {
                try {
                    Element cc = new Element(name, ns).addContent(ci[i].getComment());
                    cc.setAttribute("posicion", ci[i].getPosition());
                    c.addContent(cc);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return c;
    }

    /**
     * Writes the Traslados of the comprobante into the document's Impuestos element, creating
     * Impuestos if it is missing. A null traslados array or any other failure is rethrown as a
     * ComprobanteException.
     */
    private boolean setTraslados(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        String clase = "fe.sat.Traslado";
        try {
            double tTraslados = 0;
            Element im = doc.getRootElement().getChild("Impuestos", ns);
            // setRetenciones runs first and usually creates Impuestos, so this lookup finds and
            // reuses it instead of adding a second one.
            if (im == null) {
                im = new Element("Impuestos", ns);
                doc.getRootElement().addContent(im);
            }
            Traslado t[] = comp.getImpuestos().getTraslados();
            Element tsp = new Element("Traslados", ns);
            for (int i = 0; i < t.length; i++) {
                double impTras = t[i].getImporteImpuesto();
                tTraslados += impTras;
                Element ts = new Element("Traslado", ns);
                xutils.setAttributte(ts, t[i].getDescripcionImpuesto(), clase, "getDescripcionImpuesto");
                xutils.setAttributte(ts, nf.format(t[i].getTasa()), clase, "getTasa");
                xutils.setAttributte(ts, nf.format(impTras), clase, "getImporteImpuesto");
                // The total adds every importe, but only entries with importe >= 0 are written.
                // With importes 16 and -2 the total is 14 and one Traslado element appears.
                if (impTras >= 0) {
                    tsp.addContent(ts);
                }
            }
            clase = "fe.sat.Impuestos";
            // totalImpuestosTrasladados and the Traslados list are added only when at least one
            // Traslado was kept.
            if (!tsp.getChildren().isEmpty()) {
                xutils.setAttributte(im, nf.format(tTraslados), clase, "getTotalTraslados");
                im.addContent(tsp);
            }
        } catch (Exception ex) {
            throw new ComprobanteException(ex.getMessage());
        }
        // Reached only when nothing was thrown, so the method returns true or throws.
        resp = true;
        return resp;
    }

    /**
     * Works like setTraslados for retentions: it finds or creates Impuestos, sums the importes and
     * writes a Retencion element for each entry.
     */
    private boolean setRetenciones(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        String clase = "fe.sat.Retencion";
        try {
            double tRetenciones = 0;
            Element im = doc.getRootElement().getChild("Impuestos", ns);
            if (im == null) {
                im = new Element("Impuestos", ns);
                doc.getRootElement().addContent(im);
            }
            Retencion r[] = comp.getImpuestos().getRetenciones();
            Element rsp = new Element("Retenciones", ns);
            for (int i = 0; i < r.length; i++) {
                double impRet = r[i].getImporteImpuesto();
                tRetenciones += impRet;
                Element rs = new Element("Retencion", ns);
                xutils.setAttributte(rs, r[i].getDescripcionImpuesto(), clase, "getDescripcionImpuesto");
                xutils.setAttributte(rs, nf.format(impRet), clase, "getImporteImpuesto");
                // Every retention is written whatever its sign, unlike traslados.
                rsp.addContent(rs);
            }
            clase = "fe.sat.Impuestos";
            // The total attribute and the Retenciones list appear only when the array had entries.
            // An empty array leaves Impuestos empty.
            if (!rsp.getChildren().isEmpty()) {
                xutils.setAttributte(im, nf.format(tRetenciones), clase, "getTotalRetenciones");
                im.addContent(rsp);
            }
        } catch (Exception ex) {
            throw new ComprobanteException(ex.getMessage());
        }
        resp = true;
        return resp;
    }

    /**
     * Runs retentions before transfers, so Retenciones comes before Traslados inside Impuestos in
     * both documents. The result reflects only the calls on doc, although the docPrint calls can
     * still throw. docPrint must already exist, which setConceptos ensures.
     */
    private boolean setImpuestos(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        resp = setRetenciones(doc, comp);
        setRetenciones(docPrint, comp);
        resp &= setTraslados(doc, comp);
        setTraslados(docPrint, comp);
        return resp;
    }

    /**
     * Runs GenComplementoSat on the given document and on the docPrint field. Either call can
     * throw, and the result is true only if both calls report success.
     */
    protected boolean setComplemento(Document doc, Comprobante comp) throws ComplementoException, Exception {
        boolean resp = true;
        GenComplementoSat gcpl = new GenComplementoSat();
        resp = gcpl.genComplemento(comp, doc);
        resp &= gcpl.genComplemento(comp, docPrint);
        return resp;
    }

    /**
     * Adds an AdditionalData element with Entrega, Params, Personals, optional attributes and, for
     * AdditionalData2, commission sections. Exceptions are printed and the method returns false,
     * so the build goes on.
     */
    protected boolean setAdditional(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        try {
            Additional add = comp.getAdditional();
            // Entrega is always created and attached, so a comprobante without delivery data still
            // gets an empty Entrega.
            Element ent = new Element("Entrega", ns);
            Element ae = new Element("AdditionalData", ns);
            ae.addContent(ent);
            // AdditionalData is attached before it is filled, so a later failure, such as a null
            // additional, leaves a partial element in the document.
            doc.getRootElement().addContent(ae);
            setParams(ae, add);
            setPersonal(ae, add);
            // When delivery data exists, its address must not be null, or the whole method stops
            // here.
            if (add.getEntrega() != null) {
                ent.setAttribute("rfc", add.getEntrega().getRFCReceptor());
                ent.setAttribute("nombre", add.getEntrega().getNombreReceptor());
                Direccion12 diren = add.getEntrega().getDireccionReceptor();
                Element d = new Element("DomicilioFiscal", ns);
                ent.addContent(d);
                d.setAttribute("calle", diren.getCalle());
                d.setAttribute("noExterior", diren.getNoExterior());
                d.setAttribute("noInterior", diren.getNoInterior());
                d.setAttribute("colonia", diren.getColonia());
                d.setAttribute("localidad", diren.getLocalidad());
                d.setAttribute("municipio", diren.getMunicipio());
                d.setAttribute("estado", diren.getEstado());
                d.setAttribute("pais", diren.getPais());
                d.setAttribute("cp", diren.getCP());
            }
            if (add.getPlantilla() != null && !"".equals(add.getPlantilla())) {
                ae.setAttribute("plantilla", add.getPlantilla());
            }
            if (add.getFormatoCantidad() != null && !"".equals(add.getFormatoCantidad())) {
                ae.setAttribute("formatoCantidad", add.getFormatoCantidad());
            }
            if (add.getFolioErp() != null && !"".equals(add.getFolioErp())) {
                ae.setAttribute("folioErp", add.getFolioErp());
            }
            if (add.getNombreArchivo() != null && !"".equals(add.getNombreArchivo())) {
                ae.setAttribute("nombreArchivo", add.getNombreArchivo());
            }
            // The commission sections go on the root, beside AdditionalData rather than inside it.
            if (add instanceof AdditionalData2) {
                doComisiones(doc, add);
            }
            resp = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resp;
    }

    /**
     * Appends the document produced by each addenda's GenAddendaFE payload to the root, in array
     * order. A null addenda array throws inside the try, is printed, and gives false.
     */
    protected boolean setAddendas(Document doc, Comprobante comp) throws ComprobanteException {
        boolean resp = false;
        try {
            Addenda[] addendas = comp.getAddenda();
            Namespace ns = doc.getRootElement().getNamespace();
            // An existing Addenda child is looked up, but the content below is appended to the
            // root directly.
            Element ae = doc.getRootElement().getChild("Addenda", ns);
            if (ae == null) {
                ae = new Element("Addenda", ns);
            }
            for (Addenda addenda : addendas) {
                Object add = ((AddendaData) addenda).getOtraAddenda();
                // Each entry is cast to AddendaData, and only payloads that are GenAddendaFE are
                // rendered. Builders call this once per document, so doc and docPrint each get
                // their own copy.
                if (add instanceof GenAddendaFE) {
                    doc.getRootElement().addContent(((GenAddendaFE) add).getAddendaDoc(ns, addenda));
                }
            }
            resp = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resp;
    }

    /**
     * Writes Params with one Param0, Param1 and so on per value. Params is attached before the
     * loop, so a null param array leaves an empty Params element and the method returns false.
     */
    private boolean setParams(Element e, Additional additional) {

        boolean resp = false;
        try {
            additional.getParam();
            Element paramS = new Element("Params", ns);
            e.addContent(paramS);
            for (int i = 0; i < additional.getParam().length; i++) {
                paramS.addContent(new Element("Param" + i, ns).addContent(additional.getParam()[i]));
            }
            resp = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resp;
    }

    /**
     * Works like setParams, writing Personals with Data0, Data1 and so on. A null personal array
     * leaves an empty Personals element and gives false.
     */
    private boolean setPersonal(Element e, Additional additional) {

        boolean resp = false;
        try {
            Element paramS = new Element("Personals", ns);
            e.addContent(paramS);
            for (int i = 0; i < additional.getPersonal().length; i++) {
                paramS.addContent(new Element("Data" + i, ns).addContent(additional.getPersonal()[i]));
            }
            resp = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resp;
    }

    /**
     * Appends ComisionesImpuestos, TotalesImpuestos and ComisionesDetalle to the root in that
     * order, each with one child per array entry. myAdditional must be an AdditionalData2 and all
     * three arrays non-null, or the exception reaches the caller. Values are joined as plain
     * strings, not through nf, so a double appears as, for example, 16.0.
     */
    public boolean doComisiones(Document doc, Additional myAdditional) {
        boolean resp = false;
        AdditionalData2 myAdd = (AdditionalData2) myAdditional;
        ComisionesImpuesto[] ci = myAdd.getComisionesImpuesto();
        Element e = new Element("ComisionesImpuestos", ns);
        for (int i = 0; i < ci.length; i++) {
            Element ec = new Element("Comision", ns);
            ec.setAttribute("tasa", "" + ci[i].getTasa());
            ec.setAttribute("subtotal", "" + ci[i].getSubtotal());
            ec.setAttribute("iva", "" + ci[i].getIva());
            ec.setAttribute("total", "" + ci[i].getTotal());
            e.addContent(ec);
        }
        doc.getRootElement().addContent(e);

        ci = myAdd.getTotalesImpuesto();
        e = new Element("TotalesImpuestos", ns);
        for (int i = 0; i < ci.length; i++) {
            Element ec = new Element("Totales", ns);
            ec.setAttribute("tasa", "" + ci[i].getTasa());
            ec.setAttribute("subtotal", "" + ci[i].getSubtotal());
            ec.setAttribute("iva", "" + ci[i].getIva());
            ec.setAttribute("total", "" + ci[i].getTotal());
            e.addContent(ec);
        }
        doc.getRootElement().addContent(e);

        ComisionesDetalle[] cd = myAdd.getComisionesDetalle();
        e = new Element("ComisionesDetalle", ns);
        for (int i = 0; i < cd.length; i++) {
            Element ec = new Element("Comision", ns);
            ec.setAttribute("pedido", "" + cd[i].getPedido());
            ec.setAttribute("oc", "" + cd[i].getOC());
            ec.setAttribute("cantidad", "" + cd[i].getCantidad());
            ec.setAttribute("descripcion", "" + cd[i].getDescipcion());
            ec.setAttribute("precioUnitario", "" + cd[i].getPrecioUnitario());
            ec.setAttribute("importe", "" + cd[i].getImporte());
            ec.setAttribute("iva", "" + cd[i].getIVA());
            ec.setAttribute("total", "" + cd[i].getTotal());
            ec.setAttribute("tasa", "" + cd[i].getTasa());
            e.addContent(ec);
        }
        doc.getRootElement().addContent(e);
        resp = true;
        return resp;
    }

    /**
     * Formats a boxed amount with nf, or returns null when there is no amount, so absent and zero
     * amounts stay distinct.
     */
    private String getNumberFormat(Double val) {
        String resp = null;
        if (val != null) {
            resp = nf.format(val);
        }
        return resp;
    }

    /**
     * Returns the fiscal document of the last build, or null if no build has run yet.
     */
    @Override
    public Document getDocument() {
        return doc;
    }

    /**
     * Returns the print copy of the last build. It is null before any build, and also after a
     * build that failed before setConceptos.
     */
    @Override
    public Document getDocumentPrint() {
        return docPrint;
    }

    /**
     * Parses through str2doc, and so through createSaxBuilder, before reading the document.
     */
    public Comprobante buildComprobante(String str) throws ComprobanteException, JDOMException,
            java.io.IOException, Exception {
        return buildComprobante(str2doc(str));
    }

    @Override
    public Comprobante buildComprobante(byte[] bytes) throws ComprobanteException, JDOMException,
            java.io.IOException, Exception {

        // Wraps the bytes in a stream so parsing goes through the InputStream overload.
        return buildComprobante(new ByteArrayInputStream(bytes));
    }

    @Override
    public Comprobante buildComprobante(InputStream in) throws ComprobanteException, JDOMException,
            java.io.IOException, Exception {
        // Uses the parser with external entities turned off, then reads the resulting document.
        SAXBuilder sax = createSaxBuilder();
        return buildComprobante(sax.build(in));
    }

    /**
     * Parses the bytes, reads the comprobante, then extracts the adendas listed in adds from the
     * same document.
     */
    public Comprobante buildComprobanteConAdendas(byte[] dByte, List<AdendaFe> adds)
            throws ComprobanteException, Exception {
        SAXBuilder sax = createSaxBuilder();
        Document doc = sax.build(new ByteArrayInputStream(dByte));
        return buildComprobanteConAdendas(doc, adds);
    }

    public Comprobante buildComprobanteConAdendas(String dStr, List<AdendaFe> adds)
            throws ComprobanteException, Exception {
        // Same as the byte overload, reading the XML from the string.
        SAXBuilder sax = createSaxBuilder();
        Document doc = sax.build(new StringReader(dStr));
        return buildComprobanteConAdendas(doc, adds);
    }

    public Comprobante buildComprobanteConAdendas(Document doc, List<AdendaFe> adds)
            throws ComprobanteException, Exception {
        // The comprobante is read first. GenAddenda then works over the same parsed document, and
        // its adendas replace any the comprobante had.
        ComprobanteData cmp = (ComprobanteData) buildComprobante(doc);
        // Adendas
        GenAddenda gadd = new GenAddenda(doc, rootPath);
        cmp.setAdendas(gadd.getAdendas(adds));
        return cmp;
    }

    @Override
    public Comprobante buildComprobante(Document doc) throws ComprobanteException, Exception {
        Namespace ns = doc.getRootElement().getNamespace();
        ComprobanteData cmp = new ComprobanteData();
        // A document is treated as a print document exactly when its root has an AdditionalData
        // child. Only then are concept positions read.
        boolean isPrint = doc.getRootElement().getChild("AdditionalData", ns) != null;
        DatosComprobanteData dcd = getDatosComprobante(doc);
        Emisor12Data emi = getEmisor(doc);
        Receptor12Data rec = getReceptor(doc);
        ArrayList<CommentFEData> comm0 = this.getComments0(doc.getRootElement().getChild("Conceptos", ns), ns);
        ArrayList<ConceptoData> cons = this.getConceptos(doc.getRootElement().getChild("Conceptos", ns).getChildren("Concepto", ns).iterator(), ns, isPrint);
        ArrayList<CommentFEData> comm9999 = this.getComments9999(doc.getRootElement().getChild("Conceptos", ns), ns);
        ImpuestosData imp = getImpuestos(doc.getRootElement().getChild("Impuestos", ns), ns);
        AdditionalData addData = getAdditionalData(doc.getRootElement(), ns);
        Addenda[] addendas = this.getAddendas(doc.getRootElement(), ns);
        ComplementoFe[] complementos = this.getComplementos(doc.getRootElement(), ns);
        this.setTimbreFiscal(doc, dcd);
        cmp.setDatosComprobante(dcd);
        cmp.setEmisor(emi);
        cmp.setReceptor(rec);
        // Each list is converted with toArray, using the array the comprobante currently holds as
        // the type template, as the List.toArray(T[]) contract defines.
        cmp.setComments0(comm0.toArray(cmp.getComments0()));
        cmp.setConceptos(cons.toArray(cmp.getConceptos()));
        cmp.setComments9999(comm9999.toArray(cmp.getComments9999()));
        cmp.setImpuestos(imp);
        cmp.setAdditional(addData);
        cmp.setComplemementos(complementos);
        if (addendas != null && addendas.length > 0) {
            cmp.setAddenda(addendas);
        }
        return cmp;
    }

    /**
     * Collects the complements that this reader recognises from the Complemento element, in child
     * order. Children in any other namespace are ignored here, and the timbre is read by
     * setTimbreFiscal.
     */
    private ComplementoFe[] getComplementos(Element e, Namespace ns) throws ComprobanteException, Exception {
        ArrayList<ComplementoFe> vComp = new ArrayList<ComplementoFe>();
        if (e.getChild("Complemento", ns) != null && e.getChild("Complemento", ns).getChildren() != null) {
            Iterator<Element> it = e.getChild("Complemento", ns).getChildren().iterator();
            while (it.hasNext()) {
                Element ec = it.next();
                Namespace nsc = ec.getNamespace();
                if (nsc.equals(new ImpuestosLocalesComplementoData().getNamespace())) {
                    // The whole Complemento element is passed, not the matching child, so
                    // getInstance finds its own child inside it.
                    vComp.add(new ImpuestosLocalesComplementoData().getInstance(e.getChild("Complemento", ns)));
                } else if (nsc.equals(new AddendaData().getNamespace())) {
                    vComp.add(new AddendaData().getInstance(e.getChild("Complemento", ns)));
                }
            }
        }
        return vComp.toArray(new ComplementoFe[0]);
    }

    /**
     * When Complemento holds a TimbreFiscalDigital in the tfd namespace, its UUID and selloSAT
     * attributes are copied into the header data. Otherwise nothing changes.
     */
    private void setTimbreFiscal(Document doc, DatosComprobanteData dcd) {
        Namespace tfd = Namespace.getNamespace("tfd", "http://www.sat.gob.mx/TimbreFiscalDigital");
        Namespace ns = doc.getRootElement().getNamespace();
        if (doc.getRootElement().getChild("Complemento", ns) != null && doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", tfd) != null) {
            dcd.setUUID(doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", tfd).getAttributeValue("UUID"));
            dcd.setSelloTimbre(doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", tfd).getAttributeValue("selloSAT"));
        }
    }

    /**
     * Returns a new empty array whatever the element holds.
     */
    private Addenda[] getAddendas(Element e, Namespace ns) throws ComprobanteException {

        Addenda[] addendas = new Addenda[0];
        return addendas;
    }

    /**
     * Reads back what setAdditional writes. Optional attributes are copied only when non-empty,
     * Params and Personals values are kept in document order, and an absent AdditionalData gives a
     * default AdditionalData.
     */
    private AdditionalData getAdditionalData(Element e, Namespace ns) throws ComprobanteException {
        AdditionalData addData = new AdditionalData();
        if (e.getChild("AdditionalData", ns) != null) {
            if (e.getChild("AdditionalData", ns).getAttributeValue("plantilla") != null && !"".equals(e.getChild("AdditionalData", ns).getAttributeValue("plantilla"))) {
                addData.setPlantilla(e.getChild("AdditionalData", ns).getAttributeValue("plantilla"));
            }
            if (e.getChild("AdditionalData", ns).getAttributeValue("formatoCantidad") != null && !"".equals(e.getChild("AdditionalData", ns).getAttributeValue("formatoCantidad"))) {
                addData.setFormatoCantidad(e.getChild("AdditionalData", ns).getAttributeValue("formatoCantidad"));
            }
            if (e.getChild("AdditionalData", ns).getAttributeValue("folioErp") != null && !"".equals(e.getChild("AdditionalData", ns).getAttributeValue("folioErp"))) {
                addData.setFolioErp(e.getChild("AdditionalData", ns).getAttributeValue("folioErp"));
            }
            if (e.getChild("AdditionalData", ns).getAttributeValue("nombreArchivo") != null && !"".equals(e.getChild("AdditionalData", ns).getAttributeValue("nombreArchivo"))) {
                addData.setNombreArchivo(e.getChild("AdditionalData", ns).getAttributeValue("nombreArchivo"));
            }
            if (e.getChild("AdditionalData", ns).getChild("Params", ns) != null) {
                ArrayList<String> vParams = new ArrayList<String>();
                Iterator it = e.getChild("AdditionalData", ns).getChild("Params", ns).getChildren().iterator();
                while (it.hasNext()) {
                    Element pe = (Element) it.next();
                    vParams.add(pe.getValue());
                }
                // Every child of Params is read whatever its name, and its text value is stored in
                // position order.
                addData.setParam(vParams.toArray(addData.getParam()));
            }
            if (e.getChild("AdditionalData", ns).getChild("Personals", ns) != null) {
                ArrayList<String> vParams = new ArrayList<String>();
                Iterator it = e.getChild("AdditionalData", ns).getChild("Personals", ns).getChildren().iterator();
                while (it.hasNext()) {
                    Element pe = (Element) it.next();
                    vParams.add(pe.getValue());
                }
                addData.setPersonal(vParams.toArray(addData.getPersonal()));
            }
            if (e.getChild("AdditionalData", ns).getChild("Entrega", ns) != null) {
                // The delivery address object is always attached, even when DomicilioFiscal is
                // missing, in which case its fields stay unset.
                Receptor12Data en = new Receptor12Data();
                Direccion12Data dir = new Direccion12Data();
                en.setDireccionReceptor(dir);
                Element ee = e.getChild("AdditionalData", ns).getChild("Entrega", ns);
                en.setRFCReceptor(ee.getAttributeValue("rfc"));
                en.setNombreReceptor(ee.getAttributeValue("nombre"));
                if (ee.getChild("DomicilioFiscal", ns) != null) {
                    dir.setCalle(ee.getChild("DomicilioFiscal", ns).getAttributeValue("calle"));
                    dir.setNoExterior(ee.getChild("DomicilioFiscal", ns).getAttributeValue("noExterior"));
                    dir.setNoInterior(ee.getChild("DomicilioFiscal", ns).getAttributeValue("noInterior"));
                    dir.setColonia(ee.getChild("DomicilioFiscal", ns).getAttributeValue("colonia"));
                    dir.setLocalidad(ee.getChild("DomicilioFiscal", ns).getAttributeValue("localidad"));
                    dir.setMunicipio(ee.getChild("DomicilioFiscal", ns).getAttributeValue("municipio"));
                    dir.setEstado(ee.getChild("DomicilioFiscal", ns).getAttributeValue("estado"));
                    dir.setPais(ee.getChild("DomicilioFiscal", ns).getAttributeValue("pais"));
                    dir.setCP(ee.getChild("DomicilioFiscal", ns).getAttributeValue("cp"));
                }
                addData.setEntrega(en);
            }
        }
        return addData;
    }

    /**
     * Rebuilds traslados and retenciones and recomputes both totals from the children instead of
     * reading the total attributes. For example, traslados of 16.0 and 8.0 give a total of 24.0. A
     * missing Impuestos element yields a default ImpuestosData.
     */
    private ImpuestosData getImpuestos(Element ime, Namespace ns) throws ComprobanteException {
        ImpuestosData imp = new ImpuestosData();
        String clase = "fe.sat.Traslado";
        if (ime != null && ime.getChild("Traslados", ns) != null) {
            ArrayList<TrasladoData> vt = new ArrayList<TrasladoData>();
            double tTra = 0;
            for (Iterator it = ime.getChild("Traslados", ns).getChildren("Traslado", ns).iterator(); it.hasNext();) {
                TrasladoData td = new TrasladoData();
                Element t = (Element) it.next();
                td.setDescripcionImpuesto(getAttValue(t, "getDescripcionImpuesto", clase));
                td.setTasa(getDouble(getAttValue(t, "getTasa", clase)));
                td.setImporteImpuesto(getDouble(getAttValue(t, "getImporteImpuesto", clase)));
                vt.add(td);
                tTra += td.getImporteImpuesto();
            }
            imp.setTraslados(vt.toArray(imp.getTraslados()));
            imp.setTotalTraslados(tTra);
        }
        clase = "fe.sat.Retencion";
        if (ime != null && ime.getChild("Retenciones", ns) != null) {
            ArrayList<RetencionData> vr = new ArrayList<RetencionData>();
            double tRet = 0;
            for (Iterator it = ime.getChild("Retenciones", ns).getChildren("Retencion", ns).iterator(); it.hasNext();) {
                RetencionData rd = new RetencionData();
                Element r = (Element) it.next();
                rd.setDescripcionImpuesto(getAttValue(r, "getDescripcionImpuesto", clase));
                rd.setImporteImpuesto(getDouble(getAttValue(r, "getImporteImpuesto", clase)));
                vr.add(rd);
                tRet += rd.getImporteImpuesto();
            }
            imp.setRetenciones(vr.toArray(imp.getRetenciones()));
            imp.setTotalRetenciones(tRet);
        }
        return imp;
    }

    /**
     * Collects each Comment0 child of Conceptos with its text and its posicion attribute, in
     * document order.
     */
    private ArrayList<CommentFEData> getComments0(Element conceptos, Namespace ns) throws ComprobanteException {
        ArrayList<CommentFEData> con = new ArrayList<CommentFEData>();
        if (conceptos.getChildren("Comment0", ns) != null) {
            for (Iterator comms = conceptos.getChildren("Comment0", ns).iterator(); comms.hasNext();) {
                Element ce = (Element) comms.next();
                CommentFEData c = new CommentFEData();
                c.setComment(ce.getValue());
                c.setPosition(ce.getAttributeValue("posicion"));
                con.add(c);
            }
        }
        return con;
    }

    /**
     * Collects every Comment child of one concept with its text and posicion, in document order.
     */
    private ArrayList<CommentFEData> getCommentsN(Element concepto, Namespace ns) throws ComprobanteException {
        ArrayList<CommentFEData> con = new ArrayList<CommentFEData>();
        if (concepto.getChildren("Comment", ns) != null) {
            for (Iterator comms = concepto.getChildren("Comment", ns).iterator(); comms.hasNext();) {
                Element ce = (Element) comms.next();
                CommentFEData c = new CommentFEData();
                c.setComment(ce.getValue());
                c.setPosition(ce.getAttributeValue("posicion"));
                con.add(c);
            }
        }
        return con;
    }

    /**
     * Same as getComments0 for the Comment9999 entries.
     */
    private ArrayList<CommentFEData> getComments9999(Element conceptos, Namespace ns) throws ComprobanteException {
        ArrayList<CommentFEData> con = new ArrayList<CommentFEData>();
        if (conceptos.getChildren("Comment9999", ns) != null) {
            for (Iterator comms = conceptos.getChildren("Comment9999", ns).iterator(); comms.hasNext();) {
                Element ce = (Element) comms.next();
                CommentFEData c = new CommentFEData();
                c.setComment(ce.getValue());
                c.setPosition(ce.getAttributeValue("posicion"));
                con.add(c);
            }
        }
        return con;
    }

    /**
     * Builds one ConceptoData per Concepto element in order, reading the attributes through the
     * same names the builder writes, and converting numbers with getDouble so a missing or bad
     * value becomes 0.
     */
    private ArrayList<ConceptoData> getConceptos(Iterator cons, Namespace ns, boolean isPrint) throws Exception {
        ArrayList<ConceptoData> con = new ArrayList<ConceptoData>();
        String clase = "fe.sat.Concepto";
        while (cons.hasNext()) {
            Element ce = (Element) cons.next();
            ConceptoData c = new ConceptoData();
            c.setCantidad(getDouble(getAttValue(ce, "getCantidad", clase)));
            c.setDescripcion(getAttValue(ce, "getDescripcion", clase));
            c.setNoIdentificacion(getAttValue(ce, "getNoIdentificacion", clase));
            c.setPrecioTotal(getDouble(getAttValue(ce, "getPrecioTotal", clase)));
            c.setPrecioUnitario(getDouble(getAttValue(ce, "getPrecioUnitario", clase)));
            c.setUnidad(getAttValue(ce, "getUnidad", clase));
            if (isPrint) {
                c.setPosition(ce.getAttributeValue("posicion"));
            }
            c.setInformacionAduanera(getInfoAduanera(ce.getChildren("InformacionAduanera", ns).iterator(), ns));
            // This first assignment keeps at most one comment. The setComments call below replaces
            // it with every Comment child read by getCommentsN.
            c.setComments(getComments(ce.getChildren("Comment", ns).iterator(), ns));
            // Every child is scanned, and any whose name starts with Param becomes a column, so
            // the columns keep their document order.
            c.setAdditionalColumns(getAdditionalColumns(ce.getChildren().iterator(), ns));
            // Always sets a CuentaPredialData. A concept without CuentaPredial gets one with no
            // number set.
            c.setCuentaPredial(getCuentaPredial(ce.getChild("CuentaPredial", ns), ns));
            c.setPartes(getParteSatData(ce.getChildren("Parte", ns).iterator(), ns));
            c.setComments(getCommentsN(ce, ns).toArray(c.getComments()));
            c.setComplementoConcepto(getComplementoConcepto(ce, ns));
            con.add(c);
        }
        return con;
    }

    /**
     * Works like getComplementos for concept complements. Only children in the
     * AcreditamientoIEPSData namespace are read, and each match is built from the whole
     * ComplementoConcepto element.
     */
    private ComplementoConceptoFe[] getComplementoConcepto(Element e, Namespace ns) throws ComprobanteException, Exception {
        ArrayList<ComplementoConceptoFe> vComp = new ArrayList<ComplementoConceptoFe>();
        if (e.getChild("ComplementoConcepto", ns) != null && e.getChild("ComplementoConcepto", ns).getChildren() != null) {
            Iterator<Element> it = e.getChild("ComplementoConcepto", ns).getChildren().iterator();
            while (it.hasNext()) {
                Element ec = it.next();
                Namespace nsc = ec.getNamespace();
                if (nsc.equals(new AcreditamientoIEPSData().getNamespace())) {
                    vComp.add(new AcreditamientoIEPSData().getInstance(e.getChild("ComplementoConcepto", ns)));
                }
            }
        }
        return vComp.toArray(new ComplementoConceptoFe[0]);
    }

    /**
     * Reads each Parte element into a ParteSatData, including its nested customs info. Numeric
     * fields default to 0 when missing or unparsable.
     */
    private ParteSatData[] getParteSatData(Iterator it, Namespace ns) throws ComprobanteException {
        ParteSatData[] prt = new ParteSatData[0];
        String clase = "fe.sat.ParteSat";
        ArrayList<ParteSatData> arr = new ArrayList<ParteSatData>();
        while (it.hasNext()) {
            Element pt = (Element) it.next();
            ParteSatData psd = new ParteSatData();
            psd.setCantidad(getDouble(getAttValue(pt, "getCantidad", clase)));
            psd.setDescripcion(getAttValue(pt, "getDescripcion", clase));
            psd.setImporte(getDouble(getAttValue(pt, "getImporte", clase)));
            psd.setInformacionAduanera(getInfoAduanera(pt.getChildren("InformacionAduanera", ns).iterator(), ns));
            psd.setNoIdentificacion(getAttValue(pt, "getNoIdentificacion", clase));
            psd.setUnidad(getAttValue(pt, "getUnidad", clase));
            psd.setValorUnitario(getDouble(getAttValue(pt, "getValorUnitario", clase)));
            arr.add(psd);
        }
        prt = arr.toArray(prt);
        return prt;
    }

    /**
     * Returns an empty CuentaPredialData when the element is null, so callers never get null.
     */
    private CuentaPredialData getCuentaPredial(Element e, Namespace ns) throws ComprobanteException {
        CuentaPredialData cpd = new CuentaPredialData();
        String clase = "fe.sat.CuentaPredial";
        if (e != null) {
            cpd.setNumero(getAttValue(e, "getNumero", clase));
        }
        return cpd;
    }

    /**
     * Reads at most the first comment from the iterator. Its posicion and folioERP are trimmed and
     * have their inner whitespace collapsed through getString.
     */
    private CommentFEData[] getComments(Iterator it, Namespace ns) throws ComprobanteException {
        CommentFEData[] resp = new CommentFEData[0];
        ArrayList<CommentFEData> arr = new ArrayList<CommentFEData>();
        if (it.hasNext()) {
            Element cm = (Element) it.next();
            String val = cm.getValue();
            CommentFEData cfe = new CommentFEData();
            cfe.setComment(val);
            cfe.setPosition(getString(cm.getAttributeValue("posicion")));
            cfe.setFolioERP(getString(cm.getAttributeValue("folioERP")));
            arr.add(cfe);
        }
        resp = arr.toArray(new CommentFEData[0]);
        return resp;
    }

    /**
     * Returns the text of each element whose name starts with Param, in iteration order. Other
     * elements are skipped.
     */
    private String[] getAdditionalColumns(Iterator it, Namespace ns) throws ComprobanteException {
        ArrayList<String> arr = new ArrayList<String>();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            String val = e.getValue();
            if (e.getName().startsWith("Param")) {
                arr.add(val);
            }
        }
        return arr.toArray(new String[0]);
    }

    /**
     * Reads each InformacionAduanera element into its number, customs office and date fields, in
     * order.
     */
    private InformacionAduaneraData[] getInfoAduanera(Iterator it, Namespace ns) throws ComprobanteException {
        String clase = "fe.sat.InformacionAduanera";
        ArrayList<InformacionAduaneraData> arr = new ArrayList<InformacionAduaneraData>();
        while (it.hasNext()) {
            InformacionAduaneraData ia = new InformacionAduaneraData();
            Element ie = (Element) it.next();
            ia.setNumero(getAttValue(ie, "getNumero", clase));
            ia.setAduana(getAttValue(ie, "getAduana", clase));
            ia.setFecha(getAttValue(ie, "getFecha", clase));
            arr.add(ia);
        }
        return arr.toArray(new InformacionAduaneraData[0]);
    }

    /**
     * A missing Receptor gives empty strings for the RFC and name but fails on the address lookup,
     * so the element is required. A missing Domicilio yields an empty address.
     */
    private Receptor12Data getReceptor(Document doc) throws ComprobanteException {
        Namespace ns = doc.getRootElement().getNamespace();
        Receptor12Data rec = new Receptor12Data();
        String clase = "fe.sat.Receptor12";
        Element e = doc.getRootElement().getChild("Receptor", ns);
        rec.setRFCReceptor(getAttValue(e, "getRFCReceptor", clase));
        rec.setNombreReceptor(getAttValue(e, "getNombreReceptor", clase));
        rec.setDireccionReceptor(getDireccion(doc.getRootElement().getChild("Receptor", ns).getChild("Domicilio", ns), ns));
        return rec;
    }

    /**
     * The regime is read from the literal attribute name Regimen rather than through xutils. The
     * Emisor element is required, while DomicilioFiscal and ExpedidoEn may be absent and then
     * yield empty address objects.
     */
    private Emisor12Data getEmisor(Document doc) throws ComprobanteException {
        Namespace ns = doc.getRootElement().getNamespace();
        Emisor12Data emi = new Emisor12Data();
        String clase = "fe.sat.Emisor12";
        Element e = doc.getRootElement().getChild("Emisor", ns);
        emi.setRFCEmisor(getAttValue(e, "getRFCEmisor", clase));
        emi.setNombreEmisor(getAttValue(e, "getNombreEmisor", clase));
        if (doc.getRootElement().getChild("Emisor", ns).getChild("RegimenFiscal", ns) != null) {
            ArrayList<String> regs = new ArrayList<String>();
            for (Iterator it = doc.getRootElement().getChild("Emisor", ns).getChildren("RegimenFiscal", ns).iterator(); it.hasNext();) {
                Element r = (Element) it.next();
                regs.add(r.getAttributeValue("Regimen"));
            }
            emi.setRegimen(regs.toArray(emi.getRegimen()));
        }
        emi.setDireccionFiscalEmisor(getDireccionFiscal(doc.getRootElement().getChild("Emisor", ns).getChild("DomicilioFiscal", ns), ns));
        emi.setExpedidoEn(getDireccion(doc.getRootElement().getChild("Emisor", ns).getChild("ExpedidoEn", ns), ns));
        return emi;
    }

    /**
     * Returns an empty Direccion12Data for a null element, so optional addresses never come back
     * as null.
     */
    private Direccion12Data getDireccion(Element e, Namespace ns) throws ComprobanteException {
        Direccion12Data dir = new Direccion12Data();
        if (e != null) {
            String clase = "fe.sat.Direccion12";
            dir.setCalle(getAttValue(e, "getCalle", clase));
            dir.setColonia(getAttValue(e, "getColonia", clase));
            dir.setCP(getAttValue(e, "getCP", clase));
            dir.setEstado(getAttValue(e, "getEstado", clase));
            dir.setLocalidad(getAttValue(e, "getLocalidad", clase));
            dir.setMunicipio(getAttValue(e, "getMunicipio", clase));
            dir.setNoExterior(getAttValue(e, "getNoExterior", clase));
            dir.setNoInterior(getAttValue(e, "getNoInterior", clase));
            dir.setPais(getAttValue(e, "getPais", clase));
            dir.setReferencia(getAttValue(e, "getReferencia", clase));
        }
        return dir;
    }

    /**
     * Same as getDireccion, for the fiscal address type.
     */
    private DireccionFiscal12Data getDireccionFiscal(Element e, Namespace ns) throws ComprobanteException {
        DireccionFiscal12Data dir = new DireccionFiscal12Data();
        if (e != null) {
            String clase = "fe.sat.DireccionFiscal12";
            dir.setCalle(getAttValue(e, "getCalle", clase));
            dir.setColonia(getAttValue(e, "getColonia", clase));
            dir.setCP(getAttValue(e, "getCP", clase));
            dir.setEstado(getAttValue(e, "getEstado", clase));
            dir.setLocalidad(getAttValue(e, "getLocalidad", clase));
            dir.setMunicipio(getAttValue(e, "getMunicipio", clase));
            dir.setNoExterior(getAttValue(e, "getNoExterior", clase));
            dir.setNoInterior(getAttValue(e, "getNoInterior", clase));
            dir.setPais(getAttValue(e, "getPais", clase));
            dir.setReferencia(getAttValue(e, "getReferencia", clase));
        }
        return dir;
    }

    /**
     * Reads every header attribute of the root through xutils names. Numbers missing from the
     * document become 0, and the two original-folio values are set only when present and parsable.
     * The cadena original comes from a Print/Cadena child when it exists.
     */
    private DatosComprobanteData getDatosComprobante(Document doc) throws ComprobanteException {
        DatosComprobanteData dcd = new DatosComprobanteData();
        String clase = "fe.sat.DatosComprobante";
        Element e = doc.getRootElement();
        dcd.setNoAprobacion(getAttValue(e, "getNoAprobacion", clase));
        dcd.setAnoAprobacion(getAttValue(e, "getAnoAprobacion", clase));
        dcd.setCertificado(getAttValue(e, "getCertificado", clase));
        dcd.setCondicionesDePago(getAttValue(e, "getCondicionesDePago", clase));
        dcd.setDescuento(getDouble(getAttValue(e, "getDescuento", clase)));
        dcd.setFecha(getAttValue(e, "getFecha", clase));
        // The null-returning parser tests for presence, so a missing or malformed date leaves the
        // field unset instead of getting getDate's current-time default.
        if (getDateNull(getAttValue(e, "getFechaFolioFiscalOrig", clase)) != null) {
            dcd.setFechaFolioFiscalOrig(getDate(getAttValue(e, "getFechaFolioFiscalOrig", clase)));
        }
        dcd.setFolio(getAttValue(e, "getFolio", clase));
        dcd.setFolioFiscalOrig(getAttValue(e, "getFolioFiscalOrig", clase));
        dcd.setFormaDePago(getAttValue(e, "getFormaDePago", clase));
        dcd.setLugarExpedicion(getAttValue(e, "getLugarExpedicion", clase));
        dcd.setMetodoDePago(getAttValue(e, "getMetodoDePago", clase));
        dcd.setMoneda(getAttValue(e, "getMoneda", clase));
        // The same presence test applies to the amount, so a missing value is not stored as 0.
        if (getDoubleNull(getAttValue(e, "getMontoFolioFiscalOrig", clase)) != null) {
            dcd.setMontoFolioFiscalOrig(getDouble(getAttValue(e, "getMontoFolioFiscalOrig", clase)));
        }
        dcd.setMotivoDescuento(getAttValue(e, "getMotivoDescuento", clase));
        dcd.setNoCertificado(getAttValue(e, "getNoCertificado", clase));
        dcd.setNumCtaPago(getAttValue(e, "getNumCtaPago", clase));
        dcd.setSello(getAttValue(e, "getSello", clase));
        dcd.setSerie(getAttValue(e, "getSerie", clase));
        dcd.setSerieFolioFiscalOrig(getAttValue(e, "getSerieFolioFiscalOrig", clase));
        dcd.setSubTotal(getDouble(getAttValue(e, "getSubTotal", clase)));
        dcd.setTipoDeCambio(getDouble(getAttValue(e, "getTipoDeCambio", clase)));
        dcd.setTipoDeComprobante(getAttValue(e, "getTipoDeComprobante", clase));
        dcd.setTotal(getDouble(getAttValue(e, "getTotal", clase)));
        dcd.setVersion(getAttValue(e, "getVersion", clase));
        //CADENA
        Namespace ns = doc.getRootElement().getNamespace();
        // The original chain is read only when both Print and Cadena exist, using the element's
        // exact text.
        if (doc.getRootElement().getChild("Print", ns) != null && doc.getRootElement().getChild("Print", ns).getChild("Cadena", ns) != null) {
            dcd.setCadenaOriginal(doc.getRootElement().getChild("Print", ns).getChild("Cadena", ns).getText());
        }

        return dcd;
    }

    /**
     * Sets the output encoding, including the one named in the XML declaration, to ISO-8859-1 and
     * returns the document as a String.
     */
    @Override
    public String doc2str_iso88591(Document doc) throws IOException {
        XMLOutputter xout = new XMLOutputter();
        xout.setFormat(xout.getFormat().setEncoding("ISO-8859-1"));
        return xout.outputString(doc);
    }

    /**
     * All three str2doc overloads parse through createSaxBuilder.
     */
    @Override
    public Document str2doc(String str) throws JDOMException, IOException {
        return createSaxBuilder().build(new StringReader(str));
    }

    @Override
    public Document str2doc(byte[] bytes) throws JDOMException, IOException {
        // Wraps the bytes in a stream and delegates to the InputStream overload.
        return str2doc(new ByteArrayInputStream(bytes));
    }

    @Override
    public Document str2doc(InputStream in) throws JDOMException, IOException {
        SAXBuilder sax = createSaxBuilder();
        return sax.build(in);
    }

    // Parser sin resolucion de entidades externas
    private SAXBuilder createSaxBuilder() {
        // A new builder per call, so feature settings never carry over between parses.
        SAXBuilder sax = new SAXBuilder();
        sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return sax;
    }

    /**
     * Null gives an empty string. Otherwise the text is trimmed and inner whitespace runs are
     * collapsed, so "  A   B " becomes "A B".
     */
    private String getString(String field) {
        return getString(field, true);
    }

    private String getString(String field, boolean trim) {
        String resp = "";
        if (field != null) {
            try {
                if (trim) {
                    resp = field.trim();
                }
                // Routing the text through a throwaway element uses JDOM's getTextNormalize to
                // collapse whitespace. A failure is printed and the method returns what it has so
                // far.
                resp = new Element("Normalized").addContent(resp).getTextNormalize();
            } catch (Exception ex) {
                System.out.println("Problemas con el campo: " + field);
                ex.printStackTrace();
            }
        }
        return resp;
    }

    /**
     * Looks up the attribute whose name xutils maps to this class and getter. A null element gives
     * an empty string, and a missing attribute gives null, as JDOM's getAttributeValue does.
     */
    private String getAttValue(Element e, String name, String clase) throws ComprobanteException {
        String resp = "";
        if (e != null) {
            resp = e.getAttributeValue(xutils.getNombreAnotacion(clase, name));
        }
        return resp;
    }

    /**
     * Null, empty or unparsable text gives 0, and parse errors are printed. For example, "12.50"
     * gives 12.5 and "abc" gives 0.
     */
    private double getDouble(String val) {
        double resp = 0;
        if (val != null && !val.equals("")) {
            try {
                resp = Double.parseDouble(val);
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
        return resp;
    }

    /**
     * Parses yyyy-MM-dd'T'HH:mm:ss in the default zone. Null, empty or unparsable text yields the
     * current time instead.
     */
    private Date getDate(String val) {
        Date resp = new Date();
        if (val != null && !val.equals("")) {
            try {
                resp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(val);
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
        return resp;
    }

    /**
     * Like getDouble, but returns null instead of 0, so callers can tell a missing value from
     * zero.
     */
    private Double getDoubleNull(String val) {
        Double resp = null;
        if (val != null && !val.equals("")) {
            try {
                resp = Double.parseDouble(val);
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
        return resp;
    }

    /**
     * Like getDate, but returns null instead of the current time for missing or unparsable text.
     */
    private Date getDateNull(String val) {
        Date resp = null;
        if (val != null && !val.equals("")) {
            try {
                resp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(val);
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
        return resp;
    }

    public String getRootPath() {
        return rootPath;
    }

    /**
     * The new path applies to the GenAddenda instances created after this call.
     */
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
