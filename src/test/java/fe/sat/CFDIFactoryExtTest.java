package fe.sat;

import static org.junit.jupiter.api.Assertions.*;

import fe.amece.Addenda;
import fe.amece.AddendaData;
import fe.amece.GenAddenda;
import fe.amece.RequestForPaymentData;
import fe.sat.complementos.ImpuestosLocalesComplementoData;
import fe.sat.complementos.TrasladosLocales;
import fe.sat.complementos.TrasladosLocalesData;
import fe.sat.complementos.concepto.ieps.AcreditamientoIEPSData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;
import org.junit.jupiter.api.Test;

/** CFDI 3.2: construir, version de impresion, leer, adendas, complementos y el programa main. */
class CFDIFactoryExtTest {

	/**
	 * hijo only follows children in this namespace.
	 */
	static final Namespace CFDI = Namespace.getNamespace("cfdi", "http://www.sat.gob.mx/cfd/3");

	/** Adenda de prueba: un nodo Pedido; su post lo marca */
	static class AdendaPedido implements AdendaFe2 {
		static final Namespace NS = Namespace.getNamespace("ped", "http://prueba.example/pedido");
		String numero = "";
		/**
		 * getAdendaDom and getInstance mirror each other, so numero survives a write followed by a
		 * read.
		 */
		public Element getAdendaDom(Comprobante c, Element padre) { return new Element("Pedido", NS).setAttribute("numero", numero); }
		public String getAdendaStr(Comprobante c, Element padre) { return new XMLOutputter().outputString(getAdendaDom(c, padre)); }
		public AdendaFe getInstance(Element e) { AdendaPedido a = new AdendaPedido(); a.numero = e.getAttributeValue("numero"); return a; }
		public Namespace getNamespace() { return NS; }
		public boolean isStrict() { return true; }
		public String getName() { return "Pedido"; }
		public String getVersion() { return "1.0"; }
		/**
		 * Runs on the finished document and finds its own node under cfdi:Addenda; the "post"
		 * attribute shows that it ran.
		 */
		public void doPost(Comprobante c, Document d) { d.getRootElement().getChild("Addenda", CFDI).getChild("Pedido", NS).setAttribute("post", "si"); }
	}

	/** Adenda propia de la AddendaData (getOtraAddenda) */
	public static class AddendaPropia implements GenAddendaFE {
		static final Namespace NS = Namespace.getNamespace("pro", "http://prueba.example/propia");
		/**
		 * Wraps its Propia node in an Addenda element in the namespace it is given.
		 */
		public Element getAddendaDoc(Namespace ns, Addenda a) { return new Element("Addenda", ns).addContent(new Element("Propia", NS)); }
	}

	static ConceptoData concepto(double cantidad, String descripcion, double precio) {
		ConceptoData c = new ConceptoData();
		c.setCantidad(cantidad);
		c.setUnidad("Pieza");
		c.setDescripcion(descripcion);
		c.setPrecioUnitario(precio);
		// The line total is quantity times unit price, for example 2 x 100 = 200.
		c.setPrecioTotal(cantidad * precio);
		return c;
	}

	/**
	 * The amounts are consistent: 200 + 100 = 300 subtotal, plus 48 IVA (16% of 300), minus 12
	 * ISR, plus 6 local tax, gives 342.
	 */
	static ComprobanteData comprobante() {
		ComprobanteData c = new ComprobanteData();
		DatosComprobanteData d = c.getDatosComprobante();
		d.setSerie("A");
		d.setFolio("15");
		d.setFecha("2016-05-10T10:20:30");
		d.setSello("c2VsbG8=");
		d.setFormaDePago("Pago en una sola exhibicion");
		d.setNoCertificado("20001000000200000192");
		d.setCertificado("Y2VydA==");
		d.setSubTotal(300);
		d.setTotal(342);
		d.setTipoDeComprobante("Factura");
		d.setMetodoDePago("Efectivo");
		d.setLugarExpedicion("Monterrey");
		Emisor12Data e = c.getEmisor();
		// The hyphens must be dropped; the XML carries AAA010101AAA.
		e.setRFCEmisor("AAA-010101-AAA");
		e.setNombreEmisor("Emisor SA");
		e.setRegimen(new String[] {"Regimen General"});
		DireccionFiscal12Data df = e.getDireccionFiscalEmisor();
		df.setCalle("Juarez");
		df.setMunicipio("Monterrey");
		df.setEstado("Nuevo Leon");
		df.setPais("Mexico");
		df.setCP("64000");
		e.getExpedidoEn().setMunicipio("Apodaca");
		e.getExpedidoEn().setPais("Mexico");
		c.getReceptor().setRFCReceptor("XAXX010101000");
		c.getReceptor().getDireccionReceptor().setCalle("Hidalgo");
		c.getReceptor().getDireccionReceptor().setPais("Mexico");
		ConceptoData c1 = concepto(2, "Tornillo", 100);
		InformacionAduaneraData ia = new InformacionAduaneraData();
		ia.setNumero("1234");
		ia.setFecha("2016-01-01");
		c1.setInformacionAduanera(new InformacionAduanera[] {ia});
		ParteSatData p = new ParteSatData();
		p.setCantidad(4);
		p.setDescripcion("Tuerca");
		c1.setPartes(new ParteSat[] {p});
		AcreditamientoIEPSData ieps = new AcreditamientoIEPSData();
		ieps.setTar("T7");
		// A concept complement keeps its own namespace inside cfdi:ComplementoConcepto.
		c1.setComplementoConcepto(new ComplementoConcepto[] {ieps});
		CommentFEData com = new CommentFEData();
		com.setComment("Entregar en almacen");
		com.setPosition("1");
		// The comments and positions of a concept appear only in the print version, not in the
		// document from buildComprobanteDoc.
		c1.setComments(new CommentFE[] {com});
		c1.setPosition("1");
		c1.setAdditionalColumns(new String[] {"Lote 9"});
		ConceptoData c2 = concepto(1, "Renta", 100);
		CuentaPredialData cp = new CuentaPredialData();
		cp.setNumero("CP-99");
		c2.setCuentaPredial(cp);
		c.setConceptos(new ConceptoData[] {c1, c2});
		TrasladoData t = new TrasladoData();
		t.setDescripcionImpuesto("IVA");
		t.setTasa(16);
		t.setImporteImpuesto(48);
		RetencionData r = new RetencionData();
		r.setDescripcionImpuesto("ISR");
		r.setImporteImpuesto(12);
		c.getImpuestos().setTraslados(new TrasladoData[] {t});
		c.getImpuestos().setRetenciones(new RetencionData[] {r});
		ImpuestosLocalesComplementoData il = new ImpuestosLocalesComplementoData();
		TrasladosLocalesData tl = new TrasladosLocalesData();
		tl.setImpLocTrasladado("ISH");
		tl.setTasadeTraslado(2);
		tl.setImporte(6);
		il.setTrasladosLocales(new TrasladosLocales[] {tl});
		il.setTotaldeTraslados(6);
		c.getComplementosFe().add(il);
		c.getAdditional().getEntrega().setRFCReceptor("XAXX010101000");
		c.getAdditional().getEntrega().getDireccionReceptor().setCalle("Av. Entrega 10");
		c.getAdditional().setParam(new String[] {"P0"});
		c.getAdditional().setPersonal(new String[] {"D0"});
		// The additional data (delivery, params, personal, template) is also print-only.
		c.getAdditional().setPlantilla("BASE");
		CommentFEData c0 = new CommentFEData();
		c0.setComment("Antes de los conceptos");
		c0.setPosition("0");
		// Comments0 is printed as Conceptos/Comment0, ahead of the concepts.
		c.setComments0(new CommentFE[] {c0});
		return c;
	}

	/**
	 * Walks a path of cfdi children. A missing last step returns null, while a missing middle step
	 * fails with a NullPointerException.
	 */
	static Element hijo(Element e, String... ruta) {
		for (String n : ruta) {
			e = e.getChild(n, CFDI);
		}
		return e;
	}

	@Test
	void construyeComprobante() throws Exception {
		CFDIFactoryExt cf = new CFDIFactoryExt();
		Element r = cf.buildComprobanteDoc(comprobante()).getRootElement();
		assertEquals("3.2", r.getAttributeValue("version"));
		// Amounts are written with two decimals, so 342 becomes "342.00".
		assertEquals("342.00", r.getAttributeValue("total"));
		assertEquals("AAA010101AAA", hijo(r, "Emisor").getAttributeValue("rfc"));
		assertEquals("64000", hijo(r, "Emisor", "DomicilioFiscal").getAttributeValue("codigoPostal"));
		assertEquals("Apodaca", hijo(r, "Emisor", "ExpedidoEn").getAttributeValue("municipio"));
		// Each regime becomes a RegimenFiscal child with a Regimen attribute.
		assertEquals("Regimen General", hijo(r, "Emisor", "RegimenFiscal").getAttributeValue("Regimen"));
		assertEquals("Hidalgo", hijo(r, "Receptor", "Domicilio").getAttributeValue("calle"));
		List<?> cs = hijo(r, "Conceptos").getChildren("Concepto", CFDI);
		assertEquals(2, cs.size());
		Element c1 = (Element) cs.get(0);
		assertEquals("1234", hijo(c1, "InformacionAduanera").getAttributeValue("numero"));
		assertEquals("Tuerca", hijo(c1, "Parte").getAttributeValue("descripcion"));
		assertEquals("T7", hijo(c1, "ComplementoConcepto").getChild("acreditamientoIEPS", new AcreditamientoIEPSData().getNamespace()).getAttributeValue("TAR"));
		assertNull(c1.getChild("Comment", CFDI));
		assertEquals("CP-99", hijo((Element) cs.get(1), "CuentaPredial").getAttributeValue("numero"));
		assertEquals("48.00", hijo(r, "Impuestos").getAttributeValue("totalImpuestosTrasladados"));
		assertEquals("ISR", hijo(r, "Impuestos", "Retenciones", "Retencion").getAttributeValue("impuesto"));
		assertEquals("6.00", hijo(r, "Complemento").getChild("ImpuestosLocales", new ImpuestosLocalesComplementoData().getNamespace())
				.getAttributeValue("TotaldeTraslados"));
		assertNull(r.getChild("AdditionalData", CFDI));
		// The default string declares UTF-8, and the ISO variant declares ISO-8859-1.
		assertTrue(cf.buildComprobanteDocAsString(comprobante(), "UTF-8").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertTrue(cf.buildComprobanteDocAsStringISO_8859_1(comprobante()).contains("encoding=\"ISO-8859-1\""));
	}

	@Test
	void obligatoriosYSinConceptos() throws Exception {
		ComprobanteData c = comprobante();
		// A single empty required field fails the whole build, and the message names
		// ObligatorioComprobanteException.
		c.getConceptos()[1].setDescripcion("");
		ComprobanteException ex = assertThrows(ComprobanteException.class, () -> new CFDIFactoryExt().buildComprobanteDoc(c));
		assertTrue(ex.getMessage().contains("ObligatorioComprobanteException"), ex.getMessage());
		// An empty concept array is rejected separately, with SinConceptos in the message.
		c.setConceptos(new ConceptoData[0]);
		assertTrue(assertThrows(ComprobanteException.class, () -> new CFDIFactoryExt().buildComprobanteDoc(c)).getMessage().contains("SinConceptos"));
	}

	@Test
	void versionImpresionYDummy() throws Exception {
		CFDIFactoryExt cf = new CFDIFactoryExt();
		cf.buildComprobanteDoc(comprobante());
		// The print version comes from the last build and is marked print="print".
		Element r = cf.getDocumentPrint().getRootElement();
		assertEquals("print", r.getAttributeValue("print"));
		assertEquals("BASE", hijo(r, "AdditionalData").getAttributeValue("plantilla"));
		assertEquals("Av. Entrega 10", hijo(r, "AdditionalData", "Entrega", "DomicilioFiscal").getAttributeValue("calle"));
		assertEquals("P0", hijo(r, "AdditionalData", "Params", "Param0").getText());
		assertEquals("Antes de los conceptos", hijo(r, "Conceptos", "Comment0").getText());
		Element c1 = hijo(r, "Conceptos", "Concepto");
		assertEquals("1", c1.getAttributeValue("posicion"));
		assertEquals("Lote 9", hijo(c1, "Param0").getText());
		assertEquals("Entregar en almacen", hijo(c1, "Comment").getText());

		ComprobanteData c = comprobante();
		DatosComprobanteData d = c.getDatosComprobante();
		d.setSello("");
		d.setNoCertificado("");
		d.setCertificado("");
		d.setLugarExpedicion("");
		// The dummy build fills the empty seal, certificate number and place of issue with the
		// fixed values checked below, and it adds NumCtaPago.
		r = cf.buildComprobanteDocDummy(c).getRootElement();
		assertEquals("00000000000000000==", r.getAttributeValue("sello"));
		assertEquals("01234567890123456789", r.getAttributeValue("noCertificado"));
		assertEquals("NO IDENTIFICADO", r.getAttributeValue("NumCtaPago"));
		assertEquals("Mexico,D.F.", r.getAttributeValue("LugarExpedicion"));
	}

	@Test
	void leeComprobante() throws Exception {
		CFDIFactoryExt cf = new CFDIFactoryExt();
		String xml = cf.buildComprobanteDocAsString(comprobante());
		// Reading back returns the hyphen-free RFC and keeps the concepts, complements and taxes.
		ComprobanteData c = (ComprobanteData) cf.buildComprobante(xml);
		assertEquals("15", c.getDatosComprobante().getFolio());
		assertEquals("20001000000200000192", c.getDatosComprobante().getNoCertificado());
		assertEquals(342, c.getDatosComprobante().getTotal());
		assertEquals("AAA010101AAA", c.getEmisor().getRFCEmisor());
		assertArrayEquals(new String[] {"Regimen General"}, c.getEmisor().getRegimen());
		assertEquals("64000", c.getEmisor().getDireccionFiscalEmisor().getCP());
		assertEquals("Hidalgo", c.getReceptor().getDireccionReceptor().getCalle());
		ConceptoData c1 = c.getConceptos()[0];
		assertEquals(2, c.getConceptos().length);
		assertEquals("Tornillo", c1.getDescripcion());
		assertEquals("2016-01-01", c1.getInformacionAduanera()[0].getFecha());
		assertEquals("Tuerca", c1.getPartes()[0].getDescripcion());
		assertEquals("T7", ((AcreditamientoIEPSData) c1.getComplementoConcepto()[0]).getTar());
		assertEquals("CP-99", c.getConceptos()[1].getCuentaPredial().getNumero());
		assertEquals(16, c.getImpuestos().getTraslados()[0].getTasa());
		assertEquals(12, c.getImpuestos().getTotalRetenciones());
		ImpuestosLocalesComplementoData il = (ImpuestosLocalesComplementoData) c.getComplementosFe().get(0);
		assertEquals("ISH", il.getTrasladosLocales()[0].getImpLocTrasladado());
		// la version de impresion trae ademas los datos adicionales
		c = (ComprobanteData) cf.buildComprobante(new XMLOutputter().outputString(cf.getDocumentPrint()).getBytes("UTF-8"));
		assertEquals("Av. Entrega 10", c.getAdditional().getEntrega().getDireccionReceptor().getCalle());
		assertEquals("BASE", c.getAdditional().getPlantilla());
		assertEquals("Antes de los conceptos", c.getComments0()[0].getComment());
		assertEquals("1", c.getConceptos()[0].getPosition());
		assertEquals("Lote 9", c.getConceptos()[0].getAdditionalColumns()[0]);
		assertEquals("Entregar en almacen", c.getConceptos()[0].getComments()[0].getComment());
	}

	@Test
	void cadenaConAcentosEnLatin1() throws Exception {
		CFDIFactoryExt cf = new CFDIFactoryExt();
		// The accent is inserted after serialization. Both buildComprobante and str2doc must
		// return it unchanged from a string that declares ISO-8859-1.
		String xml = cf.buildComprobanteDocAsStringISO_8859_1(comprobante()).replace("Tornillo", "Tornillo niño");
		assertEquals("Tornillo niño", ((ComprobanteData) cf.buildComprobante(xml)).getConceptos()[0].getDescripcion());
		assertEquals("Tornillo niño", hijo(cf.str2doc(xml).getRootElement(), "Conceptos", "Concepto").getAttributeValue("descripcion"));
		assertTrue(cf.doc2str_iso88591(cf.getDocument()).startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
	}

	/**
	 * A minimal AMECE addenda with an entity type, a reference and both GLNs.
	 */
	static AddendaData amece() {
		RequestForPaymentData rp = new RequestForPaymentData();
		rp.setEntityType("INVOICE");
		rp.setReferenceIdentification("P-778");
		rp.setBuyerGln("7504000000001");
		rp.setSellerGln("7504000000002");
		AddendaData ad = new AddendaData();
		ad.setRequestForPaymentData(rp);
		return ad;
	}

	@Test
	void adendas() throws Exception {
		ComprobanteData c = comprobante();
		AdendaPedido ped = new AdendaPedido();
		ped.numero = "PO-1";
		c.setAdendas(new AdendaFe[] {ped});
		AddendaData ad = amece();
		ad.setOtraAddendaData(new AddendaPropia());
		c.setAddenda(new Addenda[] {ad});
		CFDIFactoryExt cf = new CFDIFactoryExt();
		// The fiscal, print and dummy builders must all carry the plug-in addenda, the AMECE node
		// and the own addenda.
		for (Document d : new Document[] {cf.buildComprobanteDocConAddenda(c), cf.buildComprobanteDocPrintConAddenda(c), cf.buildComprobanteDocConAddendaDummy(c)}) {
			Element ae = hijo(d.getRootElement(), "Addenda");
			assertEquals("PO-1", ae.getChild("Pedido", AdendaPedido.NS).getAttributeValue("numero"));
			// AMECE nodes are looked up without a namespace.
			assertEquals("P-778", ae.getChild("requestForPayment").getChild("orderIdentification").getChildText("referenceIdentification"));
			assertNotNull(ae.getChild("Propia", AddendaPropia.NS));
		}
		Document d = cf.buildComprobanteDocConAddenda(c);
		// doPostAddenda runs the doPost of each AdendaFe on the document it is given.
		cf.doPostAddenda(c, d);
		assertEquals("si", hijo(d.getRootElement(), "Addenda").getChild("Pedido", AdendaPedido.NS).getAttributeValue("post"));
		// adenda de una clase cargada de un jar (aqui ya esta en el classpath)
		HashMap<String, ClassLoader> cls = new HashMap<String, ClassLoader>();
		// This adds the own addenda a second time (1 becomes 2) and caches its class loader in cls
		// under the jar name.
		new GenAddenda(d, "config/").genAddenda(ad, true, "propia.jar", AddendaPropia.class.getName(), cls);
		assertEquals(2, hijo(d.getRootElement(), "Addenda").getChildren("Propia", AddendaPropia.NS).size());
		assertNotNull(cls.get("propia.jar"));
		// se lee de vuelta con los plug-ins dados
		ComprobanteData l = (ComprobanteData) cf.buildComprobanteConAdendas(new XMLOutputter().outputString(d), Arrays.asList(new AdendaFe[] {new AdendaPedido()}));
		assertEquals("PO-1", ((AdendaPedido) l.getAdendas()[0]).numero);
	}

	@Test
	void complementosIdaYVuelta() throws Exception {
		ComprobanteData c = comprobante();
		// An AMECE AddendaData can also be a complement, so Complemento then has two children.
		c.getComplementosFe().add(amece());
		CFDIFactoryExt cf = new CFDIFactoryExt();
		Element comp = hijo(cf.buildComprobanteDoc(c).getRootElement(), "Complemento");
		assertEquals(2, comp.getChildren().size());
		ComprobanteData l = (ComprobanteData) cf.buildComprobante(new XMLOutputter().outputString(cf.getDocument()));
		assertEquals(6, ((ImpuestosLocalesComplementoData) l.getComplementosFe().get(0)).getTrasladosLocales()[0].getImporte());
		assertEquals("7504000000001", ((AddendaData) l.getComplementosFe().get(1)).getRequestForPayment().getBuyerGln());
		assertEquals("T7", ((AcreditamientoIEPSData) l.getConceptos()[0].getComplementoConcepto()[0]).getTar());
		// lo leido se vuelve a escribir igual
		assertEquals(new XMLOutputter().outputString(comp), new XMLOutputter().outputString(hijo(cf.buildComprobanteDoc(l).getRootElement(), "Complemento")));
	}

	@Test
	void programaMain() throws Exception {
		CFDIFactoryExt cf = new CFDIFactoryExt();
		cf.buildComprobanteDoc(comprobante());
		// main reads this fixed path. The print version written there is expected back with the
		// delivery street first.
		File f = new File("C:/Users/usuario/Desktop/xml_Recibido.xml");
		f.getParentFile().mkdirs();
		PrintStream out = System.out;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			Files.write(f.toPath(), new XMLOutputter().outputString(cf.getDocumentPrint()).getBytes("UTF-8"));
			// main prints to System.out, so output is captured here and restored in finally.
			System.setOut(new PrintStream(bout, true, "UTF-8"));
			CFDIFactoryExt.main(new String[0]);
		} finally {
			System.setOut(out);
			// Deletes the file, then each parent up to the root. File.delete on a non-empty
			// directory only returns false, so directories that hold other files stay.
			for (File b = f; b != null && !b.getName().isEmpty(); b = b.getParentFile()) {
				b.delete();
			}
		}
		String s = bout.toString("UTF-8");
		assertTrue(s.startsWith("Av. Entrega 10"), s);
		// Neither GRUPO nor this certificate number is in the file written above, so main supplies
		// them.
		assertTrue(s.contains("plantilla=\"GRUPO\""));
		assertTrue(s.contains("noCertificado=\"12345678901234567890\""));
	}
}
