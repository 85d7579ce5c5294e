/*
 * Checked exception with a message and a cause text that starts empty until setCausa replaces it.
 */
package fe.folios;

public class FoliadorException extends Exception{
    private String causa= "";

    public FoliadorException(String msg){
        super(msg);
    }

    public String getCausa(){
        return causa;
    }

    public void setCausa(String causa){
        this.causa=causa;
    }
}
