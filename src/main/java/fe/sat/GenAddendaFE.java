package fe.sat;

import fe.amece.Addenda;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Generador de una adenda propia (la AddendaData la lleva en getOtraAddenda).
 */
public interface GenAddendaFE {
	/**
	 * Genera el nodo Addenda del comprobante.
	 * @param ns Namespace del comprobante
	 * @param addenda Datos de la adenda
	 * @return Elemento Addenda con su contenido
	 */
	public Element getAddendaDoc(Namespace ns, Addenda addenda) throws Exception;
}
