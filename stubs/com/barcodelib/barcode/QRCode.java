/*
 * Sustituto de com.barcodelib.barcode.QRCode de la biblioteca comercial barcodelib
 * (Barcode Library for Java), que ningun repositorio publica. Solo tiene los miembros
 * que llama fe.util.QRUtil; la codificacion la hace zxing (com.google.zxing:core).
 */
package com.barcodelib.barcode;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.EnumMap;
import java.util.Map;

/**
 * Codigo QR que se dibuja sobre un Graphics2D.
 */
public class QRCode {

	/** Nivel de correccion de errores M (15%). */
	public static final int ECL_M = 1;

	private String data = "";
	/** Modo de datos; 0 es automatico, el unico que usa QRUtil: zxing elige el modo segun los datos. */
	private int dataMode = 0;
	private int version = 0;
	private int ecl = ECL_M;
	/** Unidad de medida: 0 pixeles, 1 centimetros, 2 pulgadas. */
	private int uom = 0;
	private float moduleSize = 1F;
	private float leftMargin = 0F;
	private float rightMargin = 0F;
	private float topMargin = 0F;
	private float bottomMargin = 0F;
	/** Resolucion en puntos por pulgada. */
	private int resolution = 72;
	/** Rotacion en grados (0, 90, 180, 270). */
	private int rotate = 0;

	public void setData(String data) {
		this.data = data;
	}

	public void setDataMode(int dataMode) {
		this.dataMode = dataMode;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setEcl(int ecl) {
		this.ecl = ecl;
	}

	public void setUOM(int uom) {
		this.uom = uom;
	}

	public void setModuleSize(float moduleSize) {
		this.moduleSize = moduleSize;
	}

	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}

	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	/**
	 * Dibuja el codigo, con su fondo blanco y margenes, a partir de la esquina del rectangulo.
	 *
	 * @param g Graphics2D donde se dibuja.
	 * @param rect Rectangulo cuya esquina superior izquierda es el origen del dibujo.
	 * @throws Exception Si los datos no caben en la version indicada.
	 */
	public void renderBarcode(Graphics2D g, Rectangle rect) throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		if (version > 0) {
			hints.put(EncodeHintType.QR_VERSION, version);
		}
		ByteMatrix matrix = Encoder.encode(data, ErrorCorrectionLevel.values()[ecl], hints).getMatrix();

		int modulo = Math.max(1, toPixels(moduleSize));
		int izq = toPixels(leftMargin);
		int sup = toPixels(topMargin);
		int ancho = izq + matrix.getWidth() * modulo + toPixels(rightMargin);
		int alto = sup + matrix.getHeight() * modulo + toPixels(bottomMargin);

		AffineTransform original = g.getTransform();
		g.translate(rect.x, rect.y);
		if (rotate != 0) {
			g.rotate(Math.toRadians(rotate), ancho / 2.0, alto / 2.0);
		}
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, ancho, alto);
		g.setColor(Color.BLACK);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				if (matrix.get(x, y) == 1) {
					g.fillRect(izq + x * modulo, sup + y * modulo, modulo, modulo);
				}
			}
		}
		g.setTransform(original);
	}

	/**
	 * Convierte una medida en la unidad indicada a pixeles con la resolucion indicada.
	 */
	private int toPixels(float medida) {
		float pixeles = medida;
		if (uom == 1) {
			pixeles = medida * resolution / 2.54F;
		} else if (uom == 2) {
			pixeles = medida * resolution;
		}
		return (int) pixeles;
	}
}
