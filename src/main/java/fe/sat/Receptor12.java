/*
 * Annotated read contract for the receiver: a required RFC of 12 to 13 characters, an optional
 * name and an optional address node.
 */
package fe.sat;

import java.io.Serializable;

/**
 * Receptor del comprobante (CFDI 3.2).
 */
public interface Receptor12 extends Serializable {
	@RegistroSat(nombre="rfc", obligatorio=true, min=12, max=13)
	public String getRFCReceptor();
	@RegistroSat(nombre="nombre", obligatorio=false, min=1)
	public String getNombreReceptor();
	@RegistroSat(nombre="Domicilio", obligatorio=false)
	public Direccion12 getDireccionReceptor();
}
