package fe.sat.complementos;

/**
 * <code>Excepción</code> para errores en el complemento de impuestos locales
 */
public class ImpuestosLocalesException extends ComplementoException {
	public ImpuestosLocalesException(String msg) {
		super(msg);
	}
}
