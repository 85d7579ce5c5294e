package fe.folios;

import static org.junit.jupiter.api.Assertions.*;

import fe.db.DBServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Folios por emisor y serie en la tabla Folios (config/sqlConfig.xml, config/DBFolios.xml). */
class FoliosTest {
	/**
	 * Every row with this RFC is deleted before and after each test, so tests never see each
	 * other's ranges.
	 */
	static final String RFC = "FOL010101AAA";
	private Connection conn;

	@BeforeEach
	void conecta() throws Exception {
		DBServer db = new DBServer();
		db.init("feConnect");
		conn = db.getConnection();
		// Also clears leftovers from a run that stopped before its cleanup.
		borra();
	}

	@AfterEach
	void borra() throws Exception {
		conn.createStatement().executeUpdate("DELETE FROM Folios WHERE rfc = '" + RFC + "'");
	}

	/**
	 * Inserts the range r1..r2. asignados is the last folio handed out. serie goes to idSerie and
	 * "S" plus serie to serieFE. The approval fields derive from id. Estatus here is A (active), R
	 * (reserve) or T (terminated).
	 */
	static void rango(Connection conn, String rfc, String id, String serie, long r1, long r2, long asignados, String estatus, double lim1, double lim2) throws Exception {
		conn.createStatement().executeUpdate("INSERT INTO Folios (id, rfc, idSerie, serieFE, rango1, rango2, asignados, noAprobacion, anoAprobacion, aprobacionSicofi, estatus, limite1, limite2, mail1, mail2) VALUES ('"
				+ id + "','" + rfc + "','" + serie + "','S" + serie + "'," + r1 + "," + r2 + "," + asignados + ",'" + id + "-NA','2012','" + id + "-SI','" + estatus + "'," + lim1 + "," + lim2 + ",'aviso1@fe.mx','aviso2@fe.mx')");
	}

	private void rango(String id, String serie, long r1, long r2, long asignados, String estatus, double lim1, double lim2) throws Exception {
		rango(conn, RFC, id, serie, r1, r2, asignados, estatus, lim1, lim2);
	}

	private String campo(String id, String campo) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("SELECT " + campo + " FROM Folios WHERE id = '" + id + "'");
		rs.next();
		return rs.getString(1).trim();
	}

	@Test
	void foliosYCambioDeRango() throws Exception {
		// FOLA1 has 1 assigned, so the next folio is 2. FOLA2 holds 3, before its start of 4, so
		// none of its folios are used yet.
		rango("FOLA1", "FA", 1, 3, 1, "A", 0.9, 0.8);
		rango("FOLA2", "FA", 4, 10, 3, "R", 0.9, 0.8);
		FoliosDBMap f = new FoliosDBMap(conn);
		f.init(RFC);
		f.setSerie("FA", "", "FA");
		// getSerie gives serieFE, "SFA", not the id serie.
		assertEquals("2", f.getNextFolio("FA", "", "FA", true));
		assertEquals("SFA", f.getSerie());
		assertEquals("3", f.getNextFolio("FA", "", "FA", true));
		// Handing out 3, the end of 1..3, leaves the range used up.
		assertEquals("3", campo("FOLA1", "asignados"));
		// rango agotado: termina y activa el siguiente en reserva
		assertEquals("T", campo("FOLA1", "estatus"));
		assertEquals("A", campo("FOLA2", "estatus"));
		f = new FoliosDBMap(conn);
		f.init(RFC);
		assertEquals("4", f.getNextFolio("FA", "", "FA", true));
		assertEquals("FOLA2-NA", f.getNoAprobacion("FA", "4"));
		assertEquals("2012", f.getAnoAprobacion("FA", "4"));
		// Folio 5 is found by the range containing it, FOLA2.
		assertEquals("FOLA2-SI", f.getAprobacionSicofi("FA", "5"));
		assertEquals("SFA", f.getSerie("FA", "", "FA"));

		FoliosDBMap g = new FoliosDBMap(conn);
		g.init(RFC);
		assertEquals("Serie 'ZZ' no encontrada en la tabla Folios", assertThrows(FoliadorException.class, () -> g.getNextFolio("ZZ", "", "ZZ", true)).getMessage());
		// un error de SQL llega como FoliadorException
		assertThrows(FoliadorException.class, () -> new FoliosDBMap(conn).init());
	}

	@Test
	void alertasDeLimite() throws Exception {
		// 7 of 10 used. Folio 8 leaves 2 of 10 and raises alert 1 to mail1. Folio 9 leaves 1 and
		// raises alert 2 to mail2.
		rango("FOLB1", "FB", 1, 10, 7, "A", 0.2, 0.1);
		FoliosDBMap f = new FoliosDBMap(conn);
		f.init(RFC);
		FoliadorAlertException a = assertThrows(FoliadorAlertException.class, () -> f.getNextFolio("FB", "", "FB", true));
		assertEquals(FoliadorAlertException.ERROR_CAUSE_1, a.getErrorNumber());
		assertEquals("aviso1@fe.mx", f.getAlertMail());
		a = assertThrows(FoliadorAlertException.class, () -> f.getNextFolio("FB", "", "FB", true));
		assertEquals(FoliadorAlertException.ERROR_CAUSE_2, a.getErrorNumber());
		assertEquals("aviso2@fe.mx", f.getAlertMail());
		// Both folios were assigned even though each call threw the alert.
		assertEquals("9", campo("FOLB1", "asignados"));
		// con otro rango en reserva no hay aviso
		rango("FOLC1", "FC", 1, 10, 7, "A", 0.2, 0.1);
		rango("FOLC2", "FC", 11, 20, 10, "R", 0.2, 0.1);
		f.init(RFC);
		// The same usage with a reserve range raises no alert and returns folio 8.
		assertEquals("8", f.getNextFolio("FC", "", "FC", true));
	}

	@Test
	void programaFoliosAlerta() throws Exception {
		rango("FOLD1", "FD", 1, 10, 8, "A", 0.2, 0.1);
		// With 8 of 10 used, the check on FOLD1 throws 1001. After setting 9 it throws 1002.
		assertEquals(1001, assertThrows(FoliadorAlertException.class, () -> FoliosAlerta.main(new String[] {"FOLD1"})).getErrorNumber());
		FoliosAlerta fa = new FoliosAlerta();
		conn.createStatement().executeUpdate("UPDATE Folios SET asignados = 9 WHERE id = 'FOLD1'");
		assertEquals(1002, assertThrows(FoliadorAlertException.class, () -> fa.estatusFolio("FOLD1", conn)).getErrorNumber());
		// Looked up by serieFE. It is false until a reserve range exists for SFD.
		assertFalse(fa.reservaFolio("SFD"));
		rango("FOLD2", "FD", 11, 20, 10, "R", 0.2, 0.1);
		assertTrue(fa.reservaFolio("SFD"));
		// With a reserve range, 9 of 10 used no longer throws.
		fa.estatusFolio("FOLD1", conn);
	}

	/**
	 * Counts this process's open sockets through /proc/self/fd, so the count works only on Linux.
	 */
	private static long sockets() throws Exception {
		try (Stream<Path> fd = Files.list(Paths.get("/proc/self/fd"))) {
			return fd.filter(p -> { try { return Files.readSymbolicLink(p).toString().startsWith("socket:"); } catch (Exception e) { return false; } }).count();
		}
	}

	@Test
	void alertaSinDejarConexionesAbiertas() throws Exception {
		rango("FOLE1", "FE", 1, 10, 8, "A", 0.2, 0.1);
		FoliosAlertaDB fa = new FoliosAlertaDB(conn, "config/");
		// Three checks, each throwing 1001, must leave no more sockets open than before.
		long antes = sockets();
		for (int i = 0; i < 3; i++)
			assertEquals(1001, assertThrows(FoliadorAlertException.class, () -> fa.chkStatusFolio("FOLE1")).getErrorNumber());
		assertTrue(sockets() <= antes);
	}
}
