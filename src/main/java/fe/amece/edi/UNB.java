/*
 * Renders the message text: process stores the UNH array and sets a fixed opening segment, and
 * toString appends each UNH's text after it, so process must run first.
 */
package fe.amece.edi;

import fe.amece.Addenda;

class UNB {
    private UNH[] unh;
    private Addenda addenda;
    private String segment = "";
    
    public UNB(Addenda addenda){
        this.addenda = addenda;
    }

    public boolean process(UNH[] unh){
        segment = "";
        this.unh = unh;
        segment = "UNB";
        segment += "+UNOA";
        segment += ":2";
        segment += "'";
        return true;
    }

    public String toString(){
        String resp = segment;
        for(UNH m : unh) resp += m.toString();
        return resp;
    }
}
