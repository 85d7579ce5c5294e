package fe.sat.complementos;

import fe.sat.ComplementoConcepto;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * El objeto que debe implementar esta clase es un complemento del concepto
 */
public interface ComplementoConceptoFe extends ComplementoConcepto {

    /**
     * Obtener el elemento complemento de acuerdo a la clase que lo implementa
     *
     * @param complemento Complemento ya definido (reutilizado)
     * @param padre       Nodo padre que debe recibir el complemento
     * @return Elemento JDOM correspondiente al complemento
     * @throws Exception Error, probablemente validación
     */
    public Element getComplementoDom(ComplementoConcepto complemento, Element padre) throws Exception;

    /**
     * Obtener el XML completo del complemento
     *
     * @param complemento Complemento ya definido (reutilizado)
     * @param padre       Nodo padre que debe recibir el complemento
     * @return String con el XML completo
     * @throws Exception Error, probablemente validación
     */
    public String getComplementoStr(ComplementoConcepto complemento, Element padre) throws Exception;

    /**
     * Instanciar la clase actual de acuerdo al nodo complemento ubicado en el XML
     *
     * @param elemento Nodo complemento ubicado en el XML
     * @return Objeto que implementa {@link ComplementoConceptoFe}
     * @throws Exception Error, probablemente validación
     */
    public ComplementoConceptoFe getInstance(Element elemento) throws Exception;

    /**
     * Obtener el XSD schemaLocation del complemento
     *
     * @return String con el XSD schemaLocation
     */
    public String getSchemaLocation();

    /**
     * Obtener el namespace correspondiente al complemento
     *
     * @return {@link Namespace} jdom correspondiente al complemento actual
     */
    public Namespace getNamespace();

    /**
     * Obtener el nombre del nodo complemento
     *
     * @return Nombre del nodo
     */
    public String getName();

    /**
     * Obtener la versión del complemento
     *
     * @return String con la versión
     */
    public String getVersion();

    /**
     * Obtener la clase para la cual este complemento es válido
     *
     * @return String con la clase
     */
    public String getClase();
}
