package fe.folios;

/**
 * Foliador: series y folios fiscales asignados al emisor.
 */
public interface SeriesFolios {
	/** Carga las series de folios. */
	public abstract Boolean init() throws FoliadorException;
	
	/** Carga las series de folios del emisor. */
	public abstract Boolean init(String rfc) throws FoliadorException;
	
	public abstract void close();
	
	/** Ultimo folio asignado de la serie. */
	public abstract String getFolio(String id) throws FoliadorException;
	
	/** Toma el siguiente folio de la serie. */
	public abstract String getNextFolio(String serieERP, String folioERP, String serieID) throws FoliadorException, FoliadorAlertException;
	
	/** Siguiente folio de la serie, lo toma si <i>increment</i>. */
	public abstract String getNextFolio(String serieERP, String folioERP, String serieID, boolean increment) throws FoliadorException, FoliadorAlertException;
	
	public abstract void incFolio(String serieERP, String folioERP, String serieID) throws FoliadorException;
	
	public abstract void decFolio(String serieERP, String folioERP, String serieID) throws FoliadorException;
	
	/** Numero de aprobacion del rango que contiene el folio. */
	public abstract String getNoAprobacion(String id, String folio) throws FoliadorException;
	
	/** Año de aprobacion del rango que contiene el folio. */
	public abstract String getAnoAprobacion(String id, String folio) throws FoliadorException;
	
	/** Aprobacion SICOFI del rango que contiene el folio. */
	public abstract String getAprobacionSicofi(String idSerie, String folioERP) throws FoliadorException;
	
	/** Serie fiscal del ultimo folio tomado. */
	public abstract String getSerie();
	
	public abstract String getSerie(String serieERP, String folioERP, String serieID) throws FoliadorException;
	
	public abstract void setSerie(String serieERP, String folioERP, String serieID) throws FoliadorException;
	
	public abstract String getID();
	
	/** Correo de aviso del limite de folios alcanzado. */
	public abstract String getAlertMail();
}
