package fe.amece;

/**
 * <code>Excepción</code> para errores en el complemento detallista
 */
public class DetallistaException extends Exception {
	public DetallistaException(String msg) {
		super(msg);
	}
}
