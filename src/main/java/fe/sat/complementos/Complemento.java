/*
 * Defines a complement that exposes its XML schema location, JDOM namespace and version.
 */
package fe.sat.complementos;

import org.jdom.Namespace;

@Deprecated
public interface Complemento {
    public String getSchemaLocation();

    public Namespace getNamespace();

    public String getVersion();
}
