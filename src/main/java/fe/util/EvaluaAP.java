package fe.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evalua un APERAK (EDIFACT, respuesta del cliente a una factura) y obtiene sus errores.
 * Por cada segmento ERC (codigo de error) con su FTX (descripcion) da un registro
 * {"SERIE.FOLIO", codigo, descripcion}; la factura es la del ultimo RFF+IV anterior,
 * ej. RFF+IV:A1234' -> "A.1234".
 */
public class EvaluaAP {

	private static final Pattern FACTURA = Pattern.compile("(.*?)[ .\\-]?(\\d+)");

	/**
	 * Lee el archivo de APERAK.
	 * @param path Ruta del archivo
	 * @return Vector de String[]{"SERIE.FOLIO", codigo, descripcion}
	 * @throws IOException si no se puede leer el archivo
	 */
	public Vector<String[]> proces(String path) throws IOException {
		Vector<String[]> v = new Vector<String[]>();
		String texto = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
		String factura = "";
		String[] error = null;
		for (String segmento : separa(texto.replaceAll("[\r\n]", ""), '\'')) {
			List<String> el = separa(segmento.trim(), '+');
			if (el.get(0).equals("RFF") && el.size() > 1 && el.get(1).startsWith("IV:")) {
				String ref = libera(el.get(1).substring(3));
				Matcher m = FACTURA.matcher(ref);
				factura = m.matches() ? m.group(1) + "." + m.group(2) : ref;
			} else if (el.get(0).equals("ERC") && el.size() > 1) {
				error = new String[] { factura, libera(separa(el.get(1), ':').get(0)), "" };
				v.add(error);
			} else if (el.get(0).equals("FTX") && error != null && el.size() > 4) {
				error[2] = libera(String.join(" ", separa(el.get(4), ':'))).trim();
			}
		}
		return v;
	}

	/** Parte el texto en sep, sin tomar en cuenta los separadores liberados con '?'. */
	private List<String> separa(String texto, char sep) {
		List<String> partes = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (c == '?' && i + 1 < texto.length()) {
				sb.append(c).append(texto.charAt(++i));
			} else if (c == sep) {
				partes.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		partes.add(sb.toString());
		return partes;
	}

	/** Quita el caracter de liberacion '?'. */
	private String libera(String texto) {
		return texto.replaceAll("\\?(.)", "$1");
	}
}
