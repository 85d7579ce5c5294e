/*
 * ComprobanteException subtype that only passes its description on to the parent.
 */
package fe.sat;

public class SinConceptosComprobanteException extends ComprobanteException {
	public SinConceptosComprobanteException(String description) {
		super(description);
	}
}
