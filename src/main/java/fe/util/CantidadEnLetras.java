/*
 * Spells a peso amount in uppercase Spanish words. convierte rounds the text to cents and chooses
 * the peso wording. enLetras then recursively splits the whole part into millions, thousands,
 * hundreds and the rest, reading words from the three tables.
 */
package fe.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Convierte un importe a su cantidad con letra en pesos,
 * ej. 1301.50 -> MIL TRESCIENTOS UN PESOS 50/100 M.N.
 */
public class CantidadEnLetras {

	/**
	 * Indexed directly from 0 to 29, the range where each number is a single word; index 0 is
	 * empty.
	 */
	private static final String[] UNIDADES = {"", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE",
		"DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO", "DIECINUEVE",
		"VEINTE", "VEINTIUN", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO", "VEINTICINCO", "VEINTISEIS", "VEINTISIETE",
		"VEINTIOCHO", "VEINTINUEVE"};
	private static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA",
		"OCHENTA", "NOVENTA"};
	private static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS",
		"SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

	/**
	 * Obtiene la cantidad con letra del importe.
	 * @param importe Importe, ej. "1301.50"
	 * @return La cantidad con letra, ej. "MIL TRESCIENTOS UN PESOS 50/100 M.N."
	 */
	public String convierte(String importe) {
		// Rounding to two places first means 0.999 becomes 1.00 and reads UN PESO 00/100 M.N.
		BigDecimal cantidad = new BigDecimal(importe.trim()).setScale(2, RoundingMode.HALF_UP);
		long pesos = cantidad.longValue();
		int centavos = cantidad.subtract(new BigDecimal(pesos)).movePointRight(2).intValue();
		String letras;
		if (pesos == 0)
			letras = "CERO PESOS";
		else if (pesos == 1)
			letras = "UN PESO";
		else if (pesos % 1000000 == 0)
			letras = enLetras(pesos) + " DE PESOS";
		else
			letras = enLetras(pesos) + " PESOS";
		// Cents are padded to two digits, e.g. 5 cents gives 05/100.
		return letras + " " + (centavos < 10 ? "0" : "") + centavos + "/100 M.N.";
	}

	private String enLetras(long n) {
		if (n >= 1000000) {
			long millones = n / 1000000;
			String resp = millones == 1 ? "UN MILLON" : enLetras(millones) + " MILLONES";
			return n % 1000000 == 0 ? resp : resp + " " + enLetras(n % 1000000);
		}
		// Example 1301: miles is 1, giving MIL, and the remainder 301 gives TRESCIENTOS followed
		// by enLetras(1), which is UN.
		if (n >= 1000) {
			long miles = n / 1000;
			String resp = miles == 1 ? "MIL" : enLetras(miles) + " MIL";
			return n % 1000 == 0 ? resp : resp + " " + enLetras(n % 1000);
		}
		if (n >= 100) {
			if (n == 100)
				return "CIEN";
			return n % 100 == 0 ? CENTENAS[(int) n / 100] : CENTENAS[(int) n / 100] + " " + enLetras(n % 100);
		}
		// From 30 upward the tens and units join with Y, e.g. 45 gives CUARENTA Y CINCO; below 30
		// the table holds the whole word.
		if (n >= 30)
			return n % 10 == 0 ? DECENAS[(int) n / 10] : DECENAS[(int) n / 10] + " Y " + UNIDADES[(int) n % 10];
		return UNIDADES[(int) n];
	}
}
