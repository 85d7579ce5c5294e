package fe.sat.complementos;

/**
 * <code>Excepción</code> para errores dentro del complemento de divisas
 */
public class DivisasComplementoException extends ComplementoException {
    public DivisasComplementoException(String msg) {
        super(msg);
    }

    public DivisasComplementoException(String msg, int id) {
        super(msg, id);
    }
}
