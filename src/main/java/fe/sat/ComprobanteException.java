package fe.sat;

/**
 * <code>Excepción</code> para errores en los datos de un comprobante fiscal
 */
public class ComprobanteException extends Exception {
	private int id;

	public ComprobanteException(String msg) {
		super(msg);
	}

	public ComprobanteException(int id, String msg) {
		super(msg);
		this.id = id;
	}
}
