package fe.sat.complementos.v33;

import fe.sat.Comprobante;

import java.io.Serializable;

import org.jdom.Element;
import org.jdom.Namespace;

public interface ComplementoFe extends Serializable {

	/**
	 * Genera el complemento.
	 *
	 * @param cfd
	 *            Comprobante.
	 * @param compantesElem
	 *            Elemento de complementos.
	 * @return El complemento.
	 * @throws Exception
	 *             .
	 */
    Element getComplementoDom(Comprobante cfd, Element compantesElem) throws Exception;

	/**
	 * Genera el complemento.
	 *
	 * @param cfd
	 *            Comprobante.
	 * @param compantesElem
	 *            Elemento de complementos.
	 * @return El complemento.
	 * @throws Exception
	 *             .
	 */
    String getComplementoStr(Comprobante cfd, Element compantesElem) throws Exception;

    /**
     * Obtiene la implementacion del complemento.
     * @param complemento elemento del complemento
     * @return la implementacion del complemento
     * @throws Exception
     */
	ComplementoFe getInstance(Element complemento) throws Exception;
	
    /**
     * Obtiene el schemaLocation.
     *
     * @return El schemaLocation
     */
    String getSchemaLocation();


    /**
     * Obtiene el namespace.
     *
     * @return El namespace
     */
    Namespace getNamespace();

    /**
     * Obtiene el nombre del complemento como aparecera en el comprobante.
     *
     * @return El nombre.
     */
    String getName();

    /**
     * Obtiene la version del complemento.
     *
     * @return La version
     */
    String getVersion();

}
