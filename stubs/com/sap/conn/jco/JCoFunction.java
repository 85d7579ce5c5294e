/*
 * Sustituto de com.sap.conn.jco.JCoFunction del conector Java de SAP (SAP JCo 3). execute
 * anota la llamada (destino, funcion y parametros de entrada) en un renglon del archivo
 * -Djco.registro (por omision jco-llamadas.txt), en lugar del sistema SAP.
 */
package com.sap.conn.jco;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class JCoFunction {

	private final String name;
	private final JCoParameterList importParameterList = new JCoParameterList();

	JCoFunction(String name) {
		this.name = name;
	}

	public JCoParameterList getImportParameterList() {
		return importParameterList;
	}

	public void execute(JCoDestination destination) throws JCoException {
		try (Writer out = new FileWriter(System.getProperty("jco.registro", "jco-llamadas.txt"), true)) {
			out.write(destination.getDestinationName() + " " + name + " " + importParameterList + "\n");
		} catch (IOException ex) {
			throw new JCoException("JCO_ERROR_COMMUNICATION: " + ex.getMessage());
		}
	}
}
