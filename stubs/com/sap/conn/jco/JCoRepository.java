/*
 * Sustituto de com.sap.conn.jco.JCoRepository del conector Java de SAP (SAP JCo 3). Sin SAP
 * no hay metadatos: entrega la funcion con el nombre pedido.
 */
package com.sap.conn.jco;

public class JCoRepository {

	public JCoFunction getFunction(String functionName) {
		return new JCoFunction(functionName);
	}
}
