package fe.amece.edi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class InvoicTest {

	@Test
	void mainImprimeEncabezadoUNB() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Invoic.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("UNB+UNOA:2", buf.toString().trim());
	}
}
