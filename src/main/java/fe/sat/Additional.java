/*
 * Supplies the delivery party, addresses, optional named text fields and parameter strings used to
 * build extra invoice data.
 */
package fe.sat;

public interface Additional{
	public Receptor12 getEntrega();
	public Direccion12 getDeliveryPlace();
	public DireccionFiscal12Data getDirFiscal();
	
	@RegistroSat(nombre="formatoCantidad", obligatorio=false)
	public String getFormatoCantidad();
	@RegistroSat(nombre="plantilla", obligatorio=false)
	public String getPlantilla();
	@RegistroSat(nombre="folioErp", obligatorio=false)
	public String getFolioErp();
	@RegistroSat(nombre="nombreArchivo", obligatorio=false)
	public String getNombreArchivo();
	
	/**
	 * AdditionalXML turns each entry into a Param0, Param1, ... element.
	 */
	public String[] getParam();
	public String[] getPersonal();
}
