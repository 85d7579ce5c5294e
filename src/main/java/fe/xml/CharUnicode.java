/*
 * Turns characters into decimal numeric references "&#n;". getTextEncoded2 escapes every char at
 * 128 or above and the apostrophe. getTextEncoded does the same only between double quotes and
 * copies everything else unchanged. isCharsetOk decodes bytes with a given charset and returns
 * false when the quoted text contains two adjacent three-digit references.
 */
package fe.xml;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharUnicode  implements Serializable {

	/**
	 * Inside-quotes state is kept on the instance, so an odd number of quotes in one
	 * getTextEncoded call leaves the next call starting inside quotes.
	 */
	private boolean comilla = false;

	public static void main(String[] args) throws Exception {
		CharUnicode c = new CharUnicode();
		String xml = "<TDLINE01>Estos productos est\u00e1n controlados por el gobierno de EE.UU. (cuando</TDLINE01>";
		System.out.println(c.getTextEncoded2(xml));
	}

	public String getTextEncoded2(String text) {
		String temp = null;
		if (text != null) {
			StringBuilder sb = new StringBuilder();
			char[] ch = text.toCharArray();
			for (int i = 0; i < text.length(); i++) {
				sb.append(convertTEXTtoHTML2(ch[i]));
			}
			temp = sb.toString();
		}
		return temp;
	}

	public String getTextEncoded(String text) {
		String temp = null;
		if (text != null) {
			StringBuilder sb = new StringBuilder();
			char[] ch = text.toCharArray();
			for (int i = 0; i < text.length(); i++) {
				sb.append(convertTEXTtoHTML(ch[i]));
			}
			temp = sb.toString();
		}
		return temp;
	}

	private String convertTEXTtoHTML(char value) {
		String temp = null;
		int codigo = value;
		// The quote flips the state before the check, so both opening and closing quotes are
		// appended literally.
		if (codigo == 34) {
			comilla = !comilla;
		}
		if (!comilla) {
			temp = new String(new char[] { value });
		} else {
			if (codigo < 128 && codigo != 39) {
				temp = new String(new char[] { value });
			} else {
				// For example 'á' (225) becomes "&#225;".
				temp = "&#" + codigo + ";";
			}
		}
		return temp;
	}

	private String convertTEXTtoHTML2(char value) {
		String temp = null;
		int codigo = value;
		if (codigo < 128 && codigo != 39) {
			temp = new String(new char[] { value });
		} else {
			temp = "&#" + codigo + ";";
		}
		return temp;
	}

	public boolean isCharsetOk(byte[] b, String charset) {
		boolean is = false;
		try {
			String str = (new CharUnicode()).getTextEncoded(new String(b, charset));

			// Matches pairs such as "&#195;&#169;"; an unsupported charset prints the exception
			// and returns false.
			Matcher mat = Pattern.compile("(&#([0-9]){3}+;){2}+").matcher(str);
			is = !mat.find();
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		return is;
	}
}
