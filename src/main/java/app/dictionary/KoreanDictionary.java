package app.dictionary;

/**
 * The user's Korean entries for the page: applied to the translated text on the device.
 */
public class KoreanDictionary extends UserDictionary {

	/** offline is the task's mode; the dictionary works the same in both. */
	public KoreanDictionary(boolean offline) {
		super("koDic", false);
	}
}
