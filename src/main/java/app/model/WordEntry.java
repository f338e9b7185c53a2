package app.model;

/**
 * One line of an imported book: a source and a destination separated by a tab.
 */
public class WordEntry {

	public final String src;
	public final String dest;

	public WordEntry(String src, String dest) {
		this.src = src;
		this.dest = dest;
	}
}
