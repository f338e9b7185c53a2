package app.dictionary;

/**
 * The user's Japanese entries for the page: the server applies them while translating, and the
 * device marks them in the Japanese text.
 */
public class JapaneseDictionary extends UserDictionary {

	/** offline is the task's mode; the dictionary works the same in both. */
	public JapaneseDictionary(boolean offline) {
		super("jpDic", true);
	}
}
