package fe.sat;

import java.io.Serializable;

/**
 * Concentra el total de los traslados de impuesto y de la retención de impuesto.
 *
 */
public interface Impuestos extends Serializable{
	
	@RegistroSat(nombre="totalImpuestosRetenidos", obligatorio=false, tipo=1, formato="###0.00####")
	public abstract double getTotalRetenciones();
	
	@RegistroSat(nombre="totalImpuestosTrasladados", obligatorio=false, tipo=1, formato="###0.00####")
	public abstract double getTotalTraslados();
	
	//Si los impuestos son obligatorios, entonces en el getRetenciones quitar el obligatorio=false
	@RegistroSat(nombre="Retenciones", obligatorio=false)
	public abstract Retencion[] getRetenciones();
	
	//Si los impuestos son obligatorios, entonces en el getTraslados quitar el obligatorio=false
	@RegistroSat(nombre="Traslados", obligatorio=false)
	public abstract Traslado[] getTraslados();
}
