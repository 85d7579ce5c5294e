package fe.sat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.GregorianCalendar;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

/** XmlUtils: escribe bajo el nombre de RegistroSat y valida obligatorio, longitud y patron. */
class XmlUtilsTest {

	@Test
	void escribeYValida() throws Exception {
		XmlUtils xu = new XmlUtils();
		Element e = new Element("Acuse");
		xu.setValidAttributte(e, "AAA010101AAA", Acuse.class, "getRfcEmisor");
		xu.setAttributte(e, new GregorianCalendar(2016, 0, 2, 3, 4, 5).getTime(), "fe.sat.Acuse", "getFecha");
		// An empty value is not written, which is why only two attributes remain.
		xu.setValidAttributte(e, "", Impuesto.class, "getTasa");
		assertEquals("AAA010101AAA", e.getAttributeValue("rfcEmisor"));
		// GregorianCalendar months start at 0, so month 0 is January.
		assertEquals("2016-01-02T03:04:05", e.getAttributeValue("Fecha"));
		assertEquals(2, e.getAttributes().size());
		assertEquals("rfcEmisor", xu.getNombreAnotacion("fe.sat.Acuse", "getRfcEmisor"));
		assertThrows(ObligatorioComprobanteException.class, () -> xu.setAttributte(e, null, "fe.sat.Acuse", "getCodEstatus"));
		// These fail the pattern: one value is too short, the other starts with a digit.
		assertThrows(PatronComprobanteException.class, () -> xu.setValidAttributte(e, "AAA0101", Acuse.class, "getRfcEmisor"));
		assertThrows(PatronComprobanteException.class, () -> xu.setValidAttributte(e, "1AA010101AAA", Acuse.class, "getRfcEmisor"));
		assertThrows(ComprobanteException.class, () -> xu.getNombreAnotacion("fe.sat.Acuse", "getNada"));
	}
}
