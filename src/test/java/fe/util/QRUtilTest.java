package fe.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class QRUtilTest {

	private static final String UUID = "5FB2822E-396D-4725-8521-CDC4BDD20CCF";

	/**
	 * Decodes as a pure barcode, with no quiet-zone search. The cast expects QRUtil to return a
	 * BufferedImage.
	 */
	private String lee(Image img) throws Exception {
		BufferedImage bi = (BufferedImage) img;
		int[] pix = bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
		BinaryBitmap bmp = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bi.getWidth(), bi.getHeight(), pix)));
		return new QRCodeReader().decode(bmp, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	@Test
	public void qrCfdi33() throws Exception {
		// fe is the seal's last eight characters, so "abcdefgh12345678==" gives "345678==". tt is
		// passed through unchanged.
		Image img = new QRUtil().getQRCfdi3_3("AAA010101AAA", "XAXX010101000", "1234.5", UUID, "abcdefgh12345678==");
		assertEquals("https://verificacfdi.facturaelectronica.sat.gob.mx/default.aspx?id=" + UUID
				+ "&re=AAA010101AAA&rr=XAXX010101000&tt=1234.5&fe=345678==", lee(img));
	}

	@Test
	public void qrRetenciones() throws Exception {
		// With no rr, nr is used. The total is written with six decimals, so "10" becomes
		// "10.000000".
		Image img = new QRUtil().getQRRetenciones("AAA010101AAA", null, "EXT-123", "10", UUID);
		assertEquals("https://prodretencionverificacion.clouda.sat.gob.mx?re=AAA010101AAA&nr=EXT-123&tt=10.000000&id="
				+ UUID, lee(img));
	}

	@Test
	public void valoresInvalidos() {
		QRUtil qr = new QRUtil();
		// CFDI requires rr and a seal of at least eight characters. Retenciones rejects rr and nr
		// given together, an empty rr with no nr, and a null UUID.
		assertThrows(QRException.class, () -> qr.getQRCfdi3_3("AAA010101AAA", null, "1", UUID, "abcdefgh"));
		assertThrows(QRException.class, () -> qr.getQRCfdi3_3("AAA010101AAA", "XAXX010101000", "1", UUID, "abc"));
		assertThrows(QRException.class, () -> qr.getQRRetenciones("AAA010101AAA", "XAXX010101000", "EXT-1", "1", UUID));
		assertThrows(QRException.class, () -> qr.getQRRetenciones("AAA010101AAA", "", null, "1", UUID));
		assertThrows(QRException.class, () -> qr.getQRRetenciones("AAA010101AAA", "XAXX010101000", null, "1", null));
	}
}
