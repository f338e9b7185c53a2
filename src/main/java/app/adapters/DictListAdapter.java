/*
 * Renders each DictEntry as one padded TextView built in code, reusing a recycled row when it is a
 * TextView; every row gets the same view id that was passed to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.DictEntry;

/**
 * Rows of the delete dialogs: one line an entry, with its hit count; each row gets the given id.
 */
public class DictListAdapter extends ArrayAdapter<DictEntry> {

	private final int rowId;

	public DictListAdapter(Context context, int rowId, ArrayList<DictEntry> entries) {
		// Resource id 0 is never inflated, because getView builds each row itself.
		super(context, 0, entries);
		this.rowId = rowId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		// 12 dp converted to pixels and truncated: at density 2.0 the padding is 24 px.
		int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
		row.setId(rowId);
		row.setPadding(padding, padding, padding, padding);
		DictEntry entry = getItem(position);
		row.setText(String.format("%s → %s (%d)", entry.sourceWord, entry.targetWord, entry.hitCount));
		return row;
	}
}
