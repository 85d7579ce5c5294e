/*
 * Exception subclass of ComprobanteException, built from only a description message.
 */
package fe.sat;

public class ObligatorioComprobanteException extends ComprobanteException {
	public ObligatorioComprobanteException(String description) {
		super(description);
	}
}
