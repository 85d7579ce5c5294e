package fe.amece.v33;

import java.io.Serializable;

@Deprecated
public class TradeItemTaxInformationData implements TradeItemTaxInformation, Serializable {
	private TaxTypeDescriptionEnum taxTypeDescription;
	private String referenceNumber;
	private TradeItemTaxAmount tradeIntemTaxAmount;
	private TaxCategoryEnum taxCategory;
	
	public TradeItemTaxInformationData() {
		taxTypeDescription = TaxTypeDescriptionEnum.VAT; 
		referenceNumber = "";
		taxCategory = TaxCategoryEnum.TRANSFERIDO;
	}
	
	public TaxTypeDescriptionEnum getTaxTypeDescription() {
		return taxTypeDescription;
	}
	public String getReferenceNumber() {
		return referenceNumber;
	}
	public TradeItemTaxAmount getTradeIntemTaxAmount() {
		return tradeIntemTaxAmount;
	}
	public TaxCategoryEnum getTaxCategory() {
		return taxCategory;
	}	
	
	public void getTaxTypeDescription(TaxTypeDescriptionEnum taxTypeDescription_) {
		setTaxTypeDescription(taxTypeDescription_);
		
	}
	public void getReferenceNumber(String referenceNumber_) {
		setReferenceNumber(referenceNumber_);
	}
	/**
	 * Sets the trade intem tax amount; same as setTradeIntemTaxAmount.
	 *
	 * @param tradeIntemTaxAmount_ the trade intem tax amount
	 */
	public void getTradeIntemTaxAmount(TradeItemTaxAmount tradeIntemTaxAmount_) {
		setTradeIntemTaxAmount(tradeIntemTaxAmount_);
	}
	
	public void getTaxCategory(TaxCategoryEnum taxCategory_) {
		setTaxCategory(taxCategory_);
	}
	
	public void setTaxTypeDescription(TaxTypeDescriptionEnum taxTypeDescription_) {
		this.taxTypeDescription = taxTypeDescription_;
	}
	public void setReferenceNumber(String referenceNumber_) {
		this.referenceNumber = referenceNumber_;
	}
	
	/**
	 * Sets the trade intem tax amount.
	 *
	 * @param tradeIntemTaxAmount_ the trade intem tax amount to set
	 */
	public void setTradeIntemTaxAmount(
			TradeItemTaxAmount tradeIntemTaxAmount_) {
		this.tradeIntemTaxAmount = tradeIntemTaxAmount_;
	}
	public void setTaxCategory(TaxCategoryEnum taxCategory_) {
		this.taxCategory = taxCategory_;
	}
	
}
