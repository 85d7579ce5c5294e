/*
 * Mutable bean behind Comprobante, where every part starts as an empty object, empty array or
 * empty list, so a new instance can be read without null checks. Getters narrow the interface
 * return types to the concrete Data classes. Setters store the given reference directly, so
 * callers share the objects and arrays they pass in or get back.
 */
package fe.sat;

import fe.amece.Addenda;
import fe.sat.complementos.Complemento;
import fe.sat.complementos.v33.ComplementoFe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComprobanteData implements Comprobante {

	private static final long serialVersionUID = 1L;
	private DatosComprobanteData datosComprobante = new DatosComprobanteData();
	private Emisor12Data emisor = new Emisor12Data();
	private Receptor12Data receptor = new Receptor12Data();
	private ConceptoData[] conceptos = new ConceptoData[0];
	private ImpuestosData impuestos = new ImpuestosData();
	private AdditionalData additional = new AdditionalData();
	private CommentFE[] comments0 = new CommentFEData[0];
	private CommentFE[] comments9999 = new CommentFEData[0];
	/**
	 * GenAddenda.postAddenda loops over this array and runs doPost only for entries that are
	 * AdendaFe2.
	 */
	private AdendaFe[] adendas = new AdendaFe[0];
	private Addenda[] addenda = new Addenda[0];
	/**
	 * Has no setter and getComplementos returns this same list, so callers add complements to it
	 * in place.
	 */
	private List<Complemento> complementos = new ArrayList<Complemento>();
	private List<ComplementoFe> complementosFe = new ArrayList<ComplementoFe>();

	public DatosComprobanteData getDatosComprobante() { return datosComprobante; }
	public Emisor12Data getEmisor() { return emisor; }
	public Receptor12Data getReceptor() { return receptor; }
	public ConceptoData[] getConceptos() { return conceptos; }
	public ImpuestosData getImpuestos() { return impuestos; }
	public AdditionalData getAdditional() { return additional; }
	public CommentFE[] getComments0() { return comments0; }
	public CommentFE[] getComments9999() { return comments9999; }
	public AdendaFe[] getAdendas() { return adendas; }
	public Addenda[] getAddenda() { return addenda; }
	public List<Complemento> getComplementos() { return complementos; }
	public List<ComplementoFe> getComplementosFe() { return complementosFe; }

	public void setDatosComprobante(DatosComprobanteData datosComprobante) { this.datosComprobante = datosComprobante; }
	public void setEmisor(Emisor12Data emisor) { this.emisor = emisor; }
	public void setReceptor(Receptor12Data receptor) { this.receptor = receptor; }
	public void setConceptos(ConceptoData[] conceptos) { this.conceptos = conceptos; }
	public void setImpuestos(ImpuestosData impuestos) { this.impuestos = impuestos; }
	public void setAdditional(AdditionalData additional) { this.additional = additional; }
	public void setComments0(CommentFE[] comments0) { this.comments0 = comments0; }
	public void setComments9999(CommentFE[] comments9999) { this.comments9999 = comments9999; }
	public void setAdendas(AdendaFe[] adendas) { this.adendas = adendas; }
	public void setAddenda(Addenda[] addenda) { this.addenda = addenda; }
	/** Reemplaza los complementos ComplementoFe del comprobante */
	public void setComplemementos(ComplementoFe[] complementosFe) {
		// Copies into a new ArrayList instead of keeping the fixed-size Arrays.asList view, so
		// later add calls on getComplementosFe still work; a null array throws
		// NullPointerException.
		this.complementosFe = new ArrayList<ComplementoFe>(Arrays.asList(complementosFe));
	}
}
