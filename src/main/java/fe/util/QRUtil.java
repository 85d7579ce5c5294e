/*
 * Builds QR code images that encode a verification URL made from an issuer, a receiver, a total,
 * an identifier and, for one variant, the tail of a seal. Each method first validates its strings
 * and throws QRException on bad input. It then formats the total with a locally configured
 * NumberFormat and assembles the query string. Finally it configures a QRCode with identical
 * settings and renders it onto a fresh 118x118 one-bit image, which it returns. No state is shared
 * between calls.
 */
package fe.util;

import com.barcodelib.barcode.QRCode;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Clase utilizada para la generacion de codigo QR
 * 
 */
public class QRUtil {

	/**
	 * Devuelve un Image para generar una imagen en formato jpg, png, etc. se
	 * puede mostrar la imagen generada mediante un JLabel - setIconImage(Image)
	 * o convertir la imagen en un byte array
	 * 
	 */
	public Image getQRCfdi3_3(String rfcEmi, String rfcRec, String total, String uuid, String sello) throws Exception {
		// Null is tested before isEmpty for each value, so a null never reaches isEmpty; any
		// missing or empty value ends in the QRException below.
		if (	rfcEmi != null &&
				rfcRec != null &&
				total != null &&
				uuid != null &&
				sello != null &&
			!rfcEmi.isEmpty() &&
			!rfcRec.isEmpty() &&
			!total.isEmpty() &&
			!uuid.isEmpty() && 
			!sello.isEmpty()
		) {
			// Only the last eight characters of the seal are encoded, so shorter seals are
			// rejected here.
			if (sello.length() < 8)
				throw new QRException("El sello debe medir 8 caracteres o mas, solo se tomar\u00e1n los \u00faltimos 8");
			// The total keeps up to six decimals with trailing zeros dropped and no grouping; for
			// example "1500.50" formats as 1500.5.
			NumberFormat nf = NumberFormat.getInstance(new Locale("sp", "MX")); 
			nf.setMaximumFractionDigits(6);
			nf.setMinimumFractionDigits(0);
			nf.setMaximumIntegerDigits(18);
			nf.setMinimumIntegerDigits(1);
			nf.setGroupingUsed(false);
			int uom = 1;
			int resolution = 75;
			int rotate = 0;
			float moduleSize = 0.1F;
			BufferedImage bi;
			// The returned image is this buffer; the QR is drawn into it through its Graphics2D.
			bi = new BufferedImage(118, 118, BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D g = (Graphics2D) bi.getGraphics();
			QRCode barcode = new QRCode();
			// The total is parsed with Double.parseDouble, so a non-numeric total throws
			// NumberFormatException instead of QRException.
			barcode.setData(
				"https://verificacfdi.facturaelectronica.sat.gob.mx/default.aspx?id=" + uuid + "&re=" + rfcEmi + "&rr=" + rfcRec +
				"&tt=" + nf.format(Double.parseDouble(total)) + (sello != null && sello.length() >= 8 
					? ("&fe=" + sello.substring(sello.length() - 8)) : sello
				)
			);
			barcode.setDataMode(0);
			barcode.setVersion(10);
			barcode.setEcl(QRCode.ECL_M);
			barcode.setUOM(uom);
			barcode.setModuleSize(moduleSize);
			barcode.setLeftMargin(0.1F);
			barcode.setRightMargin(0.1F);
			barcode.setTopMargin(0.1F);
			barcode.setBottomMargin(0.1F);
			barcode.setResolution(resolution);
			barcode.setRotate(rotate);
			barcode.renderBarcode(g, new Rectangle());
			return bi;
		} else 
			throw new QRException("No se permiten valores nulos en el QR");
	}
	
	public Image getQRRetenciones(String rfcEmi, String rfcRec, String noRegIdFis, String total, String uuid) throws Exception {
		// Unlike the method above, rfcRec and noRegIdFis are left out of this check and validated
		// separately below.
		if (	rfcEmi != null &&
				total != null &&
				uuid != null &&
			!rfcEmi.isEmpty() &&
			!total.isEmpty() &&
			!uuid.isEmpty()
		) {
			// Exactly one of rfcRec and noRegIdFis must be present: both missing or both present
			// throws.
			if (
					(rfcRec == null || rfcRec.isEmpty()) && 
					(noRegIdFis == null || noRegIdFis.isEmpty())
			) {
				throw new QRException("El rfcRec o noRegIdFis no pueden ser nulos los dos");
			} else {
				if (
						(rfcRec != null && noRegIdFis != null) && 
						(!rfcRec.isEmpty() && !noRegIdFis.isEmpty())
				)
					throw new QRException("Solo un valor es permitido rfcRec o noRegIdFis dependiendo de se es Nacional o Extranjero");
			}
			NumberFormat nf = NumberFormat.getInstance(new Locale("sp", "MX")); //NUMERO EN CASA DE SU LOCALIZACION
			nf.setMaximumFractionDigits(6);
			// Unlike the method above, exactly six decimals are always printed, so "1500.5"
			// becomes 1500.500000. More than ten integer digits lose their leading digits.
			nf.setMinimumFractionDigits(6);
			nf.setMaximumIntegerDigits(10);
			nf.setMinimumIntegerDigits(1);
			nf.setGroupingUsed(false);
			//Creacion del QR
			int uom = 1;
			int resolution = 75;
			int rotate = 0;
			float moduleSize = 0.1F;
			BufferedImage bi;
			bi = new BufferedImage(118, 118, BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D g = (Graphics2D) bi.getGraphics();
			QRCode barcode = new QRCode();
			// Only the receiver value that is present is added, as rr or nr, before tt and id.
			barcode.setData(
				"https://prodretencionverificacion.clouda.sat.gob.mx?re=" + rfcEmi +
				(rfcRec != null && !rfcRec.isEmpty() ? ("&rr=" + rfcRec) : "") +
				(noRegIdFis != null && !noRegIdFis.isEmpty() ? ("&nr=" + noRegIdFis) : "") +
				"&tt=" + nf.format(Double.parseDouble(total)) + 
				"&id=" + uuid
			);
			barcode.setDataMode(0);
			barcode.setVersion(10);
			barcode.setEcl(QRCode.ECL_M);
			barcode.setUOM(uom);
			barcode.setModuleSize(moduleSize);
			barcode.setLeftMargin(0.1F);
			barcode.setRightMargin(0.1F);
			barcode.setTopMargin(0.1F);
			barcode.setBottomMargin(0.1F);
			barcode.setResolution(resolution);
			barcode.setRotate(rotate);
			barcode.renderBarcode(g, new Rectangle());
			return bi;
		} else 
			throw new QRException("No se permiten valores nulos en el QR");
	}
	
}
