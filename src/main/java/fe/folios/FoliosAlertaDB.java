/*
 * Applies the same folio limit alert as FoliosAlerta, but on a connection supplied by the caller,
 * with its SQL text and column names read from sqlConfig.xml under rootPath, and with the limits
 * read as fractions of RANGO2. The constructor stores the connection and path and then runs init,
 * which loads the reader and the field map. chkStatusFolio reads the folio row, derives two
 * trigger counts, and throws FoliadorAlertException when the assigned count equals one of them,
 * unless chkReserva finds more than one range row. Each query method wraps the same connection in
 * a new DBServer.
 */
package fe.folios;

import fe.db.DBServer;
import fe.xml.ReadXMLPropertiesX;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

public class FoliosAlertaDB {

    private String rootPath = "config/";
    private Connection conn;
    private ReadXMLPropertiesX rSql;
    /**
     * Maps logical names such as asignados or rango2 to the result-set column labels.
     */
    private Map<String, String> map;

    public FoliosAlertaDB(Connection conn, String rootPath) {
        // The path is prefixed directly to the file name, so it needs a trailing separator, e.g.
        // "config/" gives "config/sqlConfig.xml".
        this.rootPath = rootPath;
        this.conn = conn;
        this.init();
    }

    
    /**
     * On failure the exception is printed and rSql and map stay null; later calls then fail inside
     * their own catch blocks.
     */
    private void init() {
        try {
            this.rSql = new ReadXMLPropertiesX(rootPath + "sqlConfig.xml");
            map = this.rSql.getValuesMap("/FoliosAlertaDB", "field");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Verifica si el folio alcanzo alguno de sus limites.
     * @param idfolio
     * @throws FoliadorAlertException
     */
    public void chkStatusFolio(String idfolio) throws FoliadorAlertException {
        DBServer db = new DBServer();
        FoliadorAlertException FoliadAlertEX = null;
        int asignado = 0;
        // The limits are doubles because they are fractions of the range.
        double limite1 = 0;
        double limite2 = 0;
        double rango1 = 0;
        double rango2 = 0;
        double x = 0;
        double y = 0;
        String ebsSerie = "";
        String mail1 = "";
        String mail2 = "";

        try {
            db.init(conn);
            String qry = rSql.getValue("/FoliosAlertaDB/qryFoliodatos");
            PreparedStatement pss = db.getConnection().prepareStatement(qry);
            pss.setString(1, idfolio);
            ResultSet rs = pss.executeQuery();
            // Only the first row is used; when there is none, the values stay zero and the checks
            // are skipped.
            boolean existe = rs.next();
            if (existe) {
                ebsSerie = rs.getString(map.get("serieFe"));
                asignado = rs.getInt(map.get("asignados"));
                limite1 = rs.getDouble(map.get("limite1"));
                limite2 = rs.getDouble(map.get("limite2"));
                mail1 = rs.getString(map.get("mail1"));
                mail2 = rs.getString(map.get("mail2"));
                rango1 = rs.getDouble(map.get("rango1"));
                rango2 = rs.getDouble(map.get("rango2"));
            }

            // x = rango2 × (1 − limite1); RANGO2 1000 and LIMITE1 0.1 give 900.
            x = rango2 - (limite1 * rango2);
            y = rango2 - (limite2 * rango2);
            // The int is compared to a double for exact equality, so a non-integral trigger never
            // matches, e.g. RANGO2 999 with 0.1 gives 899.1.
            if (existe && asignado == x) {
                if (!this.chkReserva(ebsSerie)) {
                    FoliadAlertEX = new FoliadorAlertException(
                                    "La serie " + ebsSerie +
                                    " tiene " + asignado +
                                    " folios asignados y se encuentra en un límite crítico. Límite 1: " +
                                    x, FoliadorAlertException.ERROR_CAUSE_1);
                    // Closed here because the throw skips the closing below.
                    rs.close();
                    pss.close();
                    throw FoliadAlertEX;
                }
            }

            //para limite2
            if (existe && asignado == y) {
                if (!this.chkReserva(ebsSerie)) {
                    FoliadAlertEX = new FoliadorAlertException(
                                    "La serie " + ebsSerie +
                                    " tiene " + asignado +
                                    " folios asignados y se encuentra en un límite crítico. Límite 2: " +
                                    y, FoliadorAlertException.ERROR_CAUSE_2);
                    rs.close();
                    pss.close();
                    throw FoliadAlertEX;
                }
            }
            db.close();
            rs.close();
            pss.close();
        } catch (FoliadorAlertException aex) {
            throw aex;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * True only for two or more range rows; zero or one row, or any exception, gives false.
     */
    private boolean chkReserva(String serie) {
        boolean flag = false;
        DBServer db = new DBServer();
        int i = 0;
        try {
            db.init(conn);
            //Obtiene los rangos registrados para la serie
            String qry = rSql.getValue("/FoliosAlertaDB/qryReservaFolio");
            PreparedStatement pss = db.getConnection().prepareStatement(qry);
            pss.setString(1, serie);
            ResultSet rs = pss.executeQuery();

            while (rs.next()) {
                i++;
            }
            if (i > 1) { //La serie tiene mas de un rango
                flag = true;
            }
            rs.close();
            pss.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }
}
