package fe.sat.complementos;

/**
 * <code>Excepción</code> para errores dentro del complemento de donatarias
 */
public class DonatariasComplementoException extends ComplementoException {
    public DonatariasComplementoException(String msg) {
        super(msg);
    }

    public DonatariasComplementoException(String msg, int id) {
        super(msg, id);
    }
}
