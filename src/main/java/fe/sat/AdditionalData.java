/*
 * Mutable store of extra document data: a recipient record, a fiscal address, a delivery place,
 * two string arrays, and template, amount-format, ERP folio and file-name strings. Every field
 * starts non-null (new data objects, empty arrays, empty strings), so readers need no null checks
 * unless a setter stores null. Getters and setters hand over the same references, so changes made
 * to a returned array or object show up in this instance.
 */
package fe.sat;

import java.io.Serializable;

public class AdditionalData implements Additional, Serializable{
	private static final long serialVersionUID = 1L;
	private Receptor12Data entrega = new Receptor12Data();
	private DireccionFiscal12Data dirFiscal = new DireccionFiscal12Data();
	/**
	 * Declared as the Direccion12 type but started with a Direccion12Data, so setDeliveryPlace
	 * accepts any Direccion12.
	 */
	private Direccion12 deliveryPlace = new Direccion12Data();
	private String[] param = new String[0];
	private String[] personal = new String[0];
	private String plantilla = "";
	private String formatoCantidad = "";
	private String folioErp = "";
	private String nombreArchivo = "";
	
	public Receptor12Data getEntrega(){ return this.entrega; }
	public Direccion12 getDeliveryPlace(){ return this.deliveryPlace; }
	public String[] getParam(){ return this.param; }
	public String[] getPersonal(){ return this.personal; }
	public String getPlantilla(){ return this.plantilla; }
	public String getFormatoCantidad(){ return this.formatoCantidad; }
	public String getFolioErp(){ return this.folioErp; }
	public String getNombreArchivo(){ return this.nombreArchivo; }
	public DireccionFiscal12Data getDirFiscal(){ return this.dirFiscal; }
	
	public void setEntrega(Receptor12Data entrega){ this.entrega = entrega; }
	public void setDeliveryPlace(Direccion12 deliveryPlace){ this.deliveryPlace = deliveryPlace; }
	public void setParam(String[] param){ this.param = param; }
	public void setPersonal(String[] personal){ this.personal = personal; }
	public void setPlantilla(String plantilla){ this.plantilla = plantilla; }
	public void setFormatoCantidad(String formatoCantidad){ this.formatoCantidad = formatoCantidad; }
	public void setFolioErp(String folioErp){ this.folioErp = folioErp; }
	public void setNombreArchivo(String nombreArchivo){ this.nombreArchivo = nombreArchivo; }
	public void setDirFiscal(DireccionFiscal12Data dirFiscal){ this.dirFiscal = dirFiscal; }
}
