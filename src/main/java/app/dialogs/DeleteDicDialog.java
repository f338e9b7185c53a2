/*
 * Base for dialogs that list dictionary entries and delete the one tapped. The tapped row is
 * stored in selectedPosition. The delete button hands over to the subclass's deleteSelected, which
 * maps that index back to a dictionary entry, while the cancel button just cancels. Subclasses
 * fill the list in loadDictList.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.FENRIRIA.client.R;

import app.adapters.DictListAdapter;

public abstract class DeleteDicDialog extends Dialog {

	protected Button deleteButton;
	protected Button cancelButton;
	protected String url;
	protected DictListAdapter adapter = null;
	/**
	 * -1 until a row is tapped; subclasses index their entry vector with it, so -1 makes that
	 * lookup throw.
	 */
	protected int selectedPosition = -1;

	public DeleteDicDialog(Context context, String url) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.url = url;
	}

	/**
	 * Looks up the list view from dialog_del_dic, so it has to run after onCreate, once the dialog
	 * has been shown.
	 */
	public abstract void loadDictList();

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			selectedPosition = position;
		}
	};

	abstract void deleteSelected();

	View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			deleteSelected();
		}
	};
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			DeleteDicDialog.this.cancel();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 뒤 화면을 어둡게 한다
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_del_dic);
		// 화면 바깥쪽을 클릭해도 닫히지 않게 한다
		setCanceledOnTouchOutside(false);

		// 삭제, 취소 버튼
		deleteButton = (Button) findViewById(R.id.btn_del);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		deleteButton.setOnClickListener(deleteClickListener);
		cancelButton.setOnClickListener(cancelClickListener);

	}
}
