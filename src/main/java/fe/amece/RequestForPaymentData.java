/*
 * Holds invoice header values as a mutable bean: identifiers, codes, addresses, dates and free
 * text are kept as strings, while the exchange rate, percentages and amounts are kept as primitive
 * doubles. The no-argument constructor gives every String field an empty string and every double
 * 0.0, so a fresh instance returns no null from any getter. Each setter stores its argument
 * unchanged, with no null check, trimming, parsing or validation, and each getter hands back the
 * stored value, boxing it into a Double for the numeric fields. No method calls another or relies
 * on the order of calls, and the class is marked @Deprecated, so compilers warn at each place that
 * uses it.
 */
package fe.amece;

import java.io.Serializable;

/**
 * Implementaci&oacute; de la clase para el almacenamiento de datos de
 * cabecera de la factura.
 */
@Deprecated
public class RequestForPaymentData implements RequestForPayment, Serializable {
    
    /**
     * Because the class implements Serializable and no field is transient, default serialization
     * writes every field declared here; each is a String or a double, both of which serialize.
     * Like every String field below, this one accepts any text.
     */
    private String simpleInvoiceType;
    private String contentVersion;
    private String documentStructureVersion;
    private String documentStatus;
    /**
     * Kept as text rather than a date type, so no format is parsed or checked here; whatever
     * string the setter receives is returned unchanged by the getter.
     */
    private String deliveryDate;// FECHA DE ENTREGA
    private String entityType;
    private String uniqueCreatorIdentification;
    /**
     * A bare string with no format rule of its own; any length or content, including an empty
     * string, is accepted.
     */
    private String code;

    private String specialInstructionText;
    /**
     * Held on its own and never derived from or checked against totalAmount or payableAmount, so
     * this text and the numeric amounts can disagree unless the caller keeps them in step.
     */
    private String cantidadConLetra;
    private String referenceIdentificationType;
    private String referenceIdentification;
    /**
     * Another date held as a plain string, with the same lack of parsing as deliveryDate.
     */
    private String referenceDate;

    private String additionalInformationReferenceIdentificationType;

    private String orderIdentificationReferenceIdentificationType;
    private String orderIdentificationReferenceIdentification;

    /**
     * streetAddressZero and streetAddressOne are two independent slots; setting one never copies
     * into or clears the other.
     */
    private String streetAddressZero;
    private String streetAddressOne;
    private String place;

    /**
     * The shipto fields form one address group and the invoiceCreator fields a parallel group
     * further down; the two are stored separately, so filling one group leaves the other at its
     * constructor default.
     */
    private String shiptoGln;
    private String shipto;
    private String shiptoName;
    private String shiptoStreetAddressOne;
    private String shiptoCity;
    private String shiptoPostalCode;

    private String currencyISOcode;
    private String currencyFunction;
    /**
     * A primitive double, so it can never hold null; a rate that was never set reads back as 0.0,
     * which a caller cannot tell apart from an explicit 0.0.
     */
    private double rateofChange;

    private String additionalInformationReferenceIdentification;

    private String deliveryNoteReferenceIdentification;
    private String deliveryNoteReferenceDate;

    /**
     * The buyerGln, sellerGln, shiptoGln, invoiceCreatorGln and customsGln fields are separate
     * strings with no check that any of them is filled or that they differ.
     */
    private String buyerGln;
    private String personOrDepartmentNameText;

    private String sellerGln;
    private String alternatePartyIdentificationType;
    private String alternatePartyIdentification;
    private String settlementType;
    private String allowanceChargeType;
    private String specialServicesType;
    private String base;
    /**
     * Held as a number, while discountPaymentPercentage below is a String; the two are unrelated
     * and no conversion happens between them.
     */
    private double percentage;
    /**
     * Amounts are plain doubles with no rounding or fixed scale applied here, so binary fractions
     * pass straight through: setTotalAmount(0.1 + 0.2) stores 0.30000000000000004 and
     * getTotalAmount returns exactly that.
     */
    private double totalAmount;
    private String allowanceOrChargeType;
    private String totalAllowanceSpecialServicesType;
    private double totalAllowanceChargeAmount;
    private double baseAmount;
    /**
     * Not computed from the other amounts. For example, setting baseAmount to 100.0 and
     * totalAllowanceChargeAmount to 10.0 still leaves payableAmount at 0.0 until setPayableAmount
     * is called.
     */
    private double payableAmount;
    private String paymentTermsEvent;
    /**
     * Unlike the other fields, this name starts with a capital letter, but its accessors still
     * follow the usual getPaymentTermsRelationTime and setPaymentTermsRelationTime names.
     */
    private String PaymentTermsRelationTime;
    private String netPaymentTermsType;
    private String paymentTermsTimePeriodDue;
    private String paymentTermsTimePeriod;
    private String paymentTermsValue;
    private String discountPaymentDiscountTypeType;
    /**
     * A percentage kept as text, so a value such as "2.5" is neither parsed nor range-checked
     * here; turning it into a number is left to whoever reads it.
     */
    private String discountPaymentPercentage;

    private String invoiceCreatorGln;
    private String invoiceCreatorAlternatePartyIdentification;
    private String invoiceCreatorName;

    private String invoiceCreatorStreetAddressOne;
    private String invoiceCreatorCity;
    private String invoiceCreatorPostalCode;

    private String customsGln;
    private String shipmentDetail;

    /**
     * A sequence number kept as text, so no numeric parse happens and a value like "007" keeps its
     * leading zeros.
     */
    private String allowanceChargeSequenceNumber;
    private String allowanceChargeSettlementType;
    private String allowanceSpecialServicesType;
    private String allowanceBase;
    /**
     * Independent of percentage above; each has its own setter, and changing one never touches the
     * other.
     */
    private double allowancePercentage;

    /**
     * Seeds each field with a non-null default, "" for text and 0.0 for numbers, so reads before
     * any set return these values. This holds only until a String setter receives null, since no
     * setter guards against it.
     */
    public RequestForPaymentData() {
        simpleInvoiceType = "";
        contentVersion = "";
        documentStructureVersion = "";
        documentStatus = "";
        deliveryDate = "";
        entityType = "";
        uniqueCreatorIdentification = "";
        code = "";
        specialInstructionText = "";
        cantidadConLetra = "";
        referenceIdentificationType = "";
        referenceIdentification = "";
        referenceDate = "";
        additionalInformationReferenceIdentificationType = "";
        orderIdentificationReferenceIdentificationType = "";
        orderIdentificationReferenceIdentification = "";
        streetAddressZero = "";
        streetAddressOne = "";
        place = "";
        shiptoGln = "";
        shipto = "";
        shiptoName = "";
        shiptoStreetAddressOne = "";
        shiptoCity = "";
        shiptoPostalCode = "";
        currencyISOcode = "";
        currencyFunction = "";
        rateofChange = 0.0;
        additionalInformationReferenceIdentification = "";
        deliveryNoteReferenceIdentification = "";
        deliveryNoteReferenceDate = "";
        buyerGln = "";
        personOrDepartmentNameText = "";
        sellerGln = "";
        alternatePartyIdentificationType = "";
        alternatePartyIdentification = "";
        settlementType = "";
        allowanceChargeType = "";
        specialServicesType = "";
        base = "";
        percentage = 0.0;
        totalAmount = 0.0;
        allowanceOrChargeType = "";
        totalAllowanceSpecialServicesType = "";
        totalAllowanceChargeAmount = 0.0;
        baseAmount = 0.0;
        payableAmount = 0.0;
        paymentTermsEvent = "";
        PaymentTermsRelationTime = "";
        netPaymentTermsType = "";
        paymentTermsTimePeriodDue = "";
        paymentTermsTimePeriod = "";
        paymentTermsValue = "";
        discountPaymentDiscountTypeType = "";
        discountPaymentPercentage = "";
        invoiceCreatorGln = "";
        invoiceCreatorAlternatePartyIdentification = "";
        invoiceCreatorName = "";
        invoiceCreatorStreetAddressOne = "";
        invoiceCreatorCity = "";
        invoiceCreatorPostalCode = "";
        customsGln = "";
        shipmentDetail = "";
        allowanceChargeSequenceNumber = "";
        allowanceChargeSettlementType = "";
        allowanceSpecialServicesType = "";
        allowanceBase = "";
        allowancePercentage = 0.0;
    }

    /**
     * Returns the field as stored: an empty string on a new instance, otherwise exactly the
     * reference last passed to the setter, null included. Every String getter below behaves the
     * same way.
     */
    public String getSimpleInvoiceType() {
        return simpleInvoiceType;
    }

    /**
     * Overwrites the field with no check; calling it twice keeps only the second value, and the
     * same holds for every setter in the class.
     */
    public void setSimpleInvoiceType(String simpleInvoiceType) {
        this.simpleInvoiceType = simpleInvoiceType;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }

    public String getDocumentStructureVersion() {
        return documentStructureVersion;
    }

    public void setDocumentStructureVersion(String documentStructureVersion) {
        this.documentStructureVersion = documentStructureVersion;
    }

    public String getDocumentStatus() {
        return documentStatus;
    }

    public void setDocumentStatus(String documentStatus) {
        this.documentStatus = documentStatus;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * Accepts any string, so a caller wanting a particular date layout has to format the value
     * before calling this.
     */
    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getUniqueCreatorIdentification() {
        return uniqueCreatorIdentification;
    }

    public void setUniqueCreatorIdentification(String uniqueCreatorIdentification) {
        this.uniqueCreatorIdentification = uniqueCreatorIdentification;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSpecialInstructionText() {
        return specialInstructionText;
    }

    public void setSpecialInstructionText(String specialInstructionText) {
        this.specialInstructionText = specialInstructionText;
    }

    public String getCantidadConLetra() {
        return cantidadConLetra;
    }

    public void setCantidadConLetra(String cantidadConLetra) {
        this.cantidadConLetra = cantidadConLetra;
    }

    public String getReferenceIdentificationType() {
        return referenceIdentificationType;
    }

    public void setReferenceIdentificationType(String referenceIdentificationType) {
        this.referenceIdentificationType = referenceIdentificationType;
    }

    public String getReferenceIdentification() {
        return referenceIdentification;
    }

    public void setReferenceIdentification(String referenceIdentification) {
        this.referenceIdentification = referenceIdentification;
    }

    public String getReferenceDate() {
        return referenceDate;
    }

    public void setReferenceDate(String referenceDate) {
        this.referenceDate = referenceDate;
    }

    public String getAdditionalInformationReferenceIdentificationType() {
        return additionalInformationReferenceIdentificationType;
    }

    public void setAdditionalInformationReferenceIdentificationType(String additionalInformationReferenceIdentificationType) {
        this.additionalInformationReferenceIdentificationType = additionalInformationReferenceIdentificationType;
    }

    public String getOrderIdentificationReferenceIdentificationType() {
        return orderIdentificationReferenceIdentificationType;
    }

    public void setOrderIdentificationReferenceIdentificationType(String orderIdentificationReferenceIdentificationType) {
        this.orderIdentificationReferenceIdentificationType = orderIdentificationReferenceIdentificationType;
    }

    public String getOrderIdentificationReferenceIdentification() {
        return orderIdentificationReferenceIdentification;
    }

    public void setOrderIdentificationReferenceIdentification(String orderIdentificationReferenceIdentification) {
        this.orderIdentificationReferenceIdentification = orderIdentificationReferenceIdentification;
    }

    public String getStreetAddressZero() {
        return streetAddressZero;
    }

    public void setStreetAddressZero(String streetAddressZero) {
        this.streetAddressZero = streetAddressZero;
    }

    public String getStreetAddressOne() {
        return streetAddressOne;
    }

    public void setStreetAddressOne(String streetAddressOne) {
        this.streetAddressOne = streetAddressOne;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getShiptoGln() {
        return shiptoGln;
    }

    public void setShiptoGln(String shiptoGln) {
        this.shiptoGln = shiptoGln;
    }

    public String getShipto() {
        return shipto;
    }

    public void setShipto(String shipto) {
        this.shipto = shipto;
    }

    public String getShiptoName() {
        return shiptoName;
    }

    public void setShiptoName(String shiptoName) {
        this.shiptoName = shiptoName;
    }

    public String getShiptoStreetAddressOne() {
        return shiptoStreetAddressOne;
    }

    public void setShiptoStreetAddressOne(String shiptoStreetAddressOne) {
        this.shiptoStreetAddressOne = shiptoStreetAddressOne;
    }

    public String getShiptoCity() {
        return shiptoCity;
    }

    public void setShiptoCity(String shiptoCity) {
        this.shiptoCity = shiptoCity;
    }

    public String getShiptoPostalCode() {
        return shiptoPostalCode;
    }

    public void setShiptoPostalCode(String shiptoPostalCode) {
        this.shiptoPostalCode = shiptoPostalCode;
    }

    public String getCurrencyISOcode() {
        return currencyISOcode;
    }

    public void setCurrencyISOcode(String currencyISOcode) {
        this.currencyISOcode = currencyISOcode;
    }

    public String getCurrencyFunction() {
        return currencyFunction;
    }

    public void setCurrencyFunction(String currencyFunction) {
        this.currencyFunction = currencyFunction;
    }

    /**
     * Returns Double while the field is a primitive double, so each call autoboxes the value; the
     * result is never null, and unboxing it cannot throw. Separate calls may yield distinct Double
     * objects, so compare results with equals or after unboxing rather than with ==.
     */
    public Double getRateofChange() {
        return rateofChange;
    }

    /**
     * Takes a primitive double, so a caller passing a null Double gets a NullPointerException from
     * unboxing at the call site before this body runs; the field itself can never become null.
     */
    public void setRateofChange(double rateofChange) {
        this.rateofChange = rateofChange;
    }

    public String getAdditionalInformationReferenceIdentification() {
        return additionalInformationReferenceIdentification;
    }

    public void setAdditionalInformationReferenceIdentification(String additionalInformationReferenceIdentification) {
        this.additionalInformationReferenceIdentification = additionalInformationReferenceIdentification;
    }

    public String getDeliveryNoteReferenceIdentification() {
        return deliveryNoteReferenceIdentification;
    }

    public void setDeliveryNoteReferenceIdentification(String deliveryNoteReferenceIdentification) {
        this.deliveryNoteReferenceIdentification = deliveryNoteReferenceIdentification;
    }

    public String getDeliveryNoteReferenceDate() {
        return deliveryNoteReferenceDate;
    }

    public void setDeliveryNoteReferenceDate(String deliveryNoteReferenceDate) {
        this.deliveryNoteReferenceDate = deliveryNoteReferenceDate;
    }

    public String getBuyerGln() {
        return buyerGln;
    }

    public void setBuyerGln(String buyerGln) {
        this.buyerGln = buyerGln;
    }

    public String getPersonOrDepartmentNameText() {
        return personOrDepartmentNameText;
    }

    public void setPersonOrDepartmentNameText(String personOrDepartmentNameText) {
        this.personOrDepartmentNameText = personOrDepartmentNameText;
    }

    public String getSellerGln() {
        return sellerGln;
    }

    public void setSellerGln(String sellerGln) {
        this.sellerGln = sellerGln;
    }

    public String getAlternatePartyIdentificationType() {
        return alternatePartyIdentificationType;
    }

    public void setAlternatePartyIdentificationType(String alternatePartyIdentificationType) {
        this.alternatePartyIdentificationType = alternatePartyIdentificationType;
    }

    public String getAlternatePartyIdentification() {
        return alternatePartyIdentification;
    }

    public void setAlternatePartyIdentification(String alternatePartyIdentification) {
        this.alternatePartyIdentification = alternatePartyIdentification;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public String getAllowanceChargeType() {
        return allowanceChargeType;
    }

    public void setAllowanceChargeType(String allowanceChargeType) {
        this.allowanceChargeType = allowanceChargeType;
    }

    public String getSpecialServicesType() {
        return specialServicesType;
    }

    public void setSpecialServicesType(String specialServicesType) {
        this.specialServicesType = specialServicesType;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    /**
     * Boxed like getRateofChange: after setPercentage(16.0) this returns a Double equal to 16.0,
     * and on a new instance it returns 0.0.
     */
    public Double getPercentage() {
        return percentage;
    }

    /**
     * Stores the value with no range check, so a negative number or one above 100 is kept as
     * given.
     */
    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    /**
     * Returns the boxed total exactly as last set, 0.0 on a new instance, with no recomputation
     * from other fields.
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAllowanceOrChargeType() {
        return allowanceOrChargeType;
    }

    public void setAllowanceOrChargeType(String allowanceOrChargeType) {
        this.allowanceOrChargeType = allowanceOrChargeType;
    }

    public String getTotalAllowanceSpecialServicesType() {
        return totalAllowanceSpecialServicesType;
    }

    public void setTotalAllowanceSpecialServicesType(String totalAllowanceSpecialServicesType) {
        this.totalAllowanceSpecialServicesType = totalAllowanceSpecialServicesType;
    }

    /**
     * Boxed copy of the stored charge amount; it is not kept in step with allowanceChargeType or
     * any other field.
     */
    public Double getTotalAllowanceChargeAmount() {
        return totalAllowanceChargeAmount;
    }

    public void setTotalAllowanceChargeAmount(double totalAllowanceChargeAmount) {
        this.totalAllowanceChargeAmount = totalAllowanceChargeAmount;
    }

    /**
     * Returns the stored base amount boxed, 0.0 when never set.
     */
    public Double getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(double baseAmount) {
        this.baseAmount = baseAmount;
    }

    /**
     * Returns whatever setPayableAmount last stored, boxed; nothing else in the class writes this
     * field.
     */
    public Double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getPaymentTermsEvent() {
        return paymentTermsEvent;
    }

    public void setPaymentTermsEvent(String paymentTermsEvent) {
        this.paymentTermsEvent = paymentTermsEvent;
    }

    public String getPaymentTermsRelationTime() {
        // Reads the capitalized field declared above; the getter name keeps the usual form, so
        // callers see no difference.
        return PaymentTermsRelationTime;
    }

    /**
     * The parameter has the same name as the field and shadows it, which is why the assignment
     * must write through this; without it the parameter would only be assigned to itself.
     */
    public void setPaymentTermsRelationTime(String PaymentTermsRelationTime) {
        this.PaymentTermsRelationTime = PaymentTermsRelationTime;
    }

    public String getNetPaymentTermsType() {
        return netPaymentTermsType;
    }

    public void setNetPaymentTermsType(String netPaymentTermsType) {
        this.netPaymentTermsType = netPaymentTermsType;
    }

    public String getPaymentTermsTimePeriodDue() {
        return paymentTermsTimePeriodDue;
    }

    public void setPaymentTermsTimePeriodDue(String paymentTermsTimePeriodDue) {
        this.paymentTermsTimePeriodDue = paymentTermsTimePeriodDue;
    }

    public String getPaymentTermsTimePeriod() {
        return paymentTermsTimePeriod;
    }

    public void setPaymentTermsTimePeriod(String paymentTermsTimePeriod) {
        this.paymentTermsTimePeriod = paymentTermsTimePeriod;
    }

    public String getPaymentTermsValue() {
        return paymentTermsValue;
    }

    public void setPaymentTermsValue(String paymentTermsValue) {
        this.paymentTermsValue = paymentTermsValue;
    }

    public String getDiscountPaymentDiscountTypeType() {
        return discountPaymentDiscountTypeType;
    }

    public void setDiscountPaymentDiscountTypeType(String discountPaymentDiscountTypeType) {
        this.discountPaymentDiscountTypeType = discountPaymentDiscountTypeType;
    }

    public String getDiscountPaymentPercentage() {
        return discountPaymentPercentage;
    }

    /**
     * Stores the text unparsed, so a non-numeric string is accepted here just as a numeric one is.
     */
    public void setDiscountPaymentPercentage(String discountPaymentPercentage) {
        this.discountPaymentPercentage = discountPaymentPercentage;
    }

    public String getInvoiceCreatorGln() {
        return invoiceCreatorGln;
    }

    public void setInvoiceCreatorGln(String invoiceCreatorGln) {
        this.invoiceCreatorGln = invoiceCreatorGln;
    }

    public String getInvoiceCreatorAlternatePartyIdentification() {
        return invoiceCreatorAlternatePartyIdentification;
    }

    public void setInvoiceCreatorAlternatePartyIdentification(String invoiceCreatorAlternatePartyIdentification) {
        this.invoiceCreatorAlternatePartyIdentification = invoiceCreatorAlternatePartyIdentification;
    }

    public String getInvoiceCreatorName() {
        return invoiceCreatorName;
    }

    public void setInvoiceCreatorName(String invoiceCreatorName) {
        this.invoiceCreatorName = invoiceCreatorName;
    }

    public String getInvoiceCreatorStreetAddressOne() {
        return invoiceCreatorStreetAddressOne;
    }

    public void setInvoiceCreatorStreetAddressOne(String invoiceCreatorStreetAddressOne) {
        this.invoiceCreatorStreetAddressOne = invoiceCreatorStreetAddressOne;
    }

    public String getInvoiceCreatorCity() {
        return invoiceCreatorCity;
    }

    public void setInvoiceCreatorCity(String invoiceCreatorCity) {
        this.invoiceCreatorCity = invoiceCreatorCity;
    }

    public String getInvoiceCreatorPostalCode() {
        return invoiceCreatorPostalCode;
    }

    public void setInvoiceCreatorPostalCode(String invoiceCreatorPostalCode) {
        this.invoiceCreatorPostalCode = invoiceCreatorPostalCode;
    }

    public String getCustomsGln() {
        return customsGln;
    }

    public void setCustomsGln(String customsGln) {
        this.customsGln = customsGln;
    }

    public String getShipmentDetail() {
        return shipmentDetail;
    }

    public void setShipmentDetail(String shipmentDetail) {
        this.shipmentDetail = shipmentDetail;
    }

    public String getAllowanceChargeSequenceNumber() {
        return allowanceChargeSequenceNumber;
    }

    /**
     * Keeps the sequence number as given; no ordering or uniqueness among sequence numbers is
     * enforced.
     */
    public void setAllowanceChargeSequenceNumber(String allowanceChargeSequenceNumber) {
        this.allowanceChargeSequenceNumber = allowanceChargeSequenceNumber;
    }

    public String getAllowanceChargeSettlementType() {
        return allowanceChargeSettlementType;
    }

    public void setAllowanceChargeSettlementType(String allowanceChargeSettlementType) {
        this.allowanceChargeSettlementType = allowanceChargeSettlementType;
    }

    public String getAllowanceSpecialServicesType() {
        return allowanceSpecialServicesType;
    }

    public void setAllowanceSpecialServicesType(String allowanceSpecialServicesType) {
        this.allowanceSpecialServicesType = allowanceSpecialServicesType;
    }

    public String getAllowanceBase() {
        return allowanceBase;
    }

    /**
     * Stores the allowance base as text, separate from the base field and from baseAmount, which
     * hold their own values.
     */
    public void setAllowanceBase(String allowanceBase) {
        this.allowanceBase = allowanceBase;
    }

    /**
     * The last boxed getter: like the others it returns a Double that is never null, 0.0 on a new
     * instance.
     */
    public Double getAllowancePercentage() {
        return allowancePercentage;
    }

    /**
     * Changes only allowancePercentage; percentage keeps its own value, and a null Double argument
     * fails while unboxing at the call site.
     */
    public void setAllowancePercentage(double allowancePercentage) {
        this.allowancePercentage = allowancePercentage;
    }

}
