package fe.sat;

import fe.amece.Addenda;
import fe.sat.complementos.Complemento;
import fe.sat.complementos.v33.ComplementoFe;

import java.io.Serializable;
import java.util.List;

/**
 * Comprobante fiscal digital: datos, emisor, receptor, conceptos, impuestos,
 * complementos, adendas y datos adicionales para la impresi&oacute;n.
 */
public interface Comprobante extends Serializable {
	public DatosComprobante getDatosComprobante();
	public Emisor12 getEmisor();
	public Receptor12 getReceptor();
	public Concepto[] getConceptos();
	public Impuestos getImpuestos();
	public Additional getAdditional();
	/** Comentarios antes y despu&eacute;s de los conceptos */
	public CommentFE[] getComments0();
	public CommentFE[] getComments9999();
	/** Adendas que generan su propio nodo */
	public AdendaFe[] getAdendas();
	/** Adendas AMECE */
	public Addenda[] getAddenda();
	public List<Complemento> getComplementos();
	public List<ComplementoFe> getComplementosFe();
}
