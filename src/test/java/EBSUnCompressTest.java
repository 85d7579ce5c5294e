import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Archivos empacados en un .bil (zip) o sueltos. */
class EBSUnCompressTest {

	/**
	 * Writes a zip with one entry per name, each holding "<name/>", so an assertion shows which
	 * entry was read.
	 */
	private void bil(Path archivo, String... entradas) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archivo.toFile()))) {
			for (String e : entradas) {
				zip.putNextEntry(new ZipEntry(e));
				zip.write(("<" + e + "/>").getBytes());
			}
		}
	}

	@Test
	void extraeDelBilOSuelto(@TempDir Path dir) throws Exception {
		EBSUnCompress ebs = new EBSUnCompress();
		// F1.xml.bil holds three entries. Only the entry named F1.xml may come back, not the first
		// or the last.
		bil(dir.resolve("F1.xml.bil"), "otro.xml", "F1.xml", "ultimo.xml");
		assertEquals("<F1.xml/>", ebs.extractFile(dir.resolve("F1.xml").toString()).toString());
		bil(dir.resolve("lote.bil"), "lote_1.xml", "lote_2.xml");
		// No lote_9.xml exists. The test expects lote.bil, named by the text before the
		// underscore, and its last entry.
		assertEquals("<lote_2.xml/>", ebs.extractLastFile(dir.resolve("lote_9.xml").toString()).toString());
		// A loose file with no .bil is read directly by both methods.
		Files.writeString(dir.resolve("suelto_1.xml"), "<suelto/>");
		assertEquals("<suelto/>", ebs.extractFile(dir.resolve("suelto_1.xml").toString()).toString());
		assertEquals("<suelto/>", ebs.extractLastFile(dir.resolve("suelto_1.xml").toString()).toString());
	}
}
