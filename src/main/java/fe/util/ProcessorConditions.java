package fe.util;

/**
 * Utilidad para evaluar objetos bajo condiciones especificas
 * (ver fe.util.Processor)
 *
 */
public interface ProcessorConditions extends Processor {
	
	/**
	 * Evalua y devuelve una condicion (true / false) para el valor pasado como
	 * parametro
	 */
	public boolean getCondition(Object v);

}
