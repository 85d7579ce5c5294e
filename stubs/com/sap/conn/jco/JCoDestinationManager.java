/*
 * Sustituto de com.sap.conn.jco.JCoDestinationManager del conector Java de SAP (SAP JCo 3).
 * Como JCo, toma el destino del archivo <nombre>.jcoDestination del directorio de trabajo
 * (jco.client.ashost, jco.client.sysnr, jco.client.client, jco.client.user, ...); este
 * sustituto no se conecta: solo exige que el archivo exista.
 */
package com.sap.conn.jco;

import java.io.File;

public class JCoDestinationManager {

	public static JCoDestination getDestination(String destinationName) throws JCoException {
		if (!new File(destinationName + ".jcoDestination").exists())
			throw new JCoException("JCO_ERROR_RESOURCE: Destination " + destinationName + " does not exist");
		return new JCoDestination(destinationName);
	}
}
