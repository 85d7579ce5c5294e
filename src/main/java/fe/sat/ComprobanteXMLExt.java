/*
 * Builds, numbers, seals and stamps a CFDI invoice kept as two JDOM trees: doc, the fiscal XML,
 * and docPrint, a parallel copy used for printing. genBaseComprobante must run first, because
 * almost every other method reads or writes doc and docPrint. genFoliosComprobante then checks the
 * certificate, validates a trial seal and sets serie, folio and fecha. genSelloComprobante writes
 * certificado, noCertificado and the final sello. setTimbre inserts the returned
 * TimbreFiscalDigital into both trees. Folios come from a SeriesFolios, and the print tree can be
 * replaced by a custom XmlPrint.
 */
package fe.sat;

import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.pki.PKI;
import fe.sat.complementos.ComplementoException;
import fe.xml.CharUnicode;
import fe.xml.ReadXMLPropertiesX;
import fe.xml.Sat;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * Representa un documento XML, es el archivo que genera la factura electronica
 * 
 */
public class ComprobanteXMLExt implements ComprobanteXML {
    /**
     * Charset names used by getDocumentAsString: output is first produced as Latin-1, then its
     * declaration is rewritten to UTF-8.
     */
    private final String ENCODING_UTF8 = "UTF-8";
    private final String ENCODING_LATIN = "ISO-8859-1";
    
	/**
	 * Namespace used for every getChild lookup on the root; setTimbre(byte[], byte[], byte[])
	 * replaces it with the root namespace of the parsed document.
	 */
	private Namespace ns = Namespace.getNamespace("cfdi","http://www.sat.gob.mx/cfd/3");
	private Namespace nsXsi = Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
	/**
	 * Configured in initClass to print no grouping separators and between two and six fraction
	 * digits.
	 */
	private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("sp","MX"));
	/**
	 * Fiscal document; docPrint receives the same serie, folio, fecha, certificado and sello
	 * edits, except where noted in the methods below.
	 */
	private Document doc;
	private Document docPrint;
	private String tserie;
	private String tfolio;
	private SeriesFolios foliador;
	private PKI pki = new PKI();
	private String rootPath = "config/";
	/**
	 * Static, so it is shared by all instances and loaded from feConfig.xml only by the first
	 * instance that finds it null.
	 */
	private static Map<String,String> map = null;
	private GenComprobante gen;
	/**
	 * Stays empty until setTimbre reads the UUID attribute of the timbre.
	 */
	private String uuid = "";
	/**
	 * Original string last computed by genSelloComprobante and returned by getCadena.
	 */
	private String myCadena;
	private Exception exception;
    private XmlPrint xmlP;
    /**
     * Passed to SeriesFolios.getNextFolio when genFoliosComprobante draws a new folio.
     */
    private boolean increment = true;
    private XmlUtils xutils = new XmlUtils();

    /**
     * A null xmlP falls back to XmlPrintDefault, so getDocumentPrint, getDocumentPrintAsText and
     * setTimbre can always call it.
     */
    public ComprobanteXMLExt(String rootPath, GenComprobante gen, XmlPrint xmlP) {
        this.xmlP = xmlP;
        if (this.xmlP == null)
            this.xmlP = new XmlPrintDefault();
        initClass(rootPath, gen);
    }

	public ComprobanteXMLExt(String rootPath, GenComprobante gen) {
		this(rootPath, gen, null);
	}

	/**
	 * Configures the number format; for example, 1234.5 is printed with two decimals and no
	 * thousands grouping.
	 */
	private void initClass(String rootPath, GenComprobante gen) {
		this.rootPath = rootPath;
		this.gen = gen;
		nf.setGroupingUsed(false);
	    nf.setMinimumFractionDigits(2);
	    nf.setMaximumFractionDigits(6);
	    // If loading fails, the stack trace is printed and the map stays null, so the next
	    // instance tries again with its own rootPath.
	    if (this.map == null) {
	        try {
	            ReadXMLPropertiesX rxml = new ReadXMLPropertiesX(rootPath + "feConfig.xml");
	            this.map = rxml.getValuesMap("ComprobanteXML2", "map");
	        } catch(Exception ex) { ex.printStackTrace(); }
	    }
	}

    /**
     * With the default printer, the current docPrint and its root namespace are pushed into it
     * before it is read. A custom XmlPrint returns its own document unchanged. docPrint must
     * already be built.
     */
    public Document getDocumentPrint() {
        if (this.xmlP instanceof XmlPrintDefault) {
            ((XmlPrintDefault)this.xmlP).setXmlP(this.docPrint);
            ((XmlPrintDefault)this.xmlP).setNamespace(this.docPrint.getRootElement().getNamespace());
        }
        return this.xmlP.getXmlP();
    }

	@Override
	public void doPostAddenda(Comprobante comp) throws Exception {
	    // Delegates to a new factory, working on the current doc.
	    CFDIFactoryExt cfdi32 = new CFDIFactoryExt();
	    cfdi32.doPostAddenda(comp, this.doc);
	}
	
	@Override
	public boolean genBaseComprobante(ComprobanteData comp, String tserie, String tfolio) throws ComprobanteException, ComplementoException, Exception {
		boolean docOk = true;
		// The serie kept here is used later by the no-increment branch of genFoliosComprobante
		// when the data carries no serie.
		this.tserie = tserie;
		this.tfolio = tfolio;
	    if (comp.getDatosComprobante().getFecha() == null || "".equals(comp.getDatosComprobante().getFecha()))
	        comp.getDatosComprobante().setFecha("2008-01-01T00:00:00"); 
	    if (comp.getDatosComprobante().getNoCertificado() == null || "".equals(comp.getDatosComprobante().getNoCertificado()))
	        comp.getDatosComprobante().setNoCertificado("00000000001234567890");
	    if (comp.getDatosComprobante().getCertificado() == null || "".equals(comp.getDatosComprobante().getCertificado()))
	        comp.getDatosComprobante().setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST=");
	    if (comp.getDatosComprobante().getSello() == null || "".equals(comp.getDatosComprobante().getSello()))
	        comp.getDatosComprobante().setSello("1111111111111111111111111111111111111111=");
	    if (comp.getDatosComprobante().getAnoAprobacion() == null || "".equals(comp.getDatosComprobante().getAnoAprobacion()))
	        comp.getDatosComprobante().setAnoAprobacion("2012");
	    if (comp.getDatosComprobante().getNoAprobacion() == null || "".equals(comp.getDatosComprobante().getNoAprobacion()))
	        comp.getDatosComprobante().setNoAprobacion("1111111");
	    
	    CFDIFactoryExt cfdi32 = new CFDIFactoryExt();
	    doc = cfdi32.buildComprobanteDoc(comp);
        // The print tree is taken from the same factory that built doc, so the two trees start out
        // in matching states.
        docPrint = cfdi32.getDocumentPrint();
	        
		
		return docOk;
	}

	@Override
	public boolean genFoliosComprobante(Comprobante comp, SeriesFolios fol, String serie, String folio, Date fecha, String store, String storePass, String keyPass, boolean use, String anoAp, String noAp) throws ComprobanteException, FoliadorException, Exception {
	    // Keystore variant: passes null certificate and key bytes, so the private method uses the
	    // store path.
	    return genFoliosComprobante(comp, fol, serie, folio, fecha, store, storePass, keyPass, use, anoAp, noAp, null, null);
	}
	
	public boolean genFoliosComprobante(Comprobante comp, SeriesFolios fol, String serie, String folio, Date fecha, byte[] cerb, byte[] keyb, boolean use, String anoAp, String noAp) throws ComprobanteException, FoliadorException, Exception {
	    // Byte variant: passes null store arguments, so the private method uses the certificate
	    // and key bytes.
	    return genFoliosComprobante(comp, fol, serie, folio, fecha, null, null, null, use, anoAp, noAp, cerb, keyb);
	}
	
	/**
	 * Checks the certificate and validates a signature, then sets serie, folio and fecha on both
	 * trees. When use is false, folios are taken from the data or the arguments. When use is true,
	 * a new folio may be drawn from fol. doc and docPrint must already exist, and both must carry
	 * a fecha attribute.
	 */
	private boolean genFoliosComprobante(Comprobante comp, SeriesFolios fol, String serie, String folio, Date fecha, String store, String storePass, String keyPass, boolean use, String anoAp, String noAp, byte[] cerb, byte[] keyb) throws ComprobanteException, FoliadorException, Exception {
	    boolean resp = true;

	    String tserie;
	    String tfolio;
		foliador = fol;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// The certificate is checked from bytes whenever cerb is given. The seal, however, uses
		// bytes only when keyb is also present; otherwise it falls back to the store arguments.
		if (cerb != null) {
		    chkCertificate(new Date(), cerb);
		} else {
	        chkCertificate(new Date(), store, storePass, keyPass);
		}
		if (cerb != null && keyb != null) {
			validaSello(cerb, keyb);
		} else {
		    validaSello(store, storePass, keyPass);
		}
		
		/* No aumenta los folios */
		if (!use) {
		    // A serie in the data overrides the one remembered from genBaseComprobante.
		    if (comp.getDatosComprobante().getSerie() != null && !"".equals(comp.getDatosComprobante().getSerie())) {
	            this.tserie = comp.getDatosComprobante().getSerie();
	        }
		    // A serie is written only when the root has none and the invoice is not an account
		    // statement (EsEdoCta).
		    if (doc.getRootElement().getAttribute("serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
		        if (this.tserie != null && !"".equals(this.tserie)) {
		            doc.getRootElement().setAttribute("serie", this.tserie.trim());
		        } else{
		        	if(!comp.getDatosComprobante().getEsEdoCta())
		        		if(this.tserie != null && !"".equals(this.tserie)){
		        			if(doc.getRootElement().getAttribute("serie") == null)
		        				doc.getRootElement().setAttribute("serie", this.tserie.trim());
		        			else
		        				doc.getRootElement().getAttribute("serie").setValue(this.tserie.trim());
		        		}
		        }
		    }
		    // Same rule for the print tree, checked against docPrint's own attributes.
		    if (docPrint.getRootElement().getAttribute("serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
                if (this.tserie != null && !"".equals(this.tserie)) {
                    docPrint.getRootElement().setAttribute("serie", this.tserie.trim());
                } else {
                	if(!comp.getDatosComprobante().getEsEdoCta())
                		if(this.tserie != null && !"".equals(this.tserie)){
                			if(docPrint.getRootElement().getAttribute("serie") == null)
		        				docPrint.getRootElement().setAttribute("serie", this.tserie.trim());
		        			else
		        				docPrint.getRootElement().getAttribute("serie").setValue(this.tserie.trim());
                		}
                }
            }
		    // A folio in the data takes priority over the folio argument.
		    if (comp.getDatosComprobante().getFolio() != null && !"".equals(comp.getDatosComprobante().getFolio())) {
	            folio = comp.getDatosComprobante().getFolio();
	        }
		    // A blank or whitespace-only folio leaves any existing folio attribute untouched. A
		    // non-blank one is written to both trees and back to the data.
		    if (folio != null && !"".equals(folio.trim())) {
		        doc.getRootElement().setAttribute("folio", folio);
		        docPrint.getRootElement().setAttribute("folio", folio);
                ((DatosComprobanteData)comp.getDatosComprobante()).setFolio(folio);
		    } 
		    // The supplied date is formatted as yyyy-MM-dd'T'HH:mm:ss, for example
		    // 2020-03-05T14:07:00.
		    doc.getRootElement().getAttribute("fecha").setValue(sdf.format(fecha));
            docPrint.getRootElement().getAttribute("fecha").setValue(sdf.format(fecha));
            resp = true;
		}else{
		    // In the folio-use branch, the data's serie is still stored in the field, but only the
		    // serie argument is written to the trees below.
		    if (comp.getDatosComprobante().getSerie() != null && !"".equals(comp.getDatosComprobante().getSerie())) {
	            this.tserie = comp.getDatosComprobante().getSerie();
	        }
			// The serie argument replaces an existing serie only when the root already has one; it
			// never adds a missing serie here.
			if (doc.getRootElement().getAttribute("serie") != null) {
				if (serie != null && !"".equals(serie)) {
				    if (doc.getRootElement().getAttribute("serie") == null)
				        doc.getRootElement().setAttribute("serie", serie.trim());
				    else
				        doc.getRootElement().getAttribute("serie").setValue(serie.trim());
				    
					if (docPrint.getRootElement().getAttribute("serie") == null)
					    docPrint.getRootElement().setAttribute("serie", serie.trim());
					else
					    docPrint.getRootElement().getAttribute("serie").setValue(serie.trim());
				}
			}

            if (comp.getDatosComprobante().getFolio() != null && !"".equals(comp.getDatosComprobante().getFolio().trim())) {
                folio = comp.getDatosComprobante().getFolio();
            }
			
			// An existing non-blank folio is overwritten with the data's folio or, when the data
			// has none, with the folio argument.
			if (doc.getRootElement().getAttribute("folio") != null && !"".equals(doc.getRootElement().getAttributeValue("folio").trim())) {
			    doc.getRootElement().getAttribute("folio").setValue(folio);
                docPrint.getRootElement().getAttribute("folio").setValue(folio);
			}
			doc.getRootElement().getAttribute("fecha").setValue(sdf.format(fecha));
			docPrint.getRootElement().getAttribute("fecha").setValue(sdf.format(fecha));
			
			// These locals shadow the fields, so the values from genBaseComprobante are not used
			// in this branch.
			tserie = "";
			tfolio = "";
			
			// A new folio is requested only when the data carries no folio. The returned value is
			// written to both trees and to the data.
			if (comp.getDatosComprobante().getFolio() == null || "".equals(comp.getDatosComprobante().getFolio().trim())) {
			    try {
			        tfolio = fol.getNextFolio(fol.getID(), folio, serie, this.increment);
			        if (tfolio != null && !"".equals(tfolio)) {
			            doc.getRootElement().setAttribute("folio", "" + tfolio);
			            docPrint.getRootElement().setAttribute("folio", "" + tfolio);
			            ((DatosComprobanteData)comp.getDatosComprobante()).setFolio(tfolio);
			        }
			        tserie = fol.getSerie();
			    } finally {
                    AlertaFE afe = new AlertaFE(AlertaFE.TipoAlerta.FOLIO_LIMITE_1, serie, fol.getAlertMail());
                    gen.doDespuesDeAlerta(comp, afe);
			    }
			    
			}
			
			// When the data already had a folio, tfolio is still empty here, so this block runs as
			// well.
			if (!"0".equals(tfolio)) {
				if (tserie != null && !tserie.equals("")) {
				    // The foliador's serie is added only when no serie attribute exists yet,
				    // leaving one set above in place.
				    if (doc.getRootElement().getAttribute("serie") == null && !comp.getDatosComprobante().getEsEdoCta())
				        doc.getRootElement().setAttribute("serie", tserie.trim());
				    if (docPrint.getRootElement().getAttribute("serie") == null && !comp.getDatosComprobante().getEsEdoCta())
				        docPrint.getRootElement().setAttribute("serie", tserie.trim());
				}
				// The current time replaces fecha only when the data's fecha is null.
				if (comp.getDatosComprobante().getFecha() == null) {
				    doc.getRootElement().getAttribute("fecha").setValue(sdf.format(new java.util.Date()));
				    docPrint.getRootElement().getAttribute("fecha").setValue(sdf.format(new java.util.Date()));
				}

				resp = true;
			}
		}
		return resp;
	}
	
	@Override
	public void decFolio(SeriesFolios fol, String serie, String folio) throws FoliadorException {
		fol.decFolio(fol.getID(), folio, serie);
	}
	/**
	 * Returns an empty string when the root lacks the attribute or reading it fails.
	 */
	public String getAttributeSat(String attribute){
		
		String resp = "";
		
		if(doc.getRootElement().getAttribute(attribute) != null){
			try{
				resp = doc.getRootElement().getAttribute(attribute).getValue();
			}catch(Exception ex){
				
				ex.printStackTrace();
			
			}
		}
		
		return resp;
		
	}
	
	/**
	 * The certificate and its number are written before the original string is computed, so the
	 * string is taken from a document that already carries them. vals[0] holds the encoded
	 * certificate and vals[1] its number. The signature has CR, LF and spaces stripped, so "AB\nC
	 * D" becomes "ABCD". Any failure is rethrown as a ComprobanteException that keeps only the
	 * message.
	 */
	public boolean genSelloComprobante(byte[] cerb, byte[] keyb) throws ComprobanteException {
		boolean resp = false;
		try {
			String[] vals = pki.getCertificateEncodedValues(
			        doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), cerb);
			doc.getRootElement().getAttribute("certificado").setValue(vals[0]);
            docPrint.getRootElement().getAttribute("certificado").setValue(vals[0]);
			doc.getRootElement().getAttribute("noCertificado").setValue(vals[1]);
            docPrint.getRootElement().getAttribute("noCertificado").setValue(vals[1]);
			
            //creo el sello
            Sat sat = new Sat();
            sat.setDocument(doc);
            myCadena = sat.getCadenaOriginal(doc, this.rootPath);
			String sello = pki.getDigitalSignature(myCadena, keyb).replace('\n', ' ').replace('\r', ' ').replaceAll(" ", "");
			doc.getRootElement().getAttribute("sello").setValue(sello);
			docPrint.getRootElement().getAttribute("sello").setValue(sello);
			resp = true;
            return resp;
		} catch (Exception ex) {
		    throw new ComprobanteException(ex.getMessage());
		}
	}
	
	@Override
	public boolean genSelloComprobante(String store, String storePass, String aliasPasswd) throws ComprobanteException {
		boolean resp = false;
		try {
			String[] vals = pki.getCertificateEncodedValues(
			        doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), store, storePass, aliasPasswd);
			doc.getRootElement().getAttribute("certificado").setValue(vals[0]);
            docPrint.getRootElement().getAttribute("certificado").setValue(vals[0]);
			doc.getRootElement().getAttribute("noCertificado").setValue(vals[1]);
            docPrint.getRootElement().getAttribute("noCertificado").setValue(vals[1]);
			
            //creo el sello
            Sat sat = new Sat();
            sat.setDocument(doc);
            myCadena = sat.getCadenaOriginal(doc, this.rootPath);
			String sello = pki.getDigitalSignature(myCadena, store, storePass,
			        doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), aliasPasswd).replace('\n', ' ').replace('\r', ' ').replaceAll(" ", "");
			doc.getRootElement().getAttribute("sello").setValue(sello);
            docPrint.getRootElement().getAttribute("sello").setValue(sello);
			resp = true;
            return resp;
		} catch (Exception ex) {
		    throw new ComprobanteException(ex.getMessage());
		}
	}
	
	/**
	 * The 1214 exception for a null certificate is caught by the same catch block and rethrown as
	 * a new ComprobanteException that carries only its message. On success, only doc's certificado
	 * is set, to the Base64 form of cerb.
	 */
	public void chkCertificate(Date date, byte[] cerb) throws ComprobanteException {
		try {
			if (cerb == null)
				throw new ComprobanteException(1214, "Certificado nulo");
			X509Certificate cer;
			cer = pki.getMyCertificate(new ByteArrayInputStream(cerb));
			pki.chkCertificate(date, cer);
			doc.getRootElement().getAttribute("certificado").setValue(new String(pki.getBase64Encode(cerb)));
		} catch (Exception ex) {
		    ex.printStackTrace();
		    throw new ComprobanteException(ex.getMessage());
		}
	}

	
	
	/**
	 * The emisor's rfc is the lookup key in the store. The certificate is checked against both the
	 * date and that rfc before doc's certificado is set.
	 */
	public void chkCertificate(Date date, String store, String storePass, String keyPass) throws ComprobanteException {
		try {
            String rfc = doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue();
			X509Certificate cer;
			cer = pki.getCertificateFromStore(rfc, store, storePass);
            if (cer == null) 
                throw new ComprobanteException(1214, "No tiene cargadas las llaves de Sello Digital");
			pki.chkCertificate(date, cer, rfc);
			doc.getRootElement().getAttribute("certificado").setValue(pki.getCertificateEncodedValues(
			        doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), store, storePass, keyPass)[0]);
		} catch (Exception ex) {
		    ex.printStackTrace();
		    throw new ComprobanteException(ex.getMessage());
		}
	}

	/**
	 * Delegates a whole-document certificate check and wraps any failure, keeping only the
	 * message.
	 */
	public void chkCertificate() throws ComprobanteException {
		try {
			pki.chkCertificate(doc);
		} catch (Exception ex) {
		    throw new ComprobanteException(ex.getMessage());
		}
	}

	public Document getComprobante() {
		return this.doc;
	}

    @Override
    public void setTimbre(byte[] timbre, byte[] xmlStr, byte[] xmlPrintStr) throws Exception {
        SAXBuilder sax = new SAXBuilder();
        sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        doc = sax.build(new ByteArrayInputStream(xmlStr));
        docPrint = sax.build(new ByteArrayInputStream(xmlPrintStr));
        ns = doc.getRootElement().getNamespace();
        setTimbre(timbre);
    }

	@Override
	public void setTimbre(byte[] timbre) throws Exception {
        String sTimbre = new String(timbre);
        sTimbre = sTimbre.replaceAll("xsi:", "");
        SAXBuilder sax = new SAXBuilder();
        sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document docTimbre = sax.build(new ByteArrayInputStream(sTimbre.getBytes()));
        
        Element et = docTimbre.getRootElement();
        // The root is detached from its parsed document so it can be attached to a comprobante.
        docTimbre.removeContent(et);
        Attribute att = et.getAttribute("schemaLocation");
        et.removeAttribute(att);
        et = et.setAttribute("schemaLocation", att.getValue(), nsXsi);
        
        // Se debe quitar el elemento addenda antes de agregar el complemento
        Element add = null;
        boolean quitaAdd = false;
        // Addenda is removed here and appended again at the end, so Complemento comes before
        // Addenda in doc.
        if (doc.getRootElement().getChild("Addenda", ns) != null) {
            add = doc.getRootElement().getChild("Addenda", ns);
            quitaAdd = doc.getRootElement().removeChild("Addenda", ns);
        }
        
        if (doc.getRootElement().getChild("Complemento", ns) == null) {
            doc.getRootElement().addContent(new Element("Complemento", ns));
        }
        // doc receives a clone, because the detached element itself is added to the print tree
        // below and a JDOM element can have only one parent.
        doc.getRootElement().getChild("Complemento", ns).addContent((Element)et.clone());

        // The timbre is parsed again, since the first copy's root was detached; the timbre string
        // is computed from this fresh document.
        docTimbre = sax.build(new ByteArrayInputStream(sTimbre.getBytes()));
        String ct = new Sat().getCadenaTimbre(docTimbre, this.rootPath);

        Document docXmlP = this.xmlP.getXmlP();
        // The custom print document is used when it exists and its version is not "3.2". Otherwise
        // docPrint receives the Complemento and a Print/CadenaTimbre element.
        if (docXmlP != null && ! "3.2".equals(docXmlP.getRootElement().getAttributeValue("version"))) {
            if (docXmlP.getRootElement().getChild("Complemento", ns) == null)
                docXmlP.getRootElement().addContent(new Element("Complemento", ns));
            docXmlP.getRootElement().getChild("Complemento", ns).addContent(et);
            if (docXmlP.getRootElement().getChild("Print", ns) != null)
                docXmlP.getRootElement().getChild("Print", ns).addContent(new Element("CadenaTimbre", ns).addContent(ct));
            else {
                docXmlP.getRootElement().addContent(new Element("Print", ns).addContent(new Element("CadenaTimbre", ns).addContent(ct)));
            }
        } else {
            if (docPrint.getRootElement().getChild("Complemento", ns) == null)
                docPrint.getRootElement().addContent(new Element("Complemento", ns));
            docPrint.getRootElement().getChild("Complemento", ns).addContent(et);
            if (docPrint.getRootElement().getChild("Print", ns) == null)
                docPrint.getRootElement().addContent(new Element("Print", ns));
            docPrint.getRootElement().getChild("Print", ns).addContent(new Element("CadenaTimbre", ns).addContent(ct));
        }
        // The UUID is read from the freshly parsed timbre root, not from the copies inserted into
        // the documents.
        this.uuid = docTimbre.getRootElement().getAttributeValue("UUID");
        
        // Agrega de nuevo el elemento addenda al final del documento
        if (add != null && quitaAdd)
            doc.getRootElement().addContent(add);
	}
    
	/**
	 * Writes to name plus ".xml", in the outputter's default encoding after CharUnicode
	 * conversion. The object must be a JDOM Document. Failures are printed, not thrown.
	 */
	public boolean saveDoc(String name, Object doc) {
	    boolean resp = false;
        try (FileOutputStream fos = new FileOutputStream(name + ".xml")) {
            XMLOutputter out = new XMLOutputter();
            String xml = out.outputString((Document)doc);
            xml = new CharUnicode().getTextEncoded2(xml);
            fos.write(xml.getBytes(out.getFormat().getEncoding()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resp;
    }
    
    @Override
    public Document getDocument() {
        return this.doc;
    }

    @Override
    public String getDocumentNoAddendaAsText() {
        // Works on a clone so the stored doc keeps its Addenda; only the first Addenda under the
        // root in the root namespace is removed.
        Document docA = (Document)this.doc.clone();
        Namespace ns = docA.getRootElement().getNamespace();
        docA.getRootElement().removeChild("Addenda", ns);
        return getDocumentAsString(docA);
    }
    
    @Override
    public String getDocumentAsText() {
        return getDocumentAsString(this.doc);
    }
    
    @Override
    public String getDocumentPrintAsText() {
        // Refreshes the default printer exactly as getDocumentPrint does, then serializes its
        // document.
        if (this.xmlP instanceof XmlPrintDefault) {
            ((XmlPrintDefault)this.xmlP).setXmlP(this.docPrint);
            ((XmlPrintDefault)this.xmlP).setNamespace(this.docPrint.getRootElement().getNamespace());
        }
        return getDocumentAsString(this.xmlP.getXmlP(), this.ENCODING_UTF8);
    }
    
    private String getDocumentAsString(Document document) {
        return getDocumentAsString(document, this.ENCODING_UTF8);
    }
    
    /**
     * Serializes with a Latin-1 declaration, then replaces every "ISO-8859-1" in the text with
     * "UTF-8", including any in content, and applies CharUnicode. Returns an empty string if
     * anything fails.
     */
    private String getDocumentAsString(Document document, String encode) {
        String resp = "";
        try {
            XMLOutputter xml = new XMLOutputter();
            xml.setFormat(xml.getFormat().setEncoding(this.ENCODING_LATIN));
            resp = xml.outputString(document);
            // Se cambia la declaracion de codificacion a UTF-8
            resp = resp.replaceAll(this.ENCODING_LATIN, this.ENCODING_UTF8);
            resp = new CharUnicode().getTextEncoded(resp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resp;
    }

    /**
     * Converts doc to a namespace-aware W3C DOM by serializing it, applying CharUnicode and
     * re-parsing the UTF-8 bytes.
     */
    public org.w3c.dom.Document getW3CDocument() throws JDOMException, IOException, SAXException, ParserConfigurationException {
        org.w3c.dom.Document document;    
        XMLOutputter out = new XMLOutputter();
        String xml = out.outputString(this.doc);
        xml = new CharUnicode().getTextEncoded(xml);
        //Se crea el DOM
        DocumentBuilderFactory dbInstance = DocumentBuilderFactory.newInstance();
        dbInstance.setNamespaceAware(true);
        //Se crea el componente parser DOM
        DocumentBuilder parser = dbInstance.newDocumentBuilder();    
        document = parser.parse(new ByteArrayInputStream(xml.getBytes(this.ENCODING_UTF8)));
        return document;
    }

	/**
	 * Signs doc's current original string and writes the sello to doc only, then validates the
	 * document. Only validation failures are wrapped; signing errors propagate unchanged.
	 */
	public void validaSello(byte[] cerb, byte[] keyb) throws ComprobanteException, Exception {
		Sat sat = new Sat();
		String sello = pki.getDigitalSignature(sat.getCadenaOriginal(doc, this.rootPath), keyb).replace('\n', ' ').replace('\r', ' ').replaceAll(" ", "");
		
		doc.getRootElement().getAttribute("sello").setValue(sello);
		try {
		    pki.validaXML(doc, this.rootPath);
		} catch (Exception ex) {
		    throw new ComprobanteException(ex.getMessage());
		}
	}

	/**
	 * Store variant: the emisor's rfc names the signing key; otherwise it behaves like the byte
	 * variant.
	 */
	public void validaSello(String store, String storePass, String keyPass) throws ComprobanteException, Exception {
		Sat sat = new Sat();
		String sello = pki.getDigitalSignature(sat.getCadenaOriginal(doc, this.rootPath), store, storePass, 
                doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), keyPass).replace('\n', ' ').replace('\r', ' ').replaceAll(" ", "");
		
		doc.getRootElement().getAttribute("sello").setValue(sello);
		try {
		    pki.validaXML(doc, this.rootPath);
		} catch (Exception ex) {
		    throw new ComprobanteException(ex.getMessage());
		}
	}
    @Override
    public String getCadena() {
        return myCadena;
    }

	// Obtener el certificado en base64 de la aplicacion
	public String getCertificado(String rfc, String store, String storePass, String keyPass) {
	    String cerStr = "";
        try {
            String[] cers = new PKI().getCertificateEncodedValues(rfc, store, storePass, keyPass);
            if (cers.length > 0) {
                cerStr = new String(cers[0]);
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
        return cerStr;
	}

	/**
	 * After this, methods that read doc or docPrint fail until genBaseComprobante or the
	 * three-argument setTimbre rebuilds them.
	 */
	public void clear() {
		this.doc = null;
		this.docPrint = null;
	}
	
	/**
	 * Inserts a newline every x characters, recursing on the rest; for example, "abcdefg" with x =
	 * 3 gives "abc\ndef\ng". x must be positive.
	 */
	private String cutX(String str, int x){
		
		String resp = "";
		
		if(str.length() > x)
			resp = str.substring(0,x)+"\n"+cutX(str.substring(x),x);
		else{
			resp = str;
		}
		return resp;
		
	}
	  
	@Override
	public String getUUID() {
		return this.uuid;
	}

	@Override
	public String getSelloTimbre() {
	    String resp = "";
	    // Returns an empty string when doc has no Complemento or no TimbreFiscalDigital in the tfd
	    // namespace.
	    Namespace nst = Namespace.getNamespace("tfd","http://www.sat.gob.mx/TimbreFiscalDigital");
	    if (this.doc.getRootElement().getChild("Complemento", this.ns) != null) {
            if (this.doc.getRootElement().getChild("Complemento", this.ns).getChild("TimbreFiscalDigital", nst) != null)
                resp = this.doc.getRootElement().getChild("Complemento", this.ns).getChild("TimbreFiscalDigital", nst).getAttributeValue("selloSAT");
        }
		return resp;
	}
	
	@Override
	public String getCertificadoTimbre() {
	    String resp = "";
        Namespace nst = Namespace.getNamespace("tfd","http://www.sat.gob.mx/TimbreFiscalDigital");
        if (this.doc.getRootElement().getChild("Complemento", this.ns) != null) {
            if (this.doc.getRootElement().getChild("Complemento", this.ns).getChild("TimbreFiscalDigital", nst) != null)
                resp = this.doc.getRootElement().getChild("Complemento", this.ns).getChild("TimbreFiscalDigital", nst).getAttributeValue("noCertificadoSAT");
        }
        return resp;
	}

	@Override
	public Date getFechaTimbre() {
        Date fTimbre = null;
        Namespace nst = Namespace.getNamespace("tfd","http://www.sat.gob.mx/TimbreFiscalDigital");
        if (this.doc.getRootElement().getChild("Complemento", this.ns) != null) {
            if (this.doc.getRootElement().getChild("Complemento", this.ns).getChild("TimbreFiscalDigital", nst) != null) {
                String resp = this.doc.getRootElement().getChild("Complemento", this.ns).getChild("TimbreFiscalDigital", nst).getAttributeValue("FechaTimbrado");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    fTimbre = sdf.parse(resp);
                } catch (Exception ex) {
                    ex.printStackTrace(System.out);
                }
            }
        }
		return fTimbre;
	}

	@Override
	public String getCadenaTimbre() {
		String ct = "";
		if (this.docPrint.getRootElement().getChild("Print", this.ns) != null
		        && this.docPrint.getRootElement().getChild("Print", this.ns).getChild("CadenaTimbre", this.ns) != null)
            ct = this.docPrint.getRootElement().getChild("Print", this.ns).getChild("CadenaTimbre", this.ns).getText();
		return ct;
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
     * The attribute name is resolved through the annotation name that XmlUtils gives for the class
     * and field. A null element yields an empty string.
     */
    private String getAttValue(Element e, String name, String clase) throws ComprobanteException {
        String resp = "";
        if (e != null) {
            resp = e.getAttributeValue(xutils.getNombreAnotacion(clase, name));
        }
        return resp;
    }
    @Override
    public SeriesFolios getFoliador() {
        return foliador;
    }
    
    /**
     * Controls whether getNextFolio increments the sequence when a folio is drawn.
     */
    public void setIncrement(boolean increment) {
        this.increment = increment;
    }
    
    public boolean getIncrement() {
        return this.increment;
    }

    @Override
    public void incFolio(Comprobante cd2) throws FoliadorException {
        String tserie = cd2.getDatosComprobante().getSerieErp();
        String tfolio = cd2.getDatosComprobante().getFolioErp().replaceAll("-", "");
        if (foliador != null)
            foliador.incFolio(foliador.getID(), 
                    ((cd2.getDatosComprobante().getFolio() != null && ! "".equals(cd2.getDatosComprobante().getFolio())) ? 
                            cd2.getDatosComprobante().getFolio() : tfolio), tserie);
    }
}
