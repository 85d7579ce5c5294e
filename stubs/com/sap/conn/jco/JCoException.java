/*
 * Sustituto de com.sap.conn.jco.JCoException del conector Java de SAP (SAP JCo 3), que SAP
 * no publica en ningun repositorio. Solo lo que llama fe.sap.SAPExeRFC.
 */
package com.sap.conn.jco;

public class JCoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike JCo's exception, this one carries only a message, with no error group or key.
	 */
	public JCoException(String message) {
		super(message);
	}
}
