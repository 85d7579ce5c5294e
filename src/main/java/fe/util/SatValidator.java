package fe.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SatValidator  implements Serializable {

	private int decimales = 2;
	
	public static void main(String args[]) throws Exception {
		DecimalFormat df = new DecimalFormat("#,##0.00####");
		double base = 1.1234, tasaOCuota = 0.16;
		double cantidad = 14.16, valorUnitario = 13.66;
		SatValidator sv = new SatValidator();
		SatValidator.Limites limI = sv.getLimitesImporteImpuesto(base, tasaOCuota);
		SatValidator.Limites limC = sv.getLimitesImporteConcepto(cantidad, valorUnitario);
		System.out.println();
		System.out.println("Valor: " + (base * tasaOCuota));
		System.out.println("Limite inferior (impuesto): " + limI.getLimiteInferior());
		System.out.println("Limite superior (impuesto): " + limI.getLimiteSuperior());
		System.out.println();
		System.out.println("Valor: " + df.format(cantidad * valorUnitario));
		System.out.println("Limite inferior (concepto): " + df.format(limC.getLimiteInferior()));
		System.out.println("Limite superior (concepto): " + df.format(limC.getLimiteSuperior()));
	}
	
	/**
	 * Por defecto se considera 2 decimales para el SAT
	 */
	public SatValidator() {
	}
	
	/**
	 * Se suministra el número de decimales manejado por el SAT para saber los limiters de los conceptos
	 * normalmente es 2. La comparacion para los limites de los conceptos se toma ROUND_UP
	 * @param decimales
	 */
	public SatValidator(int decimales) {
		if (decimales < 0)
			throw new IllegalArgumentException("El valor no puede ser negativo");
		this.decimales = decimales;
	}
	
	/**
	 * Obtiene los limites de imporatancion del impuesto (sin redondeo),
	 * se toma sin redondeo ya que no declara ninguna escala
	 * @param base
	 * @param tasaOCuota (0.xx)
	 * @return limites
	 */
	public Limites getLimitesImporteImpuesto(double base, double tasaOCuota) {
		// Rounding range for base * tasaOCuota, found by widening base by half a unit of its last
		// decimal. For example, 1.1234 (4 places) with 0.16 gives 1.12335*0.16 = 0.179736,
		// truncated to 0.17, and (1.12345-1e-12)*0.16 ≈ 0.179752, rounded up to 0.18.
		if (base < 0 || tasaOCuota < 0)
			throw new IllegalArgumentException("Los valores no pueden ser negativos");
		int NumDecimalesBase = getLugaresDecimales(base);
		double li = (base - ((Math.pow(10, -NumDecimalesBase)) / 2)) * (tasaOCuota);
		// The 1e-12 keeps the upper edge just below the half-unit boundary, because the boundary
		// itself would round up.
		double ls = ((base + ((Math.pow(10, -NumDecimalesBase)) / 2)) - (Math.pow(10, -12))) * (tasaOCuota);
		//Si no al redondear puede regresar limites superiores o inferiores invalidos
		li = trunc(li, 2);
		ls = roundUp(ls,2);
		return new Limites(li, ls);
	}

	/**
	 * Obtiene los limites de imporatancion del concepto con la escala 
	 * declarada por el SAT
	 * @param cantidad
	 * @param valorUnitario
	 * @return limites
	 */
	public Limites getLimitesImporteConcepto(double cantidad, double valorUnitario) {
		if (cantidad < 0 || valorUnitario < 0)
			throw new IllegalArgumentException("Los valores no pueden ser negativos");
		int NumDecimalesCantidad = getLugaresDecimales(cantidad);
		int NumDecimalesValorUnitario = getLugaresDecimales(valorUnitario);
		
		// Both factors are widened by half a unit. With 2 places, 14.155*13.655 = 193.286525
		// truncates to 193.28, and 14.165*13.665 ≈ 193.564725 rounds up to 193.57.
		double li = (cantidad - ((Math.pow(10, -NumDecimalesCantidad)) / 2))
			*
			(valorUnitario - ((Math.pow(10, -NumDecimalesValorUnitario)) / 2));
		double ls = ((cantidad + ((Math.pow(10, -NumDecimalesCantidad)) / 2)) - (Math.pow(10, -12)))
			*
			((valorUnitario + ((Math.pow(10, -NumDecimalesValorUnitario)) / 2)) - (Math.pow(10, -12)));
		li = trunc(li, decimales);
		ls = roundUp(ls, decimales);
		return new Limites(li, ls);
	}
	
	/**
	 * This is the scale of the shortest decimal form, never less than decimales. For example,
	 * 14.16 gives 2 and 1.1234 gives 4.
	 */
	private int getLugaresDecimales(double val) {
		int decimalPlaces = BigDecimal.valueOf(val).scale();
		return decimalPlaces < decimales ? decimales : decimalPlaces;
	}
	
	private double trunc(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException("El valor no puede ser negativo");
		double div = Math.pow(10, places);
		// The cast to long truncates toward zero, and values beyond the long range saturate.
		return ((long)(value * div)) / div;
	}
	
	private double roundUp(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException("El valor no puede ser negativo");
		double div = Math.pow(10, places);
		// One unit is added even when value is already exact at places, so 2.5 with 2 places gives
		// 2.51.
		return (((long)(value * div))+1) / div;
	}

	public int getDecimales() {
		return decimales;
	}

	public void setDecimales(int decimales) {
		if (decimales < 0)
			throw new IllegalArgumentException("El valor no puede ser negativo");
		this.decimales = decimales;
	}

	/**
	 * Limites is an inner class, so creating one needs an enclosing SatValidator instance.
	 */
	public class Limites {
		
		private double limiteInferior;
		private double limiteSuperior;
		
		public Limites(double limiteInferior, double limiteSuperior) {
			this.limiteInferior = limiteInferior;
			this.limiteSuperior = limiteSuperior;
		}
		
		public double getLimiteInferior() {
			return limiteInferior;
		}
		
		public void setLimiteInferior(double limiteInferior) {
			this.limiteInferior = limiteInferior;
		}
		
		public double getLimiteSuperior() {
			return limiteSuperior;
		}
		
		public void setLimiteSuperior(double limiteSuperior) {
			this.limiteSuperior = limiteSuperior;
		}
	}
	
}
