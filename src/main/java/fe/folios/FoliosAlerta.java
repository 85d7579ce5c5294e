/*
 * Checks whether a folio series has reached one of two configured assigned-folio counts and raises
 * FoliadorAlertException when it has, unless the series has more than one registered range. The
 * constructor loads the SQL text reader that both query methods depend on, so it must succeed
 * before either of them runs. main opens a DBServer, runs estatusFolio for the id in the first
 * argument, then closes the server. estatusFolio reads the folio row on the caller's connection
 * and asks reservaFolio, which opens its own connection, to count the ranges of the series.
 */
package fe.folios;

import fe.db.DBServer;
import fe.xml.ReadXMLPropertiesX;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class FoliosAlerta {

    private ReadXMLPropertiesX rSQL;

    public static void main(String[] args) throws Exception {
        DBServer db = new DBServer();
        db.init();
        FoliosAlerta fa = new FoliosAlerta();
        // With no arguments the empty string is bound as the folio id.
        fa.estatusFolio(args.length > 0 ? args[0] : "", db.getConnection());
        db.close();
    }

    /**
     * Any failure while loading the reader is printed to standard output and rethrown as
     * FoliadorAlertException, carrying only the message.
     */
    public FoliosAlerta() throws FoliadorAlertException {
        try {
            rSQL = new ReadXMLPropertiesX("DBFolios", "config");
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
            throw new FoliadorAlertException(ex.getMessage());
        }
    }

    public void estatusFolio(String idfolio, Connection conn) throws
            FoliadorAlertException {
        FoliadorAlertException FoliadAlertEX = null;
        int asignado = 0;
        int limite1 = 0;
        int limite2 = 0;
        int EBS_RANGO = 0;
        int EBS_RANGO2 = 0;
        int x = 0;
        int y = 0;
        String EBS_SERIE = "";
        String mail1 = "";
        String mail2 = "";

        try {
            String qry = rSQL.getValue("qryFoliodatos");
            PreparedStatement pss = conn.prepareStatement(qry);
            pss.setString(1, idfolio);
            ResultSet rs = pss.executeQuery();
            // Only the first row is read; when there is none, every value stays zero and both
            // checks below are skipped.
            boolean existe = rs.next();
            if (existe) {
                EBS_SERIE = rs.getString("SERIE");
                asignado = rs.getInt("ASIGNADOS");
                limite1 = rs.getInt("LIMITE1");
                limite2 = rs.getInt("LIMITE2");
                mail1 = rs.getString("MAIL_AVISO1");
                mail2 = rs.getString("MAIL_AVISO2");
                EBS_RANGO = rs.getInt("RANGO");
                EBS_RANGO2 = rs.getInt("RANGO2");
            }

        // x and y are the folios left in each range, e.g. RANGO 1000 and ASIGNADOS 950 give x =
        // 50, which is shown in the message.
        x = EBS_RANGO - asignado;
        y = EBS_RANGO2 - asignado;
        // A second instance reloads the SQL reader; if that fails, its FoliadorAlertException
        // propagates through the catch below.
        FoliosAlerta resf = new FoliosAlerta();
        // Exact equality: LIMITE1 900 alerts only when ASIGNADOS is exactly 900, not at 901.
        if (existe && asignado == limite1) {
            if (!resf.reservaFolio(EBS_SERIE)) {
                FoliadAlertEX = new FoliadorAlertException(
                                "La serie " + EBS_SERIE +
                                " tiene " + asignado +
                                " folios asignados y se encuentra en un límite crítico. Límite 1: " +
                                x, FoliadorAlertException.ERROR_CAUSE_1);
                // Resources are closed here because the throw skips the closing after the checks.
                rs.close();
                pss.close();
                throw FoliadAlertEX;
            }
        }

        //para limite2

        if (existe && asignado == limite2) {
            // When LIMITE1 equals LIMITE2, the first check throws first, so this branch is never
            // reached.
            if (!resf.reservaFolio(EBS_SERIE)) {
                FoliadAlertEX = new FoliadorAlertException(
                                "La serie " + EBS_SERIE +
                                " tiene " + asignado +
                                " folios asignados y se encuentra en un límite crítico. Límite 2: " +
                                y, FoliadorAlertException.ERROR_CAUSE_2);
                rs.close();
                pss.close();
                throw FoliadAlertEX;
            }
        }
        rs.close();
        pss.close();
        } catch (FoliadorAlertException aex) {
            throw aex;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Returns true only when the range query yields two or more rows; zero or one row, or any
     * exception, gives false.
     */
    public boolean reservaFolio(String serie) {
        boolean flag = false;
        DBServer db = new DBServer();
        int i = 0;

        try {
            // Uses a separate "feConnect" connection rather than the one passed to estatusFolio.
            db.init("feConnect");
            //Obtiene los rangos registrados para la serie
            String qry = rSQL.getValue("qryreservaFolio");
            PreparedStatement pss = db.getConnection().prepareStatement(qry);
            pss.setString(1, serie);
            ResultSet rs = pss.executeQuery();

            while (rs.next()) {
                i++;
            }
            if (i > 1) { //La serie tiene mas de un rango
                flag = true;
            }
            db.close();
            rs.close();
            pss.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs whether or not the query succeeded.
            db.closeConnection();
        }
        return flag;
    }

}
