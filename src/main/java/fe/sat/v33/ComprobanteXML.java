package fe.sat.v33;

import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.sat.ComprobanteException;
import fe.sat.complementos.ComplementoException;

import java.util.Date;

/**
 * Documento XML del CFDI 3.3: el proceso del CFDI 3.2 sobre el modelo 3.3, m&aacute;s el QR de la impresi&oacute;n.
 * Las operaciones del CFDI 3.2 que reciben el comprobante lo toman como comprobante 3.3.
 */
public interface ComprobanteXML extends fe.sat.ComprobanteXML {
	/** Genera el XML base del comprobante con la serie y folio del ERP. */
	public abstract boolean genBaseComprobante(ComprobanteData comp, String tserie, String tfolio) throws ComprobanteException, ComplementoException, Exception;

	/** Asigna serie, folio y fecha al comprobante, toma el folio del foliador si <i>use</i>. */
	public abstract boolean genFoliosComprobante(Comprobante comp, SeriesFolios fol, String serie, String folio, Date fecha, String store, String storePass, String keyPass, boolean use, String anoAp, String noAp) throws ComprobanteException, FoliadorException, Exception;

	/** Agrega al comprobante lo que queda despues de las addendas. */
	public abstract void doPostAddenda(Comprobante comp) throws Exception;

	public abstract void incFolio(Comprobante comp) throws FoliadorException;

	/** Agrega el QR al documento de impresi&oacute;n. */
	public abstract void setQr(String qr) throws Exception;

	@Override
	public default boolean genBaseComprobante(fe.sat.ComprobanteData comp, String tserie, String tfolio) throws ComprobanteException, ComplementoException, Exception {
		return genBaseComprobante((ComprobanteData) comp, tserie, tfolio);
	}

	@Override
	public default boolean genFoliosComprobante(fe.sat.Comprobante comp, SeriesFolios fol, String serie, String folio, Date fecha, String store, String storePass, String keyPass, boolean use, String anoAp, String noAp) throws ComprobanteException, FoliadorException, Exception {
		return genFoliosComprobante((Comprobante) comp, fol, serie, folio, fecha, store, storePass, keyPass, use, anoAp, noAp);
	}

	@Override
	public default void doPostAddenda(fe.sat.Comprobante comp) throws Exception {
		doPostAddenda((Comprobante) comp);
	}

	@Override
	public default void incFolio(fe.sat.Comprobante comp) throws FoliadorException {
		incFolio((Comprobante) comp);
	}
}
