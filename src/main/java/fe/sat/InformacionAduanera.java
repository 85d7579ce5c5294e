/*
 * Declares getters for a customs document's number, date and aduana, annotated with RegistroSat
 * metadata; only aduana is optional.
 */
package fe.sat;

public interface InformacionAduanera {
	@RegistroSat(nombre="numero", obligatorio=true, tipo=0, min=1)
	public abstract String getNumero();
	@RegistroSat(nombre="fecha", obligatorio=true, tipo=2, formato="yyyy-MM-dd")
	public abstract String getFecha();
	@RegistroSat(nombre="aduana", obligatorio=false, tipo=0, min=1)
	public abstract String getAduana();
}
