/*
 * Builds one DTM segment from the delivery date with every dash removed. toString returns an empty
 * string until process runs.
 */
package fe.amece.edi;

import fe.amece.Addenda;

class DTM {
    private String segment = "";

    public boolean process(Addenda addenda){
        segment = "DTM";
        segment += "+137:" + addenda.getRequestForPayment().getDeliveryDate().replaceAll("-", "") + ":102";
        segment += "'";
        return true;
    }

    public String toString(){
        return segment;
    }

}
