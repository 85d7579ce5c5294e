/*
 * Sustituto del navegador web que abre java.awt.Desktop.browse. En Linux el JDK ofrece la
 * accion BROWSE solo si GIO conoce el esquema http (gvfs de GNOME); sin el, browse falla.
 * Esta clase la carga el toolkit de AWT al arrancar, como tecnologia de asistencia, y pone en
 * el Desktop un manejador que anota cada URL recibido, uno por renglon, en el archivo
 * -Dnavegador.archivo (por omision navegador.txt). Se enciende desde la linea de comandos:
 *   -Djavax.accessibility.assistive_technologies=navegador.Navegador
 *   --add-opens java.desktop/java.awt=ALL-UNNAMED
 * El codigo principal no lo conoce.
 */
package navegador;

import java.awt.Desktop;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Navegador implements InvocationHandler {

	private final String archivo = System.getProperty("navegador.archivo", "navegador.txt");

	public Navegador() throws ReflectiveOperationException {
		Desktop desktop = Desktop.getDesktop();
		Field peer = Desktop.class.getDeclaredField("peer");
		peer.setAccessible(true);
		peer.set(desktop, Proxy.newProxyInstance(peer.getType().getClassLoader(),
				new Class<?>[] { peer.getType() }, this));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		switch (method.getName()) {
		case "isSupported":
			return args[0] == Desktop.Action.BROWSE;
		case "browse":
			try (Writer out = new FileWriter(archivo, true)) {
				out.write(args[0] + "\n");
			}
			return null;
		default:
			// equals, hashCode y toString de Object; las demas acciones no se ofrecen (isSupported)
			return method.invoke(this, args);
		}
	}
}
