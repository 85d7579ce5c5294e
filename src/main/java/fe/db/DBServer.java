package fe.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class DBServer {
    public Connection c;
    public Statement s;
	String errores = "";
    String lastName = "";
    
    public DBServer() {
        
    }
    public void init() throws java.lang.Exception {
        init("dbConnect");
    }
    public void init(String name) throws java.lang.Exception {
        initRoot(name);
    }
    public boolean initRoot() throws java.lang.Exception {
        return initRoot("dbConnect");
    }
    /**
     * Always returns true; any failure (missing bundle or key, driver not found, connection
     * refused) throws instead. An earlier connection and statement are replaced without being
     * closed.
     */
    public boolean initRoot(String name) throws java.lang.Exception {
        boolean resp = false;
        // Stored before connecting, so reConnect retries the same bundle even when this attempt
        // fails.
        lastName=name;
        // Reads the keys driver, jdbcStr, user and password from bundle fe.config.<name>. A
        // missing key throws MissingResourceException.
        java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle("fe.config." + name, new java.util.Locale("sp", "MX"));
        Class.forName(rb.getString("driver")).newInstance();
        c = DriverManager
                .getConnection(rb.getString("jdbcStr"), rb.getString("user"),
                               rb.getString("password"));
        s = c.createStatement();
        resp = true;
        return resp;
    }

    /**
     * Returns false if createStatement fails, but c has already been replaced by then.
     */
    public boolean init(Connection c) {
        boolean resp = false;
        try {
            this.c = c;
            s = c.createStatement();
            resp = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * All queries share one Statement, so running another query or update closes a ResultSet
     * returned earlier.
     */
    public ResultSet getRS(String sql) throws java.sql.SQLException {
        return s.executeQuery(sql);
    }
    /**
     * Ejecuta una sentencia de actualizacion.
     * @param sql String
     * @return int: numero de registros afectados, 0 si hubo error (ver getLastError())
     */
	public int execute(String sql) {
		int i = 0;
		// Cleared on each call, so getLastError describes only this update. The method returns 0
		// both on error and when no rows are affected.
		errores = "";
		try {
			i = s.executeUpdate(sql);
		}
		catch (Exception ex) {
			errores = ex.getMessage();
		}
		return i;
	}
    public void addBatch(String mySql) {
        try {
            s.addBatch(mySql);
        } catch (Exception ex) {
            errores = ex.getMessage();
            System.out.println(ex.toString());
        }
    }
    /**
     * Ejecuta las sentencias agregadas con addBatch.
     * @return int[]: registros afectados por sentencia, vacio si fallo el lote (el error al agregar o ejecutar, en getLastError())
     */
    public int[] executeBatch() {
        int[] resp = new int[0];
        try {
            resp = s.executeBatch();
        } catch (Exception ex) {
            errores = ex.getMessage();
        }
        return resp;
    }
    public void close() {
        try {
            if (s != null){
                s.close();    
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }
    public void closeConnection() {
        try {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
     }
    public void closeStatement(){
        try {
            if (s != null) {
                s.close();
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }
    public boolean isConnected() {
        boolean resp = false;
        if (c != null) {
            try {
                resp = !c.isClosed();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
        return resp;
    }
    public String getLastError() {
        return errores;
    }
    
    public boolean reConnect() throws java.lang.Exception{
        return initRoot(lastName);
    }
    
    /**
     * If c is null, the NullPointerException is caught and true is returned.
     */
    public boolean isClosed(){
        boolean resp = true;
        try{
            resp = c.isClosed();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return resp;
    }
    
    public Connection getConnection(){
        return c;
    }
}
