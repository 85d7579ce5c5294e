/*
 * The constructor runs process, which creates fresh BGM and DTM parts from the Addenda; toString
 * emits a fixed header followed by their text.
 */
package fe.amece.edi;

import fe.amece.Addenda;

class UNH {
    private BGM bgm;
    private DTM dtm;
    private Addenda addenda;
    
    public UNH(Addenda addenda){
        this.addenda = addenda;
        process();
    }

    public boolean process(){
        bgm = new BGM();
        dtm = new DTM();
        boolean resp = bgm.process(addenda);
        // The non-short-circuit &= runs dtm.process even when bgm.process returned false.
        resp &= dtm.process(addenda);
        return resp;
    }

    public String toString(){
        String resp = "UNH+1+INVOIC:D:01B:UN'";
        resp += bgm.toString();
        resp += dtm.toString();
        return resp;
    }
}
