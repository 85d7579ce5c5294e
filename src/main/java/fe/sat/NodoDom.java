package fe.sat;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Representa un Nodo de un documento XML
 */
public interface NodoDom extends Serializable {
	public Element getDom(Element nombre) throws Exception;
	public void setInstance(Element nodo) throws Exception;
	
}
