/*
 * Gives a payment request plus line items and taxes as Object arrays.
 */
package fe.amece;

/**
 * Addenda AMECE version 3.3
 */
@Deprecated
public interface Addenda
{
    RequestForPayment getRequestForPayment();

    Object[] getLineItems();

    Object[] getTaxes();
}
