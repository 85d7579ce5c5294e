/*
 * Plain holder, behind the Acuse interface, of a status code, a date, an RFC string and an array
 * of folio records. Fields default to empty strings, the construction time and an empty array, so
 * getters never return null unless a setter is given null.
 */
package fe.sat;

import java.util.Date;

public class AcuseData implements Acuse{
	private static final long serialVersionUID = 1L;
    private String codEstatus = "";
    private Date fecha = new Date();
    private String rfcEmisor = "";
    private FoliosCancelados[] folios = new FoliosCancelados[0];
	
	public String getCodEstatus() { return codEstatus; }
	public Date getFecha() { return fecha; }
	public String getRfcEmisor() { return rfcEmisor; }
	public FoliosCancelados[] getFolios() { return folios; }
	public void setCodEstatus(String codEstatus) { this.codEstatus = codEstatus; }
    public void setFecha(Date fecha) { this.fecha = fecha; }
    public void setRfcEmisor(String rfcEmisor) { this.rfcEmisor = rfcEmisor; }
    public void setFolios(FoliosCancelados[] folios) { this.folios = folios; }
	
}
