package fe.sat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describe el atributo o nodo del esquema del SAT que corresponde a un getter.
 * XmlUtils lo lee por reflexi&oacute;n para escribir y validar el XML.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RegistroSat {

	/**
	 * Formato con el que se escriben importes y cantidades.
	 */
	public enum FORMATO_IMPORTE {
		DOS_DECIMALES("##0.00"), SEIS_DECIMALES("##0.00####");

		private final String formato;

		private FORMATO_IMPORTE(String formato) {
			this.formato = formato;
		}

		public String getFormato() {
			return formato;
		}
	}

	/** Nombre del atributo o nodo en el esquema */
	String nombre();

	/** Indica si el valor es requerido por el esquema */
	boolean obligatorio();

	/** Longitud m&iacute;nima (0 sin m&iacute;nimo) */
	int min() default 0;

	/** Longitud m&aacute;xima (0 sin m&aacute;ximo) */
	int max() default 0;

	/** Formato de n&uacute;meros o fechas */
	String formato() default "";

	/** Expresi&oacute;n regular que debe cumplir el valor */
	String patron() default "";

	/** 0 texto, 1 num&eacute;rico, 2 fecha */
	int tipo() default 0;
}
