/*
 * Contract for a service provider's identifying fields, all marked obligatorio, with most also
 * fixing a minimum and maximum length.
 */
package fe.sat;

public interface PrestadoresDeServiciosDeCFD {
	@RegistroSat(nombre="PrestadoresDeServiciosDeCFD",min=1,obligatorio=true)	//String normal
	public String getNombre();
	
	@RegistroSat(nombre="rfc",min=12,max=13,obligatorio=true)
	public String getRfc();
	
	@RegistroSat(nombre="noCertificado",min=20,max=20,obligatorio=true)		//String normal
	public String getNoCertificado();
	
	@RegistroSat(nombre="fechaAutorizacion",obligatorio=true,min=21,max=21,formato="yyyy-MM-dd'T'HH:mm:ss")
	public String getFechaAutorizacion();
	
	@RegistroSat(nombre="noAutorizacion",min=20,max=20,obligatorio=true)
	public int getNoAutorizacion();
	
	/**
	 * Unlike the other members, the seal has no length bounds, only its name and the obligatorio
	 * flag.
	 */
	@RegistroSat(nombre="selloDelPSGECFD",obligatorio=true)
	public String getSelloDelPSGECFD();
	
}
