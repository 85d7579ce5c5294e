package fe.amece;

/**
 * Implementaci&oacute;n de la clase para el almacenamiento del importe
 * del impuesto de un item.
 */
@Deprecated
public class TradeItemTaxAmountData implements TradeItemTaxAmount {

	private double taxPercentage = 0;
	private double taxAmount = 0;

	@Override
	public double getTaxPercentage() {
		return taxPercentage;
	}

	@Override
	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxPercentage(double taxPercentage) {
		this.taxPercentage = taxPercentage;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

}
