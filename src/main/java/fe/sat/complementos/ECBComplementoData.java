package fe.sat.complementos;

import org.jdom.Namespace;

@Deprecated
public class ECBComplementoData implements ECBComplemento {
    private String version = "1.0";
    private long numeroCuenta = 0;
    private String nombreCliente = "";
    private String periodo = "";
    private String sucursal = "";
    private ECBMovimiento[] movimientos = {};

    private Namespace ns = Namespace.getNamespace("ecb", "http://www.sat.gob.mx/ecb");
    private String schemaLocation = "http://www.sat.gob.mx/ecb http://www.sat.gob.mx/sitio_internet/cfd/ecb/ecb.xsd";

    // Constructor de clase

    public ECBComplementoData() {
    }

    // Definición de los métodos de complemento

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
     * Obtener la versión del complemento
     *
     * @return String con la versión
     */
    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Obtener el número de cuenta
     */
    @Override
    public long getNumeroCuenta() {
        return numeroCuenta;
    }

    /**
     * Obtener el nombre del cliente
     */
    @Override
    public String getNombreCliente() {
        return nombreCliente;
    }

    /**
     * Obtener el periodo
     */
    @Override
    public String getPeriodo() {
        return periodo;
    }

    /**
     * Obtener la sucursal
     */
    @Override
    public String getSucursal() {
        return sucursal;
    }

    /**
     * Obtener el listado de movimientos
     */
    @Override
    public ECBMovimiento[] getMovimientos() {
        return movimientos;
    }

    /**
     * Establecer la versión del complemento
     *
     * @param version - Versión del complemento
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Establecer el número de cuenta
     */
    public void setNumeroCuenta(long numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    /**
     * Establecer el nombre del cliente
     */
    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    /**
     * Establecer el periodo
     */
    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    /**
     * Establecer la sucursal
     */
    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    /**
     * Asignar los movimientos a registrar en el complemento
     */
    public void setMovimientos(ECBMovimiento[] movimientos) {
        this.movimientos = movimientos;
    }
}
