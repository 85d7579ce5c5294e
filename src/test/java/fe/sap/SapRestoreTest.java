package fe.sap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fe.db.DBServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reenvio a SAP (JCo, destino SAP.jcoDestination) de cada factura de INVOICE. */
class SapRestoreTest {

	/**
	 * SapRestore sends each INVOICE row and writes the results to SapRestore.txt in the working
	 * directory.
	 */
	@Test
	void reenviaCadaFactura(@TempDir Path dir) throws Exception {
		Path destino = Paths.get("SAP.jcoDestination"), txt = Paths.get("SapRestore.txt"), jco = dir.resolve("jco.txt");
		// JCo calls are logged to this temp file, which is read at the end to check the parameters
		// sent.
		System.setProperty("jco.registro", jco.toString());
		DBServer db = new DBServer();
		db.init();
		Connection c = db.getConnection();
		c.createStatement().executeUpdate("INSERT INTO INVOICE (SERIE, FOLIO, FECHA, FOLIO_ERP) VALUES "
				+ "('SR', 1, '2017-03-15 10:30:00', '90000001'), ('SR', 2, '2017-03-16 18:05:09', '90000002')");
		try {
			SapRestore.main(new String[0]);
			// On the first run there is no SAP.jcoDestination yet, so each invoice reports the JCo
			// resource error.
			assertTrue(Files.readString(txt).contains("Factura (90000001) SR.1 <15-03-2017 10:30:00> ...  Mal\n"
					+ "  - JCO_ERROR_RESOURCE: Destination SAP does not exist\n"));
			Files.writeString(destino, "jco.client.ashost=sap.example\n");
			SapRestore.main(new String[0]);
			String s = Files.readString(txt);
			assertTrue(s.contains("Factura (90000001) SR.1 <15-03-2017 10:30:00> ...  OK\n"), s);
			assertTrue(s.contains("Factura (90000002) SR.2 <16-03-2017 18:05:09> ...  OK\n"), s);
			// The stored timestamp 2017-03-16 18:05:09 is sent split, as FECHA=20170316 and
			// HORA=18:05:09.
			assertTrue(Files.readString(jco).contains("SAP Z_FE_SET_INVOICE RFC=AAA010101AAA FOLIO_ERP=90000002 SERIE=SR"
					+ " FOLIO=2 FECHA=20170316 HORA=18:05:09\n"));
		} finally {
			// This runs even on failure, so the SR rows, the destination file and the property do
			// not reach other tests.
			c.createStatement().executeUpdate("DELETE FROM INVOICE WHERE SERIE = 'SR'");
			db.closeConnection();
			Files.deleteIfExists(destino);
			Files.deleteIfExists(txt);
			System.clearProperty("jco.registro");
		}
	}
}
