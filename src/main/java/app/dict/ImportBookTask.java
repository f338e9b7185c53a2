/*
 * Downloads the user's word book, parses it into word pairs, stores them in the local bookmark
 * store, and sends 204 with the raw text; any failure is sent as empty message 203.
 */
package app.dict;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Vector;

import app.config.ConfigException;
import app.log.AppLog;
import app.model.WordEntry;
import app.store.BookmarkStore;
import app.user.UserSession;

public class ImportBookTask extends NetworkTask {
	Context context = null;
	Vector<WordEntry> entries;
	public ImportBookTask(Handler handler, Context context) {
		entries = new Vector<>();
		this.handler = handler;
		this.context = context;
	}
	@Override
	protected Integer doInBackground(Void... args) {
		UserSession userSession = new UserSession(context);
		putParam("userNo", userSession.getUserNo());
		putParam("loginKey", userSession.getLoginKey());
		return request("/importBook.php");
	}
	@Override
	protected void onPostExecute(Integer errCode) {
		entries.clear();
		if (errCode < 0) {
			handler.sendEmptyMessage(203);
			return;
		}
		try {
			String contents = getResponse().getString("contents");
			// Text without a single tab cannot hold a pair and counts as a failure.
			if (!contents.contains("\t")) {
				handler.sendEmptyMessage(203);
				return;
			}
			String[] wordList = contents.split("\n");
			String srcWord, destWord;
			for (String line : wordList) {
				// Each line is source, tab, translation: "cat\tneko" adds one entry, a line
				// without a tab is skipped, and fields after the second are ignored.
				String[] parts = line.split("\t");
				if (parts.length > 1) {
					srcWord = parts[0];
					destWord = parts[1];
				} else {
					continue;
				}
				entries.add(new WordEntry(srcWord, destWord));
			}
			if (entries.size() > 0) {
				BookmarkStore store = new BookmarkStore(context);
				store.prepare();
				for (int i = 0; i < entries.size(); ++i) {
					store.add(entries.get(i));
				}
			}
			// 204 is sent even when no line produced an entry, for example when the only tab ends
			// a line.
			Message msg = new Message();
			msg.what = 204;
			msg.obj = contents;
			handler.sendMessage(msg);
			
		} catch (ConfigException e) {
			AppLog.log(e);
			handler.sendEmptyMessage(203);
		}
	}
}
