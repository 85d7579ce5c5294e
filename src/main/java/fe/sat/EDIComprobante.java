/*
 * Builds an AMECE requestForPayment element from an Addenda as a JDOM tree with no parent. The
 * order is: header attributes, identification, instructions, order, delivery, buyer, seller,
 * ship-to and charge sections, then one lineItem per line item, the totals, one tax per tax entry,
 * and the payable amount. creacion must run before getAddenda, which returns null until then.
 * Optional sections appear only when the value that drives them is non-blank according to vacio,
 * while required children are always added, even with null text, which gives empty elements.
 */
package fe.sat;

import fe.amece.Addenda;
import fe.amece.LineItem;
import fe.amece.RequestForPayment;
import fe.amece.Tax;
import fe.amece.TradeItemTaxInformation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Genera la addenda AMECE (requestForPayment) de un comprobante con los datos
 * de una <code>Addenda</code>: encabezado, partidas, impuestos y totales.
 */
public class EDIComprobante {

	/**
	 * Holds the last tree that was fully built; it is set only at the end of creacion, so a call
	 * that fails keeps the previous result or null.
	 */
	private Element addenda;
	/**
	 * US symbols force a dot as the decimal separator whatever the default locale; the pattern
	 * keeps at least two and at most six decimals, e.g. 16 becomes "16.00" and 0.1234567 becomes
	 * "0.123457".
	 */
	private final DecimalFormat df = new DecimalFormat("0.00####", new DecimalFormatSymbols(Locale.US));

	/**
	 * Construye el elemento requestForPayment.
	 * @param ad Datos de la addenda
	 * @param cfdi Comprobante de la addenda, de el se toman serie y folio si la addenda
	 * no trae el identificador de la factura
	 * @throws Exception Si falta un dato del elemento
	 */
	public void creacion(Addenda ad, Document cfdi) throws Exception {
		RequestForPayment rp = ad.getRequestForPayment();
		Element rfp = new Element("requestForPayment");
		rfp.setAttribute("type", rp.getSimpleInvoiceType());
		rfp.setAttribute("contentVersion", rp.getContentVersion());
		rfp.setAttribute("documentStructureVersion", rp.getDocumentStructureVersion());
		rfp.setAttribute("documentStatus", rp.getDocumentStatus());
		rfp.setAttribute("DeliveryDate", rp.getDeliveryDate());
		// With no invoice identifier in the addenda, the code uses the voucher root's serie
		// followed by its folio, e.g. serie A and folio 15 give "A15"; a missing attribute adds
		// "".
		String factura = rp.getUniqueCreatorIdentification();
		if (vacio(factura))
			factura = atributo(cfdi.getRootElement(), "serie") + atributo(cfdi.getRootElement(), "folio");
		Element id = agrega(rfp, "requestForPaymentIdentification", null);
		agrega(id, "entityType", rp.getEntityType());
		agrega(id, "uniqueCreatorIdentification", factura);
		// Up to two specialInstruction elements can appear: one with the addenda's code and text,
		// and one with code ZZZ that carries the amount in words.
		if (!vacio(rp.getSpecialInstructionText()))
			agrega(agrega(rfp, "specialInstruction", null).setAttribute("code", rp.getCode()), "text", rp.getSpecialInstructionText());
		if (!vacio(rp.getCantidadConLetra()))
			agrega(agrega(rfp, "specialInstruction", null).setAttribute("code", "ZZZ"), "text", rp.getCantidadConLetra());
		Element oi = agrega(rfp, "orderIdentification", null);
		// Always written, unlike the ReferenceDate that follows, which appears only when it is
		// non-blank.
		agrega(oi, "referenceIdentification", rp.getReferenceIdentification()).setAttribute("type", rp.getReferenceIdentificationType());
		if (!vacio(rp.getReferenceDate()))
			agrega(oi, "ReferenceDate", rp.getReferenceDate());
		if (!vacio(rp.getAdditionalInformationReferenceIdentification()))
			agrega(agrega(rfp, "AdditionalInformation", null), "referenceIdentification", rp.getAdditionalInformationReferenceIdentification())
				.setAttribute("type", rp.getAdditionalInformationReferenceIdentificationType());
		// DeliveryNote exists only when its reference is present, and its date can only be nested
		// inside it.
		if (!vacio(rp.getDeliveryNoteReferenceIdentification())) {
			Element dn = agrega(rfp, "DeliveryNote", null);
			agrega(dn, "referenceIdentification", rp.getDeliveryNoteReferenceIdentification());
			if (!vacio(rp.getDeliveryNoteReferenceDate()))
				agrega(dn, "ReferenceDate", rp.getDeliveryNoteReferenceDate());
		}
		Element buyer = agrega(rfp, "buyer", null);
		agrega(buyer, "gln", rp.getBuyerGln());
		if (!vacio(rp.getPersonOrDepartmentNameText()))
			agrega(agrega(agrega(buyer, "contactInformation", null), "personOrDepartmentName", null), "text", rp.getPersonOrDepartmentNameText());
		Element seller = agrega(rfp, "seller", null);
		agrega(seller, "gln", rp.getSellerGln());
		agrega(seller, "alternatePartyIdentification", rp.getAlternatePartyIdentification())
			.setAttribute("type", rp.getAlternatePartyIdentificationType());
		// shipTo depends on its gln; nameAndAddress is nested only when a ship-to name is also
		// given, and then all four of its children are written.
		if (!vacio(rp.getShiptoGln())) {
			Element shipTo = agrega(rfp, "shipTo", null);
			agrega(shipTo, "gln", rp.getShiptoGln());
			if (!vacio(rp.getShipto())) {
				Element nad = agrega(shipTo, "nameAndAddress", null);
				agrega(nad, "name", rp.getShipto());
				agrega(nad, "streetAddressOne", rp.getStreetAddressOne());
				agrega(nad, "city", rp.getShiptoCity());
				agrega(nad, "postalCode", rp.getShiptoPostalCode());
			}
		}
		Element currency = agrega(rfp, "currency", null).setAttribute("currencyISOCode", rp.getCurrencyISOcode());
		agrega(currency, "currencyFunction", rp.getCurrencyFunction());
		// importe turns null into "", so the element is still written, just empty.
		agrega(currency, "rateOfChange", importe(rp.getRateofChange()));
		if (!vacio(rp.getAllowanceChargeType())) {
			Element ac = agrega(rfp, "allowanceCharge", null).setAttribute("allowanceChargeType", rp.getAllowanceChargeType());
			ac.setAttribute("settlementType", rp.getSettlementType());
			agrega(ac, "specialServicesType", rp.getSpecialServicesType());
			Element rate = agrega(agrega(ac, "monetaryAmountOrPercentage", null), "rate", null).setAttribute("base", rp.getBase());
			agrega(rate, "percentage", importe(rp.getPercentage()));
		}
		// Line items come from an untyped collection and are cast, so an entry that is not a
		// LineItem throws ClassCastException.
		for (Object o : ad.getLineItems()) {
			LineItem li = (LineItem) o;
			Element le = agrega(rfp, "lineItem", null).setAttribute("type", li.getLineItemType());
			le.setAttribute("number", li.getLineItemNumber());
			agrega(agrega(le, "tradeItemIdentification", null), "gtin", li.getGtin());
			if (!vacio(li.getAlternateTradeItemIdentification()))
				agrega(le, "alternateTradeItemIdentification", li.getAlternateTradeItemIdentification())
					.setAttribute("type", li.getAlternateTradeItemIdentificationType());
			agrega(agrega(le, "tradeItemDescriptionInformation", null).setAttribute("language", "ES"), "longText", li.getLongText());
			// The quantity string is copied as is, unlike the amounts, which go through importe.
			agrega(le, "invoicedQuantity", li.getInvoicedQuantity()).setAttribute("unitOfMeasure", li.getUnitOfMeasure());
			if (!vacio(li.getAdditionalQuantityType()))
				agrega(le, "aditionalQuantity", importe(li.getAdditionalQuantity())).setAttribute("QuantityType", li.getAdditionalQuantityType());
			agrega(agrega(le, "grossPrice", null), "Amount", importe(li.getGrossPriceAmount()));
			agrega(agrega(le, "netPrice", null), "Amount", importe(li.getNetPriceAmount()));
			if (!vacio(li.getAdditionalInformationReferenceIdentification()))
				agrega(agrega(le, "AdditionalInformation", null), "referenceIdentification", li.getAdditionalInformationReferenceIdentification())
					.setAttribute("type", li.getAdditionalInformationReferenceIdentificationType());
			TradeItemTaxInformation ti = li.getTradeItemTaxInformation();
			// The tax block appears only when the line has tax info; the description and category
			// come from ti via toString, while the percentage and amount come from the line item
			// itself.
			if (ti != null) {
				Element te = agrega(le, "tradeItemTaxInformation", null);
				agrega(te, "taxTypeDescription", ti.getTaxTypeDescription().toString());
				if (!vacio(ti.getReferenceNumber()))
					agrega(te, "referenceNumber", ti.getReferenceNumber());
				Element ta = agrega(te, "tradeItemTaxAmount", null);
				agrega(ta, "taxPercentage", importe(li.getTax()));
				agrega(ta, "taxAmount", importe(li.getTaxAmount()));
				agrega(te, "taxCategory", ti.getTaxCategory().toString());
			}
			Element tla = agrega(le, "totalLineAmount", null);
			agrega(agrega(tla, "grossAmount", null), "Amount", importe(li.getGrossAmount()));
			agrega(agrega(tla, "netAmount", null), "Amount", importe(li.getNetAmount()));
		}
		// Totals come straight from the request, and nothing here sums the line items, so the
		// values must already agree.
		agrega(agrega(rfp, "totalAmount", null), "Amount", importe(rp.getTotalAmount()));
		if (!vacio(rp.getAllowanceOrChargeType())) {
			Element tac = agrega(rfp, "TotalAllowanceCharge", null).setAttribute("allowanceOrChargeType", rp.getAllowanceOrChargeType());
			if (!vacio(rp.getTotalAllowanceSpecialServicesType()))
				agrega(tac, "specialServicesType", rp.getTotalAllowanceSpecialServicesType());
			agrega(tac, "Amount", importe(rp.getTotalAllowanceChargeAmount()));
		}
		agrega(agrega(rfp, "baseAmount", null), "Amount", importe(rp.getBaseAmount()));
		// Uses the same cast as the line items, so each entry must be a Tax.
		for (Object o : ad.getTaxes()) {
			Tax tax = (Tax) o;
			Element te = agrega(rfp, "tax", null).setAttribute("type", tax.getTaxType());
			agrega(te, "taxPercentage", importe(tax.getTaxPercentage()));
			agrega(te, "taxAmount", importe(tax.getTaxAmount()));
		}
		agrega(agrega(rfp, "payableAmount", null), "Amount", importe(rp.getPayableAmount()));
		// Assigned last, so getAddenda never returns a tree that is only partly built.
		addenda = rfp;
	}

	/**
	 * El elemento requestForPayment, sin padre, para copiarse como addenda de un comprobante
	 * @return La addenda
	 */
	public Element getAddenda() {
		return addenda;
	}

	/**
	 * Creates the child, sets its text only when the text is non-null, appends it and returns it
	 * so calls can nest; the order of the calls fixes the order of the elements in the output.
	 */
	private Element agrega(Element padre, String nombre, String texto) {
		Element e = new Element(nombre);
		if (texto != null)
			e.setText(texto);
		padre.addContent(e);
		return e;
	}

	/**
	 * Tries the attribute name as given, then with its first letter in upper case (e.g. serie,
	 * then Serie), and returns "" when neither exists.
	 */
	private String atributo(Element raiz, String nombre) {
		String valor = raiz.getAttributeValue(nombre);
		if (valor == null)
			valor = raiz.getAttributeValue(nombre.substring(0, 1).toUpperCase() + nombre.substring(1));
		return valor == null ? "" : valor;
	}

	/**
	 * Null gives "" rather than "null", which leaves the element empty.
	 */
	private String importe(Double d) {
		return d == null ? "" : df.format(d);
	}

	/**
	 * Treats null and text made only of whitespace as empty.
	 */
	private boolean vacio(String s) {
		return s == null || s.trim().equals("");
	}
}
