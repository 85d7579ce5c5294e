/*
 * Extends the fuel statement complement with extra public arrays: several statements, commission
 * taxes, tax totals, commission details and payment-method details. Each array starts empty, and
 * each getter returns the field's own array, not a copy.
 */
package fe.sat.complementos.v33;

import fe.sat.ComisionesImpuesto;

@Deprecated
public class ComplmentoECCData2 extends ComplementoECCData {

	/**
	 * Returns edocta2, not the inherited single statement that getEstadoDeCuentaCombustible still
	 * returns.
	 */
	public EstadoDeCuentaCombustible[] getEstadoDeCuentaCombustibles() {
		return edocta2;
	}

	/**
	 * The two statement sources stay independent; filling this array leaves the inherited
	 * estadoDeCuentaCombustible unchanged.
	 */
	public EstadoDeCuentaCombustible[] edocta2 = new EstadoDeCuentaCombustible[] {};

	public ComisionesImpuesto[] comisionesImpuesto = new ComisionesImpuesto[] {};
	public ComisionesImpuesto[] totalesImpuesto = new ComisionesImpuesto[] {};
	public ComisionesDetalle[] comisionesDetalle = new ComisionesDetalle[] {};
	public ComisionesDetalleMetodoPago[] comisionesDetalleMetodoPago = new ComisionesDetalleMetodoPago[] {};

	public ComplmentoECCData2() {}

	public ComisionesImpuesto[] getComisionesImpuesto() {
		return comisionesImpuesto;
	}

	public ComisionesImpuesto[] getTotalesImpuesto() {
		return totalesImpuesto;
	}

	public ComisionesDetalle[] getComisionesDetalle() {
		return comisionesDetalle;
	}

	public ComisionesDetalleMetodoPago[] getComisionesDetalleMetodoPago() {
		return comisionesDetalleMetodoPago;
	}

}
