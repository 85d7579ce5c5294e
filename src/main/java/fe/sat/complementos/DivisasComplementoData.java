package fe.sat.complementos;

import org.jdom.Namespace;

/**
 * Mutable holder for the divisas complement. Every field has a default, so a fresh instance
 * reports version "1.0" and a purchase operation without any setter being called.
 */
@Deprecated
public class DivisasComplementoData implements DivisasComplemento {
    private String version = "1.0";
    private TipoOperacionDivisa tipoOperacion = TipoOperacionDivisa.compra;

    private Namespace ns = Namespace.getNamespace("divisas", "http://www.sat.gob.mx/divisas");
    /**
     * Follows the xsi:schemaLocation format: namespace URI, one space, then the XSD location. The
     * URI part must match the one in the namespace.
     */
    private String schemaLocation = "http://www.sat.gob.mx/divisas http://www.sat.gob.mx/sitio_internet/cfd/divisas/divisas.xsd";

    /**
     * Obtener la versión del complemento
     *
     * @return String con la versión
     */
    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Obtener la referencia del tipo de operación de divisa
     *
     * @return TipoOperacionDivisa con el tipo de operación
     */
    @Override
    public TipoOperacionDivisa getTipoOperacion() {
        return tipoOperacion;
    }

    /**
     * Obtener el namespace correspondiente al complemento
     *
     * @return {@link Namespace} jdom correspondiente al complemento actual
     */
    @Override
    public Namespace getNamespace() {
        return ns;
    }

    /**
     * Obtener el XSD schemaLocation del complemento
     *
     * @return String con el XSD schemaLocation
     */
    @Override
    public String getSchemaLocation() {
        return schemaLocation;
    }

    /**
     * Establecer la versión del complemento
     *
     * @param version - Versión del complemento
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setTipoOperacion(TipoOperacionDivisa tipoOperacion) {
        this.tipoOperacion = tipoOperacion;
    }

    /**
     * Establecer el namespace a considerar en el complemento
     *
     * @param namespace namespace del complemento
     */
    public void setNamespace(Namespace namespace) {
        // Changing the namespace does not update schemaLocation. Set both together so the URI pair
        // stays consistent.
        ns = namespace;
    }

    /**
     * Establecer la localización del esquema XSD del complemento
     *
     * @param localizacion cadena con la localizacion del esquema XSD
     */
    public void setSchemaLocation(String localizacion) {
        schemaLocation = localizacion;
    }
}
