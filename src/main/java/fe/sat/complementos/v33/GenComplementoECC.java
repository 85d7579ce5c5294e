/*
 * Writes a fuel-account statement into a CFDI document's Addenda as JDOM elements. doComplemento
 * makes sure the Addenda exists, declares the ecc namespace on the root, and emits one
 * EstadoDeCuentaCombustible element per statement, filling each with attributes and, through
 * doConceptos, its concepts. After the loop, doComisiones appends the commission and tax groups to
 * the last statement element. The ns, nse and nf fields are set in doComplemento and read by both
 * helpers, so doComplemento must run first.
 */
package fe.sat.complementos.v33;

import fe.sat.ComisionesImpuesto;
import fe.sat.ComprobanteException;
import fe.sat.XmlUtils;
import fe.sat.complementos.ECCException;

import java.text.NumberFormat;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

@Deprecated
public class GenComplementoECC {

	/**
	 * Namespace of the document root, captured in doComplemento and used for every commission
	 * element.
	 */
	private Namespace ns;
	/**
	 * Number formatter shared by all amounts. doComplemento fixes it to two decimals with no
	 * grouping, and it uses the JVM default locale's decimal separator, so 1234.5 becomes
	 * "1234.50".
	 */
	private NumberFormat nf = NumberFormat.getNumberInstance();
	/**
	 * The ecc namespace, set in doComplemento and used for the statement and concept elements.
	 */
	private Namespace nse = null;
	private XmlUtils xutils = new XmlUtils();

	public GenComplementoECC() {
	}

	public void doComplemento(ComplementoECC cecc, Document doc, boolean additional) throws ECCException, ComprobanteException {

		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		ns = doc.getRootElement().getNamespace();

		// The data must be a ComplmentoECCData2, otherwise this cast throws ClassCastException.
		ComplmentoECCData2 eccd2 = (ComplmentoECCData2) cecc;

		EstadoDeCuentaCombustible[] ecc = eccd2.edocta2;

		// The ECC data is written into the Addenda, created if missing
		Element epadre;
		epadre = doc.getRootElement().getChild("Addenda", ns);
		if (epadre == null) {
			epadre = new Element("Addenda", ns);
			doc.getRootElement().addContent(epadre);
		}
		Namespace nsXsi = doc.getRootElement().getNamespace("xsi");
		nse = Namespace.getNamespace("ecc", "http://www.sat.gob.mx/ecc");
		doc.getRootElement().addNamespaceDeclaration(nse);

		epadre = doc.getRootElement().getChild("Addenda", doc.getRootElement().getNamespace());
		if (epadre == null)
			epadre = new Element("Addenda", doc.getRootElement().getNamespace());
		// The root must carry an xsi:schemaLocation attribute, because getAttribute returns null
		// when it is absent and this call then throws. The value read is not kept.
		doc.getRootElement().getAttribute("schemaLocation", nsXsi).getValue();
		// The first statement element is created before the loop, so e is not null when
		// doComisiones runs, even for an empty array. Each later statement gets a fresh element.
		Element e = new Element("EstadoDeCuentaCombustible", nse);
		epadre.addContent(e);
		for (int i = 0; i < ecc.length; i++) {
			EstadoDeCuentaCombustibleData2 edata = (EstadoDeCuentaCombustibleData2) ecc[i];
			if (i > 0)
				epadre.addContent(e = new Element("EstadoDeCuentaCombustible", nse));

			xutils.setValidAttributte(e, edata.getTipoOperacion(), EstadoDeCuentaCombustible.class, "getTipoOperacion");
			xutils.setValidAttributte(e, edata.getNumeroDeCuenta(), EstadoDeCuentaCombustible.class, "getNumeroDeCuenta");
			xutils.setValidAttributte(e, nf.format(edata.getSubTotal()), EstadoDeCuentaCombustible.class, "getSubTotal");
			xutils.setValidAttributte(e, nf.format(edata.getTotal()), EstadoDeCuentaCombustible.class, "getTotal");

			if (additional) {
				// Each parameter string becomes a child named by its position, so three params
				// give Param0, Param1 and Param2 inside one Params element.
				Element ep = new Element("Params", nse);
				for (int p = 0; p < edata.getParams().length; p++) {
					ep.addContent(new Element("Param" + p, nse).addContent(edata.getParams()[p]));

				}
				e.addContent(ep);
			}

			doConceptos(e, edata, additional);

		}

		// e now refers to the last statement element, so the commission groups go inside it rather
		// than directly under the Addenda.
		doComisiones(e, eccd2);

	}

	/**
	 * Each concept must have at least one traslado, because index 0 is read unconditionally and an
	 * empty traslados array throws ArrayIndexOutOfBoundsException.
	 */
	private void doConceptos(Element e, EstadoDeCuentaCombustibleData2 edata, boolean additional) throws ECCException,
			ComprobanteException {
		// e gets its Conceptos element here, and the getChild lookup at the end of each iteration
		// retrieves it to receive that concept.
		e.addContent(new Element("Conceptos", nse));
		for (int i = 0; i < edata.getEccConceptoData().length; i++) {
			ConceptoEstadoDeCuentaCombustibleData2 cecc = (ConceptoEstadoDeCuentaCombustibleData2) edata.getEccConceptoData()[i];
			Element ec = new Element("ConceptoEstadoDeCuentaCombustible", nse);
			xutils.setValidAttributte(ec, cecc.getIdentificador(), ConceptoEstadoDeCuentaCombustible.class,
					"getIdentificador");
			xutils.setValidAttributte(ec, cecc.getFecha(), ConceptoEstadoDeCuentaCombustible.class, "getFecha");
			xutils.setValidAttributte(ec, cecc.getRfc(), ConceptoEstadoDeCuentaCombustible.class, "getRfc");
			xutils.setValidAttributte(ec, cecc.getClaveEstacion(), ConceptoEstadoDeCuentaCombustible.class,
					"getClaveEstacion");
			xutils.setValidAttributte(ec, nf.format(cecc.getCantidad()), ConceptoEstadoDeCuentaCombustible.class,
					"getCantidad");
			xutils.setValidAttributte(ec, cecc.getNombreCombustible(), ConceptoEstadoDeCuentaCombustible.class,
					"getNombreCombustible");
			xutils.setValidAttributte(ec, cecc.getFolioOperacion(), ConceptoEstadoDeCuentaCombustible.class,
					"getFolioOperacion");
			xutils.setValidAttributte(ec, nf.format(cecc.getValorUnitario()), ConceptoEstadoDeCuentaCombustible.class,
					"getValorUnitario");
			xutils.setValidAttributte(ec, nf.format(cecc.getImporte()), ConceptoEstadoDeCuentaCombustible.class,
					"getImporte");

			// Only the first traslado of the concept is written
			ec.addContent(new Element("Traslados", nse).addContent(new Element("Traslado", nse).setAttribute("impuesto",
					cecc.getTraslados()[0].getImpuesto().getDescripcion()).setAttribute("tasa", nf.format(cecc.getTraslados()[0].getTasaOCuota()))
					.setAttribute("importe", nf.format(cecc.getTraslados()[0].getImporte()))));

			if (additional) {
				Element ep = new Element("Params", nse);
				for (int p = 0; p < cecc.getParams().length; p++) {
					ep.addContent(new Element("Param" + p, nse).addContent(cecc.getParams()[p]));
				}
				ec.addContent(ep);
			}
			e.getChild("Conceptos", nse).addContent(ec);
		}

	}

	/**
	 * Writes three groups in the root namespace: ComisionesImpuestos and TotalesImpuestos from
	 * ComisionesImpuesto arrays, and ComisionesDetalle from detail rows. Each group is appended
	 * even when its array is empty, and the method returns true whenever it completes.
	 */
	public boolean doComisiones(Element epadre, ComplmentoECCData2 eccd2) {
		boolean resp = false;

		ComisionesImpuesto[] ci = eccd2.getComisionesImpuesto();
		Element ec, e;

		e = new Element("ComisionesImpuestos", ns);
		for (int i = 0; i < ci.length; i++) {
			ec = new Element("Comision", ns);
			// Values are joined by string concatenation rather than through nf, so a tasa of 16.0
			// is written as "16.0" instead of being formatted to two decimals.
			ec.setAttribute("tasa", "" + ci[i].getTasa());
			ec.setAttribute("subtotal", "" + ci[i].getSubtotal());
			ec.setAttribute("iva", "" + ci[i].getIva());
			ec.setAttribute("total", "" + ci[i].getTotal());
			e.addContent(ec);
		}
		epadre.addContent(e);

		ci = eccd2.getTotalesImpuesto();
		e = new Element("TotalesImpuestos", ns);
		for (int i = 0; i < ci.length; i++) {
			ec = new Element("Totales", ns);
			ec.setAttribute("tasa", "" + ci[i].getTasa());
			ec.setAttribute("subtotal", "" + ci[i].getSubtotal());
			ec.setAttribute("iva", "" + ci[i].getIva());
			ec.setAttribute("total", "" + ci[i].getTotal());
			e.addContent(ec);
		}
		epadre.addContent(e);

		ComisionesDetalle[] cd = eccd2.getComisionesDetalle();
		e = new Element("ComisionesDetalle", ns);
		for (int i = 0; i < cd.length; i++) {
			ec = new Element("Comision", ns);
			ec.setAttribute("pedido", "" + cd[i].getPedido());
			ec.setAttribute("oc", "" + cd[i].getOC());
			ec.setAttribute("cantidad", "" + cd[i].getCantidad());
			// A null descripcion is written as the text "null". The unidad field is not emitted at
			// all.
			ec.setAttribute("descripcion", "" + cd[i].getDescipcion());
			ec.setAttribute("precioUnitario", "" + cd[i].getPrecioUnitario());
			ec.setAttribute("importe", "" + cd[i].getImporte());
			ec.setAttribute("iva", "" + cd[i].getIVA());
			ec.setAttribute("total", "" + cd[i].getTotal());
			ec.setAttribute("tasa", "" + cd[i].getTasa());
			ec.setAttribute("metodoPago", "" + cd[i].getMetodoPago());
			ec.setAttribute("cuentaPago", "" + cd[i].getCuentaPago());
			e.addContent(ec);
		}
		epadre.addContent(e);

		resp = true;
		return resp;
	}
}
