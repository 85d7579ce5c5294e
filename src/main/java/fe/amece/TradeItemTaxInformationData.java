/*
 * Holds one line's tax information as mutable fields read through the TradeItemTaxInformation
 * getters. Tax type and category start at VAT and TRANSFERIDO, the reference number starts empty,
 * and the tax amount stays null until set.
 */
package fe.amece;

import java.io.Serializable;

public class TradeItemTaxInformationData implements TradeItemTaxInformation,Serializable {


    private TaxTypeDescriptionEnum taxTypeDescription = TaxTypeDescriptionEnum.VAT;
    private String referenceNumber = "";
    /**
     * Null until setTradeIntemTaxAmount or its get-named overload is called, so
     * getTradeIntemTaxAmount can return null.
     */
    private TradeItemTaxAmount tradeIntemTaxAmount;
    private TaxCategoryEnum taxCategory = TaxCategoryEnum.TRANSFERIDO;


    @Override
    public TaxTypeDescriptionEnum getTaxTypeDescription() {
        return taxTypeDescription;
    }
    
    @Override
    public String getReferenceNumber() {
        return referenceNumber;
    }
    
    @Override
    public TradeItemTaxAmount getTradeIntemTaxAmount() {
        return tradeIntemTaxAmount;
    }

    @Override
    public TaxCategoryEnum getTaxCategory() {
        return taxCategory;
    }

    /**
     * The four get-named overloads taking an argument return nothing and only forward to the
     * matching setter, so getTaxTypeDescription(x) and setTaxTypeDescription(x) have the same
     * effect.
     */
    public void getTaxTypeDescription(
            TradeItemTaxInformation.TaxTypeDescriptionEnum taxTypeDescription) {
        this.setTaxTypeDescription(taxTypeDescription);
    }

    public void getReferenceNumber(String referenceNumber) {
        this.setReferenceNumber(referenceNumber);
    }

    public void getTradeIntemTaxAmount(TradeItemTaxAmount tradeIntemTaxAmount) {
        this.setTradeIntemTaxAmount(tradeIntemTaxAmount);
    }

    public void getTaxCategory(TaxCategoryEnum taxCategory) {
        this.setTaxCategory(taxCategory);
    }

    /**
     * Accepts null, replacing the VAT default.
     */
    public void setTaxTypeDescription(TaxTypeDescriptionEnum taxTypeDescription) {
        this.taxTypeDescription = taxTypeDescription;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setTradeIntemTaxAmount(TradeItemTaxAmount tradeIntemTaxAmount) {
        this.tradeIntemTaxAmount = tradeIntemTaxAmount;
    }

    public void setTaxCategory(TaxCategoryEnum taxCategory) {
        this.taxCategory = taxCategory;
    }

}
