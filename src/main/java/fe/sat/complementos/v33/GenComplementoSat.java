/*
 * Writes the complements attached to a ComprobanteData into a JDOM invoice document.
 * genComplemento is the entry point: it sends each typed complement to a builder that matches its
 * runtime type. Most builders register their namespace and schema location on the root, then
 * append their element under a root child named Complemento, which is created if it is not there
 * yet. The bank statement builder is the exception and writes under Addenda instead. Afterwards,
 * each generic complement object builds its own element into the same Complemento child, and the
 * shared xutils sets most attributes.
 */
package fe.sat.complementos.v33;

import fe.sat.ComprobanteException;
import fe.sat.XmlUtils;
import fe.sat.complementos.Complemento;
import fe.sat.complementos.ComplementoException;
import fe.sat.complementos.DivisasComplemento;
import fe.sat.complementos.DivisasComplementoException;
import fe.sat.complementos.DonatariasComplemento;
import fe.sat.complementos.DonatariasComplementoException;
import fe.sat.complementos.ECBComplemento;
import fe.sat.complementos.ECBComplementoException;
import fe.sat.complementos.ECBMovimiento;
import fe.sat.complementos.ECCException;
import fe.sat.complementos.ImpuestosLocalesException;
import fe.sat.complementos.RetencionesLocales;
import fe.sat.complementos.TrasladosLocales;
import fe.sat.Comprobante;
import fe.sat.ComprobanteData;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

@Deprecated
public class GenComplementoSat {

    /**
     * Shared by every builder below. Each call passes the value, a fully qualified interface name
     * and the name of the getter that produced it, rather than an attribute name.
     */
    public XmlUtils xutils = new XmlUtils();

    /**
     * Returns true whenever no exception escapes, including when cp is not a ComprobanteData and
     * nothing is written. An exception from any builder propagates, and whatever earlier
     * complements already added to doc stays there.
     */
    public boolean genComplemento(Comprobante cp, Document doc) throws ComplementoException, Exception {
        boolean resp = false;
        if (cp instanceof ComprobanteData) {
            if (((ComprobanteData) cp).getComplementos() != null) {
                // The collection is copied into an array before iterating.
                for (Complemento cpl : ((ComprobanteData) cp).getComplementos().toArray(new Complemento[]{})) {
                    // These are independent checks, not else-if, so an object implementing several
                    // complement types is written once per matching type, in this order.
                    if (cpl instanceof DivisasComplemento) {
                        procesaComplementoDivisas((DivisasComplemento) cpl, cp, doc);
                    }
                    if (cpl instanceof ECBComplemento) {
                        procesaComplementoECB((ECBComplemento) cpl, cp, doc);
                    }
                    if (cpl instanceof ImpuestosLocalesComplemento) {
                        procesaComplementoImpuestosLocales((ImpuestosLocalesComplemento) cpl, cp, doc);
                    }
                    if (cpl instanceof ComplementoECC) {
                        procesaComplementoECC((ComplementoECC) cpl, cp, doc);
                    }
                    if (cpl instanceof DonatariasComplemento) {
                        procesaComplementoDonatarias((DonatariasComplemento) cpl, cp, doc);
                    }
                }
            }

            // Runs after the typed complements, so these elements follow theirs inside
            // Complemento.
            if (((ComprobanteData) cp).getComplementosFe() != null) {
                Namespace ns = doc.getRootElement().getNamespace();
                for (Object cplfe : ((ComprobanteData) cp).getComplementosFe()) {
                    // The container is looked up again on every pass because the typed builders
                    // above may or may not have created it.
                    if (doc.getRootElement().getChild("Complemento", ns) == null) {
                        doc.getRootElement().addContent(new Element("Complemento", ns));
                    }
                    // Any object that is not a ComplementoExtFe is cast to ComplementoFe, so a
                    // list entry of another type throws ClassCastException here.
                    if (cplfe instanceof ComplementoExtFe) {
                        // The extended form receives itself as a second argument, and its result
                        // is appended without any null or name check.
                        Element nc = ((ComplementoExtFe) cplfe).getComplementoDom(cp, (ComplementoExtFe) cplfe, doc.getRootElement().getChild("Complemento", ns));
                        doc.getRootElement().getChild("Complemento", ns).addContent(nc);
                    } else {
                        Element nc = ((ComplementoFe) cplfe).getComplementoDom(cp, doc.getRootElement().getChild("Complemento", ns));
                        // A null result, or the Complemento container itself, is skipped; this
                        // covers builders that write straight into the container they were given.
                        if (nc != null && !"Complemento".equals(nc.getName())) {
                            // JDOM refuses to add an element that already has a parent, so a
                            // result attached elsewhere by the builder is detached first.
                            if (nc.getParentElement() != null) {
                                nc.getParentElement().removeContent(nc);
                            }
                            doc.getRootElement().getChild("Complemento", ns).addContent(nc);
                        }
                    }
                }
            }
        }
        resp = true;
        return resp;
    }

    private void procesaComplementoECC(ComplementoECC dcpl, Comprobante cp, Document doc) throws ECCException, ComprobanteException {
        GenComplementoECC ecc = new GenComplementoECC();
        // The print flag is true when the root carries an unqualified attribute named print,
        // whatever its value.
        ecc.doComplemento(dcpl, doc, (doc.getRootElement().getAttribute("print") != null));
    }

    /**
     * Proceso complementoDivisas
     *
     * @param dcpl
     * @param cp
     * @param doc
     * @throws DivisasComplementoException
     */
    private void procesaComplementoDivisas(DivisasComplemento dcpl, Comprobante cp, Document doc) throws DivisasComplementoException {
        // The xsi namespace is taken from the prefixes already in scope on the root.
        Namespace xsi = doc.getRootElement().getNamespace("xsi");
        Namespace ns = doc.getRootElement().getNamespace();
        String sLocation = dcpl.getSchemaLocation();
        // Pairs are joined with a space, so an existing value "A a.xsd" becomes "A a.xsd "
        // followed by this complement's location string.
        if (doc.getRootElement().getAttribute("schemaLocation", xsi) != null) {
            sLocation = doc.getRootElement().getAttribute("schemaLocation", xsi).getValue() + " " + dcpl.getSchemaLocation();
        }
        // Declaring the namespace on the root lets the Divisas element below serialize with its
        // prefix without redeclaring it.
        doc.getRootElement().addNamespaceDeclaration(dcpl.getNamespace());
        doc.getRootElement().setAttribute("schemaLocation", sLocation, xsi);

        if (doc.getRootElement().getChild("Complemento", ns) == null) {
            doc.getRootElement().addContent(new Element("Complemento", ns));
        }

        // A null operation type ends in the exception in the else branch; any value other than
        // compra or venta throws before an element is built.
        if (dcpl.getTipoOperacion() != null && !dcpl.getTipoOperacion().equals("")) {
            if (dcpl.getTipoOperacion() != DivisasComplemento.TipoOperacionDivisa.compra && dcpl.getTipoOperacion() != DivisasComplemento.TipoOperacionDivisa.venta) {
                throw new DivisasComplementoException("Tipo de operación de Divisas no valido se esperaba {compra,venta}");
            }
            // tipoOperacion holds the enum constant's toString text.
            Element eDivisa = new Element("Divisas", dcpl.getNamespace())
                    .setAttribute("version", dcpl.getVersion())
                    .setAttribute("tipoOperacion", dcpl.getTipoOperacion().toString());
            doc.getRootElement().getChild("Complemento", ns).addContent(eDivisa);
        } else {
            throw new DivisasComplementoException("Tipo de operación de Divisas vacio");
        }
    }

    /**
     * Procesa complemento Estado de Cuenta Bancario
     *
     * @param dcpl
     * @param cp
     * @param doc
     * @throws ECBComplementoException
     * @throws ComplementoException
     * @throws ComprobanteException
     */
    private void procesaComplementoECB(ECBComplemento dcpl, Comprobante cp, Document doc) throws ECBComplementoException, ComplementoException, ComprobanteException {
        // This builder neither declares a namespace nor changes schemaLocation on the root, and it
        // writes into Addenda rather than Complemento.
        Namespace ns = doc.getRootElement().getNamespace();
        // getNamespace with only a URI gives a namespace with an empty prefix, so these elements
        // serialize as a default namespace.
        Namespace nsa = Namespace.getNamespace("http://www.w3.org/TR/html4/");
        // Timestamps use the JVM's default time zone and carry no offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Amounts always get exactly two decimals and no thousands separator; for example, 1234.5
        // becomes 1234.50 and 7 becomes 7.00.
        NumberFormat nf = NumberFormat.getInstance(new Locale("es", "MX"));
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        // The Addenda is created before any movement is checked, so a later failure can leave an
        // empty Addenda on the root.
        if (doc.getRootElement().getChild("Addenda", ns) == null) {
            doc.getRootElement().addContent(new Element("Addenda", ns));
        }
        Element eECB = new Element("EstadoDeCuentaBancario", nsa);
        eECB.setNamespace(nsa);
        String clase = "fe.sat.complementos.ECBComplemento";
        xutils.setValidAttributte(eECB, dcpl.getVersion(), clase, "getVersion");
        xutils.setValidAttributte(eECB, dcpl.getNumeroCuenta() + "", clase, "getNumeroCuenta");
        xutils.setValidAttributte(eECB, dcpl.getNombreCliente(), clase, "getNombreCliente");
        xutils.setValidAttributte(eECB, dcpl.getPeriodo(), clase, "getPeriodo");
        xutils.setValidAttributte(eECB, dcpl.getSucursal(), clase, "getSucursal");
        Element emovs = new Element("Movimientos", nsa);
        eECB.addContent(emovs);

        // A movement counts as fiscal only when its RFC has 12 or 13 characters. Null, empty,
        // "ABC" (3 characters) or a 14-character value all produce a plain MovimientoECB without
        // the RFC.
        for (ECBMovimiento mov : dcpl.getMovimientos()) {
            if (mov.getRfcEnajenante() == null || mov.getRfcEnajenante().equals("")
                    || mov.getRfcEnajenante().length() < 12 || mov.getRfcEnajenante().length() > 13) {
                Element eMov = new Element("MovimientoECB", nsa);
                clase = "fe.sat.complementos.ECBMovimiento";
                xutils.setValidAttributte(eMov, sdf.format(mov.getFecha()), clase, "getFecha");
                xutils.setValidAttributte(eMov, mov.getReferencia(), clase, "getReferencia");
                xutils.setValidAttributte(eMov, mov.getDescripcion(), clase, "getDescripcion");
                xutils.setValidAttributte(eMov, nf.format(mov.getImporte()), clase, "getImporte");
                xutils.setValidAttributte(eMov, mov.getMoneda(), clase, "getMoneda");
                xutils.setValidAttributte(eMov, nf.format(mov.getSaldoInicial()), clase, "getSaldoInicial");
                xutils.setValidAttributte(eMov, nf.format(mov.getSaldoAlCorte()), clase, "getSaldoAlCorte");
                emovs.addContent(eMov);
            } else {
                Element eMovF = new Element("MovimientoECBFiscal", nsa);
                clase = "fe.sat.complementos.ECBMovimiento";
                xutils.setValidAttributte(eMovF, sdf.format(mov.getFecha()), clase, "getFecha");
                xutils.setValidAttributte(eMovF, mov.getReferencia(), clase, "getReferencia");
                xutils.setValidAttributte(eMovF, mov.getDescripcion(), clase, "getDescripcion");
                xutils.setValidAttributte(eMovF, mov.getRfcEnajenante(), clase, "getRfcEnajenante");
                // Importe is set directly with a fixed attribute name instead of going through
                // xutils like its sibling attributes.
                eMovF.setAttribute("Importe", nf.format(mov.getImporte()));
                xutils.setValidAttributte(eMovF, mov.getMoneda(), clase, "getMoneda");
                xutils.setValidAttributte(eMovF, nf.format(mov.getSaldoInicial()), clase, "getSaldoInicial");
                xutils.setValidAttributte(eMovF, nf.format(mov.getSaldoAlCorte()), clase, "getSaldoAlCorte");
                emovs.addContent(eMovF);
            }
        }
        // The statement element is attached only after every movement has been built.
        doc.getRootElement().getChild("Addenda", ns).addContent(eECB);

    }

    /**
     * Procesa el complemento de Impuestos locales
     *
     * @param ilcpl
     * @param cp
     * @param doc
     * @throws ImpuestosLocalesException
     * @throws ComplementoException
     * @throws ComprobanteException
     */
    private void procesaComplementoImpuestosLocales(ImpuestosLocalesComplemento ilcpl, Comprobante cp, Document doc) throws ImpuestosLocalesException, ComplementoException, ComprobanteException {
        Namespace xsi = doc.getRootElement().getNamespace("xsi");
        Namespace ns = doc.getRootElement().getNamespace();
        // Unlike the bank statement builder, this uses the JVM default locale, so the decimal
        // separator follows that locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        // Same schemaLocation joining as the currency complement: the existing value, a space,
        // then this complement's location.
        String sLocation = ilcpl.getSchemaLocation();
        if (doc.getRootElement().getAttribute("schemaLocation", xsi) != null) {
            sLocation = doc.getRootElement().getAttribute("schemaLocation", xsi).getValue() + " " + ilcpl.getSchemaLocation();
        }
        doc.getRootElement().addNamespaceDeclaration(ilcpl.getNamespace());
        doc.getRootElement().setAttribute("schemaLocation", sLocation, xsi);

        if (doc.getRootElement().getChild("Complemento", ns) == null) {
            doc.getRootElement().addContent(new Element("Complemento", ns));
        }
        //Generamos Elemento complemento de impuestos locales
        Element eIL = new Element("ImpuestosLocales", ilcpl.getNamespace())
                .setAttribute("version", ilcpl.getVersion())
                .setAttribute("TotaldeRetenciones", nf.format(ilcpl.getTotaldeRetenciones()))
                .setAttribute("TotaldeTraslados", nf.format(ilcpl.getTotaldeTraslados()));
        // Both totals come straight from their getters; nothing here sums the lists below to check
        // them. clase names the interface whose getters xutils is told about, and it switches to
        // TrasladosLocales before the second loop.
        String clase = "fe.sat.complementos.RetencionesLocales";
        //Generamos Retenciones Locales
        for (RetencionesLocales rld : ilcpl.getRetencionesLocales()) {
            // A missing name throws before the element is attached. By then the root already
            // carries the new namespace, the schemaLocation and possibly a new empty Complemento.
            if (rld.getImpLocRetenido() == null || rld.getImpLocRetenido().equals("")) {
                throw new ImpuestosLocalesException("El nombre de Impuesto Local Retenido no puede ser vacio");
            }
            Element erl = new Element("RetencionesLocales", ilcpl.getNamespace());
            xutils.setValidAttributte(erl, rld.getImpLocRetenido(), clase, "getImpLocRetenido");
            // Rates are also cut to two decimals, so 16 becomes 16.00 and a rate with more
            // decimals is rounded.
            xutils.setValidAttributte(erl, nf.format(rld.getTasadeRetencion()), clase, "getTasadeRetencion");
            xutils.setValidAttributte(erl, nf.format(rld.getImporte()), clase, "getImporte");

            eIL.addContent(erl);
        }
        clase = "fe.sat.complementos.TrasladosLocales";
        //Generamos Trasladados Locales
        for (TrasladosLocales tld : ilcpl.getTrasladosLocales()) {

            // Same rule as for withholdings: an empty or null transferred tax name aborts the
            // whole complement.
            if (tld.getImpLocTrasladado() == null || tld.getImpLocTrasladado().equals("")) {
                throw new ImpuestosLocalesException("El nombre de Impuesto Local Trasladado no puede ser vacio");
            }
            Element etl = new Element("TrasladosLocales", ilcpl.getNamespace());
            xutils.setValidAttributte(etl, tld.getImpLocTrasladado(), clase, "getImpLocTrasladado");
            xutils.setValidAttributte(etl, nf.format(tld.getTasadeTraslado()), clase, "getTasadeTraslado");
            xutils.setValidAttributte(etl, nf.format(tld.getImporte()), clase, "getImporte");

            eIL.addContent(etl);
        }
        //agregamos los elementos que hemos generado al complemento
        doc.getRootElement().getChild("Complemento", ns).addContent(eIL);
    }

    /**
     * Follows the same pattern as the currency complement: it registers the namespace and
     * schemaLocation, makes sure Complemento exists, then appends one Donatarias element built
     * through xutils.
     */
    private void procesaComplementoDonatarias(DonatariasComplemento idcpl, Comprobante cp, Document doc) throws DonatariasComplementoException, ComplementoException, ComprobanteException {
        Namespace xsi = doc.getRootElement().getNamespace("xsi");
        Namespace ns = doc.getRootElement().getNamespace();
        String sLocation = idcpl.getSchemaLocation();
        if (doc.getRootElement().getAttribute("schemaLocation", xsi) != null) {
            sLocation = doc.getRootElement().getAttribute("schemaLocation", xsi).getValue() + " " + idcpl.getSchemaLocation();
        }
        doc.getRootElement().addNamespaceDeclaration(idcpl.getNamespace());
        doc.getRootElement().setAttribute("schemaLocation", sLocation, xsi);

        if (doc.getRootElement().getChild("Complemento", ns) == null) {
            doc.getRootElement().addContent(new Element("Complemento", ns));
        }
        String clase = "fe.sat.complementos.DonatariasComplemento";
        // Only the date part of the authorization date is written, with no time; for example, the
        // fifth of March would appear as yyyy-03-05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Element eIL = new Element("Donatarias", idcpl.getNamespace());
        xutils.setValidAttributte(eIL, idcpl.getVersion(), clase, "getVersion");
        xutils.setValidAttributte(eIL, idcpl.getNoAutorizacion(), clase, "getNoAutorizacion");
        xutils.setValidAttributte(eIL, sdf.format(idcpl.getFechaAutorizacion()), clase, "getFechaAutorizacion");
        xutils.setValidAttributte(eIL, idcpl.getLeyenda(), clase, "getLeyenda");

        doc.getRootElement().getChild("Complemento", ns).addContent(eIL);

    }

}
