/*
 * Checked exception carrying the validation message raised by QR generation.
 */
package fe.util;

public class QRException extends Exception {

	public QRException(String msg) {
		super(msg);
	}
}
