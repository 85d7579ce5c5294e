package fe.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fe.db.DBServer;

import java.nio.file.Files;
import java.nio.file.Path;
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
		c.createStatement().executeUpdate("DELETE FROM INVOICE WHERE SERIE = 'WM'");
		c.createStatement().executeUpdate("INSERT INTO INVOICE (SERIE, FOLIO, FECHA, FOLIO_ERP) VALUES ('WM', 9001, '2017-03-15 10:30:00', '90000001')");
		try {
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
		Path ap = Files.writeString(dir.resolve("aperak.txt"), "UNH+1+APERAK:D:96A:UN:EAN002'BGM+305+1+27'RFF+IV:AB12-345'\r\n"
				+ "ERC+E01'FTX+AAO+++FECHA INVALIDA?: 2017:REVISE'ERC+E02'RFF+IV:77'ERC+E03:ZZZ'FTX+AAO+++NO EXISTE LA ORDEN O?'C'UNT+8+1'");
		Vector<String[]> v = new EvaluaAP().proces(ap.toString());
		assertEquals(3, v.size());
		assertArrayEquals(new String[] { "AB12.345", "E01", "FECHA INVALIDA: 2017 REVISE" }, v.get(0));
		assertArrayEquals(new String[] { "AB12.345", "E02", "" }, v.get(1));
		assertArrayEquals(new String[] { ".77", "E03", "NO EXISTE LA ORDEN O'C" }, v.get(2));
	}
}
