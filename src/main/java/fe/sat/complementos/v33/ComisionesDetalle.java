package fe.sat.complementos.v33;

@Deprecated
public class ComisionesDetalle {
    
    public double pedido = 0;
    public double oc = 0;
    public double cantidad = 0;
    public String descripcion = "";
    public double precioUnitario = 0;
    public double importe = 0;
    public double iva = 0;
    public double total = 0;
    public double tasa = 0;
    public String metodoPago = "";
    public String cuentaPago = "";
    public String unidad;
    
    /**
     * @return the pedido
     */
    public double getPedido() {
        return pedido;
    }
    
    /**
     * @return the oc
     */
    public double getOC() {
        return oc;
    }
    
    /**
     * @return the cantidad
     */
    public double getCantidad() {
        return cantidad;
    }
    
    /**
     * @return the descripcion
     */
    public String getDescipcion() {
        return descripcion;
    }
    
    /**
     * @return the precioUnitario
     */
    public double getPrecioUnitario() {
        return precioUnitario;
    }
    
    /**
     * @return the importe
     */
    public double getImporte() {
        return importe;
    }
    
    /**
     * @return the iva
     */
    public double getIVA() {
        return iva;
    }
    
    /**
     * @return the total
     */
    public double getTotal() {
        return total;
    }
    
    /**
     * @return the tasa
     */
    public double getTasa() {
        return tasa;
    }
    
    /**
     * @return the metodoPago
     */
    public String getMetodoPago() {
        return metodoPago;
    }
    
    /**
     * @return the cuentaPago
     */
    public String getCuentaPago() {
        return cuentaPago;
    }
    
    /**
     * @return the unidad
     */
    public String getUnidad() {
        return unidad;
    }
    
}
