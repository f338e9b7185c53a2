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

	public DeleteKoDicDialog(Context context, Handler handler, String dictTitle) {
		super(context, dictTitle);
		this.handler = handler;
	}

	@Override
	void deleteSelected() {
		try {
			// This reads the live entries. The position comes from copies made in the same order.
			DictEntry dlg = TranslationTask.getInstance().getKoreanDictionary().getEntries().get(selectedPosition);
			if (dlg != null) {
				new DeleteKoreanWordTask(handler, getContext(), dlg.id).execute();
			}
		} catch (Exception ex) {
		}
		// The dialog closes whether or not a delete task was started.
		dismiss();
	}

	@Override
	public void loadDictList() {
		Vector<DictEntry> entries = TranslationTask.getInstance().getKoreanDictionary().getEntries();
		if (entries == null) return;

		ArrayList<DictEntry> dicList = new ArrayList<DictEntry>();
		for (int i = 0; i < entries.size(); ++i) {
			DictEntry entry = entries.get(i);
			// This copy is for display only, and id is not copied. The delete reads id from the
			// live entry.
			DictEntry dlg = new DictEntry();
			dlg.pageType = entry.pageType;
			dlg.partOfSpeech = entry.partOfSpeech;
			dlg.hitCount = entry.hitCount;
			dlg.sourceWord = entry.sourceWord;
			dlg.targetWord = entry.targetWord;
			dicList.add(dlg);
		}
		adapter = new DictListAdapter(getContext(), R.id.dicListLayout, dicList);
		ListView dicListView = (ListView) findViewById(R.id.delDicListView);
		dicListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		dicListView.setAdapter(adapter);
		dicListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This dialog has no views of its own beyond the base layout.
		super.onCreate(savedInstanceState);
	}
}
