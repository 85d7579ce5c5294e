package fe.sat;

import java.io.Serializable;

/**
 * Folio (UUID) informado en el acuse de cancelaci&oacute;n.
 */
public interface FoliosCancelados extends Serializable {
}
