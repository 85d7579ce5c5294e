/*
 * Package-private, serializable contract for an item's tax percentage and amount, both marked
 * mandatory through RegistroSat.
 */
package fe.amece;

import fe.sat.RegistroSat;

import java.io.Serializable;

@Deprecated
interface TradeItemTaxAmount extends Serializable {
	
	@RegistroSat(nombre = "taxPercentage", obligatorio = true)
	public double getTaxPercentage();
	
	@RegistroSat(nombre = "taxAmount", obligatorio = true)
	public double getTaxAmount();

}
