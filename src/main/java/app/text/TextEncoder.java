package app.text;

/**
 * Cleans text before it is sent or stored: control characters other than the line break are
 * dropped and each line loses its leading and trailing blanks. Line breaks stay, so a buffer of
 * lines keeps its line count, and a second pass changes nothing. Blank text comes back empty.
 */
public final class TextEncoder {

	private TextEncoder() {
	}

	public static String encode(String text) {
		if (text == null) return "";
		return text.replaceAll("[\\p{Cntrl}&&[^\n]]", "")
				.replaceAll("(?m)^[\\s\u3000&&[^\n]]+|[\\s\u3000&&[^\n]]+$", "");
	}
}
