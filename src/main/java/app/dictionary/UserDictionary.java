package app.dictionary;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import app.config.ConfigNode;
import app.model.DictEntry;

/**
 * The user entries that apply to the current page, in the order the server sent them; the delete
 * dialogs index this list. convert marks each hit in red, the markup the add tasks strip again.
 */
public abstract class UserDictionary {

	static final String MARK_START = "<font color=\"#FA0000\">";
	static final String MARK_END = "</font>";

	private final String key;
	private final boolean japanese;
	private final Vector<DictEntry> entries = new Vector<DictEntry>();
	private final Set<Integer> disabled = new HashSet<Integer>();

	UserDictionary(String key, boolean japanese) {
		this.key = key;
		this.japanese = japanese;
	}

	public synchronized void reset() {
		entries.clear();
	}

	/** Adds the response's entries under this dictionary's key, less the ones switched off. */
	public synchronized void load(ConfigNode response) {
		for (Object item : response.getArray(key)) {
			ConfigNode node = (ConfigNode) item;
			int id = node.getInt("dicNo");
			if (disabled.contains(id)) continue;
			addWord(id, node.getString("srcWord"), node.getString("destWord"), key,
					node.getInt("pageUnit"), japanese ? node.getInt("posType") : -1);
		}
	}

	/** source names where the entry came from; only the entry's words and numbers are kept. */
	public synchronized void addWord(int id, String src, String dest, String source, int pageType, int partOfSpeech) {
		DictEntry entry = new DictEntry();
		entry.id = id;
		entry.sourceWord = src;
		entry.targetWord = dest;
		entry.pageType = pageType;
		entry.partOfSpeech = partOfSpeech;
		entries.add(entry);
	}

	public Vector<DictEntry> getEntries() {
		return entries;
	}

	/** Switches the entry off, so that a later load leaves it out. */
	public synchronized void enableOption(int dicNo) {
		disabled.add(dicNo);
	}

	/** Drops the switched-off entry from the current list. */
	public synchronized void applyOption(int dicNo) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).id == dicNo && disabled.contains(dicNo)) entries.remove(i);
		}
	}

	/**
	 * Replaces every hit outside tags in one pass, longest source first where two start at the
	 * same place. A Korean hit shows the entry's target, a Japanese hit its marked source.
	 */
	public synchronized void convert(StringBuffer text) {
		StringBuilder out = new StringBuilder();
		boolean inTag = false;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			DictEntry hit = null;
			if (c == '<') inTag = true;
			else if (c == '>') inTag = false;
			else if (!inTag) {
				for (DictEntry entry : entries) {
					String src = entry.sourceWord;
					if (src.length() > 0 && text.indexOf(src, i) == i
							&& (hit == null || src.length() > hit.sourceWord.length())) hit = entry;
				}
			}
			if (hit == null) {
				out.append(c);
				i++;
			} else {
				hit.hitCount++;
				out.append(MARK_START).append(japanese ? hit.sourceWord : hit.targetWord).append(MARK_END);
				i += hit.sourceWord.length();
			}
		}
		text.setLength(0);
		text.append(out);
	}
}
