/*
 * Checked exception carrying only a message, with no error code or cause.
 */
package fe.sat;

public class CancelacionException extends Exception{
  public CancelacionException(String msg){
    super(msg);
  }
}
