/*
 * Mutable, serializable holder of one item's tax figures that implements Tax; the public fields
 * can be set directly or through setters, and the Tax getters box the primitive doubles into
 * Double.
 */
package fe.amece;

import java.io.Serializable;

/**
 * Implementaci&oacute; de la clase para el almacenamiento de datos de 
 * impuestos para un item.  
 *
 */
@Deprecated
public class TaxData implements Tax, Serializable {
	
	public String taxType;
	public double taxPercentage;
	public double taxAmount;
	public double taxpayableAmount;
	public double taxbaseAmount;
	
	/**
	 * Starts with an empty type and every amount at zero, so an untouched instance reads as no
	 * tax.
	 */
	public TaxData() {
		taxType = "";
		taxPercentage = 0.0;
		taxAmount = 0.0;
		taxpayableAmount = 0.0;
		taxbaseAmount = 0.0;
	}
	
	public String getTaxType() {
		return taxType;
	}
	/**
	 * Autoboxing the primitive field means this never returns null.
	 */
	public Double getTaxPercentage() {
		return taxPercentage;
	}
	public Double getTaxAmount() {
		return taxAmount;
	}
	
	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}
	public void setTaxPercentage(double taxPercentage) {
		this.taxPercentage = taxPercentage;
	}
	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	/**
	 * The payable and base amounts are not part of Tax, so callers holding only a Tax reference
	 * cannot read them.
	 */
	public double getTaxpayableAmount() {
		return taxpayableAmount;
	}

	public void setTaxpayableAmount(double taxpayableAmount) {
		this.taxpayableAmount = taxpayableAmount;
	}

	public double getTaxbaseAmount() {
		return taxbaseAmount;
	}

	public void setTaxbaseAmount(double taxbaseAmount) {
		this.taxbaseAmount = taxbaseAmount;
	}
	

}
