/*
 * Mutable holder for an outcome: success and warning flags plus a message.
 */
package fe.util;

public class SATStatus {

	/**
	 * A new instance reports failure, no warning and an empty message until set.
	 */
	private boolean status = false;
	private boolean warning = false;
	private String msg = "";

	public boolean isOk() {
		return status;
	}

	public boolean isWarning() {
		return warning;
	}

	public String getErrorMessagne() {
		return msg;
	}

	public void setOk(boolean status) {
		this.status = status;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public void setErrorMessage(String msg) {
		this.msg = msg;
	}
}
