package fe.sat.complementos;

/**
 * Exception carrying an error message.
 */
public class ECCException extends ComplementoException {
    private String msg;

    /**
     * Constructor that receives an error message.
     *
     * @param message Message representing the exception.
     */
    public ECCException(String message) {
        super(message);
        msg = message;
    }

    /**
     * Gets the message of the exception.
     *
     * @return Message of the exception.
     */
    @Override
    public String getMessage() {
        return msg;
    }
}
