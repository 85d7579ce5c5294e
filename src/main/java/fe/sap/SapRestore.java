/*
 * Re-sends every row of the INVOICE table to SAP through SAPExeRFC.setInvoice, one row at a time.
 * Each attempt is logged to the console and to SapRestore.txt as an invoice line followed by OK or
 * Mal. A failure on one row is caught and logged so the loop goes on with the next row.
 */
package fe.sap;

import fe.db.DBServer;

import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clase para reenviar facturas a SAP.
 */
public class SapRestore {

	public static void main(String args[]) throws Exception {
		SAPExeRFC rfc = new SAPExeRFC();
		DBServer db = new DBServer();
		db.init();
		// The RFC column is a fixed literal, so every row passes the same RFC to setInvoice.
		ResultSet rs = db.getRS("SELECT 'AAA010101AAA' AS RFC,SERIE,FOLIO,FECHA, FOLIO_ERP FROM INVOICE");
		SimpleDateFormat dfd = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat dft = new SimpleDateFormat("HH:mm:ss");

		FileOutputStream fout = new FileOutputStream("SapRestore.txt");
		while (rs.next()) {
			try {
				// A NULL FECHA makes ts null and throws here, which the catch logs as Mal before
				// moving on.
				Timestamp ts = rs.getTimestamp("FECHA");
				Date fecha = new Date(ts.getTime());
				String hora = dft.format(fecha);
				System.out.print("Factura (" + rs.getString("FOLIO_ERP") + ") " + rs.getString("SERIE") + "."
						+ rs.getString("FOLIO") + " <" + dfd.format(fecha) + " " + hora + "> : ... ");
				// The line is written before the SAP call, so the OK or Mal result ends up on the
				// same line.
				fout.write(("Factura (" + rs.getString("FOLIO_ERP") + ") " + rs.getString("SERIE") + "."
						+ rs.getString("FOLIO") + " <" + dfd.format(fecha) + " " + hora + "> ... ").getBytes());
				rfc.setInvoice(rs.getString("RFC"), rs.getString("FOLIO_ERP"), rs.getString("SERIE"),
						rs.getString("FOLIO"), fecha, hora);
				System.out.println(" OK");
				fout.write(" OK\n".getBytes());
			} catch (Exception ex) {
				System.out.println(" Mal");
				System.out.println("  - " + ex.getMessage());
				fout.write(" Mal\n".getBytes());
				fout.write(("  - " + ex.getMessage() + "\n").getBytes());
			}
		}
		fout.close();
		rs.close();
		db.close();
		db.closeConnection();
	}
}
