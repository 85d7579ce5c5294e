/*
 * Holds an order amount, an account and a payment method in public fields, readable through
 * getters. It has no setters, so callers assign the fields directly.
 */
package fe.sat.complementos.v33;

@Deprecated
public class ComisionesDetalleMetodoPago {
    
    public double pedido = 0;
    public String cuenta = "";
    public String metodopago = "";
    
    /**
     * @return the pedido
     */
    public double getPedido() {
        return pedido;
    }
    
    /**
     * @return the cuenta
     */
    public String getCuenta() {
        return cuenta;
    }
    
    /**
     * @return the metodopago
     */
    public String getMetodoPago() {
        return metodopago;
    }
    
}
