/*
 * Builds one BGM segment from the addenda's request for payment. process rebuilds the text from
 * scratch each call, and toString returns it (an empty string until process runs).
 */
package fe.amece.edi;

import fe.amece.Addenda;
import fe.amece.RequestForPayment;

class BGM {
    private String segment = "";

    public boolean process(Addenda addenda){
        RequestForPayment rp = addenda.getRequestForPayment();
        segment = "BGM";
        segment += "+380";
        segment += "+" + rp.getUniqueCreatorIdentification();
        segment += "+" + getFuncion(rp.getDocumentStatus());
        segment += "'";
        return true;
    }

    /**
     * Funcion del mensaje segun el documentStatus de la addenda
     */
    private String getFuncion(String documentStatus){
        // Unrecognized statuses give an empty field, so "X" yields "BGM+380+id+'"; "COPY" with id
        // F100 gives "BGM+380+F100+31'". A null status throws NullPointerException from the string
        // switch.
        switch(documentStatus){
            case "ORIGINAL": return "9";
            case "COPY": return "31";
            case "REEMPLAZA": return "5";
            case "DELETE": return "1";
            default: return "";
        }
    }

    public String toString(){
        return segment;
    }

}
