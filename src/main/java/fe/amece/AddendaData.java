/*
 * Maps a retail "detallista" invoice complement between an object model and a JDOM element tree in
 * the detallista namespace, in both directions. For output, getComplementoDom finds each
 * AddendaData among a Comprobante's complements and builds its tree in three steps: the header
 * from setDetallista, one lineItem per model item from setItems, then the totals from
 * setDetallista2. getComplementoStr serializes that tree. For input, getInstance finds the
 * detallista child of a given element and fills this instance's request-for-payment data, totals
 * and line items, replacing what it held before. Line numbers are zero-based in the model and
 * one-based in the XML, and some header codes are expanded on output.
 */
package fe.amece;

import fe.amece.DetallistaException;
import fe.sat.complementos.v33.ComplementoFe;
import fe.sat.Comprobante;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

/**
 * Builds and parses the detallista tree. Each instance holds one request-for-payment record plus
 * arrays of line items and taxes. Parsing fills the receiving instance in place rather than
 * creating a new one.
 */
@Deprecated
public class AddendaData implements Addenda, Serializable, ComplementoFe{

	public RequestForPaymentData requestForPaymentData;
	/**
	 * Expected to hold LineItem objects, because setItems casts each element; on parsing it is
	 * replaced by a LineItemData array.
	 */
	public Object[] LineItems;
	/**
	 * Expected to hold Tax objects, because setTaxes casts each element to Tax.
	 */
	public Object[] Taxes;
	private Object otraAddendaData = new Object();
	private String version = "AMC8.1";
	
	/**
	 * Every element this class creates or looks up uses this namespace, so a child in any other
	 * namespace is treated as absent when reading.
	 */
	private final Namespace ns = Namespace.getNamespace("detallista", "http://www.sat.gob.mx/detallista");
	private Namespace nsXsi = Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
	/**
	 * Pairs the namespace URI with its schema location, separated by one space, which is the form
	 * the xsi:schemaLocation attribute takes.
	 */
	private String sl = ns.getURI()+" http://www.sat.gob.mx/cfd/detallista/detallista.xsd";
	/**
	 * Formats with the JVM default locale and its default fraction digits (at most three). In a US
	 * locale, 17.12345 becomes "17.123", while a comma-decimal locale writes "17,123".
	 */
	private final NumberFormat nf = NumberFormat.getInstance();

	/**
	 * Starts with empty arrays rather than null, so setItems and setTaxes loop zero times on a
	 * fresh instance instead of failing.
	 */
	public AddendaData() {

		super();
		this.requestForPaymentData = new RequestForPaymentData();
		this.LineItems = new Object[0];
		this.Taxes = new Object[0];
	}

	/**
	 * Returns the same object as getRequestForPaymentData, typed as the interface; the fill
	 * methods cast it back to RequestForPaymentData to reach its setters.
	 */
	public RequestForPayment getRequestForPayment(){
		return getRequestForPaymentData();
	}
	public Object[] getLineItems(){
		return LineItems;
	}
	public Object[] getTaxes(){
		return Taxes;
	}
	public Object getOtraAddenda(){
		return getOtraAddendaData();
	}

	/**
	 * Returns the live field itself, so callers that change the returned object change this
	 * instance's state.
	 */
	public RequestForPaymentData getRequestForPaymentData() {
		return requestForPaymentData;
	}

	public void setRequestForPaymentData(RequestForPaymentData requestForPaymentData) {
		this.requestForPaymentData = requestForPaymentData;
	}

	public void setLineItems(Object[] lineItems) {
		this.LineItems = lineItems;
	}

	public void setTaxes(Object[] taxes) {
		this.Taxes = taxes;
	}

	public Object getOtraAddendaData() {
		return otraAddendaData;
	}

	public void setOtraAddendaData(Object otraAddendaData) {
		this.otraAddendaData = otraAddendaData;
	}

	/**
	 * Reads nothing from the receiver's own fields or from ae. It works only on the AddendaData
	 * complements found in comp. If there are several, each tree is built, but only the last one
	 * is returned. If there are none, the result is null.
	 */
	@Override
	public Element getComplementoDom(Comprobante comp, Element ae)
	throws Exception{
		Element rfp = null;
		for(Iterator<ComplementoFe> i = comp.getComplementosFe().iterator(); i.hasNext(); ){
			ComplementoFe cfe = i.next();
			if(cfe instanceof AddendaData){
				// Order matters here. setDetallista creates the root and the header children, and
				// setItems and setDetallista2 then append to that root. This order fixes the order
				// of children in the output: header, then line items, then totals.
				rfp = setDetallista( ((AddendaData) cfe) );
				//Items
				setItems(((AddendaData) cfe), rfp);
				setDetallista2( ((AddendaData) cfe), rfp);
			}
		}

		return rfp;
	}
	
	@Override
	public String getComplementoStr(Comprobante comp, Element ae)
	throws Exception{
		// Serializes whatever getComplementoDom returns, using XMLOutputter's default format.
		Element adendaE = getComplementoDom(comp, ae);
		XMLOutputter xout = new XMLOutputter();
		return xout.outputString(adendaE);
	}
	
	public String getSchemaLocation(){return sl;}
	
	public Namespace getNamespace(){return ns;}
	
	/**
	 * Only a display label; the version reported by getVersion comes from the separate version
	 * field.
	 */
	public String getName(){return "Adenda Destallista AMC8.1";}
	
	public String getVersion(){return version;}

	/**
	 * Builds the root element and appends the header children in a fixed order, because every
	 * addContent call appends at the end. Almost every field is read without a null check. A null
	 * documentStatus, entityType, shipTo GLN, rate of change or percentage throws, and the
	 * exception is printed and then rethrown to the caller.
	 */
	private Element setDetallista(AddendaData ad) {

		Element det = null;
		try {
			
			det = new Element("detallista", ns);
			// Puts schemaLocation in the xsi namespace, which declares the xsi prefix on the root
			// so that validators can locate the schema.
			det.setAttribute("schemaLocation", sl, nsXsi);

			RequestForPayment rp = ad.getRequestForPayment();
			det.setAttribute("type", "SimpleInvoiceType");
			det.setAttribute("documentStructureVersion", "AMC8.1");
			// Expands the short code case-insensitively. For example, "o" and "O" both become
			// "ORIGINAL", and any other value is written unchanged.
			String docsta = rp.getDocumentStatus();
			if (docsta.toUpperCase().equals("O")) docsta = "ORIGINAL";
			det.setAttribute("documentStatus", docsta);
			det.setAttribute("contentVersion", "1.3.1");
			String entty = rp.getEntityType();
			// Only the exact string "1" is mapped, to "INVOICE"; every other entity type is
			// written as given.
			if (entty.equals("1")) entty = "INVOICE";
			det.addContent(new Element("requestForPaymentIdentification", ns).addContent(new Element("entityType", ns).addContent(entty)));
			det.addContent(new Element("specialInstruction", ns).setAttribute("code",rp.getCode()));
			// Finds the specialInstruction element again by name. getChild returns the first
			// match, which is the one added on the previous line.
			det.getChild("specialInstruction", ns).addContent(new Element("text", ns).addContent(rp.getSpecialInstructionText()));
			det.addContent(new Element("orderIdentification", ns).addContent(new Element("referenceIdentification", ns).setAttribute("type", rp.getReferenceIdentificationType())));
			det.getChild("orderIdentification", ns).getChild("referenceIdentification", ns).addContent(rp.getReferenceIdentification());
			det.getChild("orderIdentification", ns).addContent(new Element("ReferenceDate", ns).addContent(rp.getReferenceDate()));
			det.addContent(new Element("AdditionalInformation", ns).addContent(new Element("referenceIdentification", ns).setAttribute("type", rp.getAdditionalInformationReferenceIdentificationType())));
			det.getChild("AdditionalInformation",ns).getChild("referenceIdentification",ns).addContent(rp.getAdditionalInformationReferenceIdentification());
			det.addContent(new Element("DeliveryNote", ns).addContent(new Element("referenceIdentification", ns).addContent(rp.getDeliveryNoteReferenceIdentification())));
			det.getChild("DeliveryNote", ns).addContent(new Element("ReferenceDate", ns).addContent(rp.getDeliveryNoteReferenceDate()));
			det.addContent(new Element("buyer", ns).addContent(new Element("gln", ns).addContent(rp.getBuyerGln())));
			det.getChild("buyer", ns).addContent(new Element("contactInformation", ns).addContent(new Element("personOrDepartmentName", ns).addContent(new Element("text", ns).addContent(rp.getPersonOrDepartmentNameText()))));
			det.addContent(new Element("seller", ns).addContent(new Element("gln", ns).addContent(rp.getSellerGln())));
			det.getChild("seller", ns).addContent(new Element("alternatePartyIdentification", ns).setAttribute("type", rp.getAlternatePartyIdentificationType()));
			det.getChild("seller",ns).getChild("alternatePartyIdentification",ns).addContent(rp.getAlternatePartyIdentification());
			// Emits shipTo only when the GLN is exactly 13 characters; any other length, including
			// empty, omits the whole element. The name-and-address block is added only when a name
			// is also present. Its street, city and postal code are written as they come, with no
			// checks of their own.
			String shipToGln = rp.getShiptoGln();
			if (!shipToGln.equals("") && shipToGln.length() == 13){
				det.addContent(new Element("shipTo", ns).addContent(new Element("gln", ns).addContent(shipToGln)));
				if(rp.getShiptoName() != null && !"".equals(rp.getShiptoName())){
					det.getChild("shipTo", ns).addContent(new Element("nameAndAddress", ns).addContent(new Element("name", ns).addContent(rp.getShiptoName()))
							.addContent(new Element("streetAddressOne", ns).addContent(rp.getShiptoStreetAddressOne()))
							.addContent(new Element("city", ns).addContent(rp.getShiptoCity()))
							.addContent(new Element("postalCode", ns).addContent(rp.getShiptoPostalCode())));
				}
			}
			det.addContent(new Element("currency", ns).setAttribute("currencyISOCode", rp.getCurrencyISOcode()));
			det.getChild("currency",ns).addContent(new Element("currencyFunction", ns).addContent(rp.getCurrencyFunction()));
			// Converts the rate to double and formats it with the locale-dependent formatter. For
			// example, 19.5 is written as "19.5" in a US locale.
			det.getChild("currency", ns).addContent(new Element("rateOfChange", ns).addContent(nf.format(rp.getRateofChange().doubleValue())));
			det.addContent(new Element("allowanceCharge", ns).setAttribute("settlementType",rp.getSettlementType()));
			det.getChild("allowanceCharge", ns).setAttribute("allowanceChargeType",rp.getAllowanceChargeType());
			det.getChild("allowanceCharge", ns).addContent(new Element("specialServicesType", ns).addContent(rp.getSpecialServicesType()));
			// Builds the allowanceCharge/monetaryAmountOrPercentage/rate chain with the base
			// attribute. The next line walks down that chain to attach the percentage text.
			det.getChild("allowanceCharge", ns).addContent(new Element("monetaryAmountOrPercentage", ns).addContent(new Element("rate", ns).setAttribute("base",rp.getBase())));
			det.getChild("allowanceCharge", ns).getChild("monetaryAmountOrPercentage", ns).getChild("rate", ns).addContent(new Element("percentage", ns).addContent(rp.getPercentage().toString()));
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
			throw ex;
		}
		return det;
	}

	/**
	 * Appends one lineItem child to edet for each model item, in array order. An item that is not
	 * a LineItem, or a line number that is not an integer, throws. The exception is printed and
	 * rethrown, and any lineItem elements already appended stay in the tree. It returns true only
	 * when every item has been written.
	 */
	private boolean setItems(AddendaData ad, Element edet) {
		
		boolean resp = false;
		try {
			Object[] li = ad.getLineItems();
			for(Object lineItemObject : li) {
				LineItem lio = (LineItem) lineItemObject;
				Element liE = new Element("lineItem", ns);
				// Attaching the element to the parent before filling it in is harmless, because
				// JDOM elements stay mutable after being added.
				edet.addContent(liE);
				liE.setAttribute("type", lio.getLineItemType());
				// Turns the zero-based model index into the one-based XML number. For example, "0"
				// becomes "1" and "4" becomes "5". fillItems subtracts one to reverse this.
				liE.setAttribute("number", ""+(Integer.parseInt(lio.getLineItemNumber())+1));
				liE.addContent(new Element("tradeItemIdentification", ns).addContent(new Element("gtin", ns).addContent(lio.getGtin())));
				liE.addContent(new Element("alternateTradeItemIdentification", ns).setAttribute("type",lio.getAlternateTradeItemIdentificationType()));
				liE.getChild("alternateTradeItemIdentification", ns).addContent(lio.getAlternateTradeItemIdentification());
				String longtext = lio.getLongText();
				// Cuts descriptions longer than 35 characters to their first 35 characters. A null
				// description is passed through unchanged.
				if(longtext != null && longtext.length() > 35){ longtext = longtext.substring(0, 35); }
				liE.addContent(new Element("tradeItemDescriptionInformation", ns).addContent(new Element("longText", ns).addContent(longtext)));
				// Always tags the description as Spanish, whatever language the model item holds.
				liE.getChild("tradeItemDescriptionInformation", ns).setAttribute("language", "ES");
				liE.addContent(new Element("invoicedQuantity", ns).setAttribute("unitOfMeasure",lio.getUnitOfMeasure()));
				liE.getChild("invoicedQuantity",ns).addContent(lio.getInvoicedQuantity());
				liE.addContent(new Element("grossPrice", ns).addContent(new Element("Amount", ns).addContent(lio.getGrossPriceAmount().toString())));
				liE.addContent(new Element("netPrice", ns).addContent(new Element("Amount", ns).addContent(lio.getNetPriceAmount().toString())));
				liE.addContent(new Element("totalLineAmount", ns).addContent(new Element("grossAmount", ns).addContent(new Element("Amount", ns).addContent(lio.getGrossAmount().toString()))));
				liE.getChild("totalLineAmount", ns).addContent(new Element("netAmount", ns).addContent(new Element("Amount", ns).addContent(lio.getNetAmount().toString())));
			}
			resp = true;
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
			throw ex;
		}
		return resp;
	}
	
	/**
	 * Appends totalAmount and a TotalAllowanceCharge whose type is fixed to ALLOWANCE and whose
	 * specialServicesType is fixed to AA. Exceptions are printed and swallowed, and the method
	 * returns false. If the allowance amount is null, totalAmount has already been appended while
	 * TotalAllowanceCharge has not.
	 */
	private boolean setDetallista2(AddendaData ad, Element edet) {

		boolean resp = false;
		try {
			RequestForPayment rp = ad.getRequestForPayment();
			edet.addContent(new Element("totalAmount", ns).addContent(new Element("Amount", ns).addContent(rp.getTotalAmount().toString())));
			// Reads the amount before any TotalAllowanceCharge content is added, so a null amount
			// fails before that element is created.
			String aca = rp.getTotalAllowanceChargeAmount().toString();
			edet.addContent(new Element("TotalAllowanceCharge", ns).setAttribute("allowanceOrChargeType", "ALLOWANCE"));
			edet.getChild("TotalAllowanceCharge", ns).addContent(new Element("specialServicesType", ns).addContent("AA"));
			edet.getChild("TotalAllowanceCharge", ns).addContent(new Element("Amount", ns).addContent(aca));
			resp = true;
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		return resp;
	}
	
	/**
	 * Appends one tax element per Tax in the taxes array, each with a type attribute and
	 * taxPercentage and taxAmount children. On failure it prints the exception, returns false, and
	 * keeps the elements already appended.
	 */
	private boolean setTaxes(AddendaData ad, Element edet) {
		
		boolean resp = false;
		try {
			Object[] ta = ad.getTaxes();
			for(Object taxObject : ta) {
				Element tax = new Element("tax", ns);
				Tax tao = (Tax) taxObject;
				edet.addContent(tax);
				tax.setAttribute("type", tao.getTaxType());
				tax.addContent(new Element("taxPercentage", ns).addContent(tao.getTaxPercentage().toString()));
				tax.addContent(new Element("taxAmount", ns).addContent(tao.getTaxAmount().toString()));
			}
			resp = true;
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		return resp;
	}
	
	/**
	 * Appends a single payableAmount/Amount element from the request-for-payment data. It returns
	 * false, after printing the stack trace, if that step throws.
	 */
	private boolean setDetallista3(AddendaData ad, Element edet) {
		
		boolean resp = false;
		try {
			RequestForPayment rp = ad.getRequestForPayment();
			edet.addContent(new Element("payableAmount", ns).addContent(new Element("Amount", ns).addContent(rp.getPayableAmount().toString())));
			resp = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * Prints the element's name to standard output, then reads only its direct detallista child; a
	 * missing child raises DetallistaException. The fill order is required: fillDetallista
	 * installs a fresh RequestForPaymentData, and fillDetallista2 and fillDetallista3 write into
	 * that object through casts. Any NumberFormatException or NullPointerException from a
	 * malformed tree reaches the caller, possibly after part of the state has been replaced.
	 */
	@Override
	public ComplementoFe getInstance(Element ae) throws Exception{
		System.out.println("ae = "+ae.getName());
		Element detallista = ae.getChild("detallista", ns);
		if(detallista == null){ throw new DetallistaException("El complemento ["+ae.getName()+"] no cuenta con el nodo Detallista"); }
		fillDetallista(detallista);
		fillDetallista2(detallista);
		fillDetallista3(detallista);
		fillItems(detallista);
		return this;
	}

	/**
	 * Replaces the stored request-for-payment object before reading anything, so values from an
	 * earlier parse never mix with this one. Some elements are mandatory, because their children
	 * are dereferenced unguarded: requestForPaymentIdentification/entityType,
	 * orderIdentification/referenceIdentification, AdditionalInformation/referenceIdentification
	 * and buyer/gln. If any of them is missing, parsing throws.
	 */
	private void fillDetallista(Element detallista){
		RequestForPaymentData rfp = new RequestForPaymentData();
		setRequestForPaymentData(rfp);
		/**
		 * Attributes
		 */
		rfp.setContentVersion(detallista.getAttributeValue("contentVersion"));
		// Stored exactly as written. A document produced by setDetallista therefore yields
		// "ORIGINAL" here, not the short code that produced it.
		rfp.setDocumentStatus(detallista.getAttributeValue("documentStatus"));
		rfp.setEntityType(detallista.getChild("requestForPaymentIdentification", ns)
				.getChild("entityType", ns).getText());
		Element specialInstruction = detallista.getChild("specialInstruction", ns);
		if(specialInstruction != null){
			rfp.setCode(specialInstruction.getAttributeValue("code"));
			// Reads the text child without a check, so a specialInstruction element without a text
			// child throws.
			rfp.setSpecialInstructionText(detallista.getChild("specialInstruction", ns).getChild("text", ns).getText());
		}
		Element orderIdentification = detallista.getChild("orderIdentification", ns);
		rfp.setReferenceIdentificationType(orderIdentification.getChild("referenceIdentification", ns).getAttributeValue("type"));
		rfp.setReferenceIdentification(orderIdentification.getChild("referenceIdentification", ns).getText());
		if( orderIdentification.getChild("ReferenceDate", ns) != null) {
			rfp.setReferenceDate(orderIdentification.getChild("ReferenceDate", ns).getText());
		}
		
		rfp.setAdditionalInformationReferenceIdentificationType(
				detallista.getChild("AdditionalInformation", ns).getChild("referenceIdentification", ns).getAttributeValue("type")
		);
		rfp.setAdditionalInformationReferenceIdentification(detallista.getChild("AdditionalInformation", ns).getChild("referenceIdentification", ns).getText());
		Element DeliveryNote = detallista.getChild("DeliveryNote", ns);
		if(DeliveryNote != null){
			rfp.setDeliveryNoteReferenceIdentification(DeliveryNote.getChild("referenceIdentification", ns).getText());
			Element DeliveryNoteReferenceDate = DeliveryNote.getChild("ReferenceDate", ns);
			if(DeliveryNoteReferenceDate != null){
				rfp.setDeliveryNoteReferenceDate(DeliveryNoteReferenceDate.getText());
			}
		}
		// Normalizes GLNs by parsing them as doubles and printing them with no grouping and at
		// most four decimals. For example, "0750100000001" parses to 7.50100000001E11 and is
		// stored as "750100000001". Leading zeros are lost, so the 13-digit value becomes 12
		// digits. Text that is not numeric throws NumberFormatException.
		NumberFormat formatter = new DecimalFormat("#0.####");
		Element buyer = detallista.getChild("buyer", ns);
		rfp.setBuyerGln(formatter.format(Double.parseDouble(buyer.getChild("gln", ns).getText())));
		Element buyerContactInformation = buyer.getChild("contactInformation", ns);
		if(buyerContactInformation != null) {
			rfp.setPersonOrDepartmentNameText(buyerContactInformation.getChild("personOrDepartmentName", ns).getChild("text", ns).getText());
		}
		Element seller = detallista.getChild("seller", ns);
		if(seller != null) {
			// The seller GLN goes through the same numeric normalization as the buyer's. The
			// seller's alternatePartyIdentification is mandatory whenever seller is present.
			rfp.setSellerGln(formatter.format(Double.parseDouble(seller.getChild("gln", ns).getText())));
			rfp.setAlternatePartyIdentificationType(seller.getChild("alternatePartyIdentification", ns).getAttributeValue("type"));
			rfp.setAlternatePartyIdentification(seller.getChild("alternatePartyIdentification", ns).getText());
		}
		Element shipto = detallista.getChild("shipTo", ns);
		if(shipto != null) {
			if(shipto.getChild("gln", ns) != null){
				// Unlike the buyer and seller GLNs, the shipTo GLN is stored as raw text without
				// numeric normalization.
				rfp.setShiptoGln(shipto.getChild("gln", ns).getText());
			}
			Element nameAndAddress = shipto.getChild("nameAndAddress", ns);
			if(nameAndAddress != null){
				// Once nameAndAddress is present, all four of its children are mandatory.
				rfp.setShiptoName(nameAndAddress.getChild("name", ns).getText());
				rfp.setShiptoStreetAddressOne(nameAndAddress.getChild("streetAddressOne", ns).getText());
				rfp.setShiptoCity(nameAndAddress.getChild("city", ns).getText());
				rfp.setShiptoPostalCode(nameAndAddress.getChild("postalCode", ns).getText());
			}
		}
		Element InvoiceCreator = detallista.getChild("InvoiceCreator", ns);
		if(InvoiceCreator != null){
			String InvoiceCreatorGln = InvoiceCreator.getChild("gln", ns).getText();
			if(InvoiceCreatorGln != null && !"".equals(InvoiceCreatorGln)){
				// An empty or missing GLN text leaves the creator GLN unset rather than storing an
				// empty string.
				rfp.setInvoiceCreatorGln(InvoiceCreatorGln);
			}
			if(InvoiceCreator.getChild("alternatePartyIdentification", ns) != null){
				// Only the type attribute is kept; the identifier text inside
				// alternatePartyIdentification is not read.
				rfp.setInvoiceCreatorAlternatePartyIdentification(InvoiceCreator.getChild("alternatePartyIdentification", ns).getAttributeValue("type"));
			}
			Element nameAndAddress = InvoiceCreator.getChild("nameAndAddress", ns);
			
			if(nameAndAddress != null){
				rfp.setInvoiceCreatorName(nameAndAddress.getChild("name", ns).getText());
				rfp.setInvoiceCreatorStreetAddressOne(nameAndAddress.getChild("streetAddressOne", ns).getText());
				rfp.setInvoiceCreatorCity(nameAndAddress.getChild("city", ns).getText());
				rfp.setInvoiceCreatorPostalCode(nameAndAddress.getChild("postalCode", ns).getText());
			}
		}
		Element Customs = detallista.getChild("Customs", ns);
		if(Customs != null) {
			rfp.setCustomsGln(Customs.getChild("gln", ns).getText());
		}
		Element currency = detallista.getChild("currency", ns);
		if(currency != null) {
			rfp.setCurrencyISOcode(currency.getAttributeValue("currencyISOCode"));
			rfp.setCurrencyFunction(currency.getChild("currencyFunction", ns).getText());
			if(currency.getChild("rateOfChange", ns) != null){
				// Uses Double.parseDouble, which accepts only a dot as the decimal separator.
				// Output formatted in a comma-decimal locale by nf would therefore fail to parse
				// here.
				rfp.setRateofChange(Double.parseDouble(currency.getChild("rateOfChange", ns).getText()));
			}
		}
		Element paymentTerms = detallista.getChild("paymentTerms", ns);
		if(paymentTerms != null) {
			rfp.setPaymentTermsEvent(paymentTerms.getAttributeValue("paymentTermsEvent"));
			rfp.setPaymentTermsRelationTime(paymentTerms.getAttributeValue("PaymentTermsRelationTime"));
			Element netPayment = paymentTerms.getChild("netPayment", ns);
			if(netPayment != null) {
				rfp.setNetPaymentTermsType(netPayment.getAttributeValue("netPaymentTermsType"));
				Element paymentTimePeriod = netPayment.getChild("paymentTimePeriod", ns);
				if(paymentTimePeriod != null) {
					// The timePeriodDue element and its value child are mandatory once
					// paymentTimePeriod is present.
					rfp.setPaymentTermsTimePeriod(netPayment.getChild("paymentTimePeriod", ns).getChild("timePeriodDue", ns).getAttributeValue("timePeriod"));
					rfp.setPaymentTermsValue(netPayment.getChild("paymentTimePeriod", ns).getChild("timePeriodDue", ns).getChild("value", ns).getText());
				}
			}
		}
		Element discountPayment = detallista.getChild("discountPayment", ns);
		if(discountPayment != null) {
			rfp.setDiscountPaymentDiscountTypeType(discountPayment.getAttributeValue("discountType"));
			rfp.setDiscountPaymentPercentage(discountPayment.getChild("percentage", ns).getText());
		}
		if(detallista.getChild("shipmentDetail", ns) != null) {
			rfp.setShipmentDetail(detallista.getChild("shipmentDetail", ns).getText());
		}
		Element allowanceCharge = detallista.getChild("allowanceCharge", ns);
		if(allowanceCharge != null) {
			rfp.setAllowanceChargeType(allowanceCharge.getAttributeValue("allowanceChargeType"));
			// The settlement type is stored in two properties. The output side reads
			// getSettlementType, so both must be filled for setDetallista to find it.
			rfp.setAllowanceChargeSettlementType(allowanceCharge.getAttributeValue("settlementType"));
			rfp.setSettlementType(allowanceCharge.getAttributeValue("settlementType"));
			rfp.setAllowanceChargeSequenceNumber(detallista.getChild("allowanceCharge", ns).getAttributeValue("sequenceNumber"));
			Element specialServicesType = detallista.getChild("allowanceCharge", ns).getChild("specialServicesType", ns);
			if(specialServicesType != null){
				String specialServices = specialServicesType.getText();
				if(specialServices != null && !"".equals(specialServices)){
					rfp.setSpecialServicesType(specialServices);
				}
			}
			// The base and the percentage are each stored twice, under allowance-specific and
			// general names. setDetallista writes the general getBase and getPercentage values,
			// while the allowance-specific copies keep the same parsed values.
			Element monetaryAmountOrPercentage = detallista.getChild("allowanceCharge", ns).getChild("monetaryAmountOrPercentage", ns);
			if(monetaryAmountOrPercentage != null){
				rfp.setAllowanceBase(monetaryAmountOrPercentage.getChild("rate", ns).getAttributeValue("base"));
				rfp.setBase(monetaryAmountOrPercentage.getChild("rate", ns).getAttributeValue("base"));
				// The rate and percentage children are mandatory once monetaryAmountOrPercentage
				// is present, and the percentage must be numeric.
				rfp.setAllowancePercentage(Double.parseDouble(monetaryAmountOrPercentage.getChild("rate", ns).getChild("percentage", ns).getText()));
				rfp.setPercentage(Double.parseDouble(monetaryAmountOrPercentage.getChild("rate", ns).getChild("percentage", ns).getText()));
			}
		}
	}

	/**
	 * Fills the totals into the object that fillDetallista installed. Each block is skipped when
	 * its element is absent. When an element is present, its Amount child must exist and parse as
	 * a number.
	 */
	private void fillDetallista2(Element detallista){
		Element totalAmount = detallista.getChild("totalAmount", ns);
		if(totalAmount != null){
			((RequestForPaymentData)getRequestForPayment()).setTotalAmount(Double.parseDouble(totalAmount.getChild("Amount", ns).getText()));
		}
		Element totalAllowanceChargeAmount = detallista.getChild("TotalAllowanceCharge", ns);
		if(totalAllowanceChargeAmount != null){
			((RequestForPaymentData)getRequestForPayment()).setAllowanceOrChargeType(totalAllowanceChargeAmount.getAttributeValue("allowanceOrChargeType"));
			((RequestForPaymentData)getRequestForPayment()).setTotalAllowanceChargeAmount(Double.parseDouble(totalAllowanceChargeAmount.getChild("Amount", ns).getText()));
			// specialServicesType is optional on input, although setDetallista2 always writes it.
			if(totalAllowanceChargeAmount.getChild("specialServicesType", ns) != null){
				((RequestForPaymentData)getRequestForPayment()).setTotalAllowanceSpecialServicesType(totalAllowanceChargeAmount.getChild("specialServicesType", ns).getText());
			}
		}
	}

	/**
	 * Reads payableAmount and baseAmount into the current request-for-payment object. Each one is
	 * optional, but when it is present its Amount must be numeric.
	 */
	private void fillDetallista3(Element detallista){
		Element payableAmount = detallista.getChild("payableAmount", ns);
		if(payableAmount != null){
			((RequestForPaymentData)getRequestForPayment()).setPayableAmount(Double.parseDouble(payableAmount.getChild("Amount", ns).getText()));
		}
		Element baseAmount = detallista.getChild("baseAmount", ns);
		if(baseAmount != null){
			((RequestForPaymentData)getRequestForPayment()).setBaseAmount(Double.parseDouble(baseAmount.getChild("Amount", ns).getText()));
		}
	}
	
	/**
	 * Builds a new LineItemData for each lineItem child, in document order. The list then replaces
	 * the line-items array, so a detallista without lineItem children leaves an empty array rather
	 * than the previous items. A failure in any item throws before the array is replaced.
	 */
	private void fillItems(Element detallista){
		ArrayList<LineItemData> itemData = new ArrayList<LineItemData>();
		for(Iterator<Element> it = detallista.getChildren("lineItem", ns).iterator() ; it.hasNext() ;){
			Element lineItem = it.next();
			LineItemData lid = new LineItemData();
			lid.setLineItemType(lineItem.getAttributeValue("type"));
			// Reverses the one-based XML numbering. For example, number "1" becomes "0", and a
			// missing or non-integer number throws.
			lid.setLineItemNumber(""+(Integer.parseInt(lineItem.getAttributeValue("number"))-1));
			// tradeItemIdentification/gtin and invoicedQuantity are mandatory on every line item;
			// the other blocks are optional.
			lid.setGtin(lineItem.getChild("tradeItemIdentification", ns).getChild("gtin", ns).getText());
			Element alternateTradeItemIdentification = lineItem.getChild("alternateTradeItemIdentification", ns);
			if(alternateTradeItemIdentification != null) {
				lid.setAlternateTradeItemIdentificationType(alternateTradeItemIdentification.getAttributeValue("type"));
				lid.setAlternateTradeItemIdentification(alternateTradeItemIdentification.getText());
			}
			Element tradeItemDescriptionInformation = lineItem.getChild("tradeItemDescriptionInformation", ns);
			if( tradeItemDescriptionInformation != null){
				String languaje = tradeItemDescriptionInformation.getAttributeValue("language");
				// An empty language attribute is ignored, leaving the language property at
				// whatever LineItemData starts with.
				if(languaje != null && !"".equals(languaje)){
					lid.setTradeItemDescriptionInformationLanguage(languaje);
				}
				lid.setLongText(tradeItemDescriptionInformation.getChild("longText", ns).getText());
			}
			lid.setUnitOfMeasure(lineItem.getChild("invoicedQuantity", ns).getAttributeValue("unitOfMeasure"));
			lid.setInvoicedQuantity(lineItem.getChild("invoicedQuantity", ns).getText());
			Element aditionalQuantity = lineItem.getChild("aditionalQuantity", ns);
			if(aditionalQuantity != null){
				lid.setAdditionalQuantityType(aditionalQuantity.getAttributeValue("QuantityType"));
				String aditionalQuantityText = aditionalQuantity.getText();
				// Empty quantity or amount text is skipped instead of being parsed, which avoids a
				// NumberFormatException on blank elements.
				if(aditionalQuantityText != null && !"".equals(aditionalQuantityText)){
					lid.setAdditionalQuantity(Double.parseDouble(aditionalQuantityText));
				}
			}
			Element grossPrice = lineItem.getChild("grossPrice", ns);
			if(grossPrice != null){
				String grossPriceAmount = grossPrice.getChild("Amount", ns).getText();
				if(grossPriceAmount != null && !"".equals(grossPriceAmount)){
					lid.setGrossPriceAmount(Double.parseDouble(grossPriceAmount));
				}
			}
			Element netPrice = lineItem.getChild("netPrice", ns);
			if(netPrice != null){
				String netPriceAmount = netPrice.getChild("Amount", ns).getText();
				if(netPriceAmount != null && !"".equals(netPriceAmount)){
					lid.setNetPriceAmount(Double.parseDouble(netPriceAmount));
				}
			}
			Element totalLineAmount = lineItem.getChild("totalLineAmount", ns);
			if(totalLineAmount != null){
				// Both grossAmount/Amount and netAmount/Amount are mandatory and must be numeric
				// once totalLineAmount is present.
				lid.setGrossAmount(Double.parseDouble(totalLineAmount.getChild("grossAmount", ns).getChild("Amount", ns).getText()));
				lid.setNetAmount(Double.parseDouble(totalLineAmount.getChild("netAmount", ns).getChild("Amount", ns).getText()));
			}
			Element AdditionalInformation = lineItem.getChild("AdditionalInformation", ns);
			if(AdditionalInformation != null){
				lid.setAdditionalInformationReferenceIdentificationType(
					AdditionalInformation.getChild("referenceIdentification", ns).getAttributeValue("type")
				);
				lid.setAdditionalInformationReferenceIdentification(
					AdditionalInformation.getChild("referenceIdentification", ns).getText()
				);
			}
			Element Customs = lineItem.getChild("Customs", ns);
			if(Customs != null){
				lid.setCustomsGln(Customs.getChild("gln", ns).getText());
				// Writes into the same alternate-trade-item properties set from
				// alternateTradeItemIdentification above. When both elements are present, the
				// Customs values replace the earlier ones.
				lid.setAlternateTradeItemIdentificationType(Customs.getChild("alternatePartyIdentification", ns).getAttributeValue("type"));
				lid.setAlternateTradeItemIdentification(Customs.getChild("alternatePartyIdentification", ns).getText());
				lid.setCustomsReferenceDate(Customs.getChild("ReferenceDate", ns).getText());
				lid.setCustomsNameAndAddress(Customs.getChild("nameAndAddress", ns).getChild("name", ns).getText());
			}
			Element logisticUnits = lineItem.getChild("LogisticUnits", ns);
			if(logisticUnits != null){
				lid.setLogisticUnitsserialShippingContainerCodeType(logisticUnits.getChild("serialShippingContainerCode", ns).getAttributeValue("type"));
				lid.setLogisticUnitsserialShippingContainerCode(logisticUnits.getChild("serialShippingContainerCode", ns).getText());
			}
			Element palletInformation = lineItem.getChild("palletInformation", ns);
			if(palletInformation != null){
				lid.setPalletInformationPalletQuantity(palletInformation.getChild("palletQuantity", ns).getText());
				lid.setPalletInformationDescriptionType(palletInformation.getChild("description", ns).getAttributeValue("type"));
				lid.setPalletInformationDescription(palletInformation.getChild("description", ns).getText());
				lid.setPalletInformationTransportMethodOfPayment(palletInformation.getChild("transport", ns).getChild("methodOfPayment", ns).getText());
			}
			Element extendedAttributes = lineItem.getChild("extendedAttributes", ns);
			if(extendedAttributes != null){
				lid.setExtendedAttributesLotNumberProductionDate(extendedAttributes.getChild("lotNumber", ns).getAttributeValue("productionDate"));
				lid.setExtendedAttributesLotNumber(extendedAttributes.getChild("lotNumber", ns).getText());
			}
			Element allowanceCharge = lineItem.getChild("allowanceCharge", ns);
			if(allowanceCharge != null){
				lid.setSequenceNumber(allowanceCharge.getAttributeValue("sequenceNumber"));
				lid.setAllowanceChargeType(allowanceCharge.getAttributeValue("allowanceChargeType"));
				lid.setSettlementType(allowanceCharge.getAttributeValue("settlementType"));
				Element specialServicesType = allowanceCharge.getChild("specialServicesType", ns);
				if(specialServicesType != null){
					String specialServices = specialServicesType.getText();
					if(specialServices != null && !"".equals(specialServices)){
						lid.setSpecialServicesType(specialServices);
					}
				}
				Element monetaryAmountOrPercentage = allowanceCharge.getChild("monetaryAmountOrPercentage", ns);
				// Once allowanceCharge is present, monetaryAmountOrPercentage and its
				// percentagePerUnit child are required; ratePerUnit is optional.
				lid.setMonetaryAmountOrPercentagePercentagePerUnit(monetaryAmountOrPercentage.getChild("percentagePerUnit", ns).getText());
				if(monetaryAmountOrPercentage.getChild("ratePerUnit", ns) != null){
					lid.setRatePerUnitAmountPerUnit(monetaryAmountOrPercentage.getChild("ratePerUnit", ns).getChild("amountPerUnit", ns).getText());
				}
			}
			TradeItemTaxInformationData tradeItem = new TradeItemTaxInformationData();
			Element tradeItemTaxInformation = lineItem.getChild("tradeItemTaxInformation", ns);
			if(tradeItemTaxInformation != null){
				String taxTypeDescription = tradeItemTaxInformation.getChild("taxTypeDescription", ns).getText();
				TradeItemTaxInformation.TaxTypeDescriptionEnum[] taxTypeEnum = TradeItemTaxInformation.TaxTypeDescriptionEnum.values();
				// Matches the description text against each enum constant's toString. Text with no
				// match leaves the tax type unset, and the loop keeps scanning after a hit.
				for(int i = 0 ; i < taxTypeEnum.length ; i++){
					if(taxTypeDescription.equals(taxTypeEnum[i].toString())){
						tradeItem.setTaxTypeDescription(taxTypeEnum[i]);
					}
				}
				if(tradeItemTaxInformation.getChild("referenceNumber", ns) != null){
					tradeItem.setReferenceNumber(tradeItemTaxInformation.getChild("referenceNumber", ns).getText());
				}
				TradeItemTaxAmountData itemTax = new TradeItemTaxAmountData();
				Element tradeItemTaxAmount = tradeItemTaxInformation.getChild("tradeItemTaxAmount", ns);
				if(tradeItemTaxAmount != null){
					// The percentage is parsed only when the tax amount text is non-empty. An
					// empty amount leaves both values unset, and a non-numeric percentage with a
					// non-empty amount still throws.
					String taxPercentage = tradeItemTaxAmount.getChild("taxPercentage", ns).getText();
					String taxAmount = tradeItemTaxInformation.getChild("tradeItemTaxAmount", ns).getChild("taxAmount", ns).getText();
					if(taxAmount != null && !"".equals(taxAmount)){
						itemTax.setTaxPercentage(Double.parseDouble(taxPercentage));
						itemTax.setTaxAmount(Double.parseDouble(taxAmount));
					}
				}
				// itemTax is always a new object at this point, so every item with tax information
				// receives a tax-amount object, possibly empty.
				if(itemTax != null){
					tradeItem.setTradeIntemTaxAmount(itemTax);
				}
				// Items without tradeItemTaxInformation are not given the tax-information object
				// created above.
				lid.setTradeItemTaxInformation(tradeItem);
			}
			itemData.add(lid);
		}
		// Passes a LineItemData array. setItems later casts its elements to LineItem, so the
		// parsed items can be written out again only if LineItemData is a LineItem.
		setLineItems(itemData.toArray( new LineItemData[itemData.size()]));
	}

}
