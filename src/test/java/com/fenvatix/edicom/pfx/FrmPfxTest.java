package com.fenvatix.edicom.pfx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fe.pki.CertificadosPrueba;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FrmPfxTest {

	@TempDir
	Path dir;

	/** FrmPfx en otra JVM (System.exit), sustitutos como en el README: "salida|titulo: mensaje". */
	private String corre(File cer, File key, String pass, String boton) throws Exception {
		// Adds the class loader's URLs to the class path so the child JVM can load Conductor and
		// FrmPfx when they are not on java.class.path.
		String cp = System.getProperty("java.class.path");
		if (getClass().getClassLoader() instanceof URLClassLoader)
			for (URL u : ((URLClassLoader) getClass().getClassLoader()).getURLs())
				cp += File.pathSeparator + Paths.get(u.toURI());
		// Runs in its own JVM because FrmPfx ends with System.exit, which would end the test
		// runner. The properties send the stubs' keystore to my.p12 and the opened URL to url.txt,
		// both in dir.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp,
				"-Djava.security.properties=stubs/java.security", "-Dwindowsmy.archivo=" + dir.resolve("my.p12"),
				"-Djavax.accessibility.assistive_technologies=navegador.Navegador",
				"--add-opens", "java.desktop/java.awt=ALL-UNNAMED", "-Dnavegador.archivo=" + dir.resolve("url.txt"),
				Conductor.class.getName(), cer.toString(), key.toString(), pass, boton).redirectErrorStream(true).start();
		// Output is read fully before waitFor, so a full pipe cannot block the child. Errors are
		// merged into it.
		String salida = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), salida);
		Matcher m = Pattern.compile("MENSAJE (.*)").matcher(salida);
		// Gives "exit code|title: message". The message is empty when no dialog was shown, so a
		// clean exit from FrmPfx gives "0|".
		return p.exitValue() + "|" + (m.find() ? m.group(1) : "");
	}

	private File escribe(String nombre, byte[] datos) throws Exception {
		return Files.write(dir.resolve(nombre), datos).toFile();
	}

	@Test
	public void registraFielEnWindowsMY() throws Exception {
		CertificadosPrueba fiel = new CertificadosPrueba("FIE010101AB1");
		File cer = escribe("fiel.cer", fiel.getCer()), key = escribe("fiel.key", fiel.getKey("clave1"));
		// Exit 0 with no message means FrmPfx exited by itself. Conductor exits 2 only after
		// printing a dialog.
		assertEquals("0|", corre(cer, key, "clave1", "Continuar ..."));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(dir.resolve("my.p12").toFile())) {
			// The keystore written by the child opens with changeit. The key inside uses the .key
			// password.
			ks.load(in, "changeit".toCharArray());
		}
		// The alias is "PRUEBA " plus the RFC, the certificate's CN, not the bare RFC.
		assertArrayEquals(fiel.getPk8(), ks.getKey("PRUEBA FIE010101AB1", "clave1".toCharArray()).getEncoded());
		assertEquals(fiel.certificado, ks.getCertificate("PRUEBA FIE010101AB1"));
		assertEquals("https://login.example/web/liquidaciones/loginCert\n", Files.readString(dir.resolve("url.txt")));
	}

	@Test
	public void avisosErroresYCancelar() throws Exception {
		CertificadosPrueba fiel = new CertificadosPrueba("FIE010101AB1"), otra = new CertificadosPrueba("OTR010101AB1");
		CertificadosPrueba vencido = new CertificadosPrueba("VEN010101AB1", new Date(0), new Date(CertificadosPrueba.DIA));
		File cer = escribe("fiel.cer", fiel.getCer()), key = escribe("fiel.key", fiel.getKey("clave1"));
		File keyOtra = escribe("otra.key", otra.getKey("clave1"));
		assertEquals("2|Aviso: Llene todos los datos", corre(cer, key, "", "Continuar ..."));
		assertEquals("2|Error: La contrasena de la llave privada es incorrecta", corre(cer, key, "mala", "Continuar ..."));
		assertTrue(corre(cer, keyOtra, "clave1", "Continuar ...").startsWith("2|Error: Par de llaves no correspondientes"));
		assertEquals("2|Error: Certificado FIEL vencido", corre(escribe("v.cer", vencido.getCer()),
				escribe("v.key", vencido.getKey("clave1")), "clave1", "Continuar ..."));
		assertEquals("0|", corre(cer, key, "clave1", "Cancelar"));
		// Neither the failed runs nor the cancel may write the keystore or the URL file.
		assertFalse(Files.exists(dir.resolve("my.p12")) || Files.exists(dir.resolve("url.txt")));
	}

	@Test
	public void testImprimePropiedades() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream antes = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			// Named in full because the JUnit annotation Test is imported.
			com.fenvatix.edicom.pfx.Test.main(new String[0]);
		} finally {
			System.setOut(antes);
		}
		// Expects a whole line "java.version: <value>" among the printed properties.
		assertTrue(out.toString().contains("java.version: " + System.getProperty("java.version") + "\n"));
	}

	/** Maneja la ventana en la JVM hija: args = .cer, .key, contrasena, texto del boton. */
	public static class Conductor {

		/**
		 * Exit codes: 0 comes from FrmPfx itself, 2 after a dialog message is printed, 3 on any
		 * error here.
		 */
		public static void main(String[] args) {
			try {
				FrmPfx.main(args);
				// Assumes the form is the first frame created by FrmPfx.main.
				FrmPfx v = (FrmPfx) Frame.getFrames()[0];
				List<JButton> botones = busca(v, JButton.class);
				// The first two buttons, in component order, open the .cer and .key choosers.
				elige(botones.get(0), args[0]);
				elige(botones.get(1), args[1]);
				SwingUtilities.invokeAndWait(() -> busca(v, JPasswordField.class).get(0).setText(args[2]));
				// invokeLater because the click may open a modal dialog, which would block an
				// invokeAndWait caller.
				for (JButton b : botones)
					if (b.getText().equals(args[3]))
						SwingUtilities.invokeLater(b::doClick);
				// Reached only if a JOptionPane appears. If FrmPfx exits first, the process ends
				// with its code.
				JOptionPane op = espera(JOptionPane.class);
				System.out.println("MENSAJE " + ((Dialog) SwingUtilities.getWindowAncestor(op)).getTitle() + ": "
						+ op.getMessage());
				System.exit(2);
			} catch (Throwable t) {
				t.printStackTrace();
				System.exit(3);
			}
		}

		private static void elige(JButton boton, String archivo) throws Exception {
			// The chooser is modal, so the click is queued and the dialog is then polled for.
			SwingUtilities.invokeLater(boton::doClick);
			JFileChooser fc = espera(JFileChooser.class);
			SwingUtilities.invokeAndWait(() -> {
				fc.setSelectedFile(new File(archivo));
				fc.approveSelection();
			});
		}

		/**
		 * Polls showing dialogs every 100 ms, 200 times (about 20 s), for a descendant of the
		 * given type.
		 */
		private static <T> T espera(Class<T> tipo) throws Exception {
			for (int i = 0; i < 200; i++, Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing() && !busca(w, tipo).isEmpty())
						return busca(w, tipo).get(0);
			throw new IllegalStateException("No aparecio " + tipo.getSimpleName());
		}

		/**
		 * Depth-first over all descendants, in component order, so indexes such as get(0) follow
		 * the layout order.
		 */
		private static <T> List<T> busca(Container c, Class<T> tipo) {
			List<T> l = new ArrayList<T>();
			for (Component h : c.getComponents()) {
				if (tipo.isInstance(h))
					l.add(tipo.cast(h));
				if (h instanceof Container)
					l.addAll(busca((Container) h, tipo));
			}
			return l;
		}
	}
}
