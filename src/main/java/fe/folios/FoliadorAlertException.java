/*
 * Checked exception carrying a message, an integer error code and a separately set cause text,
 * which starts empty rather than null.
 */
package fe.folios;

public class FoliadorAlertException extends Exception {
    private String causa = "";
    private int err = 0;
	
	public static final int ERROR_CAUSE_1 = 1001;
	public static final int ERROR_CAUSE_2 = 1002;

    public FoliadorAlertException(String msg, int err) {
        super(msg);
        this.err = err;
    }
    /**
     * Without a code, getErrorNumber returns 0.
     */
    public FoliadorAlertException(String msg) {
        super(msg);
        this.err =0;
    }

    public String getCausa() {
        return causa;
    }

    public void setCausa(String causa) {
        this.causa = causa;
    }
	
	public int getErrorNumber(){
		return this.err;
	}
}
