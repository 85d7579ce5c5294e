package fe.amece.edi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fe.amece.AddendaData;
import fe.amece.RequestForPaymentData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class InvoicTest {

	@Test
	void mainImprimeMensajeVacio() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// With no addenda, main prints only the frame: empty document number, function and
			// date.
			Invoic.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("UNB+UNOA:2'UNH+1+INVOIC:D:01B:UN'BGM+380++'DTM+137::102'", buf.toString().trim());
	}

	@Test
	void mensajeDeLaAddenda() {
		RequestForPaymentData rp = new RequestForPaymentData();
		rp.setUniqueCreatorIdentification("A1301");
		rp.setDeliveryDate("2011-05-10");
		AddendaData ad = new AddendaData();
		ad.setRequestForPaymentData(rp);
		// Pairs of document status and the expected BGM function code.
		String[] funciones = {"ORIGINAL", "9", "COPY", "31", "REEMPLAZA", "5", "DELETE", "1"};
		for (int i = 0; i < funciones.length; i += 2) {
			rp.setDocumentStatus(funciones[i]);
			// A fresh Invoic each time, since the expected string holds exactly one message.
			Invoic edi = new Invoic();
			edi.createEdiMessage(ad);
			// 2011-05-10 is written as 20110510 with format qualifier 102.
			assertEquals("UNB+UNOA:2'UNH+1+INVOIC:D:01B:UN'BGM+380+A1301+" + funciones[i + 1] + "'DTM+137:20110510:102'", edi.toString());
		}
	}
}
