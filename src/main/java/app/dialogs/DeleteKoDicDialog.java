/*
 * Lists the Korean dictionary entries from the TranslationTask singleton and deletes the tapped
 * one through a DeleteKoreanWordTask reporting to the handler. Unlike the Japanese dialog, it sets
 * no title text.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListView;

import com.FENRIRIA.client.R;

import java.util.ArrayList;
import java.util.Vector;

import app.adapters.DictListAdapter;
import app.dict.DeleteKoreanWordTask;
import app.model.DictEntry;
import app.translate.TranslationTask;

public class DeleteKoDicDialog extends DeleteDicDialog {

	Handler handler;

	public DeleteKoDicDialog(Context context, Handler handler, String url) {
		super(context, url);
		this.handler = handler;
	}

	@Override
	void deleteSelected() {
		try {
			// Reads the entry from the stored vector, not from the adapter's rows, so the id comes
			// from the stored entry; a -1 position throws and is ignored.
			DictEntry entry = TranslationTask.getInstance().getKoreanDictionary().getEntries().get(selectedPosition);
			if (entry != null) {
				new DeleteKoreanWordTask(handler, getContext(), entry.id).execute();
			}
		} catch (Exception ex) {
		}
		dismiss();
	}

	@Override
	public void loadDictList() {
		Vector<DictEntry> entries = TranslationTask.getInstance().getKoreanDictionary().getEntries();
		if (entries == null) return;

		ArrayList<DictEntry> dicList = new ArrayList<DictEntry>();
		for (int i = 0; i < entries.size(); ++i) {
			DictEntry entry = entries.get(i);
			// Each row is a new DictEntry carrying page type, part of speech, hit count and both
			// words. Its id is left unset, and deletion doesn't read these rows.
			DictEntry copy = new DictEntry();
			copy.pageType = entry.pageType;
			copy.partOfSpeech = entry.partOfSpeech;
			copy.hitCount = entry.hitCount;
			copy.sourceWord = entry.sourceWord;
			copy.targetWord = entry.targetWord;
			dicList.add(copy);
		}
		adapter = new DictListAdapter(getContext(), R.id.dicListLayout, dicList);
		ListView dicListView = (ListView) findViewById(R.id.delDicListView);
		dicListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		dicListView.setAdapter(adapter);
		dicListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
