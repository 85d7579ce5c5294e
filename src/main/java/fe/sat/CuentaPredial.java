/*
 * Serializable view of a property account that exposes only its annotated account number.
 */
package fe.sat;

import java.io.Serializable;

public interface CuentaPredial extends Serializable {
	@RegistroSat(nombre="numero", obligatorio=true, min=1)
	public String getNumero();
}
