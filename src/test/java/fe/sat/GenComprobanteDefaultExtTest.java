package fe.sat;

import static org.junit.jupiter.api.Assertions.*;

import fe.amece.Addenda;
import fe.amece.RequestForPayment;
import fe.db.DBServer;
import fe.folios.FoliadorAlertException;
import fe.folios.FoliadorException;
import fe.pki.CertificadosPrueba;
import fe.pki.PKI;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** genCFD: folio de la tabla Folios, sello con el keystore de config/feConfig.xml, timbre del que llama. */
class GenComprobanteDefaultExtTest {
	static final String RFC = "GEN010101AAA", UUID = "0A1B2C3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D";
	/**
	 * Created in init and deleted in fin; genCFD takes the seal key from this keystore.
	 */
	static final File STORE = new File("config/fe.p12");
	static CertificadosPrueba csd;
	static Connection conn;

	/** El que llama: timbra con un PAC de prueba y anota los eventos */
	static class Gen extends GenComprobanteCfdi {
		/**
		 * When false, genCFD stops right after the first callback.
		 */
		boolean continuar = true;
		List<String> eventos = new ArrayList<String>();
		ComprobanteXML xmlOk;
		AlertaFE alerta;
		/**
		 * Events are recorded in callback order, and the tests compare the whole list.
		 */
		public boolean doAntesDelProceso_Continuar(Comprobante c) { eventos.add("antes"); return continuar; }
		public void doOnDespuesDeValidadorSchema(Comprobante c) { eventos.add("base"); }
		public void doOnDespuesDeFoliador(DatosComprobante d) { eventos.add("folio " + d.getFolio()); }
		public void doOnDespuesDeSellar(Comprobante c, String sello, String cer) { eventos.add("sello"); }
		/**
		 * Returns the timbre without calling any PAC; its selloCFD copies the seal just applied.
		 */
		public byte[] doAntesPACTimbre(Comprobante c, ComprobanteXML xml) {
			return ("<tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
					+ " xsi:schemaLocation=\"http://www.sat.gob.mx/TimbreFiscalDigital TimbreFiscalDigital.xsd\" version=\"1.0\" UUID=\"" + UUID
					+ "\" FechaTimbrado=\"2017-05-10T12:30:00\" selloCFD=\"" + xml.getDocument().getRootElement().getAttributeValue("sello")
					+ "\" noCertificadoSAT=\"20001000000100003992\" selloSAT=\"c2VsbG9TQVQ=\"/>").getBytes();
		}
		public boolean doDespuesCFDOk(Comprobante c, ComprobanteXML xml) { xmlOk = xml; return true; }
		public void doDespuesDeAlerta(Comprobante c, AlertaFE a) { alerta = a; }
	}

	@BeforeAll
	static void init() throws Exception {
		csd = new CertificadosPrueba(RFC);
		csd.getKeyStore(STORE, "store", "llave");
		DBServer db = new DBServer();
		db.init("feConnect");
		conn = db.getConnection();
	}

	@AfterAll
	static void fin() throws Exception {
		STORE.delete();
		conn.createStatement().executeUpdate("DELETE FROM Folios WHERE rfc = '" + RFC + "'");
	}

	@BeforeEach
	void rango() throws Exception {
		conn.createStatement().executeUpdate("DELETE FROM Folios WHERE rfc = '" + RFC + "'");
		// GA has range 1-100 with 10 used, so its next folio is 11. GB has range 1-10 with 7 used,
		// and its limits make folio 8 raise the alert.
		conn.createStatement().executeUpdate("INSERT INTO Folios (id, rfc, idSerie, serieFE, rango1, rango2, asignados, estatus, limite1, limite2, mail1)"
				+ " VALUES ('GENA1', '" + RFC + "', 'GA', 'A', 1, 100, 10, 'A', 0.9, 0.8, 'aviso1@fe.mx'), ('GENB1', '" + RFC + "', 'GB', 'B', 1, 10, 7, 'A', 0.2, 0.1, 'aviso1@fe.mx')");
	}

	static ComprobanteData comprobante(String serieErp) {
		ComprobanteData cd = ComprobanteXMLExtTest.comprobante();
		cd.getEmisor().setRFCEmisor(RFC);
		cd.getDatosComprobante().setSerieErp(serieErp);
		cd.getDatosComprobante().setFolioErp("ERP-1");
		cd.setAdendas(new AdendaFe[] { new CFDIFactoryExtTest.AdendaPedido() });
		return cd;
	}

	static GenComprobanteDefaultExt ext() throws Exception {
		GenComprobanteDefaultExt ext = new GenComprobanteDefaultExt(conn);
		ext.setStorePass("store");
		ext.setKeyPass("llave");
		return ext;
	}

	/**
	 * Reads the used-folio counter of one range row.
	 */
	static String asignados(String id) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("SELECT asignados FROM Folios WHERE id = '" + id + "'");
		rs.next();
		return rs.getString(1);
	}

	@Test
	void genCFD() throws Exception {
		GenComprobanteDefaultExt ext = ext();
		Gen gen = new Gen();
		ComprobanteData cd = comprobante("GA");
		ext.genCFD(cd, gen);
		// Taking folio 11 updates the counter in the table.
		assertEquals("11", asignados("GENA1"));
		assertEquals("[antes, base, folio 11, sello]", gen.eventos.toString());
		assertEquals("11", ext.getDocument().getRootElement().getAttributeValue("folio"));
		assertEquals("A", ext.getDocument().getRootElement().getAttributeValue("serie"));
		assertEquals(UUID, cd.getDatosComprobante().getUUID());
		assertSame(ext.getDocument(), gen.xmlOk.getDocument());
		new PKI().validaXML(ext.getDocument(), "config/");
		// The SAT document and the print version both keep the plug-in addenda, and the print
		// version also carries CadenaTimbre.
		assertTrue(ext.getDocumentSat().contains("<ped:Pedido") && ext.getDocumentSat().contains("UUID=\"" + UUID));
		assertTrue(ext.getDocumentPrint().contains("<ped:Pedido") && ext.getDocumentPrint().contains("CadenaTimbre"));
		// el siguiente toma el folio consecutivo
		ext.genCFD(comprobante("GA"), gen);
		assertEquals("12", ext.getDocument().getRootElement().getAttributeValue("folio"));
		assertEquals("12", asignados("GENA1"));
	}

	@Test
	void genCFDConCerKeyYFolioPropio() throws Exception {
		ComprobanteData cd = comprobante("GA");
		GenComprobanteDefaultExt ext = ext();
		// The given certificate and key bytes are used instead of the keystore.
		ext.genCFD(cd, new Gen(), csd.getCer(), csd.getPk8());
		assertEquals("11", cd.getDatosComprobante().getFolio());
		new PKI().validaXML(ext.getDocument(), "config/");
		// el comprobante ya trae su folio: no toma otro
		cd = comprobante("GA");
		// A folio that is already set is kept as it is, so the GA counter stays at 11.
		cd.getDatosComprobante().setFolio("500");
		ext = ext();
		ext.genCFD(cd, new Gen(), csd.getCer(), csd.getPk8());
		assertEquals("500", ext.getDocument().getRootElement().getAttributeValue("folio"));
		assertEquals("11", asignados("GENA1"));
		// sin foliador: el folio del ERP
		ext = ext();
		ext.setUseFoliador(false);
		ext.genCFD(comprobante("GA"), new Gen(), csd.getCer(), csd.getPk8());
		// With the foliador off, the folio comes from the ERP folio "ERP-1" with the hyphen
		// removed.
		assertEquals("ERP1", ext.getDocument().getRootElement().getAttributeValue("folio"));
	}

	/** Una AdendaFe en el arreglo de addendas AMECE */
	static class PedidoAddenda extends CFDIFactoryExtTest.AdendaPedido implements Addenda {
		public RequestForPayment getRequestForPayment() { return null; }
		public Object[] getLineItems() { return null; }
		public Object[] getTaxes() { return null; }
	}

	@Test
	void certificadoYAddendas() throws Exception {
		// el certificado se pide antes de generar
		GenComprobanteDefaultExt ext = ext();
		// The certificate for RFC is read from the keystore as Base64 before any genCFD.
		assertArrayEquals(csd.getCer(), Base64.decode(ext.getCertificado(RFC)));
		// la AdendaFe del arreglo de addendas va a la impresion
		ComprobanteData cd = comprobante("GA");
		cd.setAdendas(new AdendaFe[0]);
		PedidoAddenda ped = new PedidoAddenda();
		ped.numero = "PO-2";
		cd.setAddenda(new Addenda[] { ped });
		// The extra arguments name the jar and class of the own addenda, plus the class loader
		// cache.
		ext.genCFD(cd, new Gen(), "propia.jar", CFDIFactoryExtTest.AddendaPropia.class.getName(), new HashMap<String, ClassLoader>());
		assertTrue(ext.getDocumentPrint().contains("numero=\"PO-2\""), ext.getDocumentPrint());
		// sin arreglo de addendas
		cd = comprobante("GA");
		// A null addenda array must not stop generation.
		cd.setAddenda(null);
		Gen gen = new Gen();
		ext().genCFD(cd, gen);
		assertNotNull(gen.xmlOk);
	}

	@Test
	void rangoTerminadoNoSeUsaDeNuevo() throws Exception {
		// GC has an active range 1-3 with 2 used and a reserve range 4-6 in state 'R' with 3 used.
		// GD has 1-10 with 9 used.
		conn.createStatement().executeUpdate("INSERT INTO Folios (id, rfc, idSerie, serieFE, rango1, rango2, asignados, estatus, limite1, limite2) VALUES"
				+ " ('GENC1', '" + RFC + "', 'GC', 'C', 1, 3, 2, 'A', 0.9, 0.8), ('GENC2', '" + RFC + "', 'GC', 'C', 4, 6, 3, 'R', 0.9, 0.8),"
				+ " ('GEND1', '" + RFC + "', 'GD', 'D', 1, 10, 9, 'A', 0.9, 0.8)");
		GenComprobanteDefaultExt ext = ext();
		ext.genCFD(comprobante("GC"), new Gen());
		// Folio 3 is the last one in GENC1.
		assertEquals("3", ext.getDocument().getRootElement().getAttributeValue("folio"));
		// el mismo foliador sigue en el rango de reserva
		ext.genCFD(comprobante("GC"), new Gen());
		// The same ext moves on to the reserve range and takes folio 4.
		assertEquals("4", ext.getDocument().getRootElement().getAttributeValue("folio"));
		assertEquals("3", asignados("GENC1"));
		assertEquals("4", asignados("GENC2"));
		// sin reserva: el ultimo folio termina el rango y el siguiente se rechaza
		GenComprobanteDefaultExt sin = ext();
		// The first call takes folio 10, the last in the range, and still throws; the next call no
		// longer finds the series.
		assertThrows(FoliadorException.class, () -> sin.genCFD(comprobante("GD"), new Gen()));
		assertEquals("Serie 'GD' no encontrada en la tabla Folios",
				assertThrows(FoliadorException.class, () -> sin.genCFD(comprobante("GD"), new Gen())).getMessage());
		assertEquals("10", asignados("GEND1"));
	}

	@Test
	void detieneSerieDesconocidaYAlerta() throws Exception {
		Gen gen = new Gen();
		gen.continuar = false;
		// Returning false from the first callback means no folio is taken and nothing is sealed.
		ext().genCFD(comprobante("GA"), gen);
		assertEquals("[antes]", gen.eventos.toString());
		assertNull(gen.xmlOk);
		assertEquals("10", asignados("GENA1"));
		assertEquals("Serie 'GZ' no encontrada en la tabla Folios",
				assertThrows(FoliadorException.class, () -> ext().genCFD(comprobante("GZ"), new Gen())).getMessage());
		// el folio 8 de 10 alcanza el limite 1 de la serie GB
		Gen alerta = new Gen();
		// doDespuesDeAlerta receives the alert before the exception with error 1001 is thrown. The
		// alert's message is mail1 and its ID is the series.
		assertEquals(1001, assertThrows(FoliadorAlertException.class, () -> ext().genCFD(comprobante("GB"), alerta)).getErrorNumber());
		assertEquals("aviso1@fe.mx", alerta.alerta.getMensaje());
		assertEquals("GB", alerta.alerta.getID());
	}
}
