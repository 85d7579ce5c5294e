/*
 * Sustituto de com.sap.conn.jco.JCoDestination del conector Java de SAP (SAP JCo 3):
 * el sistema SAP al que se mandan las llamadas RFC.
 */
package com.sap.conn.jco;

public class JCoDestination {

	private final String destinationName;

	JCoDestination(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationName() {
		return destinationName;
	}

	/**
	 * Unlike JCo, which fetches metadata from the SAP system and can throw JCoException, this stub
	 * returns a new JCoRepository without connecting.
	 */
	public JCoRepository getRepository() {
		return new JCoRepository();
	}
}
