/*
 * Holds one invoice line as mutable fields and serves them through the LineItem getters, with a
 * public setter for each field. Callers build an instance, fill it through the setters in any
 * order, and then read it back through the interface; no method checks or derives a value, so each
 * getter returns exactly what the last matching setter stored or the field's initial value.
 * Amounts live in primitive double fields and are boxed on read, while quantities, dates and codes
 * stay as strings.
 */
package fe.amece;

import java.io.Serializable;

@Deprecated
public class LineItemData implements LineItem,Serializable{

    /**
     * Most string fields start as an empty string, so a getter returns "" rather than null for
     * anything never set, unless a setter was called with null.
     */
    private String lineItemType = "";
    private String lineItemNumber = "";
    /**
     * Numeric fields start at 0, so an unset amount cannot be told apart from a real zero amount
     * when read back.
     */
    private double lineTaxAmount = 0;
    private String gtin = "";
    private String alternateTradeItemIdentificationType = "";
    private String alternateTradeItemIdentification = "";
    private String tradeItemDescriptionInformationLanguage = "";
    private String longText = "";
    private String unitOfMeasure = "";
    private String invoicedQuantity = "";
    private double grossPriceAmount = 0;
    private double netPriceAmount = 0;
    private double grossAmount = 0;
    private double netAmount = 0;
    private double tax = 0;
    private double taxAmount = 0;
    /**
     * Stored as a primitive double and returned unboxed by getAdditionalQuantity, unlike the other
     * amounts.
     */
    private double additionalQuantity = 0;
    private String additionalQuantityType = "";
    private String CustomsGln = "";
    private String CustomsAlternatePartyIdentificationType = "";
    private String CustomsAlternatePartyIdentification = "";
    /**
     * No initializer, so this and CustomsNameAndAddress are null until set, unlike the
     * neighbouring customs strings that start empty; callers must allow for a null here.
     */
    private String CustomsReferenceDate;
    private String CustomsNameAndAddress;
    private String LogisticUnitsserialShippingContainerCodeType = "";
    private String LogisticUnitsserialShippingContainerCode = "";
    private String palletInformationPalletQuantity = "";
    private String palletInformationDescriptionType = "";
    private String palletInformationDescription = "";
    private String palletInformationTransportMethodOfPayment = "";
    private String extendedAttributesLotNumberProductionDate = "";
    private String extendedAttributesLotNumber = "";
    private String allowanceChargeType = "";
    private String settlementType = "";
    private String sequenceNumber = "";
    private String specialServicesType = "";
    private String monetaryAmountOrPercentagePercentagePerUnit = "";
    private String ratePerUnitAmountPerUnit = "";
    private String additionalInformationReferenceIdentificationType = "";
    private String additionalInformationReferenceIdentification = "";
    /**
     * Line percentage, 0 until set; like the other doubles it cannot hold null, so setPercentage
     * has no way to clear it back to absent.
     */
    private double percentage = 0;
    /**
     * Nested tax information starts null and stays null unless setTradeItemTaxInformation is
     * called, so getTradeItemTaxInformation can return null.
     */
    private TradeItemTaxInformation tradeItemTaxInformation;
    
    @Override
    public String getLineItemType() {
        return lineItemType;
    }

    @Override
    public String getLineItemNumber() {
        return lineItemNumber;
    }

    @Override
    public Double getLineTaxAmount() {
        // Autoboxes the primitive field into a Double, so the result is never null; an unset value
        // comes back as 0.0.
        return lineTaxAmount;
    }

    @Override
    public String getGtin() {
        return gtin;
    }

    @Override
    public String getAlternateTradeItemIdentificationType() {
        return alternateTradeItemIdentificationType;
    }

    @Override
    public String getAlternateTradeItemIdentification() {
        return alternateTradeItemIdentification;
    }

    @Override
    public String getLongText() {
        return longText;
    }

    @Override
    public String getUnitOfMeasure() {

        return unitOfMeasure;
    }

    @Override
    public String getInvoicedQuantity() {
        return invoicedQuantity;
    }

    @Override
    public Double getGrossPriceAmount() {
        // Unit price amounts are stored independently of line amounts: nothing multiplies price by
        // quantity, so callers must keep them consistent.
        return grossPriceAmount;
    }

    @Override
    public Double getNetPriceAmount() {
        return netPriceAmount;
    }

    @Override
    public Double getGrossAmount() {
        // Gross and net line amounts have separate setters; for example, setting grossAmount to
        // 100 leaves netAmount at its own value, 0 if never set.
        return grossAmount;
    }

    @Override
    public Double getNetAmount() {
        return netAmount;
    }

    @Override
    public Double getTax() {
        // Returns the tax value as a boxed Double; it is kept apart from taxAmount and
        // lineTaxAmount, and none of the three is computed from another.
        return tax;
    }

    @Override
    public Double getTaxAmount() {
        return taxAmount;
    }

    @Override
    public double getAdditionalQuantity() {
        return additionalQuantity;
    }

    @Override
    public String getAdditionalQuantityType() {
        return additionalQuantityType;
    }

    @Override
    public String getAdditionalInformationReferenceIdentificationType() {
        return additionalInformationReferenceIdentificationType;
    }

    @Override
    public String getAdditionalInformationReferenceIdentification() {
        return additionalInformationReferenceIdentification;
    }

    @Override
    public String getSettlementType() {
        return settlementType;
    }

    @Override
    public String getSpecialServicesType() {
        return specialServicesType;
    }

    @Override
    public Double getPercentage() {
        return percentage;
    }

    @Override
    public TradeItemTaxInformation getTradeItemTaxInformation() {
        // Returns the stored reference itself, so changes made through it to a mutable
        // TradeItemTaxInformation implementation show up in this line item.
        return tradeItemTaxInformation;
    }
    /**
     * Accepts null, which puts the line back to having no tax information.
     */
    public void setTradeItemTaxInformation(
            TradeItemTaxInformation tradeItemTaxInformation) {
        this.tradeItemTaxInformation = tradeItemTaxInformation;
    }
    /**
     * String setters store the argument as given, including null, which replaces the empty-string
     * default so the getter then returns null.
     */
    public void setLineItemType(String lineItemType) {
        this.lineItemType = lineItemType;
    }

    public void setLineItemNumber(String lineItemNumber) {
        this.lineItemNumber = lineItemNumber;
    }

    /**
     * Amount setters take a primitive double, so passing a null Double taken from a LineItem fails
     * with a NullPointerException during unboxing.
     */
    public void setLineTaxAmount(double lineTaxAmount) {
        this.lineTaxAmount = lineTaxAmount;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public void setAlternateTradeItemIdentificationType(String alternateTradeItemIdentificationType) {
        this.alternateTradeItemIdentificationType = alternateTradeItemIdentificationType;
    }

    public void setAlternateTradeItemIdentification(String alternateTradeItemIdentification) {
        this.alternateTradeItemIdentification = alternateTradeItemIdentification;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    /**
     * Quantity is stored as text without parsing; for example "12.5" is returned by
     * getInvoicedQuantity unchanged, and a non-numeric value is accepted too.
     */
    public void setInvoicedQuantity(String invoicedQuantity) {
        this.invoicedQuantity = invoicedQuantity;
    }

    public void setGrossPriceAmount(double grossPriceAmount) {
        this.grossPriceAmount = grossPriceAmount;
    }

    public void setNetPriceAmount(double netPriceAmount) {
        this.netPriceAmount = netPriceAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setAdditionalQuantity(double additionalQuantity) {
        this.additionalQuantity = additionalQuantity;
    }

    public void setAdditionalQuantityType(String additionalQuantityType) {
        this.additionalQuantityType = additionalQuantityType;
    }

    public void setAdditionalInformationReferenceIdentificationType(String additionalInformationReferenceIdentificationType) {
        this.additionalInformationReferenceIdentificationType = additionalInformationReferenceIdentificationType;
    }

    public void setAdditionalInformationReferenceIdentification(String additionalInformationReferenceIdentification) {
        this.additionalInformationReferenceIdentification = additionalInformationReferenceIdentification;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public void setSpecialServicesType(String specialServicesType) {
        this.specialServicesType = specialServicesType;
    }

    /**
     * Stores the percentage as a plain number; nothing here limits it to a 0 to 100 range or
     * converts between fraction and percent.
     */
    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    @Override
    public String getTradeItemDescriptionInformationLanguage() {
        return tradeItemDescriptionInformationLanguage;
    }

    public void setTradeItemDescriptionInformationLanguage(String tradeItemDescriptionInformationLanguage) {
        this.tradeItemDescriptionInformationLanguage = tradeItemDescriptionInformationLanguage;
    }

    @Override
    public String getCustomsGln() {
        // Returns the capitalised CustomsGln field; the customs setters take parameters that share
        // the field names, hence the this. qualifier.
        return CustomsGln;
    }

    public void setCustomsGln(String CustomsGln) {
        this.CustomsGln = CustomsGln;
    }

    @Override
    public String getCustomsReferenceDate() {
        // May return null, because this field has no initial value.
        return CustomsReferenceDate;
    }

    public void setCustomsReferenceDate(String CustomsReferenceDate) {
        this.CustomsReferenceDate = CustomsReferenceDate;
    }

    @Override
    public String getCustomsNameAndAddress() {
        // May return null for the same reason as getCustomsReferenceDate.
        return CustomsNameAndAddress;
    }

    public void setCustomsNameAndAddress(String CustomsNameAndAddress) {
        this.CustomsNameAndAddress = CustomsNameAndAddress;
    }

    @Override
    public String getCustomsAlternatePartyIdentificationType() {
        return CustomsAlternatePartyIdentificationType;
    }

    public void setCustomsAlternatePartyIdentificationType(String CustomsAlternatePartyIdentificationType) {
        this.CustomsAlternatePartyIdentificationType = CustomsAlternatePartyIdentificationType;
    }

    @Override
    public String getCustomsAlternatePartyIdentification() {
        return CustomsAlternatePartyIdentification;
    }

    public void setCustomsAlternatePartyIdentification(String CustomsAlternatePartyIdentification) {
        this.CustomsAlternatePartyIdentification = CustomsAlternatePartyIdentification;
    }

    @Override
    public String getLogisticUnitsserialShippingContainerCodeType() {
        return LogisticUnitsserialShippingContainerCodeType;
    }

    public void setLogisticUnitsserialShippingContainerCodeType(String LogisticUnitsserialShippingContainerCodeType) {
        this.LogisticUnitsserialShippingContainerCodeType = LogisticUnitsserialShippingContainerCodeType;
    }

    @Override
    public String getLogisticUnitsserialShippingContainerCode() {
        return LogisticUnitsserialShippingContainerCode;
    }

    public void setLogisticUnitsserialShippingContainerCode(String LogisticUnitsserialShippingContainerCode) {
        this.LogisticUnitsserialShippingContainerCode = LogisticUnitsserialShippingContainerCode;
    }

    @Override
    public String getPalletInformationPalletQuantity() {
        // Pallet quantity is text like invoicedQuantity, not a number, so no arithmetic or range
        // check applies.
        return palletInformationPalletQuantity;
    }

    public void setPalletInformationPalletQuantity(String palletInformationPalletQuantity) {
        this.palletInformationPalletQuantity = palletInformationPalletQuantity;
    }

    @Override
    public String getPalletInformationDescriptionType() {
        return palletInformationDescriptionType;
    }

    public void setPalletInformationDescriptionType(String palletInformationDescriptionType) {
        this.palletInformationDescriptionType = palletInformationDescriptionType;
    }

    @Override
    public String getPalletInformationTransportMethodOfPayment() {
        return palletInformationTransportMethodOfPayment;
    }

    public void setPalletInformationTransportMethodOfPayment(String palletInformationTransportMethodOfPayment) {
        this.palletInformationTransportMethodOfPayment = palletInformationTransportMethodOfPayment;
    }

    @Override
    public String getPalletInformationDescription() {
        return palletInformationDescription;
    }

    public void setPalletInformationDescription(String palletInformationDescription) {
        this.palletInformationDescription = palletInformationDescription;
    }

    @Override
    public String getExtendedAttributesLotNumberProductionDate() {
        // The lot production date is an uninterpreted string; no date format is checked.
        return extendedAttributesLotNumberProductionDate;
    }

    public void setExtendedAttributesLotNumberProductionDate(String extendedAttributesLotNumberProductionDate) {
        this.extendedAttributesLotNumberProductionDate = extendedAttributesLotNumberProductionDate;
    }

    @Override
    public String getExtendedAttributesLotNumber() {
        return extendedAttributesLotNumber;
    }

    public void setExtendedAttributesLotNumber(String extendedAttributesLotNumber) {
        this.extendedAttributesLotNumber = extendedAttributesLotNumber;
    }

    @Override
    public String getAllowanceChargeType() {
        return allowanceChargeType;
    }

    public void setAllowanceChargeType(String allowanceChargeType) {
        this.allowanceChargeType = allowanceChargeType;
    }

    @Override
    public String getSequenceNumber() {
        // Held as text; any numeric ordering must parse it first, since as strings "10" sorts
        // before "9".
        return sequenceNumber;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public String getMonetaryAmountOrPercentagePercentagePerUnit() {
        // Per-unit percentage and rate-per-unit values are strings with no numeric check, unlike
        // the double percentage field.
        return monetaryAmountOrPercentagePercentagePerUnit;
    }

    public void setMonetaryAmountOrPercentagePercentagePerUnit(String monetaryAmountOrPercentagePercentagePerUnit) {
        this.monetaryAmountOrPercentagePercentagePerUnit = monetaryAmountOrPercentagePercentagePerUnit;
    }

    @Override
    public String getRatePerUnitAmountPerUnit() {
        return ratePerUnitAmountPerUnit;
    }

    public void setRatePerUnitAmountPerUnit(String ratePerUnitAmountPerUnit) {
        this.ratePerUnitAmountPerUnit = ratePerUnitAmountPerUnit;
    }

}
