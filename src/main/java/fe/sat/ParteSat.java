/*
 * Read-only contract for one line item, where each getter carries a RegistroSat annotation that
 * gives its field name, whether it is obligatorio, and optionally a tipo, a minimum length or a
 * number pattern.
 */
package fe.sat;

public interface ParteSat {
	
	@RegistroSat(nombre="cantidad",obligatorio=true,tipo=1)
	public double getCantidad();
	
	@RegistroSat(nombre="unidad",obligatorio=false,tipo=0,min=1)
	public String getUnidad();
	
	@RegistroSat(nombre="noIdentificacion",obligatorio=false,tipo=0,min=1)
	public String getNoIdentificacion();
	
	@RegistroSat(nombre="descripcion",obligatorio=true,tipo=0,min=1)
	public String getDescripcion();
	
	@RegistroSat(nombre="valorUnitario",obligatorio=false,tipo=1,formato="##0.00")
	public double getValorUnitario();
	
	@RegistroSat(nombre="importe",obligatorio=false,tipo=1,formato="###0.00")
	public double getImporte();
	
	/**
	 * This is the only member that returns nested objects, and its annotation sets no tipo,
	 * minimum or format.
	 */
	@RegistroSat(nombre="InformacionAduanera",obligatorio=false)
	public InformacionAduanera[] getInformacionAduanera();
}
