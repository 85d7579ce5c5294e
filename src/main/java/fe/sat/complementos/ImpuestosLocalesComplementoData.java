package fe.sat.complementos;

import fe.sat.Comprobante;
import fe.sat.XmlUtils;
import fe.sat.complementos.v33.ComplementoFe;
import fe.sat.complementos.v33.ImpuestosLocalesComplemento;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

/**
 * Complemento de impuestos locales (implocal 1.0).
 */
@Deprecated
public class ImpuestosLocalesComplementoData implements ImpuestosLocalesComplemento {

    private static final long serialVersionUID = 1L;
    private String version = "1.0";
    private double totaldeRetenciones = 0;
    private double totaldeTraslados = 0;
    /**
     * Empty arrays by default, so no row elements are written. The setters store what they
     * receive, and a null array makes getComplementoDom throw.
     */
    private RetencionesLocales[] retencionesLocales = new RetencionesLocales[0];
    private TrasladosLocales[] trasladosLocales = new TrasladosLocales[0];

    private Namespace ns = Namespace.getNamespace("implocal", "http://www.sat.gob.mx/implocal");
    private String schemaLocation = "http://www.sat.gob.mx/implocal http://www.sat.gob.mx/sitio_internet/cfd/implocal/implocal.xsd";

    @Override
    public Element getComplementoDom(Comprobante cfd, Element compantesElem) throws Exception {
        XmlUtils xutils = new XmlUtils();
        // Locale.US gives a period as the decimal separator. With no grouping and exactly two
        // decimals, 1234.5 prints as 1234.50 and a rate of 3 prints as 3.00.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        // The totals are written as stored and are not summed from the rows, so the caller must
        // keep them consistent.
        Element eIL = new Element("ImpuestosLocales", ns)
                .setAttribute("version", version)
                .setAttribute("TotaldeRetenciones", nf.format(totaldeRetenciones))
                .setAttribute("TotaldeTraslados", nf.format(totaldeTraslados));
        // schemaLocation goes in the xsi namespace, as XML Schema instance attributes require.
        eIL.setAttribute("schemaLocation", schemaLocation, Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));
        // clase, together with the getter name, is passed to setValidAttributte. It must be
        // switched to TrasladosLocales before the second loop.
        String clase = "fe.sat.complementos.RetencionesLocales";
        for (RetencionesLocales rl : retencionesLocales) {
            Element erl = new Element("RetencionesLocales", ns);
            xutils.setValidAttributte(erl, rl.getImpLocRetenido(), clase, "getImpLocRetenido");
            xutils.setValidAttributte(erl, nf.format(rl.getTasadeRetencion()), clase, "getTasadeRetencion");
            xutils.setValidAttributte(erl, nf.format(rl.getImporte()), clase, "getImporte");
            eIL.addContent(erl);
        }
        clase = "fe.sat.complementos.TrasladosLocales";
        for (TrasladosLocales tl : trasladosLocales) {
            Element etl = new Element("TrasladosLocales", ns);
            xutils.setValidAttributte(etl, tl.getImpLocTrasladado(), clase, "getImpLocTrasladado");
            xutils.setValidAttributte(etl, nf.format(tl.getTasadeTraslado()), clase, "getTasadeTraslado");
            xutils.setValidAttributte(etl, nf.format(tl.getImporte()), clase, "getImporte");
            eIL.addContent(etl);
        }
        return eIL;
    }

    @Override
    public String getComplementoStr(Comprobante cfd, Element compantesElem) throws Exception {
        return new XMLOutputter().outputString(getComplementoDom(cfd, compantesElem));
    }

    /**
     * Llena este complemento con el nodo ImpuestosLocales del nodo Complemento dado
     */
    @Override
    public ComplementoFe getInstance(Element complemento) throws Exception {
        // getChild returns null when there is no ImpuestosLocales element in this namespace, which
        // ends in a NullPointerException. A missing or non-numeric attribute throws from
        // parseDouble.
        Element eIL = complemento.getChild("ImpuestosLocales", ns);
        version = eIL.getAttributeValue("version");
        totaldeRetenciones = Double.parseDouble(eIL.getAttributeValue("TotaldeRetenciones"));
        totaldeTraslados = Double.parseDouble(eIL.getAttributeValue("TotaldeTraslados"));
        ArrayList<RetencionesLocales> vr = new ArrayList<RetencionesLocales>();
        // Rows are read in document order, which getComplementoDom keeps when writing them back.
        for (Iterator it = eIL.getChildren("RetencionesLocales", ns).iterator(); it.hasNext();) {
            Element e = (Element) it.next();
            RetencionesLocalesData r = new RetencionesLocalesData();
            r.setImpLocRetenido(e.getAttributeValue("ImpLocRetenido"));
            r.setTasadeRetencion(Double.parseDouble(e.getAttributeValue("TasadeRetencion")));
            r.setImporte(Double.parseDouble(e.getAttributeValue("Importe")));
            vr.add(r);
        }
        ArrayList<TrasladosLocales> vt = new ArrayList<TrasladosLocales>();
        for (Iterator it = eIL.getChildren("TrasladosLocales", ns).iterator(); it.hasNext();) {
            Element e = (Element) it.next();
            TrasladosLocalesData t = new TrasladosLocalesData();
            t.setImpLocTrasladado(e.getAttributeValue("ImpLocTrasladado"));
            t.setTasadeTraslado(Double.parseDouble(e.getAttributeValue("TasadeTraslado")));
            t.setImporte(Double.parseDouble(e.getAttributeValue("Importe")));
            vt.add(t);
        }
        // Both arrays are replaced only after every row has parsed. An earlier failure leaves the
        // old rows in place, while version and totals are already overwritten.
        retencionesLocales = vr.toArray(new RetencionesLocales[0]);
        trasladosLocales = vt.toArray(new TrasladosLocales[0]);
        return this;
    }

    @Override
    public String getSchemaLocation() {
        return schemaLocation;
    }

    @Override
    public Namespace getNamespace() {
        return ns;
    }

    @Override
    public String getName() {
        return "ImpuestosLocales";
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public double getTotaldeRetenciones() {
        return totaldeRetenciones;
    }

    @Override
    public double getTotaldeTraslados() {
        return totaldeTraslados;
    }

    @Override
    public RetencionesLocales[] getRetencionesLocales() {
        return retencionesLocales;
    }

    @Override
    public TrasladosLocales[] getTrasladosLocales() {
        return trasladosLocales;
    }

    public void setTotaldeRetenciones(double totaldeRetenciones) {
        this.totaldeRetenciones = totaldeRetenciones;
    }

    public void setTotaldeTraslados(double totaldeTraslados) {
        this.totaldeTraslados = totaldeTraslados;
    }

    public void setRetencionesLocales(RetencionesLocales[] retencionesLocales) {
        this.retencionesLocales = retencionesLocales;
    }

    public void setTrasladosLocales(TrasladosLocales[] trasladosLocales) {
        this.trasladosLocales = trasladosLocales;
    }
}
