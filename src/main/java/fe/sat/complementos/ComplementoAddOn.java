package fe.sat.complementos;

import org.jdom.Namespace;

public interface ComplementoAddOn {
    /**
     * Obtener la clase que se debe instanciar para manejar el complemento addon
     * Esta clase debe implementar {@link ComplementoConceptoFeAddOn}
     *
     * @return Nombre de la clase completo (con paquete)
     */
    public String getClase();

    public Namespace getNamespace();
}
