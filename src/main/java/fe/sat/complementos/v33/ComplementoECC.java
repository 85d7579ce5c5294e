/*
 * Complement whose single required RegistroSat entry is the fuel account statement.
 */
package fe.sat.complementos.v33;

import fe.sat.RegistroSat;
import fe.sat.complementos.Complemento;

@Deprecated
public interface ComplementoECC extends Complemento {

	@RegistroSat(nombre = "EstadoDeCuentaCombustible", obligatorio = true)
	public EstadoDeCuentaCombustible getEstadoDeCuentaCombustible();

}
