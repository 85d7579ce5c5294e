package fe.sap;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;

import java.util.Date;

/**
 * Llamadas RFC a SAP por medio del conector Java de SAP (JCo).
 * El destino se configura en el archivo SAP.jcoDestination del directorio de trabajo.
 */
public class SAPExeRFC {

	private static final String DESTINO = "SAP";
	private static final String FUNCION = "Z_FE_SET_INVOICE";

	/**
	 * Envia a SAP la serie y el folio fiscales de una factura.
	 * @param rfc RFC del emisor
	 * @param folioErp numero de la factura en SAP
	 * @param serie serie fiscal
	 * @param folio folio fiscal
	 * @param fecha fecha de la factura
	 * @param hora hora de la factura (HH:mm:ss)
	 * @throws Exception si no hay conexion con SAP o la llamada falla
	 */
	public void setInvoice(String rfc, String folioErp, String serie, String folio, Date fecha, String hora)
			throws Exception {
		JCoDestination destino = JCoDestinationManager.getDestination(DESTINO);
		JCoFunction funcion = destino.getRepository().getFunction(FUNCION);
		if (funcion == null)
			throw new Exception("La funcion " + FUNCION + " no existe en SAP");
		JCoParameterList param = funcion.getImportParameterList();
		param.setValue("RFC", rfc);
		param.setValue("FOLIO_ERP", folioErp);
		param.setValue("SERIE", serie);
		param.setValue("FOLIO", folio);
		param.setValue("FECHA", fecha);
		param.setValue("HORA", hora);
		funcion.execute(destino);
	}
}
