/*
 * Mutable holder for an issuer RFC, a date, an array of UUID strings and an issuer seal string,
 * each non-null by default.
 */
package fe.sat;

import java.util.Date;

public class CancelacionData implements Cancelacion{
	private static final long serialVersionUID = 1L;
	private String rfcEmisor = "";
    private Date fecha = new Date();
    /**
     * setUUID stores the caller's array itself, so later changes to that array show through
     * getUUID.
     */
    private String[] UUID = new String[0];
    private String selloEmisor = "";
    
    public String getRfcEmisor() { return rfcEmisor; }
    public Date getFecha() { return fecha; }
    public String[] getUUID() { return UUID; }
    public String getSelloEmisor() { return selloEmisor; }
    
    public void setRfcEmisor(String rfcEmisor) { this.rfcEmisor = rfcEmisor; }
    public void setFecha(Date fecha) { this.fecha = fecha; }
    public void setUUID(String[] uUID) { UUID = uUID; }
    public void setSelloEmisor(String selloEmisor) { this.selloEmisor = selloEmisor; }
}
