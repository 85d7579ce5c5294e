/*
 * Builds the CFDI 3.3 XML document from a Comprobante, together with a print copy that also
 * receives additional data and comments. buildComprobanteDoc runs the steps in order: root
 * attributes, Emisor and Receptor, then setConceptos, which clones the document into docPrint
 * before any concepts are added, then the complement, additional data, addendas and comments. doc
 * and docPrint are inherited fields that each call overwrites, so a factory builds one comprobante
 * at a time. Amounts go through importe and quantities through formato, both using HALF_UP
 * rounding.
 */
package fe.sat.v33;

import fe.sat.CFDIFactoryExt;
import fe.sat.Comprobante;
import fe.sat.ComprobanteException;
import fe.sat.DatosComprobante;
import fe.sat.ObligatorioComprobanteException;
import fe.sat.RegistroSat;
import fe.sat.SinConceptosComprobanteException;
import fe.sat.complementos.ComplementoException;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Factory de Comprobantes Fiscales Digitales v3.3. Toma del CFDI 3.2 los datos adicionales,
 * comentarios, complementos y adendas del documento de impresi&oacute;n.
 */
public class CFDIFactory33 extends CFDIFactoryExt {

    /**
     * Null until setFormatoImporte is called; importe then falls back to DOS_DECIMALES.
     */
    private RegistroSat.FORMATO_IMPORTE formatoImporte;
    /**
     * Null by default; quantities then fall back to SEIS_DECIMALES.
     */
    private RegistroSat.FORMATO_IMPORTE formatoCantidad;

    /**
     * Genera el Document del CFDI 3.3 y su documento de impresi&oacute;n (getDocumentPrint).
     *
     * @param comp Comprobante con datos {@link DatosComprobanteData} y conceptos {@link Concepto}.
     * @return El documento del comprobante.
     * @throws ComprobanteException Si falta un dato obligatorio.
     */
    @Override
    public Document buildComprobanteDoc(Comprobante comp) throws ComprobanteException, ComplementoException,
            Exception {
        // Replaces any earlier doc, so each call starts a new comprobante; docPrint is only
        // replaced later, inside setConceptos.
        doc = new Document(new Element("Comprobante", ns));
        doc.getRootElement().addNamespaceDeclaration(nsXsi);
        doc.getRootElement().setAttribute(new Attribute("schemaLocation",
                "http://www.sat.gob.mx/cfd/3 http://www.sat.gob.mx/sitio_internet/cfd/3/cfdv33.xsd", nsXsi));
        setDatosComprobante(doc.getRootElement(), comp.getDatosComprobante());
        setEmisorReceptor(doc.getRootElement(), comp);
        setConceptos(comp);
        // docPrint can be used here only because setConceptos has just created it as a clone.
        docPrint.getRootElement().setAttribute("print", "print");
        setComplemento(doc, comp);

        setAdditional(docPrint, comp);

        // Addendas are requested for both documents, while comments are requested only for the
        // print copy.
        setAddendas(doc, comp);
        setAddendas(docPrint, comp);
        setComments0(docPrint, comp);
        setComments9999(docPrint, comp);
        return doc;
    }

    /**
     * Required attributes that are null or blank throw ObligatorioComprobanteException through
     * setAtributo, and optional blank ones are left out, so the first missing required field stops
     * the build.
     */
    private void setDatosComprobante(Element r, DatosComprobante dc) throws ComprobanteException {
        r.setAttribute("Version", "3.3");
        setAtributo(r, "Serie", dc.getSerie(), false);
        setAtributo(r, "Folio", dc.getFolio(), false);
        setAtributo(r, "Fecha", dc.getFecha(), true);
        setAtributo(r, "Sello", dc.getSello(), true);
        setAtributo(r, "FormaPago", dc.getFormaDePago(), false);
        setAtributo(r, "NoCertificado", dc.getNoCertificado(), true);
        setAtributo(r, "Certificado", dc.getCertificado(), true);
        setAtributo(r, "CondicionesDePago", dc.getCondicionesDePago(), false);
        setAtributo(r, "SubTotal", importe(dc.getSubTotal()), true);
        // Descuento is written only when positive; a zero or negative discount leaves the
        // attribute out.
        if (dc.getDescuento() > 0) {
            setAtributo(r, "Descuento", importe(dc.getDescuento()), false);
        }
        setAtributo(r, "Moneda", dc.getMoneda(), true);
        // TipoCambio is written only when positive, with one to six decimals under DecimalFormat's
        // default HALF_EVEN rounding: 1 gives 1.0 and 18.4567891 gives 18.456789.
        if (dc.getTipoDeCambio() > 0) {
            setAtributo(r, "TipoCambio", new DecimalFormat("0.0#####", new DecimalFormatSymbols(Locale.US))
                    .format(dc.getTipoDeCambio()), false);
        }
        setAtributo(r, "Total", importe(dc.getTotal()), true);
        setAtributo(r, "TipoDeComprobante", dc.getTipoDeComprobante(), true);
        setAtributo(r, "MetodoPago", dc.getMetodoDePago(), false);
        setAtributo(r, "LugarExpedicion", dc.getLugarExpedicion(), true);
    }

    private void setEmisorReceptor(Element r, Comprobante comp) throws ComprobanteException {
        Element e = new Element("Emisor", ns);
        // Dashes and spaces are stripped from the RFC; a null RFC throws NullPointerException
        // before the required check runs.
        setAtributo(e, "Rfc", comp.getEmisor().getRFCEmisor().replaceAll("-", "").replaceAll(" ", ""), true);
        setAtributo(e, "Nombre", comp.getEmisor().getNombreEmisor(), false);
        String[] regimen = comp.getEmisor().getRegimen();
        // Only the first regimen is written; a null or empty array passes null, so the required
        // check throws.
        setAtributo(e, "RegimenFiscal", regimen != null && regimen.length > 0 ? regimen[0] : null, true);
        r.addContent(e);

        e = new Element("Receptor", ns);
        setAtributo(e, "Rfc", comp.getReceptor().getRFCReceptor().replaceAll("-", "").replaceAll(" ", ""), true);
        setAtributo(e, "Nombre", comp.getReceptor().getNombreReceptor(), false);
        // UsoCFDI is read from the 3.3 DatosComprobanteData, so the comprobante must carry that
        // subclass or the cast fails.
        setAtributo(e, "UsoCFDI", ((DatosComprobanteData) comp.getDatosComprobante()).getUsoCFDI(), true);
        r.addContent(e);
    }

    /**
     * Agrega los conceptos con sus traslados y el nodo Impuestos con los traslados sumados por
     * impuesto, tipo factor y tasa; crea el documento de impresi&oacute;n con los conceptos y sus comentarios.
     */
    private void setConceptos(Comprobante comp) throws ComprobanteException {
        if (comp.getConceptos() == null || comp.getConceptos().length == 0) {
            throw new SinConceptosComprobanteException("Debe existir al menos un Concepto");
        }
        Element cs = new Element("Conceptos", ns);
        Element csp = new Element("Conceptos", ns);
        // Keyed by impuesto, tipo factor and formatted rate joined with spaces, so equal taxes
        // from different concepts add up; LinkedHashMap keeps first-seen order for the summary
        // nodes.
        Map<String, Double> traslados = new LinkedHashMap<String, Double>();
        double totalTraslados = 0;
        for (fe.sat.Concepto cn : comp.getConceptos()) {
            // Each concept must be a v33 Concepto, or the cast fails.
            Concepto ci = (Concepto) cn;
            Element c = new Element("Concepto", ns);
            setAtributo(c, "ClaveProdServ", ci.getClaveProdServ(), true);
            setAtributo(c, "NoIdentificacion", ci.getNoIdentificacion(), false);
            // Cantidad uses formatoCantidad, or SEIS_DECIMALES when none is set.
            setAtributo(c, "Cantidad", formato(formatoCantidad, RegistroSat.FORMATO_IMPORTE.SEIS_DECIMALES)
                    .format(ci.getCantidad()), true);
            setAtributo(c, "ClaveUnidad", ci.getClaveUnidad(), true);
            setAtributo(c, "Unidad", ci.getUnidad(), false);
            setAtributo(c, "Descripcion", ci.getDescripcion(), true);
            setAtributo(c, "ValorUnitario", importe(ci.getPrecioUnitario()), true);
            setAtributo(c, "Importe", importe(ci.getPrecioTotal()), true);
            // A concept with a null or empty traslados array gets no Impuestos node at all.
            if (ci.getTraslados() != null && ci.getTraslados().length > 0) {
                Element ts = new Element("Traslados", ns);
                c.addContent(new Element("Impuestos", ns).addContent(ts));
                for (Traslado t : ci.getTraslados()) {
                    Element tc = new Element("Traslado", ns);
                    setAtributo(tc, "Base", importe(t.getBase()), true);
                    // A null impuesto passes null and the required check throws, so the getClave
                    // call on the key line below is never reached with a null impuesto.
                    setAtributo(tc, "Impuesto", t.getImpuesto() != null ? t.getImpuesto().getClave() : null, true);
                    setAtributo(tc, "TipoFactor", t.getTipoFactor(), true);
                    // Exento traslados carry only Base, Impuesto and TipoFactor and are left out
                    // of both the summary and totalTraslados.
                    if (!"Exento".equals(t.getTipoFactor())) {
                        // The rate always has six decimals and a dot, e.g. 0.16 gives 0.160000,
                        // and this same string becomes part of the summary key.
                        String tasa = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US))
                                .format(t.getTasaOCuota());
                        tc.setAttribute("TasaOCuota", tasa);
                        tc.setAttribute("Importe", importe(t.getImporte()));
                        String llave = t.getImpuesto().getClave() + " " + t.getTipoFactor() + " " + tasa;
                        // Example: two IVA Tasa traslados at 0.160000 with importes 16.00 and 8.00
                        // share key 002 Tasa 0.160000, which ends at 24.0, and totalTraslados also
                        // reaches 24.0.
                        traslados.put(llave, traslados.getOrDefault(llave, 0.0) + t.getImporte());
                        totalTraslados += t.getImporte();
                    }
                    ts.addContent(tc);
                }
            }
            cs.addContent(c);
            csp.addContent(getConceptoPrint(c, ci));
        }
        // The clone is taken after the root attributes, Emisor and Receptor are set but before
        // Conceptos, so the print copy shares that header and then receives csp instead of cs.
        docPrint = (Document) doc.clone();
        doc.getRootElement().addContent(cs);
        docPrint.getRootElement().addContent(csp);
        // When every traslado is Exento, or there are none, no global Impuestos node is written.
        if (!traslados.isEmpty()) {
            Element im = new Element("Impuestos", ns).setAttribute("TotalImpuestosTrasladados", importe(totalTraslados));
            Element ts = new Element("Traslados", ns);
            for (Map.Entry<String, Double> t : traslados.entrySet()) {
                // The key is split back into impuesto, tipo factor and rate in the order it was
                // built.
                String[] llave = t.getKey().split(" ");
                ts.addContent(new Element("Traslado", ns).setAttribute("Impuesto", llave[0])
                        .setAttribute("TipoFactor", llave[1]).setAttribute("TasaOCuota", llave[2])
                        .setAttribute("Importe", importe(t.getValue())));
            }
            im.addContent(ts);
            doc.getRootElement().addContent(im);
            // The print copy gets its own clone because in JDOM an element can have only one
            // parent.
            docPrint.getRootElement().addContent((Element) im.clone());
        }
    }

    /**
     * Escribe el atributo; un valor vac&iacute;o opcional no se escribe.
     *
     * @throws ObligatorioComprobanteException Si el valor es obligatorio y viene vac&iacute;o.
     */
    private void setAtributo(Element e, String nombre, String valor, boolean obligatorio)
            throws ObligatorioComprobanteException {
        // Blank means null or only whitespace; a non-blank value is written as given, without
        // trimming.
        if (valor == null || "".equals(valor.trim())) {
            if (obligatorio) {
                throw new ObligatorioComprobanteException(e.getName() + ": el atributo " + nombre + " es obligatorio");
            }
        } else {
            e.setAttribute(nombre, valor);
        }
    }

    /**
     * With the default two decimals, 10.125, which a double holds exactly, becomes 10.13 under
     * HALF_UP, whereas DecimalFormat's default HALF_EVEN would give 10.12.
     */
    private String importe(double valor) {
        return formato(formatoImporte, RegistroSat.FORMATO_IMPORTE.DOS_DECIMALES).format(valor);
    }

    /**
     * Builds a new DecimalFormat on each call from the chosen pattern, with US symbols so the
     * decimal separator is a dot whatever the default locale is.
     */
    private DecimalFormat formato(RegistroSat.FORMATO_IMPORTE formato, RegistroSat.FORMATO_IMPORTE omision) {
        DecimalFormat df = new DecimalFormat((formato != null ? formato : omision).getFormato(),
                new DecimalFormatSymbols(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df;
    }

    /**
     * Formato de los importes; si no se indica se escriben con dos decimales.
     */
    public void setFormatoImporte(RegistroSat.FORMATO_IMPORTE formatoImporte) {
        this.formatoImporte = formatoImporte;
    }

    /**
     * Formato de las cantidades; si no se indica se escriben con hasta seis decimales.
     */
    public void setFormatoCantidad(RegistroSat.FORMATO_IMPORTE formatoCantidad) {
        this.formatoCantidad = formatoCantidad;
    }
}
