package fe.sat.complementos;

/**
 * <code>Excepción</code> para errores dentro de un complemento fiscal
 */
public class ComplementoException extends Exception {
    private int id;

    public ComplementoException(String msg) {
        super(msg);
    }

    public ComplementoException(String msg, int id) {
        super(msg);
        this.id = id;
    }
}
