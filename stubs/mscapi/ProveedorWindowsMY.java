/*
 * Sustituto del proveedor SunMSCAPI de Windows: sirve el KeyStore "Windows-MY" (el almacen
 * de certificados personales del usuario) fuera de Windows. Las entradas se guardan en un
 * archivo PKCS#12 (ver AlmacenWindowsMY). Se registra con
 * -Djava.security.properties=stubs/java.security; el codigo principal no lo conoce.
 */
package mscapi;

import java.security.Provider;

public final class ProveedorWindowsMY extends Provider {

	public ProveedorWindowsMY() {
		// Unlike the real provider, named SunMSCAPI, this one is named WindowsMY.
		super("WindowsMY", "1.0", "Almacen Windows-MY sobre un archivo PKCS#12");
		put("KeyStore.Windows-MY", AlmacenWindowsMY.class.getName());
	}
}
