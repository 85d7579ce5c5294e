package fe.sat;

import java.io.Serializable;

/**
 * Comentario de la versi&oacute;n de impresi&oacute;n, colocado en la posici&oacute;n indicada.
 */
public interface CommentFE extends Serializable {
	public String getComment();
	public String getPosition();
}
