package fe.amece;

import static org.junit.jupiter.api.Assertions.*;

import fe.sat.ComprobanteData;
import fe.sat.complementos.v33.ComplementoFe;

import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.jupiter.api.Test;

/** Complemento detallista AMC8.1: se escribe y se lee de vuelta. */
class AddendaDataTest {

	/**
	 * Gross and net amounts are price times the parsed quantity, e.g. 61 × 2 = 122.
	 */
	private static LineItemData partida(String numero, String gtin, String texto, String cantidad, double precio) {
		LineItemData li = new LineItemData();
		li.setLineItemType("SimpleInvoiceLineItemType");
		li.setLineItemNumber(numero);
		li.setGtin(gtin);
		li.setAlternateTradeItemIdentificationType("BUYER_ASSIGNED");
		// The alternate id is "A-" plus the item number, and is read back as "A-1".
		li.setAlternateTradeItemIdentification("A-" + numero);
		li.setLongText(texto);
		li.setUnitOfMeasure("EA");
		li.setInvoicedQuantity(cantidad);
		li.setGrossPriceAmount(precio);
		li.setNetPriceAmount(precio);
		li.setGrossAmount(precio * Double.parseDouble(cantidad));
		li.setNetAmount(precio * Double.parseDouble(cantidad));
		return li;
	}

	@Test
	void detallistaIdaYVuelta() throws Exception {
		RequestForPaymentData rp = new RequestForPaymentData();
		rp.setDocumentStatus("COPY");
		rp.setEntityType("INVOICE");
		rp.setCode("ZZZ");
		rp.setSpecialInstructionText("MIL TRESCIENTOS UN PESOS 50/100 M.N.");
		rp.setReferenceIdentificationType("ON");
		rp.setReferenceIdentification("P-778");
		rp.setReferenceDate("2011-05-02");
		rp.setAdditionalInformationReferenceIdentificationType("ATZ");
		rp.setAdditionalInformationReferenceIdentification("R-1");
		rp.setBuyerGln("7504000000001");
		rp.setSellerGln("7504000000002");
		rp.setShiptoGln("7504000000003");
		rp.setShiptoName("TIENDA 1");
		rp.setShiptoStreetAddressOne("Av. Entrega 10");
		rp.setShiptoCity("Monterrey");
		rp.setShiptoPostalCode("64000");
		rp.setAlternatePartyIdentificationType("SELLER_ASSIGNED_IDENTIFIER_FOR_A_PARTY");
		rp.setAlternatePartyIdentification("12345");
		rp.setCurrencyISOcode("MXN");
		rp.setCurrencyFunction("BILLING_CURRENCY");
		rp.setRateofChange(1);
		rp.setSettlementType("BILL_BACK");
		rp.setAllowanceChargeType("ALLOWANCE_GLOBAL");
		rp.setSpecialServicesType("AJ");
		rp.setBase("INVOICE_VALUE");
		rp.setPercentage(2.5);
		rp.setTotalAmount(1122);
		// 28.05 is 2.5% of 1122.
		rp.setTotalAllowanceChargeAmount(28.05);
		AddendaData ad = new AddendaData();
		ad.setRequestForPaymentData(rp);
		// 10 × 100 = 1000 and 2 × 61 = 122 add up to 1122, the totalAmount.
		ad.setLineItems(new Object[] {partida("0", "7501000000011", "Cemento", "10", 100), partida("1", "7501000000028", "Cal", "2", 61)});
		ComprobanteData cd = new ComprobanteData();
		// The addenda is listed among cd's complements before it is written.
		cd.setComplemementos(new ComplementoFe[] {ad});

		assertTrue(ad.getComplementoStr(cd, null).startsWith("<detallista:detallista "));
		// The DOM is extended before reading it back, so the reader is also checked on an item
		// allowanceCharge and an InvoiceCreator GLN.
		Element det = ad.getComplementoDom(cd, null);
		// descuento de la primera partida, que se lee de su allowanceCharge
		Namespace ns = ad.getNamespace();
		((Element) det.getChildren("lineItem", ns).get(0)).addContent(new Element("allowanceCharge", ns)
			.setAttribute("allowanceChargeType", "ALLOWANCE_GLOBAL").setAttribute("settlementType", "OFF_INVOICE").setAttribute("sequenceNumber", "1")
			.addContent(new Element("monetaryAmountOrPercentage", ns).addContent(new Element("percentagePerUnit", ns).setText("5"))));
		det.addContent(new Element("InvoiceCreator", ns).addContent(new Element("gln", ns).setText("7504000000004")));
		// Wrapped in a cfdi:Complemento, the node getInstance reads the detallista from.
		Element comp = new Element("Complemento", Namespace.getNamespace("cfdi", "http://www.sat.gob.mx/cfd/3")).addContent(det);

		AddendaData leida = (AddendaData) new AddendaData().getInstance(comp);
		RequestForPayment r = leida.getRequestForPayment();
		assertEquals("COPY", r.getDocumentStatus());
		assertEquals("INVOICE", r.getEntityType());
		assertEquals(rp.getSpecialInstructionText(), r.getSpecialInstructionText());
		assertEquals("P-778", r.getReferenceIdentification());
		assertEquals("2011-05-02", r.getReferenceDate());
		assertEquals("R-1", r.getAdditionalInformationReferenceIdentification());
		assertEquals("7504000000001", r.getBuyerGln());
		assertEquals("12345", r.getAlternatePartyIdentification());
		assertEquals("TIENDA 1|Av. Entrega 10|Monterrey|64000", r.getShiptoName() + "|" + r.getShiptoStreetAddressOne() + "|" + r.getShiptoCity() + "|" + r.getShiptoPostalCode());
		assertEquals("7504000000004", r.getInvoiceCreatorGln());
		assertEquals("MXN", r.getCurrencyISOcode());
		assertEquals("AJ", r.getSpecialServicesType());
		// Exact double comparisons. The values must come back unchanged.
		assertEquals(2.5, r.getPercentage());
		assertEquals(1122.0, r.getTotalAmount());
		assertEquals(28.05, r.getTotalAllowanceChargeAmount());
		assertEquals(2, leida.getLineItems().length);
		LineItem li = (LineItem) leida.getLineItems()[1];
		assertEquals("1", li.getLineItemNumber());
		assertEquals("7501000000028", li.getGtin());
		assertEquals("A-1", li.getAlternateTradeItemIdentification());
		assertEquals("Cal", li.getLongText());
		assertEquals("2", li.getInvoicedQuantity());
		assertEquals(61.0, li.getNetPriceAmount());
		assertEquals(122.0, li.getGrossAmount());
		assertEquals(122.0, li.getNetAmount());
		LineItem li0 = (LineItem) leida.getLineItems()[0];
		assertEquals("5", li0.getMonetaryAmountOrPercentagePercentagePerUnit());
		assertEquals("1|ALLOWANCE_GLOBAL|OFF_INVOICE", li0.getSequenceNumber() + "|" + li0.getAllowanceChargeType() + "|" + li0.getSettlementType());

		// sin el nodo detallista
		assertThrows(DetallistaException.class, () -> new AddendaData().getInstance(new Element("Complemento")));
	}

	@Test
	void datoFaltanteNoDaAddendaTrunca() {
		AddendaData ad = new AddendaData();
		ComprobanteData cd = new ComprobanteData();
		cd.setComplemementos(new ComplementoFe[] {ad});
		// A null shipto GLN throws NullPointerException when the DOM is built.
		ad.getRequestForPaymentData().setShiptoGln(null);
		assertThrows(NullPointerException.class, () -> ad.getComplementoDom(cd, null));
		ad.getRequestForPaymentData().setShiptoGln("");
		// With an empty GLN the build gets further, and then the non-numeric item number "uno"
		// throws NumberFormatException.
		ad.setLineItems(new Object[] {partida("uno", "7501000000011", "Cemento", "1", 10)});
		assertThrows(NumberFormatException.class, () -> ad.getComplementoDom(cd, null));
	}
}
