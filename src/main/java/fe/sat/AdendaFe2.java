package fe.sat;

import org.jdom.Document;

public interface AdendaFe2 extends AdendaFe{
  /** \fn public void doPost(Comprobante comp, Document xmlDoc) 
   * \brief Procedimiento posterior a la generación de la adenda
   * \param comp : XML Comprobante
   * \param xmlDoc : Documento XML
   */
	public void doPost(Comprobante comp, Document xmlDoc) throws Exception;
}
