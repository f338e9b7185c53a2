/*
 * Validates a Korean dictionary entry typed into the shared add-word dialog. When it passes, it
 * starts an AddKoreanWordTask with the URL, page title, both words, page mode, and the session's
 * user number and login key. BaseDicDialog supplies the fields, quote stripping and space padding,
 * and any failed check shows a toast and closes the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.FENRIRIA.client.R;

import app.dict.AddKoreanWordTask;
import app.user.UserSession;
import app.text.TextEncoder;

public class AddKoDicDialog extends BaseDicDialog {
	Button leftButton;
	Button rightButton;
	UserSession session;

	public AddKoDicDialog(Context context, Handler handler, String url, String pageTitle, String selectedWord) {
		super(context, handler, url, pageTitle, selectedWord);
		session = new UserSession(context);
	}

	@Override
	protected void submit() {
		final String src  = getSourceText();
		final String tar  = getTargetText();
		final String src2 = TextEncoder.encode(src);
		final String tar2 = TextEncoder.encode(tar);
		final int    page = getPageMode();
		// Empty input returns with no toast; the confirm listener then closes the dialog anyway.
		if      (src2.length() <= 0) return;
		else if (tar2.length() <= 0) return;

		final String source = stripQuotes(src2);
		final String target = fixSpacing(source, tar2);
		String errorMsg = "";

		try {
			// 특수 예외: 스페이스가 포함된 경우 공백 1 은 뺀다
			int srcLength = source.length();
			// One is subtracted however many spaces there are: "a b" counts as 2 and passes.
			if (source.indexOf(" ") >= 0)
				srcLength = source.length() - 1;

			if (srcLength < 2 || target.length() < 1) {
				errorMsg = "원본은 최소 2글자, 변환될 단어는 최소 1글자가 되어야 한다.";
				
				throw new Exception();
			}
			else if (source.equals(target)) {
				// Compares the stripped source with the padded target, so any spaces fixSpacing
				// added take part in the comparison.
				errorMsg = "바꿀 문자열이 원본과 같습니다.";
				
				throw new Exception();
			}
			// url 확인
			// This check compares strings, so it only rejects urls that sort before "http".
			if (url.compareTo("http") < 0) {
				errorMsg = "url에러: " + url;
				
				throw new Exception();
			}
			String userNo = session.getUserNo();
			String loginKey = session.getLoginKey();
			// Unlike the Japanese dialog, no part-of-speech index is sent.
			new AddKoreanWordTask(handler, url, pageTitle, source, target, page, userNo, loginKey).execute();

		} catch (Exception e) {
			// Only the checks above set errorMsg; the dialog is closed here and again by the
			// confirm listener.
			Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_ko_dic);

		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		leftButton.setOnClickListener(confirmListener);
		rightButton.setOnClickListener(cancelListener);
		sourceText = (EditText) findViewById(R.id.srcText);
		targetText = (EditText) findViewById(R.id.targetText);
		pageRadio = (RadioButton) findViewById(R.id.radioPage);
		pageRadio.setChecked(true);
	}

}
