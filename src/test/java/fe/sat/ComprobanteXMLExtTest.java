package fe.sat;

import static org.junit.jupiter.api.Assertions.*;

import fe.folios.SeriesFolios;
import fe.pki.CertificadosPrueba;
import fe.pki.PKI;
import fe.pki.PkiException;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.util.encoders.Base64;
import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Covers sealing, certificate checks, saving and stamping of a CFDI 3.2 built with
 * ComprobanteXMLExt.
 */
class ComprobanteXMLExtTest {
    static final String RFC = "AAA010101AAA";
    static final Namespace CFDI = Namespace.getNamespace("cfdi", "http://www.sat.gob.mx/cfd/3");
    /**
     * This is the current time to the second, so the expected original string has to be built from
     * this same value.
     */
    static final String FECHA = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    static CertificadosPrueba csd;
    @TempDir
    File dir;

    @BeforeAll
    static void init() throws Exception {
        csd = new CertificadosPrueba(RFC);
    }

    static ComprobanteData comprobante() {
        ComprobanteData cd = new ComprobanteData();
        DatosComprobanteData dc = cd.getDatosComprobante();
        dc.setFecha(FECHA);
        dc.setFormaDePago("PAGO EN UNA SOLA EXHIBICION");
        dc.setSubTotal(100);
        dc.setTotal(116);
        dc.setMoneda("MXN");
        dc.setTipoDeComprobante("FACTURA");
        dc.setMetodoDePago("Efectivo");
        dc.setLugarExpedicion("Monterrey, Nuevo Leon");
        Emisor12Data em = cd.getEmisor();
        em.setRFCEmisor(RFC);
        em.setNombreEmisor("EMPRESA DE PRUEBA");
        DireccionFiscal12Data df = em.getDireccionFiscalEmisor();
        df.setCalle("Juarez");
        df.setMunicipio("Monterrey");
        df.setEstado("Nuevo Leon");
        df.setPais("Mexico");
        df.setCP("64000");
        em.setRegimen(new String[] { "Regimen General de Ley Personas Morales" });
        cd.getReceptor().setRFCReceptor("XAXX010101000");
        cd.getReceptor().getDireccionReceptor().setPais("Mexico");
        ConceptoData c = new ConceptoData();
        c.setCantidad(1);
        c.setUnidad("pieza");
        c.setDescripcion("Articulo de prueba");
        c.setPrecioUnitario(100);
        c.setPrecioTotal(100);
        cd.setConceptos(new ConceptoData[] { c });
        TrasladoData iva = new TrasladoData();
        iva.setDescripcionImpuesto("IVA");
        iva.setTasa(16);
        iva.setImporteImpuesto(16);
        cd.getImpuestos().setTraslados(new TrasladoData[] { iva });
        return cd;
    }

    @Test
    void sellaCfdi32() throws Exception {
        ComprobanteXMLExt xml = new ComprobanteXMLExt("config/", null, null);
        xml.genBaseComprobante(comprobante(), "A", "1");
        xml.chkCertificate(new Date(), csd.getCer());
        // Besides sello, this sets noCertificado and certificado, which is the DER in Base64.
        xml.genSelloComprobante(csd.getCer(), csd.getPk8());
        Element r = xml.getDocument().getRootElement();
        assertEquals(csd.noCertificado, r.getAttributeValue("noCertificado"));
        assertArrayEquals(csd.getCer(), Base64.decode(r.getAttributeValue("certificado")));
        // The original string is fields joined by | inside ||...||. Amounts have two decimals,
        // FACTURA becomes "ingreso", and the amount after the subtotal defaults to 0.00.
        assertEquals("||3.2|" + FECHA + "|ingreso|PAGO EN UNA SOLA EXHIBICION|100.00|0.00|MXN|116.00"
                + "|Efectivo|Monterrey, Nuevo Leon|" + RFC + "|EMPRESA DE PRUEBA|Juarez|Monterrey|Nuevo Leon|Mexico|64000"
                + "|Regimen General de Ley Personas Morales|XAXX010101000|Mexico|1.00|pieza|Articulo de prueba|100.00|100.00"
                + "|IVA|16.00|16.00|16.00||", xml.getCadena());
        String sello = r.getAttributeValue("sello");
        // The seal is SHA1withRSA over the UTF-8 bytes of the original string, and it is checked
        // with the certificate's public key.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initVerify(csd.certificado);
        s.update(xml.getCadena().getBytes(StandardCharsets.UTF_8));
        assertTrue(s.verify(Base64.decode(sello)));
        xml.validaSello(csd.getCer(), csd.getPk8());
        xml.chkCertificate();

        // mismo sello con las llaves del almacen (alias = RFC)
        File store = csd.getKeyStore(new File(dir, "fe.p12"), "store", "llave");
        ComprobanteXMLExt xml2 = new ComprobanteXMLExt("config/", null, null);
        xml2.genBaseComprobante(comprobante(), "A", "1");
        xml2.chkCertificate(new Date(), store.getPath(), "store", "llave");
        xml2.genSelloComprobante(store.getPath(), "store", "llave");
        // Same key and same string give the same seal, because PKCS#1 v1.5 RSA signatures are
        // deterministic.
        assertEquals(sello, xml2.getDocument().getRootElement().getAttributeValue("sello"));
        xml2.validaSello(store.getPath(), "store", "llave");

        PKI pki = new PKI();
        pki.validaXML(xml.getDocument(), "config/");
        // Changing the receptor RFC after sealing must make validaXML fail.
        r.getChild("Receptor", CFDI).setAttribute("rfc", "XEXX010101000");
        assertThrows(PkiException.class, () -> pki.validaXML(xml.getDocument(), "config/"));
    }

    @Test
    void foliadorSinFolio() throws Exception {
        // Every method of this proxy returns null, so no folio comes from the foliador, yet
        // genFoliosComprobante must still succeed.
        SeriesFolios fol = (SeriesFolios) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { SeriesFolios.class }, (p, m, a) -> null);
        ComprobanteXMLExt xml = new ComprobanteXMLExt("config/", new GenComprobanteDefaultExtTest.Gen());
        xml.genBaseComprobante(comprobante(), "A", "");
        assertTrue(xml.genFoliosComprobante(comprobante(), fol, "A", "", new Date(), csd.getCer(), csd.getPk8(), true, "", ""));
    }

    @Test
    void saveDoc() throws Exception {
        ComprobanteXMLExt xml = new ComprobanteXMLExt("config/", null);
        xml.genBaseComprobante(comprobante(), "A", "1");
        // saveDoc appends ".xml" to the path it is given.
        xml.saveDoc(new File(dir, "cfd").getPath(), xml.getDocument());
        assertEquals("3.2", new org.jdom.input.SAXBuilder().build(new File(dir, "cfd.xml")).getRootElement().getAttributeValue("version"));
    }

    @Test
    void timbra() throws Exception {
        ComprobanteXMLExt xml = new ComprobanteXMLExt("config/", null);
        xml.genBaseComprobante(comprobante(), "A", "1");
        xml.genSelloComprobante(csd.getCer(), csd.getPk8());
        // Before stamping there is no timbre, so its original string is empty.
        assertEquals("", xml.getCadenaTimbre());
        // setTimbre must keep this Addenda as the last child, after the Complemento it inserts.
        xml.getDocument().getRootElement().addContent(new Element("Addenda", CFDI));
        String uuid = "6F6A2C1B-8D3E-4F5A-9B7C-0D1E2F3A4B5C";
        String sello = xml.getDocument().getRootElement().getAttributeValue("sello");
        // selloCFD repeats the document's own seal.
        String timbre = "<tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.sat.gob.mx/TimbreFiscalDigital"
                + " http://www.sat.gob.mx/sitio_internet/TimbreFiscalDigital/TimbreFiscalDigital.xsd\" version=\"1.0\" UUID=\"" + uuid
                + "\" FechaTimbrado=\"2017-05-10T12:30:00\" selloCFD=\"" + sello
                + "\" noCertificadoSAT=\"20001000000100003992\" selloSAT=\"c2VsbG9TQVQ=\"/>";

        ComprobanteXMLExt timbrado = new ComprobanteXMLExt("config/", null);
        timbrado.setTimbre(timbre.getBytes(StandardCharsets.UTF_8), xml.getDocumentAsText().getBytes(StandardCharsets.UTF_8),
                xml.getDocumentPrintAsText().getBytes(StandardCharsets.UTF_8));
        Element r = timbrado.getDocument().getRootElement();
        assertEquals(r.getChildren().size() - 1, r.indexOf(r.getChild("Addenda", CFDI)));
        Element tfd = r.getChild("Complemento", CFDI).getChild("TimbreFiscalDigital",
                Namespace.getNamespace("http://www.sat.gob.mx/TimbreFiscalDigital"));
        // The timbre's xsi:schemaLocation must survive the insertion.
        assertNotNull(tfd.getAttribute("schemaLocation", Namespace.getNamespace("http://www.w3.org/2001/XMLSchema-instance")));
        assertEquals(uuid, timbrado.getUUID());
        assertEquals("c2VsbG9TQVQ=", timbrado.getSelloTimbre());
        assertEquals("20001000000100003992", timbrado.getCertificadoTimbre());
        // FechaTimbrado has no time zone and is read as local time, so the expected value is
        // parsed the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-05-10 12:30:00"), timbrado.getFechaTimbre());
        // The timbre's original string holds version, UUID, date, selloCFD and noCertificadoSAT;
        // selloSAT is left out.
        assertEquals("||1.0|" + uuid + "|2017-05-10T12:30:00|" + sello + "|20001000000100003992||", timbrado.getCadenaTimbre());
        new PKI().validaXML(timbrado.getDocument(), "config/");
    }
}
