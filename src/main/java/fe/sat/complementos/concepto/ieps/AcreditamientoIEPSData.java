/*
 * Writes and reads the aieps acreditamientoIEPS concept complement with its version and TAR
 * attributes. getComplementoDom builds the element from the instance passed in rather than from
 * this object, and getComplementoStr serializes that same element. getInstance works the other way
 * and fills this object from a parent node. The namespace and schema location are fixed per
 * instance, and they are what getNamespace and getSchemaLocation report.
 */
package fe.sat.complementos.concepto.ieps;

import fe.sat.ComplementoConcepto;
import fe.sat.Concepto;
import fe.sat.complementos.ComplementoConceptoFe;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

/**
 * Complemento concepto de acreditamiento del IEPS (aieps 1.0): clave de la tarifa TAR.
 */
public class AcreditamientoIEPSData implements ComplementoConceptoFe {

    private static final long serialVersionUID = 1L;
    private String version = "1.0";
    private String tar = "";

    private Namespace ns = Namespace.getNamespace("aieps", "http://www.sat.gob.mx/acreditamiento");
    private String schemaLocation = "http://www.sat.gob.mx/acreditamiento http://www.sat.gob.mx/sitio_internet/cfd/acreditamiento/AcreditamientoIEPS10.xsd";

    @Override
    public Element getComplementoDom(ComplementoConcepto complemento, Element padre) throws Exception {
        // The argument must be an AcreditamientoIEPSData, or the cast throws ClassCastException.
        AcreditamientoIEPSData aieps = (AcreditamientoIEPSData) complemento;
        // A null or empty TAR stops the build, but a TAR made only of spaces still passes.
        if (aieps.getTar() == null || "".equals(aieps.getTar())) {
            throw new Exception("El atributo TAR del acreditamiento de IEPS es obligatorio");
        }
        Element e = new Element("acreditamientoIEPS", ns)
                .setAttribute("version", aieps.getVersion())
                .setAttribute("TAR", aieps.getTar());
        // schemaLocation goes in the standard xsi namespace, pairing the aieps namespace URI with
        // its XSD.
        e.setAttribute("schemaLocation", schemaLocation, Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));
        return e;
    }

    @Override
    public String getComplementoStr(ComplementoConcepto complemento, Element padre) throws Exception {
        return new XMLOutputter().outputString(getComplementoDom(complemento, padre));
    }

    /**
     * Llena este complemento con el nodo acreditamientoIEPS del nodo ComplementoConcepto dado
     */
    @Override
    public ComplementoConceptoFe getInstance(Element elemento) throws Exception {
        // getChild returns null when the node is missing, so the next line then throws
        // NullPointerException; a missing attribute leaves version or tar null.
        Element e = elemento.getChild("acreditamientoIEPS", ns);
        version = e.getAttributeValue("version");
        tar = e.getAttributeValue("TAR");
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
        return "acreditamientoIEPS";
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getClase() {
        return Concepto.class.getName();
    }

    public String getTar() {
        return tar;
    }

    public void setTar(String tar) {
        this.tar = tar;
    }
}
