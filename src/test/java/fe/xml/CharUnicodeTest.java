package fe.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Caracteres fuera de ASCII como referencias numericas (&#nnn;). */
class CharUnicodeTest {

	@Test
	void mainCodificaTexto() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream antes = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			CharUnicode.main(new String[0]);
		} finally {
			System.setOut(antes);
		}
		assertEquals("<TDLINE01>Estos productos est&#225;n controlados por el gobierno de EE.UU. (cuando</TDLINE01>\n",
				out.toString());
	}

	@Test
	void codificaYRevisaCharset() {
		CharUnicode c = new CharUnicode();
		// getTextEncoded2 encodes the whole string, including the apostrophe, as decimal
		// references.
		assertEquals("d&#39;&#241;o", c.getTextEncoded2("d'\u00f1o"));
		// getTextEncoded solo codifica dentro de comillas (valores de atributos)
		assertEquals("<a b=\"d&#39;&#241;o\">d'\u00f1o</a>", c.getTextEncoded("<a b=\"d'\u00f1o\">d'\u00f1o</a>"));
		// ñ takes two bytes in UTF-8, so these bytes must pass only for UTF-8.
		byte[] utf8 = "<a b=\"a\u00f1o\"/>".getBytes(StandardCharsets.UTF_8);
		assertTrue(c.isCharsetOk(utf8, "UTF-8"));
		assertFalse(c.isCharsetOk(utf8, "ISO-8859-1"));
	}
}
