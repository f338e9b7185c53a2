package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;

public abstract class BaseDicDialog extends Dialog {

	protected String url;
	protected String pageTitle;
	protected String sourceWord;
	protected String targetWord;
	EditText sourceText;
	EditText targetText;
	RadioButton pageRadio;
	Handler handler;

	public BaseDicDialog(Context context, Handler handler, String url, String pageTitle, String selectedWord) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.handler = handler;
		this.url = url;
		this.pageTitle = pageTitle;
		sourceWord = selectedWord;
		// The target starts as the selected word, so the target box is prefilled with it.
		targetWord = sourceWord;
	}

	/**
	 * Returns 1 when the radio is checked and 2 when it is not. Returns -1 while no radio is
	 * bound, which is the case before a subclass's onCreate runs.
	 */
	public int getPageMode() {
		if (pageRadio != null)
			return pageRadio.isChecked() ? 1 : 2;
		else
			return -1;
	}

	public String getSourceText() {
		if (sourceText != null)
			return sourceText.getText().toString();
		else
			return null;
	}

	public String getTargetText() {
		if (targetText != null)
			return targetText.getText().toString();
		else
			return null;
	}

	/**
	 * Drops the first and last characters whatever they are, undoing the quotes that setSourceText
	 * adds. A one-character input gives "".
	 */
	String stripQuotes(String src) {
		String r = src.replaceFirst("^.", "");
		r = r.replaceFirst(".$", "");
		return r;
	}

	/**
	 * 공백 정리
	 */
	public String fixSpacing(String src, String tar) {
		// Needs a non-empty tar. A src under 2 characters comes back as tar, and the dialogs' length
		// check rejects it. Example: src "x yz", tar "w" gives " w", because src.charAt(1) is a space.
		if (src.length() < 2) return tar;
		char c0 = src.charAt(1);
		char c1 = tar.charAt(0);
		if (c0 == ' ') { // 앞뒤에 공백이 있는데 타겟에 없으면 붙인다
			if (c1 != ' ')
				tar = " " + tar;
		}
		c0 = src.charAt(src.length() - 2);
		c1 = tar.charAt(tar.length() - 1);
		if (c0 == ' ') { // 앞뒤에 공백이 있는데 타겟에 없으면 붙인다
			if (c1 != ' ')
				tar = tar + " ";
		}
		return tar;
	}

	abstract protected void submit();

	View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// submit runs first, while the edit boxes still hold the user's text.
			submit();
			BaseDicDialog.this.dismiss();
		}
	};
	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseDicDialog.this.cancel();
		}
	};

	public void setSourceText(String text) {
		if (sourceText != null) {
			// These quotes are the ones stripQuotes later removes. The box is disabled, so the
			// source cannot be edited.
			sourceText.setText("'" + text + "'");
			sourceText.setEnabled(false);
		}
	}

	public void setTargetText(String text) {
		if (targetText != null)
			targetText.setText(text);
	}

	public void showWithTexts() {
		// show must come first, because onCreate runs on the first show and binds the edit boxes.
		// Before that, the setters do nothing.
		super.show();
		setSourceText(sourceWord);
		setTargetText(targetWord);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 뒤 화면을 어둡게 한다
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		// 화면 바깥쪽을 클릭해도 닫히지 않게 한다
		setCanceledOnTouchOutside(false);
	}
}
