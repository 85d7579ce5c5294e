/*
 * Annotated read contract for the issuer: an RFC of 12 to 13 characters, an optional name, fiscal
 * and issued-at addresses, and the required regime names.
 */
package fe.sat;

import java.io.Serializable;

/**
 * Emisor del comprobante (CFDI 3.2).
 */
public interface Emisor12 extends Serializable {
	@RegistroSat(nombre="rfc", obligatorio=true, min=12, max=13)
	public String getRFCEmisor();
	@RegistroSat(nombre="nombre", obligatorio=false, min=1)
	public String getNombreEmisor();
	@RegistroSat(nombre="DomicilioFiscal", obligatorio=false)
	public DireccionFiscal12 getDireccionFiscalEmisor();
	@RegistroSat(nombre="ExpedidoEn", obligatorio=false)
	public Direccion12 getExpedidoEn();
	/** Atributo Regimen de cada nodo RegimenFiscal */
	@RegistroSat(nombre="Regimen", obligatorio=true, min=1)
	public String[] getRegimen();
}
