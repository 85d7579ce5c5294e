/*
 * Sustituto de com.sap.conn.jco.JCoParameterList del conector Java de SAP (SAP JCo 3):
 * los parametros de una funcion, en el orden en que se dan.
 */
package com.sap.conn.jco;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class JCoParameterList {

	private final Map<String, String> valores = new LinkedHashMap<String, String>();

	/** Las fechas quedan como los campos DATS de SAP (yyyyMMdd). */
	public void setValue(String name, Object value) {
		valores.put(name, value instanceof Date ? new SimpleDateFormat("yyyyMMdd").format((Date) value)
				: String.valueOf(value));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : valores.entrySet())
			sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
		return sb.toString().trim();
	}
}
