package fe.sat.complementos;

import java.util.Date;

import org.jdom.Namespace;

@Deprecated
public class DonatariasComplementoData implements DonatariasComplemento {
    private String version = "1.1";
    private Namespace ns = Namespace.getNamespace("donat", "http://www.sat.gob.mx/donat");
    private String schemaLocation = "http://www.sat.gob.mx/donat http://www.sat.gob.mx/sitio_internet/cfd/donat/donat11.xsd";

    private String noAutorizacion = "";
    private Date fechaAutorizacion;
    private String leyenda = "";

    public DonatariasComplementoData() {
    }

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
     * Obtener el número de autorización del comprobante
     *
     * @return String con el número de autorización
     */
    @Override
    public String getNoAutorizacion() {
        return noAutorizacion;
    }

    /**
     * Obtener la fecha de autorización del comprobante
     *
     * @return Fecha de autorización del comprobante
     */
    @Override
    public Date getFechaAutorizacion() {
        return fechaAutorizacion;
    }

    /**
     * Obtener la leyenda de donatarias (DOF)
     *
     * @return String con la Leyenda
     */
    @Override
    public String getLeyenda() {
        return leyenda;
    }

    /**
     * Establecer el número de autorización del comprobante
     *
     * @param noa String con el número de autorización
     */
    public void setNoAutorizacion(String noa) {
        noAutorizacion = noa;
    }

    /**
     * Establecer la fecha de autorización del comprobante
     *
     * @param faut Fecha de autorización del comprobante
     */
    public void setFechaAutorizacion(Date faut) {
        fechaAutorizacion = faut;
    }

    /**
     * Establecer la leyenda de donatarias del SAT
     *
     * @param leyenda String con la Leyenda
     */
    public void setLeyenda(String leyenda) {
        this.leyenda = leyenda;
    }

    /**
     * Se mantiene por compatibilidad; la versión queda en 1.1
     */
    public void setVersion10() {
        this.version = "1.1";
    }
}
