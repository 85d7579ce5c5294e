/*
 * Serializable contract for one tax on a trade item; each getter carries RegistroSat metadata
 * naming the field, whether it is mandatory and its length bounds.
 */
package fe.amece;

import fe.sat.RegistroSat;

import java.io.Serializable;

@Deprecated
public interface TradeItemTaxInformation extends Serializable {

	public enum TaxTypeDescriptionEnum {LAC, VAT, GST, AAA, AAD, FRE, LOC, STT, OTH};
	public enum TaxCategoryEnum {TRANSFERIDO, RETENIDO}

	/**
	 * A length of exactly 3 matches every three-letter constant of the enum.
	 */
	@RegistroSat(nombre = "taxTypeDescription", obligatorio = true, min = 3, max = 3)
	public TaxTypeDescriptionEnum getTaxTypeDescription();
	
	@RegistroSat(nombre = "referenceNumber", obligatorio = false, min = 1, max = 20)
	public String getReferenceNumber(); 
	
	@RegistroSat(nombre = "tradeItemTaxAmount", obligatorio = false)
	public TradeItemTaxAmount getTradeIntemTaxAmount();
	
	/**
	 * The upper bound of 11 fits the longest constant, TRANSFERIDO.
	 */
	@RegistroSat(nombre = "taxCategory", obligatorio = false, min = 0, max = 11)
	public TaxCategoryEnum getTaxCategory();
	
}
