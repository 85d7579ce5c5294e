/*
 * Keeps invoice folio series in memory as rows read from a database table, and hands out, peeks at
 * and looks up numbers for them. The constructors read sqlConfig.xml under rootPath once: it
 * supplies the SQL text, the column index of each named field, and a map from outside serie ids to
 * table ids. init must fill the row model before any lookup, since every lookup scans those rows
 * and takes the first match. getNextFolio writes the incremented counter to the database before
 * changing the in-memory row, flags a reload when a range's last number is issued, and switches
 * the active range through updateEstatus.
 */
package fe.folios;

import fe.db.DBServer;
import fe.xml.ReadXMLPropertiesX;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class FoliosDBMap implements SeriesFolios
{
  /**
   * Used by both init methods, getNextFolio and recargaFolios; updateEstatus opens its own
   * DBServer instead.
   */
  private DBServer db = new DBServer();
  /**
   * Rows of the folio table, every cell a string with nulls turned into "", addressed by the
   * column indices from the config map rather than by header name.
   */
  private DefaultTableModel tm = new DefaultTableModel();
  /**
   * serie holds the serieFE of the last matched row, or "" after a miss.
   */
  private String serie = "", id = "";
  private String anoAprobacion = "", noAprobacion = "";  
  private String ID_FOLIO = "";
  private String rootPath = "config/";
  /**
   * Only passed on to FoliosAlertaDB; reads and updates go through db.
   */
  private Connection conn;
  private ReadXMLPropertiesX rSql;
  /**
   * map turns a field name into column index text (read by get); mapSerie turns an outside serie
   * id into a table idSerie (read by getMap).
   */
  private Map<String,String> map, mapSerie;
  /**
   * Filled from mail1 or mail2 of the matched row when the folio status check raises an alert.
   */
  private String mail = "";
  /**
   * Kept by init(rfc) so recargaFolios can run the same query again.
   */
  private String rfc = "";
  /**
   * Set when an issued number equals the row's rango2, so the next getNextFolio reloads the rows
   * first.
   */
  private boolean recargar = false;
  
  public FoliosDBMap(Connection conn) 
  {
    this.conn = conn;
    initF();
  }
  
  public FoliosDBMap(Connection conn, String rootPath) 
  {
    this.conn = conn;
    this.rootPath=rootPath;
    initF();
  }
  
  /**
   * A failure here is only printed, leaving rSql and both maps null.
   */
  private void initF()
  {
    try
    {
      rSql = new ReadXMLPropertiesX(rootPath+"sqlConfig.xml");
      map = rSql.getValuesMap("/DBFolios", "column");
      mapSerie = rSql.getValuesMap("/DBFolios", "serie");

    }
    catch ( Exception ex ) { ex.printStackTrace(); }    
  }
  
  @Override
  public Boolean init() throws FoliadorException {
    boolean resp=false, isBeforeFirst = true;
        
    try
    {
      db.init("feConnect"); 
      // The configured query runs with no parameters here. Rows are appended to tm, which is not
      // cleared, so a second call duplicates them and lookups keep hitting the first copy.
      ResultSet rs = db.getRS(rSql.getValue("/DBFolios/qryFolios"));
      
      while( rs.next() )
      {
        isBeforeFirst = false;
        // Headers come from the first row's metadata only; after that the row count is nonzero and
        // no more columns are added.
        if( tm.getRowCount() == 0 )
          for( int i=1; i <= rs.getMetaData().getColumnCount(); i++ ) tm.addColumn(rs.getMetaData().getColumnName(i));
        String data[] = new String[rs.getMetaData().getColumnCount()];
        // Nulls become "" so later equals checks and string casts on cells never meet null.
        for( int i=0; i<rs.getMetaData().getColumnCount(); i++ ) {  data[i] = rs.getString(i+1); if( data[i] == null ) data[i]=""; }
        tm.addRow(data);
      }
      // An empty result is an error; FoliadorException passes through as is, other exceptions are
      // rewrapped with only their message.
      if( isBeforeFirst  ) throw new FoliadorException("No se encontró ningun registro en la tabla Folios");
      rs.close();
    }
    catch( Exception ex ) {
      ex.printStackTrace();
      throw ex instanceof FoliadorException ? (FoliadorException) ex : new FoliadorException(ex.getMessage());}

    return resp;
  }

  @Override
  public Boolean init(String rfc) throws FoliadorException {
    boolean resp = false, isBeforeFirst = true;
    this.rfc = rfc;
    PreparedStatement ps = null;
    
    try
    {
      db.init("feConnect"); 
      // The same qryFolios text is bound here with rfc as its first parameter.
      ps = db.getConnection().prepareStatement(rSql.getValue("/DBFolios/qryFolios"));
      ps.setString(1, rfc);
      ResultSet rs = ps.executeQuery();

      while( rs.next() )
      {
        isBeforeFirst = false;
        if( tm.getRowCount() == 0 )
          for( int i=1; i <= rs.getMetaData().getColumnCount(); i++ ) tm.addColumn(rs.getMetaData().getColumnName(i));
        String data[] = new String[rs.getMetaData().getColumnCount()];
        for( int i=0; i<rs.getMetaData().getColumnCount(); i++ ) {  data[i] = rs.getString(i+1); if( data[i] == null ) data[i]=""; }
        tm.addRow(data);
      }
      if( isBeforeFirst) throw new FoliadorException("No se encontrÃ³ ningun registro en la tabla Folios");
      rs.close();
      ps.close();
    }
    catch( Exception ex ) {
      // Every failure, including the empty-result one, is rewrapped keeping only its message.
      throw new FoliadorException(ex.getMessage());
    }
    finally {
      try { if( ps != null ) ps.close(); } catch( Exception ex ) { ex.printStackTrace(); }
    }

    return resp;
  }

  @Override
  public void close() { db.close(); }

  @Override
  public String getFolio(String id) throws FoliadorException{
    String resp="0";
    serie="";
    this.id = id;

    // The first row whose idSerie equals id wins, with id compared unmapped; on a miss the result
    // is "0" and serie stays "".
    for( int i=0; i<tm.getRowCount(); i++ ) {
      if(tm.getValueAt(i, get("idSerie")).equals(id)) {
        resp = (String) tm.getValueAt(i, get("asignados"));
        serie = (String) tm.getValueAt(i, get("serieFE"));
        break;
      }
    }
    return resp;
  };
  
  @Override
  public String getNextFolio(String serieERP, String folioERP, String serieID) throws FoliadorException, FoliadorAlertException
  {
    String resp = "0", folio = "0", rangofinal="", rangoinicial="";
    int idx = -1;
    serie = "";
    this.id = serieID;
    
    // This runs after this.id is set, so id keeps the blank value while "[NONE]" is fed to getMap.
    if(serieID.trim().equals(""))
        serieID="[NONE]";

    // Reloading before the lookup makes the range activated by updateEstatus visible.
    if( recargar ) recargaFolios();
    String idfolio="", id=getMap(serieID);
    for( int i=0; i<tm.getRowCount(); i++ ) {
      if(tm.getValueAt(i, get("idSerie")).equals(id)) {
          folio = (String) tm.getValueAt(i, get("asignados"));
          idfolio = (String) tm.getValueAt(i, get("id"));
          rangofinal = (String) tm.getValueAt(i, get("rango2"));
          rangoinicial = (String) tm.getValueAt(i, get("rango1"));
          idx=i;
          break;
      }
    }  

    // An empty idfolio means no row matched, or the matching row's id cell was null and read as
    // "".
    if(idfolio.equals(""))
            throw new FoliadorException("Serie '"+serieID+"' no encontrada en la tabla Folios");
    
    if(Long.parseLong(folio)>=0)
    {
      PreparedStatement ps = null;
      try
      {
        ps = db.getConnection().prepareStatement(rSql.getValue("/DBFolios/upFolios"));
        // Example: asignados "99" writes 100 for the row with this idSerie and id.
        ps.setLong(1, Long.parseLong(folio) + 1);
        ps.setString(2, id);
        ps.setString(3, idfolio);

        // The in-memory counter moves only after the database update changed a row, so a failed
        // update leaves both unchanged.
        if( ps.executeUpdate() > 0 )
        {
          tm.setValueAt(""+(Long.parseLong(folio)+1), idx, get("asignados"));
          resp = ""+(Long.parseLong(folio)+1);
          // With rango2 "100" and resp "100" the flag is set; the comparison is on text, not
          // numbers.
          recargar = resp.equals(rangofinal);
          serie = (String) tm.getValueAt(idx, get("serieFE"));
          // Integer.parseInt limits folio and rango2 to the int range; a larger value throws after
          // the counter was stored and reaches the caller as FoliadorException.
          updateEstatus(Integer.parseInt(folio)+1, Integer.parseInt(rangofinal), idfolio, id);
          FoliosAlertaDB faler = new FoliosAlertaDB(conn, rootPath);
          // If this check raises an alert, the counter change is already stored, yet the caller
          // gets the exception instead of resp.
          faler.chkStatusFolio(idfolio);
        }
        else
          throw new FoliadorException("No se pudo actualizar la serie '"+serieID+"' despues de usar un folio");

        ps.close();
      }
      catch ( FoliadorAlertException fae ) {
        // The error number chooses which contact column of the matched row becomes the alert mail;
        // any other number leaves mail unchanged.
        if( fae.getErrorNumber() == FoliadorAlertException.ERROR_CAUSE_1 ){
          mail = (String) tm.getValueAt(idx, get("mail1"));
        }
        else if( fae.getErrorNumber() == FoliadorAlertException.ERROR_CAUSE_2 ){
          mail = (String) tm.getValueAt(idx, get("mail2"));
        }
        throw fae;
      }
      catch ( Exception ex ){
        throw ex instanceof FoliadorException ? (FoliadorException) ex : new FoliadorException(ex.getMessage());
      }
      finally {
        try { if( ps != null ) ps.close(); } catch( Exception ex ) { ex.printStackTrace(); }
      }
    }
    return resp;
  }

  /**
   * Vuelve a leer los rangos en uso del emisor despues de terminar uno: continua en el rango
   * activado de reserva; sin ninguno, la serie ya no se encuentra.
   */
  private void recargaFolios() throws FoliadorException
  {
    // A fresh model drops the old rows and lets init re-add the header columns, since its row
    // count starts at 0.
    tm = new DefaultTableModel();
    db.closeConnection();
    // db.init inside init(rfc) opens the new connection.
    init(rfc);
    // Cleared only if init succeeds; if it throws, the flag stays set and the next getNextFolio
    // tries again.
    recargar = false;
  }

  public void updateEstatus(int folio, int rangofinal, String idfolio, String serieERP) throws FoliadorException
  {
    boolean isBeforeFirst = true;
    // A separate DBServer, so closing it in finally leaves the connection of db alone.
    DBServer db = new DBServer();
    
    try{
      // Only the last number of a range triggers work: folio 100 with rangofinal 100 closes that
      // range and activates another, while 99 does nothing.
      if (folio==rangofinal){
          db.init("feConnect");
          PreparedStatement psq = db.getConnection().prepareStatement(rSql.getValue("/DBFolios/upFoliosEstatus"));
          
          psq.setString(1, idfolio);
            
          if(psq.executeUpdate() > 0) {
          }
          else
          throw new FoliadorException("No se pudo actualizar el estatus en la tabla folios para la serie '"+serieERP+"', con ID Folio '"+idfolio+"'");
            
          // Bound with the mapped serie id; only the first returned row is activated, and no row
          // at all is an error.
          String qry = rSql.getValue("/DBFolios/qryFoliominimo");
          PreparedStatement pss = db.getConnection().prepareStatement(qry);
          pss.setString(1, serieERP);
          ResultSet rs = pss.executeQuery();
        
          if( rs.next() ) {
              isBeforeFirst = false;
              String EBS_ID_FOLIO = rs.getString("id");
                
              PreparedStatement psu = db.getConnection().prepareStatement(rSql.getValue("/DBFolios/upFoliosEstatusActivo"));
              psu.setString(1, EBS_ID_FOLIO);
              if( psu.executeUpdate() < 1 ) throw new FoliadorException("No se pudo activar la serie con ID FOLIO: "+EBS_ID_FOLIO);
              psu.close();
          }
          if( isBeforeFirst  ) 
              throw new FoliadorException("No se pudo encontrar alguna Serie nueva y ponerla como activa, para serie '"+serieERP+"' (folio actual:"+folio+")");
          
          rs.close();
          pss.close();
          psq.close();
      }
    }
    catch( Exception ex ) {
      throw ex instanceof FoliadorException ? (FoliadorException) ex : new FoliadorException(ex.getMessage());
    }
    finally { db.closeConnection(); }
  }
  
  @Override  
  public String getNoAprobacion(String id, String folio) throws FoliadorException {

    String resp = "";
    
    // The id is mapped through mapSerie before matching, and the error message shows the mapped
    // id.
    id = getMap(id);
      
    for( int i=0; i<tm.getRowCount(); i++ ) {
      // Bounds and folio are compared as doubles, with unparsable text counting as 0.0. So folio
      // "150" matches a row with rango1 "101" and rango2 "200", while an empty folio matches only
      // rows whose rango1 is 0 or less.
      if(getStringTM(i, get("idSerie")).equals(id) 
              && (getDoubleTM(i, get("rango1")) <= getDouble(folio) && getDouble(folio) <= getDoubleTM(i, get("rango2")) )) {
        resp = (String) tm.getValueAt(i, get("noAprobacion"));
        break;
      }
    }
  
    // An empty resp covers both no matching row and a matching row whose noAprobacion cell is
    // empty.
    if(resp.equals(""))
      throw new FoliadorException("No se encontro el número de aprobación o no puede ser nulo para la serie erp: '"+id+"' (Folio actual: "+folio+")");
    return resp;
  };

  @Override  
  public String getAnoAprobacion(String id, String folio) throws FoliadorException {

    String resp = "";
    
    id = getMap(id);
  
    for( int i=0; i<tm.getRowCount(); i++ ) {
      // Same match as getNoAprobacion, reading anoAprobacion instead.
      if(getStringTM(i, get("idSerie")).equals(id) 
              && (getDoubleTM(i, get("rango1")) <= getDouble(folio) && getDouble(folio) <= getDoubleTM(i, get("rango2")) )) {
        resp = (String) tm.getValueAt(i, get("anoAprobacion"));
        break;
      }
    }
      
    if(resp.equals(""))
            throw new FoliadorException("No se encontro el año de aprobación o no puede ser nulo para la serie erp: '"+id+"' (Folio actual: "+folio+")");
    return resp;
  };
  
  @Override
  public String getSerie() {
    return serie;
  }
  
  @Override
  public String getSerie(String serieERP, String folioERP, String serieID) throws FoliadorException
  {
    // serieID goes to getFolio unmapped, so the result is "" unless it equals an idSerie cell
    // directly.
    getFolio(serieID);
    return serie;
  }
  
  private String getMap(String id)
  {
    String resp = id;
    // Ids absent from mapSerie pass through unchanged.
    resp = mapSerie.get(id);
    if( resp == null ) resp=id;
    return resp;    
  }
      
  private String getStringTM(int row, int col)
  {
    String resp = "";
    try{
      // A failure is printed and gives "".
      resp = (String) tm.getValueAt(row, col);
    }
    catch ( Exception ex ) { ex.printStackTrace();}
    return resp;
  }
  
  private Double getDoubleTM(int row, int col)
  {
    Double resp = 0.0;
    try{
      // A null or non-numeric cell is printed and gives 0.0.
      resp = Double.parseDouble((String) tm.getValueAt(row, col));
    }
    catch ( Exception ex ) { ex.printStackTrace();}
    return resp;
  }
  
  private Double getDouble(String value)
  {
    Double resp = 0.0;
    try{
      resp = Double.parseDouble( value );
    }
    catch ( Exception ex ) { ex.printStackTrace();}
    return resp;
  }

  @Override
  public void setSerie(String serieERP, String folioERP, String serieID) 
          throws FoliadorException
  {
    // getFolio then overwrites id with serieID, so serieERP does not remain.
    this.id = serieERP;
    getSerie(serieERP, folioERP, serieID);
  }
  
  @Override
  public String getID(){ return this.id; }

  public void setID(String id){ this.id = id; }
  
  private int get(String field) throws FoliadorException
  {
    int resp = 0;
    try
    {
      // A missing name throws. A null map or a non-numeric index is only printed and gives 0, the
      // first column.
      String col = map.get(field);
      if( col == null ) throw new FoliadorException("No se encuentra el campo "+field+" en la tabla Folios.");
      resp = Integer.parseInt(col);
    }
    catch ( FoliadorException fex ) { throw fex; }
    catch ( Exception ex ) { ex.printStackTrace(); }
    return resp;
  }

  @Override
  public String getAlertMail() { return mail; }

  @Override
  public void decFolio(String serieERP, String folioERP, String serieID) 
          throws FoliadorException
  {
    String folio = "0", rangofinal="", rangoinicial="";
    int idx = -1;
    serie = "";
    this.id = serieERP;

    if(serieERP.trim().equals(""))
        serieERP="[NONE]";

    String idfolio="[NONE]", id=getMap(serieERP);
    for( int i=0; i<tm.getRowCount(); i++ ) {
      String idSerie = (String) tm.getValueAt(i, get("idSerie"));
      // Blank idSerie cells count as "[NONE]", so a blank serieERP matches rows with a blank
      // idSerie.
      if(idSerie.equals(""))
          idSerie="[NONE]";
      if(idSerie.equals(id)) {
          folio = (String) tm.getValueAt(i, get("asignados"));
          idfolio = (String) tm.getValueAt(i, get("id"));
          rangofinal = (String) tm.getValueAt(i, get("rango2"));
          rangoinicial = (String) tm.getValueAt(i, get("rango1"));
          idx=i;
          break;
      }
    }
  }

  public String getNextFolio(String value) throws FoliadorException, FoliadorAlertException {
      throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void incFolio(String serieERP, String folioERP, String serieID) throws FoliadorException {
      
  }

    @Override
    public String getAprobacionSicofi(String idSerie, String folioERP) throws FoliadorException {
        
        String resp = "";
        for (int i = 0; i < tm.getRowCount(); i++) {
            // Unlike the other approval lookups, idSerie is compared without getMap.
            if (getStringTM(i, get("idSerie")).equals(idSerie)
                    && (getDoubleTM(i, get("rango1")) <= getDouble(folioERP) && getDouble(folioERP) <= getDoubleTM(i, get("rango2")))) {
                resp = (String) tm.getValueAt(i, get("aprobacionSicofi"));
                break;
            }
        }
        if (resp.equals("")) {
            throw new FoliadorException("No se encontro el aï¿½o de aprobaciÃ³n o no puede ser nulo para la serie erp: '" + idSerie + "' (Folio actual: " + folioERP + ")");
        }
        return resp;
    }

    @Override
    public String getNextFolio(String serieERP, String folioERP, String serieID, boolean increment) 
            throws FoliadorException, FoliadorAlertException {
      // With increment false nothing is written: the mapped id's counter plus one is returned, so
      // asignados "41" gives "42" and a missing serie gives "1". getFolio also resets serie and
      // id.
      return increment ? getNextFolio(serieERP, folioERP, serieID) : "" + (Long.parseLong(getFolio(getMap(serieID))) + 1);
    }
}
