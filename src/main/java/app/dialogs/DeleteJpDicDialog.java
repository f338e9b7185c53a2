/*
 * Lists the Japanese dictionary entries held by the TranslationTask singleton and deletes the
 * tapped one through a DeleteJapaneseWordTask that reports to the given handler. The title shows
 * the entry count when the dialog is created, and loadDictList fills the list.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.FENRIRIA.client.R;

import java.util.ArrayList;
import java.util.Vector;

import app.adapters.DictListAdapter;
import app.dict.DeleteJapaneseWordTask;
import app.model.DictEntry;
import app.translate.TranslationTask;

public class DeleteJpDicDialog extends DeleteDicDialog {
	EditText titleText;
	Handler handler;

	public DeleteJpDicDialog(Context context, Handler handler, String url) {
		super(context, url);
		this.handler = handler;
	}

	@Override
	void deleteSelected() {
		try {
			// The list shows the same entries in the same order, so the tapped row index picks the
			// matching entry while the vector is unchanged. With no row tapped the index is -1 and
			// get throws, which the catch ignores.
			DictEntry entry = TranslationTask.getInstance().getJapaneseDictionary().getEntries().get(selectedPosition);
			if (entry != null) {
				new DeleteJapaneseWordTask(handler, getContext(), entry.id).execute();
			}
		} catch (Exception ex) {
		}
		// Closes the dialog whether or not a delete was started.
		dismiss();
	}

	@Override
	public void loadDictList() {
		Vector<DictEntry> entries = TranslationTask.getInstance().getJapaneseDictionary().getEntries();
		if (entries == null) return;

		// Holds the same entry objects as the vector, in its order, so positions line up with
		// deleteSelected's lookup.
		ArrayList<DictEntry> dicList = new ArrayList<DictEntry>();
		for (int i = 0; i < entries.size(); ++i) {
			DictEntry entry = entries.get(i);
			dicList.add(entry);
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
		// 이쪽에서만 있는 객체에 해당하는 것만 초기화
		titleText = (EditText) findViewById(R.id.EditTitle);
		titleText.setText(String.format("히트 사전 목록(%d)", TranslationTask.getInstance().getJapaneseDictionary().getEntries().size()));
	}
}
