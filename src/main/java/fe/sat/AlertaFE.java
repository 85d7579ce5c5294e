/*
 * Simple alert record of a kind, an id and a message, with getters and setters for each.
 */
package fe.sat;

public class AlertaFE{
	public enum TipoAlerta{FOLIO_LIMITE_1, FOLIO_LIMITE_2, CERTIFICADO, OTRO};
	/**
	 * The no-argument constructor leaves the kind as FOLIO_LIMITE_1 and the id and message empty;
	 * the three-argument one stores its values unchecked, nulls included.
	 */
	private TipoAlerta tipo   = TipoAlerta.FOLIO_LIMITE_1;
	private String     mensajeAlerta   = "";
	private String     id     = "";
	
	public AlertaFE(){
	  
	}
	
	public AlertaFE(TipoAlerta tipo, String id, String mensajeAlerta){
	  this.mensajeAlerta = mensajeAlerta;
	  this.tipo          = tipo;
	  this.id            = id;
	}
	
	
  public String getMensaje(){ return this.mensajeAlerta; }
	public TipoAlerta getTipo(){ return this.tipo; }
	public String getID(){ return this.id; }
	
  public void setMensaje(String mensajeAlerta){ this.mensajeAlerta = mensajeAlerta; }
	public void setTipo(TipoAlerta tipo){ this.tipo = tipo; }
	public void setID(String id){ this.id = id; }
}
