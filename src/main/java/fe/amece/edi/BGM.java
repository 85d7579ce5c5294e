package fe.amece.edi;

import fe.amece.Addenda;

class BGM {

    public boolean process(Addenda addenda){
        return true;
    }

    public String toString(){
        String resp = "";
        return resp;
    }

}
