package fe.sat;

import org.jdom.Element;
import org.jdom.Namespace;

public interface AdendaFe{
	/** Genera la adenda como elemento XML */
	public Element getAdendaDom(Comprobante doc, Element formatoRegistro) throws Exception;
	/** Genera la adenda como cadena */
	public String getAdendaStr(Comprobante doc, Element formatoRegistro) throws Exception;

	/** \fn public AdendaFe getInstance(Element e)
	 * \brief Retorna la instancia de esta misma clase
	 * \return AdendaFe : Instancia de la clase de la adenda
	 */
	public AdendaFe getInstance(Element e) throws Exception;
	/** Namespace de la adenda */
	public Namespace getNamespace();
	/** \fn public boolean isStrict()
	 * \brief Obtiene si la adenda tiene validación estricta de campos
	 * \return boolean 
	 */
	public boolean isStrict();
	/** Nombre de la adenda
	 * \return Nombre de la adenda
	 */
	public String getName();
	/** Versión de la adenda
	 * \return Versión de la adenda
	 */
	public String getVersion();
}
