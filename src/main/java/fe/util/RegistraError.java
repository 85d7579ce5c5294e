/*
 * Loads APERAK error records and writes each one to the database through two prepared statements
 * whose SQL text comes from the "NoError" and "DescripError" entries of config/RegistraError.xml.
 * Each record is a String[] from EvaluaAP: a dotted key, an error code and a description. Both
 * statements run on the dbf connection.
 */
package fe.util;

import fe.db.DBServer;
import fe.xml.ReadXMLProperties;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class RegistraError {

	private DBServer dbf = new DBServer();
	private DBServer dbin = new DBServer();
	private ResultSet rsf;
	private ResultSet rsne;
	private ResultSet rsde;

	public static void main(String[] args) throws Exception {
		RegistraError er = new RegistraError();
		er.setError();

	}

	public RegistraError() throws Exception {
		dbf.init();
		dbin.init();
	}

	public void close() {
		dbf.close();
		dbin.close();
	}

	public boolean setError() {
		boolean resp = true;
		String[] msg = new String[4];
		PreparedStatement psne = null, psde = null;
		try {
			EvaluaAP eap = new EvaluaAP();
			Vector v = eap.proces("src/aperak WalMart.txt");//aqui se pone la ruta del archivo de APERAK.txt
			ReadXMLProperties rxmlp = new ReadXMLProperties(this, "config");
	        psne = dbf.getConnection().prepareStatement(rxmlp.getValue("NoError"));
			psde = dbf.getConnection().prepareStatement(rxmlp.getValue("DescripError"));
			for (int i = 0; i < v.size(); i++) {
				// The key's first part becomes msg[0] and its second, parsed as an int, becomes
				// msg[1]; for example "4500.10" gives "4500" and 10. A key with no separator
				// throws ArrayIndexOutOfBoundsException.
				msg[0] = ((String[]) v.get(i))[0].replace('.', ',');
				msg[1] = msg[0].split(",")[1];
				msg[0] = msg[0].split(",")[0];
				msg[2] = ((String[]) v.get(i))[1];
				msg[3] = ((String[]) v.get(i))[2];
		        //--Guardar el codigo de error
				psne.setString(1, msg[2]);
				psne.setString(2, msg[0]);
				psne.setInt(3, Integer.parseInt(msg[1]));
				psne.execute();
		        //--Guardar la descripcion del error
				psde.setString(1, msg[3]);
				psde.setString(2, msg[0]);
				psde.setInt(3, Integer.parseInt(msg[1]));
				psde.execute();
			}
		} catch (Exception ex) {
			// Any failure ends the loop and the method returns false, but rows executed before the
			// failing record are not undone here.
			ex.printStackTrace();
			resp = false;
		} finally {
			try {
				if (psne != null) psne.close();
				if (psde != null) psde.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return resp;
	}
}
