package fe.sat.v33;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fe.folios.SeriesFolios;
import fe.pki.CertificadosPrueba;
import fe.pki.PKI;
import fe.sat.AlertaFE;
import fe.sat.ComprobanteException;
import fe.sat.DatosComprobante;
import fe.sat.ObligatorioComprobanteException;
import fe.sat.RegistroSat;
import fe.sat.SinConceptosComprobanteException;
import fe.sat.XmlPrintDefault;
import fe.util.QRUtil;

import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

public class ComprobanteXML3_3Test {

	static final String RFC = "AAA010101AAA";
	static final String UUID = "5FB2822E-396D-4725-8521-CDC4BDD20CCF";

	/**
	 * Every hook is a no-op, and the hooks that return a flag return true so that processing
	 * continues.
	 */
	static final GenComprobante GEN = new GenComprobante() {
		public boolean doAntesDelProceso_Continuar(fe.sat.Comprobante c) { return true; }
		public void doOnDespuesDeValidadorSchema(fe.sat.Comprobante c) {}
		public void doOnDespuesDeFoliador(DatosComprobante d) {}
		public void doOnDespuesDeSellar(fe.sat.Comprobante c, String s, String cer) {}
		public boolean doDespuesCFDOk(fe.sat.Comprobante c, fe.sat.ComprobanteXML x) { return true; }
		public void doDespuesDeAlerta(fe.sat.Comprobante c, AlertaFE a) {}
	};

	/**
	 * The rate is always 0.16, and the importe is taken as given, not computed. For example,
	 * callers pass base 100.125 with importe 16.02.
	 */
	static TrasladoData traslado(String tipoFactor, double base, double importe) {
		TrasladoData t = new TrasladoData();
		t.setTipoFactor(tipoFactor);
		t.setBase(base);
		t.setTasaOCuota(0.16);
		t.setImporte(importe);
		return t;
	}

	/**
	 * With cantidad 1, both the unit price and the total equal importe.
	 */
	static ConceptoData concepto(double importe, Traslado... traslados) {
		ConceptoData c = new ConceptoData();
		c.setClaveProdServ("01010101");
		c.setClaveUnidad("H87");
		c.setCantidad(1);
		c.setDescripcion("Producto");
		c.setPrecioUnitario(importe);
		c.setPrecioTotal(importe);
		c.setTraslados(traslados);
		return c;
	}

	/** Comprobante de prueba: dos conceptos con IVA al 16% y uno exento. */
	static ComprobanteData comprobante() {
		ComprobanteData cd = new ComprobanteData();
		DatosComprobanteData dc = (DatosComprobanteData) cd.getDatosComprobante();
		dc.setFormaDePago("01");
		dc.setMetodoDePago("PUE");
		dc.setTipoDeComprobante("I");
		dc.setMoneda("MXN");
		dc.setLugarExpedicion("06600");
		dc.setUsoCFDI("G03");
		// 100.125 + 50 = 150.125, which the default two-decimal format prints as 150.13. The total
		// is 150.125 + 16.02 + 8 = 174.145.
		dc.setSubTotal(150.125);
		dc.setTotal(174.145);
		cd.getEmisor().setRFCEmisor(RFC);
		cd.getEmisor().setNombreEmisor("EMISOR DE PRUEBA");
		cd.getEmisor().setRegimen(new String[] { "601" });
		cd.getReceptor().setRFCReceptor("XAXX010101000");
		cd.setConceptos(new fe.sat.ConceptoData[] { concepto(100.125, traslado("Tasa", 100.125, 16.02)),
				concepto(50, traslado("Tasa", 50, 8), traslado("Exento", 50, 0)) });
		return cd;
	}

	static ComprobanteXML3_3 base(ComprobanteData cd) throws Exception {
		ComprobanteXML3_3 xml = new ComprobanteXML3_3("config/", GEN);
		xml.genBaseComprobante(cd, "A", "");
		return xml;
	}

	@Test
	public void genBaseComprobante() throws Exception {
		ComprobanteXML3_3 xml = base(comprobante());
		assertEquals("3.3", xml.getAttributeSat("Version"));
		assertEquals("150.13", xml.getAttributeSat("SubTotal"));
		// This is the number before sealing. Sealing replaces it with the certificate's number, as
		// checked in foliosYSello.
		assertEquals("00000000001234567890", xml.getAttributeSat("NoCertificado"));
		String txt = xml.getDocumentAsText();
		assertTrue(txt.contains("<cfdi:Emisor Rfc=\"AAA010101AAA\" Nombre=\"EMISOR DE PRUEBA\" RegimenFiscal=\"601\" />"
				+ "<cfdi:Receptor Rfc=\"XAXX010101000\" UsoCFDI=\"G03\" />"), txt);
		assertTrue(txt.contains("<cfdi:Concepto ClaveProdServ=\"01010101\" Cantidad=\"1.00\" ClaveUnidad=\"H87\" "
				+ "Descripcion=\"Producto\" ValorUnitario=\"100.13\" Importe=\"100.13\"><cfdi:Impuestos><cfdi:Traslados>"
				+ "<cfdi:Traslado Base=\"100.13\" Impuesto=\"002\" TipoFactor=\"Tasa\" TasaOCuota=\"0.160000\" Importe=\"16.02\" />"), txt);
		// An exempt transfer carries only Base, with no TasaOCuota or Importe.
		assertTrue(txt.contains("<cfdi:Traslado Base=\"50.00\" Impuesto=\"002\" TipoFactor=\"Exento\" />"), txt);
		// Only "Tasa" transfers are summed, 16.02 + 8 = 24.02. The exempt one is left out.
		assertTrue(txt.contains("<cfdi:Impuestos TotalImpuestosTrasladados=\"24.02\"><cfdi:Traslados><cfdi:Traslado "
				+ "Impuesto=\"002\" TipoFactor=\"Tasa\" TasaOCuota=\"0.160000\" Importe=\"24.02\" /></cfdi:Traslados></cfdi:Impuestos>"), txt);
		Element print = xml.getDocumentPrint().getRootElement();
		assertEquals("print", print.getAttributeValue("print"));
		assertTrue(print.getChild("AdditionalData", print.getNamespace()) != null);

		ComprobanteXML3_3 xml6 = new ComprobanteXML3_3("config/", GEN, new XmlPrintDefault());
		// With six decimals, the subtotal keeps its third decimal, 150.125.
		xml6.setFormatoImporte(RegistroSat.FORMATO_IMPORTE.SEIS_DECIMALES);
		xml6.genBaseComprobante(comprobante(), "A", "");
		assertEquals("150.125", xml6.getAttributeSat("SubTotal"));
	}

	@Test
	public void datosObligatorios() throws Exception {
		ComprobanteData sinUso = comprobante();
		((DatosComprobanteData) sinUso.getDatosComprobante()).setUsoCFDI("");
		assertThrows(ObligatorioComprobanteException.class, () -> base(sinUso));
		ComprobanteData sinConceptos = comprobante();
		sinConceptos.setConceptos(new fe.sat.ConceptoData[0]);
		assertThrows(SinConceptosComprobanteException.class, () -> base(sinConceptos));
	}

	@Test
	public void foliosYSello() throws Exception {
		CertificadosPrueba cp = new CertificadosPrueba(RFC);
		ComprobanteData cd = comprobante();
		ComprobanteXML3_3 xml = base(cd);
		// Serie and folio are given explicitly with no SeriesFolios, and signing uses the test
		// certificate and PKCS#8 key.
		xml.genFoliosComprobante(cd, null, "A", "7", new Date(), cp.getCer(), cp.getPk8(), false, null, null);
		assertEquals("A", xml.getAttributeSat("Serie"));
		assertEquals("7", xml.getAttributeSat("Folio"));
		xml.genSelloComprobante(cp.getCer(), cp.getPk8());
		assertEquals(cp.noCertificado, xml.getAttributeSat("NoCertificado"));
		xml.chkCertificate();
		new PKI("SHA256withRSA").validaXML(xml.getDocument(), "config/");
		assertThrows(ComprobanteException.class,
				() -> xml.chkCertificate(new Date(System.currentTimeMillis() + 800 * CertificadosPrueba.DIA), cp.getCer()));

		// In this stub, getNextFolio returns "15", getSerie returns "B", and every other method
		// returns "1".
		SeriesFolios fol = (SeriesFolios) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SeriesFolios.class }, (p, m, a) -> "getNextFolio".equals(m.getName()) ? "15"
						: "getSerie".equals(m.getName()) ? "B" : "1");
		File ks = File.createTempFile("fe33", ".p12");
		ks.deleteOnExit();
		// Writes a PKCS#12 keystore, so this document is signed and validated through the keystore
		// path and passwords.
		cp.getKeyStore(ks, "clave", "clave");
		ComprobanteData cd2 = comprobante();
		ComprobanteXML3_3 xml2 = new ComprobanteXML3_3("config/", GEN, new XmlPrintDefault());
		// The serie is empty here; serie and folio come later from the stub.
		xml2.genBaseComprobante(cd2, "", "");
		xml2.genFoliosComprobante(cd2, fol, "B", null, new Date(), ks.getPath(), "clave", "clave", true, null, null);
		assertEquals("15", xml2.getAttributeSat("Folio"));
		assertEquals("B", xml2.getAttributeSat("Serie"));
		xml2.genSelloComprobante(ks.getPath(), "clave", "clave");
		xml2.validaSello(ks.getPath(), "clave", "clave");

		SeriesFolios sinFolio = (SeriesFolios) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SeriesFolios.class }, (p, m, a) -> "getNextFolio".equals(m.getName()) ? null : "B");
		ComprobanteData cd3 = comprobante();
		ComprobanteXML3_3 xml3 = base(cd3);
		xml3.genFoliosComprobante(cd3, sinFolio, "B", null, new Date(), cp.getCer(), cp.getPk8(), true, null, null);
		assertEquals("", xml3.getAttributeSat("Folio"));
	}

	@Test
	public void saveDoc() throws Exception {
		ComprobanteXML3_3 xml = base(comprobante());
		// The temp file only supplies a unique name. It is deleted because saveDoc writes to that
		// path plus ".xml".
		File f = File.createTempFile("fe33doc", "");
		File guardado = new File(f.getPath() + ".xml");
		f.delete();
		guardado.deleteOnExit();
		xml.saveDoc(f.getPath(), xml.getDocument());
		assertEquals("150.13", new SAXBuilder().build(guardado).getRootElement().getAttributeValue("SubTotal"));
	}

	@Test
	public void timbreYQr() throws Exception {
		ComprobanteXML3_3 xml = base(comprobante());
		Element print = xml.getDocumentPrint().getRootElement();
		xml.setTimbre(("<tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.sat.gob.mx/"
				+ "TimbreFiscalDigital http://www.sat.gob.mx/sitio_internet/cfd/TimbreFiscalDigital/TimbreFiscalDigitalv11.xsd\" "
				+ "Version=\"1.1\" UUID=\"" + UUID + "\" FechaTimbrado=\"2017-07-01T12:00:00\" RfcProvCertif=\"SAT970701NN3\" "
				+ "SelloCFD=\"c2VsbG8=\" NoCertificadoSAT=\"20001000000300022323\" SelloSAT=\"c2F0\"/>").getBytes());
		assertEquals(UUID, xml.getUUID());
		assertEquals("c2F0", xml.getSelloTimbre());
		// After setTimbre, the print Complemento holds exactly one child, the stamp.
		assertEquals(1, print.getChild("Complemento", print.getNamespace()).getChildren().size());
		// The chain opens and closes with "||" and lists Version, UUID, FechaTimbrado,
		// RfcProvCertif, SelloCFD and NoCertificadoSAT. SelloSAT is not part of it.
		assertEquals("||1.1|" + UUID + "|2017-07-01T12:00:00|SAT970701NN3|c2VsbG8=|20001000000300022323||",
				xml.getCadenaTimbre());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The QR uses the last eight characters of the seal. "c2F0" has only four, so eight are
		// appended to reach the minimum.
		ImageIO.write((RenderedImage) new QRUtil().getQRCfdi3_3(RFC, "XAXX010101000", xml.getAttributeSat("Total"), UUID,
				xml.getSelloTimbre() + "12345678"), "png", png);
		String qr = Base64.getEncoder().encodeToString(png.toByteArray());
		xml.setQr(qr);
		// print was fetched before setTimbre and setQr, yet it shows the new attribute, so the
		// print document is updated in place.
		assertEquals(qr, print.getChild("AdditionalData", print.getNamespace()).getAttributeValue("Qr"));
	}
}
