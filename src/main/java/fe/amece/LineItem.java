/*
 * Declares read-only accessors for one invoice line: identifiers, quantities, prices and amounts,
 * customs, pallet and lot data, allowance fields and a nested tax information object.
 * Implementations must be serializable, since the interface extends Serializable.
 */
package fe.amece;

import fe.sat.RegistroSat;

import java.io.Serializable;

@Deprecated
public interface LineItem extends Serializable{

    String getLineItemType();

    String getLineItemNumber();

    /**
     * Amounts are returned as boxed Double, so an implementation may report null; LineItemData
     * never does, as its fields are primitive doubles.
     */
    Double getLineTaxAmount();

    String getGtin();

    String getAlternateTradeItemIdentificationType();

    String getAlternateTradeItemIdentification();

    String getLongText();

    String getUnitOfMeasure();

    /**
     * Quantity comes back as text rather than a number; callers that compute with it must parse it
     * themselves.
     */
    String getInvoicedQuantity();

    /**
     * 4.18.1 Importe bruto precio
     *
     * @return
     */
    Double getGrossPriceAmount();

    /**
     * 4.18.2 Importe neto precio
     *
     * @return
     */
    Double getNetPriceAmount();

    /**
     * 4.19.1 Importe bruto línea de factura
     *
     * @return
     */
    Double getGrossAmount();

    /**
     * 4.19.2 Importe neto línea de factura
     *
     * @return
     */
    Double getNetAmount();

    Double getTax();

    Double getTaxAmount();

    /**
     * Unlike the other numeric getters this returns a primitive double, so it can never be null.
     */
    double getAdditionalQuantity();

    String getAdditionalQuantityType();

    String getAdditionalInformationReferenceIdentificationType();

    String getAdditionalInformationReferenceIdentification();

    String getSettlementType();

    String getSpecialServicesType();

    Double getPercentage();

    String getTradeItemDescriptionInformationLanguage();

    String getCustomsGln();

    String getCustomsReferenceDate();

    String getCustomsNameAndAddress();

    String getCustomsAlternatePartyIdentificationType();

    String getCustomsAlternatePartyIdentification();

    String getLogisticUnitsserialShippingContainerCodeType();

    String getLogisticUnitsserialShippingContainerCode();

    String getPalletInformationPalletQuantity();

    String getPalletInformationDescriptionType();

    String getPalletInformationTransportMethodOfPayment();

    String getPalletInformationDescription();

    String getExtendedAttributesLotNumberProductionDate();

    String getExtendedAttributesLotNumber();

    String getAllowanceChargeType();

    String getSequenceNumber();

    String getMonetaryAmountOrPercentagePercentagePerUnit();

    String getRatePerUnitAmountPerUnit();

    /**
     * informacion sobre impuestos de la linea
     * 
     * @return
     */
    @RegistroSat(nombre = "tradeItemTaxInformation", obligatorio = false)
    TradeItemTaxInformation getTradeItemTaxInformation();

}
