/*
 * Exception subclass of ComprobanteException, built from only a description message.
 */
package fe.sat;

public class PatronComprobanteException extends ComprobanteException {
	public PatronComprobanteException(String description) {
		super(description);
	}
}
