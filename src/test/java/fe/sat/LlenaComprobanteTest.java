package fe.sat;

import static org.junit.jupiter.api.Assertions.*;

import fe.db.DBServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Statement;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

/** Addenda AMECE requestForPayment de la serie 'V    ' y folio 1301 desde la base de datos. */
class LlenaComprobanteTest {

	private static final String[] TABLAS = {"AMECE_ENCABEZADO", "AMECE_RESUMEN", "AMECE_DETALLE"};

	/**
	 * Captures stdout while LlenaComprobante.main runs and restores System.out in finally, so
	 * later output is not swallowed. Any exception fails the test, so the program must report
	 * errors in its output rather than throw.
	 */
	private String main() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			LlenaComprobante.main(new String[0]);
		} catch (Exception ex) {
			fail(ex);
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	/**
	 * Removes the test rows from all three tables. The serie is stored padded to five characters,
	 * 'V    ', and must match the inserts exactly.
	 */
	private void borra(Statement s) throws Exception {
		for (String t : TABLAS)
			s.executeUpdate("DELETE FROM " + t + " WHERE SERIE = 'V    ' AND FOLIO = 1301");
	}

	@Test
	void addendaDeLaBaseDeDatos() throws Exception {
		// el programa lee "C:/CEN11.xml", que el parser resuelve a /C:/CEN11.xml
		File cfdi = new File("/C:/CEN11.xml");
		// Creates the directory first, because Files.writeString does not create missing parent
		// directories.
		cfdi.getParentFile().mkdirs();
		Files.writeString(cfdi.toPath(), "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\" version=\"3.2\" serie=\"V\" folio=\"1301\"/>");
		DBServer db = new DBServer();
		db.init();
		Statement s = db.s;
		try {
			borra(s);
			// With no rows for the serie and folio, the program prints a message instead of
			// failing.
			assertTrue(main().contains("No se pudo generar"));

			s.executeUpdate("INSERT INTO AMECE_ENCABEZADO (SERIE, FOLIO, TIPO_FACTURA, ESTATUS_DOCUMENTO, FECHA_ENTREGA, TIPO_ENTIDAD,"
				+ " TIPO_REFERENCIA, REFERENCIA, FECHA_REFERENCIA, GLN_COMPRADOR, GLN_VENDEDOR, TIPO_ID_VENDEDOR, ID_VENDEDOR, MONEDA, FUNCION_MONEDA, TIPO_CAMBIO)"
				+ " VALUES ('V    ', 1301, 'SimpleInvoiceType', 'ORIGINAL', '20110510', 'INVOICE', 'ON', 'P-778', '20110502', '7504000000001',"
				+ " '7504000000002', 'SELLER_ASSIGNED_IDENTIFIER_FOR_A_PARTY', '12345', 'MXN', 'BILLING_CURRENCY', 1)");
			// The detail lines give 10 × 100 = 1000 and 2 × 61 = 122, so 1122.00 before tax. Tax
			// is 160 + 19.50 = 179.50, and 1122.00 + 179.50 = 1301.50.
			s.executeUpdate("INSERT INTO AMECE_RESUMEN VALUES ('V    ', 1301, 1122.00, 'ALLOWANCE', 0, 1122.00, 1301.50, 'VAT', 16, 179.50)");
			s.executeUpdate("INSERT INTO AMECE_DETALLE (SERIE, FOLIO, PARTIDA, TIPO_PARTIDA, GTIN, DESCRIPCION, UNIDAD_MEDIDA, CANTIDAD,"
				+ " PRECIO_BRUTO, PRECIO_NETO, IMPORTE_BRUTO, IMPORTE_NETO, IMPORTE_IMPUESTO, TASA_IMPUESTO) VALUES"
				+ " ('V    ', 1301, 1, 'SimpleInvoiceLineItemType', '7501000000011', 'Cemento', 'EA', 10, 100, 100, 1000, 1000, 160, 16),"
				+ " ('V    ', 1301, 2, 'SimpleInvoiceLineItemType', '7501000000028', 'Cal', 'EA', 2, 61, 61, 122, 122, 19.50, 16)");
			String salida = main();
			assertTrue(salida.contains("<uniqueCreatorIdentification>V1301</uniqueCreatorIdentification>"), salida);
			assertTrue(salida.contains("<text>MIL TRESCIENTOS UN PESOS 50/100 M.N.</text>"), salida);
			assertTrue(salida.contains("<lineItem type=\"SimpleInvoiceLineItemType\" number=\"2\">"), salida);
			assertTrue(salida.contains("<taxAmount>19.50</taxAmount>"), salida);
			// The date is stored as '20110502' and must come out in yyyy-MM-dd form.
			assertTrue(salida.contains("<ReferenceDate>2011-05-02</ReferenceDate>"), salida);
			assertTrue(salida.contains("<tax type=\"VAT\">"), salida);

			// With a null delivery date, the attribute is still written, with an empty value.
			s.executeUpdate("UPDATE AMECE_ENCABEZADO SET FECHA_ENTREGA = NULL WHERE SERIE = 'V    ' AND FOLIO = 1301");
			LlenaComprobante g = new LlenaComprobante(Namespace.NO_NAMESPACE);
			assertTrue(g.init("V    ", 1301L, new SAXBuilder().build(cfdi)));
			Element rfp = g.getAddenda();
			g.close();
			// getAddenda returns an element with no parent.
			assertNull(rfp.getParent());
			assertEquals(2, rfp.getChildren("lineItem").size());
			assertEquals("1301.50", rfp.getChild("payableAmount").getChildText("Amount"));
			assertEquals("", rfp.getAttributeValue("DeliveryDate"));
		} finally {
			// Runs even after a failed assertion. It clears the rows, closes the statement and the
			// connection, then deletes the file before its directory.
			borra(s);
			db.close();
			db.closeConnection();
			cfdi.delete();
			cfdi.getParentFile().delete();
		}
	}
}
