package fe.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fe.db.DBServer;
import fe.xml.ReadXMLProperties;
import fe.xml.ReadXMLPropertiesX;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Errores del APERAK (src/aperak WalMart.txt) en la tabla INVOICE (config/RegistraError.xml). */
class RegistraErrorTest {

	@Test
	void registraErrorDelAperak() throws Exception {
		DBServer db = new DBServer();
		db.init();
		Connection c = db.getConnection();
		// Clears WM rows first, so rows left by an aborted earlier run do not change what the
		// query below reads.
		c.createStatement().executeUpdate("DELETE FROM INVOICE WHERE SERIE = 'WM'");
		c.createStatement().executeUpdate("INSERT INTO INVOICE (SERIE, FOLIO, FECHA, FOLIO_ERP) VALUES ('WM', 9001, '2017-03-15 10:30:00', '90000001')");
		try {
			// With no arguments it reads the sample APERAK named in the class comment, whose error
			// for WM 9001 must be E31.
			RegistraError.main(new String[0]);
			ResultSet rs = c.createStatement().executeQuery("SELECT NO_ERROR, DESCRIP_ERROR FROM INVOICE WHERE SERIE = 'WM' AND FOLIO = 9001");
			rs.next();
			assertEquals("E31", rs.getString(1));
			assertEquals("EL IMPORTE TOTAL NO COINCIDE CON LA ORDEN DE COMPRA", rs.getString(2));
		} finally {
			c.createStatement().executeUpdate("DELETE FROM INVOICE WHERE SERIE = 'WM'");
			db.closeConnection();
		}
	}

	@Test
	void variosErroresYFacturas(@TempDir Path dir) throws Exception {
		// Each ERC opens a row under the last RFF+IV seen. The CR/LF between segments is skipped.
		// '?' escapes the next character, and a bare ':' in FTX becomes a space. A code keeps only
		// what precedes ':' (E03:ZZZ gives E03). An ERC with no FTX gets "". The references come
		// back as AB12-345 to AB12.345 and 77 to .77.
		Path ap = Files.writeString(dir.resolve("aperak.txt"), "UNH+1+APERAK:D:96A:UN:EAN002'BGM+305+1+27'RFF+IV:AB12-345'\r\n"
				+ "ERC+E01'FTX+AAO+++FECHA INVALIDA?: 2017:REVISE'ERC+E02'RFF+IV:77'ERC+E03:ZZZ'FTX+AAO+++NO EXISTE LA ORDEN O?'C'UNT+8+1'");
		Vector<String[]> v = new EvaluaAP().proces(ap.toString());
		assertEquals(3, v.size());
		assertArrayEquals(new String[] { "AB12.345", "E01", "FECHA INVALIDA: 2017 REVISE" }, v.get(0));
		assertArrayEquals(new String[] { "AB12.345", "E02", "" }, v.get(1));
		assertArrayEquals(new String[] { ".77", "E03", "NO EXISTE LA ORDEN O'C" }, v.get(2));
	}

	@Test
	void registraCadaErrorYAvisaFalla() throws Exception {
		// setError reads this fixed file, so the test overwrites it and restores the saved bytes
		// in finally. It must not run alongside registraErrorDelAperak, which reads the same file.
		Path ap = Paths.get("src/aperak WalMart.txt");
		byte[] muestra = Files.readAllBytes(ap);
		DBServer db = new DBServer();
		db.init();
		Connection c = db.getConnection();
		c.createStatement().executeUpdate("DELETE FROM INVOICE WHERE SERIE = 'WM'");
		// Both folios are needed because each RFF segment below updates a different row.
		c.createStatement().executeUpdate("INSERT INTO INVOICE (SERIE, FOLIO, FECHA) VALUES ('WM', 9001, '2017-03-15 10:30:00'), ('WM', 9002, '2017-03-15 10:30:00')");
		RegistraError re = new RegistraError();
		try {
			Files.writeString(ap, "RFF+IV:WM9001'ERC+E31'RFF+IV:WM9002'ERC+E32'");
			assertTrue(re.setError());
			ResultSet rs = c.createStatement().executeQuery("SELECT NO_ERROR FROM INVOICE WHERE SERIE = 'WM' ORDER BY FOLIO");
			rs.next();
			assertEquals("E31", rs.getString(1));
			rs.next();
			assertEquals("E32", rs.getString(1));
			// factura sin folio
			Files.writeString(ap, "RFF+IV:WM'ERC+E33'");
			// A missing folio makes setError return false rather than throw.
			assertFalse(re.setError());
		} finally {
			Files.write(ap, muestra);
			c.createStatement().executeUpdate("DELETE FROM INVOICE WHERE SERIE = 'WM'");
			db.closeConnection();
		}
	}

	@Test
	void loteConErrorEnGetLastError() throws Exception {
		DBServer db = new DBServer();
		db.init();
		try {
			// NO_EXISTE is not a column. executeBatch gives an empty array instead of throwing,
			// and getLastError keeps the message, which names the column in lower case.
			db.addBatch("UPDATE INVOICE SET NO_EXISTE = 1");
			assertEquals(0, db.executeBatch().length);
			assertTrue(db.getLastError().contains("no_existe"), db.getLastError());
		} finally {
			db.closeConnection();
		}
	}

	@Test
	void configEnRutaAbsolutaSinDiagonalFinal() throws Exception {
		// The absolute path has no trailing '/'; the last call adds one, so both forms must
		// resolve to config/RegistraError.xml.
		String dir = Paths.get("config").toAbsolutePath().toString();
		String sql = "UPDATE INVOICE SET NO_ERROR = ? WHERE SERIE = ? AND FOLIO = ?";
		RegistraError er = new RegistraError();
		try {
			assertEquals(sql, new ReadXMLProperties(er, dir).getValue("NoError"));
			assertEquals(sql, new ReadXMLProperties("RegistraError", dir).getValue("NoError"));
			assertEquals(sql, new ReadXMLPropertiesX(er, dir).getValue("NoError"));
			assertEquals(sql, new ReadXMLPropertiesX("RegistraError", dir + "/").getValue("NoError"));
		} finally {
			er.close();
		}
	}
}
