package fe.sat.complementos;

/**
 * <code>Excepción</code> para errores dentro del complemento bancario
 */
public class ECBComplementoException extends ComplementoException {
    public ECBComplementoException(String msg) {
        super(msg);
    }

    public ECBComplementoException(String msg, int id) {
        super(msg, id);
    }
}
