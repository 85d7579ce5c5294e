/*
 * Builds an EDI message from an Addenda as one UNB holding a single UNH; createEdiMessage must run
 * before toString, which otherwise finds unb null.
 */
package fe.amece.edi;

import fe.amece.Addenda;
import fe.amece.AddendaData;

public class Invoic{
    
    private UNB unb;
    
    public static void main(String[] args){
        Invoic edi = new Invoic();
        edi.createEdiMessage(new AddendaData());
        System.out.println(edi.toString());
    }

    public boolean createEdiMessage(Addenda addenda){
        unb = new UNB(addenda);
        return unb.process(new UNH[]{new UNH(addenda)});
    }

    public String toString(){
        return unb.toString();
    }
}
