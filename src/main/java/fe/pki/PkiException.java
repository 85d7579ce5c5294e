/*
 * Checked exception that pairs an integer error code with a message; the code-only constructor
 * uses an empty message.
 */
package fe.pki;

public class PkiException extends Exception{
  private int errorNumber;
  public PkiException(int error, String mensaje){
    super(mensaje);
    this.errorNumber = error;
  }
  
  public PkiException(int error){
    this(error, "");
  }
  
  public int getError(){
    return this.errorNumber;
  }
  
  public void setError(int error){
    this.errorNumber = error;
  } 
}
