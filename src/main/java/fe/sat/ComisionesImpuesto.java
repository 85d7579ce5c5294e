package fe.sat;

/**
 * Totales de comisiones por tasa de impuesto (subtotal, iva y total).
 */
public class ComisionesImpuesto {

    public double tasa = 0;
    public double subtotal = 0;
    public double iva = 0;
    public double total = 0;

    public double getTasa() {
        return tasa;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getIva() {
        return iva;
    }

    public double getTotal() {
        return total;
    }
}
