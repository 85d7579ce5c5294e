package fe.sat;

import static org.junit.jupiter.api.Assertions.*;

import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.jupiter.api.Test;

/** AdditionalXML: nodo AdditionalData con los datos de entrega y los parametros. */
class AdditionalXMLTest {

	/**
	 * The delivery data goes under Emisor/DomicilioFiscal with lowercase attributes, and the
	 * parameter at index i becomes Parami.
	 */
	@Test
	void genAdditional() {
		Namespace ns = Namespace.getNamespace("cfdi", "http://www.sat.gob.mx/cfd/3");
		AdditionalData ad = new AdditionalData();
		ad.getEntrega().setRFCReceptor("XAXX010101000");
		ad.getEntrega().setNombreReceptor("Cliente");
		ad.getEntrega().getDireccionReceptor().setCalle("Hidalgo");
		ad.getEntrega().getDireccionReceptor().setCP("64000");
		ad.setParam(new String[] {"P0", "P1"});
		AdditionalXML ax = new AdditionalXML(ns);
		assertTrue(ax.genAdditional(ad));
		Element e = ax.getAdditional();
		assertEquals("AdditionalData", e.getName());
		assertEquals("XAXX010101000", e.getChild("Emisor", ns).getAttributeValue("rfc"));
		assertEquals("Hidalgo", e.getChild("Emisor", ns).getChild("DomicilioFiscal", ns).getAttributeValue("calle"));
		assertEquals("64000", e.getChild("Emisor", ns).getChild("DomicilioFiscal", ns).getAttributeValue("cp"));
		assertEquals("P1", e.getChild("Params", ns).getChildText("Param1", ns));
		// ParamValue lleva el valor de cada parametro
		ax = new AdditionalXML(ns);
		ax.setParamValue(new Double[] {10.0, 2.5});
		assertTrue(ax.genAdditional(ad));
		assertEquals("2.5", ax.getAdditional().getChild("Params", ns).getChildText("ParamValue1", ns));
	}
}
