/*
 * Extends ComplementoFe with one method that builds a JDOM Element from a Comprobante, a
 * complement and an existing Element. It may throw any Exception.
 */
package fe.sat.complementos.v33;

import fe.sat.Comprobante;

import org.jdom.Element;

public interface ComplementoExtFe extends ComplementoFe{

    org.jdom.Element getComplementoDom(Comprobante cfd, ComplementoFe complementoToAdd, Element compantesElem) throws Exception;

}
