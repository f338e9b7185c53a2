package app.model;

/**
 * One user dictionary entry. pageType is 1 for the page and 2 for its folder, partOfSpeech the
 * Japanese part of speech (-1 for Korean words), hitCount how often renders applied it since it
 * was loaded.
 */
public class DictEntry {

	public int id;
	public int pageType;
	public int partOfSpeech;
	public int hitCount;
	public String sourceWord;
	public String targetWord;
}
