package fe.sat.v33;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fe.amece.AddendaData;
import fe.sat.ComisionesImpuesto;
import fe.sat.ObligatorioComprobanteException;
import fe.sat.complementos.DivisasComplementoData;
import fe.sat.complementos.DivisasComplementoException;
import fe.sat.complementos.DonatariasComplementoData;
import fe.sat.complementos.ECBComplementoData;
import fe.sat.complementos.ECBMovimiento;
import fe.sat.complementos.ECBMovimientoData;
import fe.sat.complementos.ImpuestosLocalesComplementoData;
import fe.sat.complementos.TrasladosLocales;
import fe.sat.complementos.TrasladosLocalesData;
import fe.sat.complementos.v33.ComplementoExtFe;
import fe.sat.complementos.v33.ComplementoFe;
import fe.sat.complementos.v33.ComplmentoECCData2;
import fe.sat.complementos.v33.ConceptoEstadoDeCuentaCombustibleData;
import fe.sat.complementos.v33.ConceptoEstadoDeCuentaCombustibleData2;
import fe.sat.complementos.v33.EstadoDeCuentaCombustible;
import fe.sat.complementos.v33.EstadoDeCuentaCombustibleData2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.jupiter.api.Test;

/**
 * Checks where each complement lands, either under Complemento or under Addenda, and in what
 * order.
 */
public class ComplementosTest {

	/** Complemento de un tercero: agrega su propio nodo. */
	static class Plugin implements ComplementoFe {
		public Element getComplementoDom(fe.sat.Comprobante cfd, Element e) { return new Element(getName(), getNamespace()); }
		public String getComplementoStr(fe.sat.Comprobante cfd, Element e) { return getName(); }
		/**
		 * Returns the same instance rather than parsing the element.
		 */
		public ComplementoFe getInstance(Element e) { return this; }
		public String getSchemaLocation() { return "urn:plugin plugin.xsd"; }
		public Namespace getNamespace() { return Namespace.getNamespace("plg", "urn:plugin"); }
		public String getName() { return "Plugin"; }
		public String getVersion() { return "1.0"; }
	}

	/**
	 * The node is named "PluginExt" even though getName is inherited as "Plugin". For a
	 * ComplementoExtFe, the three-argument getComplementoDom is the one whose output appears.
	 */
	static class PluginExt extends Plugin implements ComplementoExtFe {
		public Element getComplementoDom(fe.sat.Comprobante cfd, ComplementoFe add, Element e) { return new Element("PluginExt", getNamespace()); }
	}

	/**
	 * Builds one fuel statement with one concept. The rfc parameter lets complementoIncompleto
	 * pass an empty RFC.
	 */
	static ComplmentoECCData2 ecc(String rfc) {
		ConceptoEstadoDeCuentaCombustibleData2 c = new ConceptoEstadoDeCuentaCombustibleData2();
		c.identificador = "1";
		c.fecha = "2017-07-01T10:00:00";
		c.rfc = rfc;
		c.claveEstacion = "E1";
		c.cantidad = 10;
		c.nombreCombustible = "Magna";
		c.folioOperacion = "F1";
		c.valorUnitario = 10;
		c.importe = 100;
		// Base 100 at the fixed 0.16 rate gives an importe of 16.
		c.traslados = new Traslado[] { ComprobanteXML3_3Test.traslado("Tasa", 100, 16) };
		EstadoDeCuentaCombustibleData2 edo = new EstadoDeCuentaCombustibleData2();
		edo.tipoOperacion = "Tarjeta";
		edo.numeroDeCuenta = "123";
		edo.params = new String[] { "Tarjeta 5555" };
		edo.eccConceptoData = new ConceptoEstadoDeCuentaCombustibleData[] { c };
		ComplmentoECCData2 ecc = new ComplmentoECCData2();
		ecc.edocta2 = new EstadoDeCuentaCombustible[] { edo };
		ComisionesImpuesto ci = new ComisionesImpuesto();
		ci.subtotal = 10;
		// subtotal is written as "10.0", unformatted, as checked below.
		ecc.comisionesImpuesto = new ComisionesImpuesto[] { ci };
		return ecc;
	}

	@Test
	public void complementos() throws Exception {
		ComprobanteData cd = ComprobanteXML3_3Test.comprobante();
		DonatariasComplementoData don = new DonatariasComplementoData();
		don.setNoAutorizacion("123");
		don.setFechaAutorizacion(new Date());
		don.setLeyenda("Donativo");
		ECBComplementoData ecb = new ECBComplementoData();
		ecb.setNumeroCuenta(123);
		ecb.setNombreCliente("CLIENTE");
		ecb.setPeriodo("2017");
		ECBMovimientoData mov = new ECBMovimientoData();
		mov.setDescripcion("Deposito");
		ecb.setMovimientos(new ECBMovimiento[] { mov });
		cd.getComplementos().add(new DivisasComplementoData());
		cd.getComplementos().add(ecc("AAA010101AAA"));
		cd.getComplementos().add(don);
		cd.getComplementos().add(ecb);
		ImpuestosLocalesComplementoData il = new ImpuestosLocalesComplementoData();
		TrasladosLocalesData tl = new TrasladosLocalesData();
		tl.setImpLocTrasladado("ISH");
		il.setTrasladosLocales(new TrasladosLocales[] { tl });
		AddendaData det = new AddendaData();
		// "O" is written as documentStatus "ORIGINAL".
		det.getRequestForPaymentData().setDocumentStatus("O");
		cd.setComplemementos(new ComplementoFe[] { il, det, new Plugin(), new PluginExt() });

		ComprobanteXML3_3 xml = ComprobanteXML3_3Test.base(cd);
		Element r = xml.getDocument().getRootElement();
		assertEquals(List.of("divisas:Divisas", "donat:Donatarias", "implocal:ImpuestosLocales", "detallista:detallista",
				"plg:Plugin", "plg:PluginExt"), nodos(r.getChild("Complemento", r.getNamespace())));
		Element add = r.getChild("Addenda", r.getNamespace());
		// The bank statement node carries no namespace prefix.
		assertEquals(List.of("ecc:EstadoDeCuentaCombustible", "EstadoDeCuentaBancario"), nodos(add));
		Element edo = (Element) add.getChildren().get(0);
		assertEquals(List.of("ecc:Conceptos", "cfdi:ComisionesImpuestos", "cfdi:TotalesImpuestos", "cfdi:ComisionesDetalle"), nodos(edo));
		assertEquals("IVA", ((Element) edo.getChild("Conceptos", edo.getNamespace()).getChildren().get(0))
				.getChild("Traslados", edo.getNamespace()).getChild("Traslado", edo.getNamespace()).getAttributeValue("impuesto"));
		assertEquals("10.0", ((Element) ((Element) edo.getChildren().get(1)).getChildren().get(0)).getAttributeValue("subtotal"));
		// la version de impresion lleva los parametros
		Element p = xml.getDocumentPrint().getRootElement();
		assertEquals("Tarjeta 5555", p.getChild("Addenda", p.getNamespace()).getChild("EstadoDeCuentaCombustible", edo.getNamespace())
				.getChild("Params", edo.getNamespace()).getChildText("Param0", edo.getNamespace()));
		assertEquals("ORIGINAL", r.getChild("Complemento", r.getNamespace()).getChild("detallista", det.getNamespace())
				.getAttributeValue("documentStatus"));
	}

	@Test
	public void eccVariosEstados() throws Exception {
		ComplmentoECCData2 ecc = ecc("AAA010101AAA");
		// The second state comes from a separate ecc call, so changing it leaves the first state
		// untouched.
		EstadoDeCuentaCombustibleData2 otro = (EstadoDeCuentaCombustibleData2) ecc("AAA010101AAA").edocta2[0];
		otro.numeroDeCuenta = "456";
		((ConceptoEstadoDeCuentaCombustibleData2) otro.eccConceptoData[0]).identificador = "2";
		ecc.edocta2 = new EstadoDeCuentaCombustible[] { ecc.edocta2[0], otro };
		ComprobanteData cd = ComprobanteXML3_3Test.comprobante();
		cd.getComplementos().add(ecc);
		Element r = ComprobanteXML3_3Test.base(cd).getDocument().getRootElement();
		List<?> edos = r.getChild("Addenda", r.getNamespace()).getChildren();
		// Each state keeps its own Conceptos holding only its own concept. Concepts are never
		// merged across states.
		assertEquals(2, edos.size());
		for (int i = 0; i < 2; i++) {
			Element edo = (Element) edos.get(i);
			assertEquals(i == 0 ? "123" : "456", edo.getAttributeValue("numeroDeCuenta"));
			List<?> conceptos = edo.getChildren("Conceptos", edo.getNamespace());
			assertEquals(1, conceptos.size());
			List<?> cs = ((Element) conceptos.get(0)).getChildren();
			assertEquals(1, cs.size());
			assertEquals("" + (i + 1), ((Element) cs.get(0)).getAttributeValue("identificador"));
		}
	}

	/**
	 * Returns the qualified names of the direct children, in document order.
	 */
	static List<String> nodos(Element e) {
		List<String> nodos = new ArrayList<String>();
		for (Object h : e.getChildren()) {
			nodos.add(((Element) h).getQualifiedName());
		}
		return nodos;
	}

	@Test
	public void complementoIncompleto() {
		ComprobanteData sinTipo = ComprobanteXML3_3Test.comprobante();
		DivisasComplementoData div = new DivisasComplementoData();
		// The missing tipoOperacion is detected during generation, not by the setter.
		div.setTipoOperacion(null);
		sinTipo.getComplementos().add(div);
		assertThrows(DivisasComplementoException.class, () -> ComprobanteXML3_3Test.base(sinTipo));
		ComprobanteData sinRfc = ComprobanteXML3_3Test.comprobante();
		// An empty RFC counts as missing.
		sinRfc.getComplementos().add(ecc(""));
		assertThrows(ObligatorioComprobanteException.class, () -> ComprobanteXML3_3Test.base(sinRfc));
	}
}
