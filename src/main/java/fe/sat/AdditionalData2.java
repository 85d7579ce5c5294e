/*
 * Extends AdditionalData with three public arrays of ComisionesImpuesto and ComisionesDetalle
 * records, each starting empty; callers read them through getters or write the public fields
 * directly, since no setters exist.
 */
package fe.sat;

import fe.sat.complementos.v33.ComisionesDetalle;

public class AdditionalData2 extends AdditionalData{
  public ComisionesImpuesto[] comisionesImpuesto = new ComisionesImpuesto[0];
  public ComisionesImpuesto[] totalesImpuesto = new ComisionesImpuesto[0];
  public ComisionesDetalle[] comisionesDetalle = new ComisionesDetalle[0];

  public ComisionesImpuesto[] getComisionesImpuesto(){ return this.comisionesImpuesto; }
  public ComisionesImpuesto[] getTotalesImpuesto(){ return this.totalesImpuesto; }
  public ComisionesDetalle[] getComisionesDetalle(){ return this.comisionesDetalle; }
}
