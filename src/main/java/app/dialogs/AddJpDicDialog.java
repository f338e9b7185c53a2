/*
 * Validates a Japanese dictionary entry typed into the shared add-word dialog. If it passes, it
 * starts an AddJapaneseWordTask with the URL, page title, both words, page mode, chosen
 * part-of-speech index, and the session's user number and login key. BaseDicDialog supplies the
 * text fields, quote stripping and space padding; this class adds a part-of-speech spinner whose
 * adapter is set in showWithTexts. A failed check shows its message in a toast and closes the
 * dialog.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.FENRIRIA.client.R;

import app.dict.AddJapaneseWordTask;
import app.user.UserSession;
import app.text.TextEncoder;

public class AddJpDicDialog extends BaseDicDialog {
	Button leftButton;
	Button rightButton;
	Spinner partOfSpeechSpinner;
	/**
	 * Supplies the user number and login key sent with each new entry.
	 */
	UserSession session;

	public AddJpDicDialog(Context context, Handler handler, String url, String pageTitle, String selectedWord) {
		super(context, handler, url, pageTitle, selectedWord);
		session = new UserSession(context);
	}

	@Override
	protected void submit() {
		final String src  = getSourceText();
		final String tar  = getTargetText();
		final String src2 = TextEncoder.encode(src);
		final String tar2 = TextEncoder.encode(tar);
		// 1 when the page radio is checked and 2 otherwise; onCreate checks it, so the default is
		// 1.
		final int    page = getPageMode();
		// Empty encoded input returns without a toast, and the confirm listener still closes the
		// dialog afterwards.
		if      (src2.length() <= 0) return;
		else if (tar2.length() <= 0) return;

		// Drops the first and last character, which for the prefilled text are the quotes
		// setSourceText puts around the word.
		final String source = stripQuotes(src2);
		final String target = fixSpacing(source, tar2);
		String errorMsg = "";

		try {
			// 특수 예외: 스페이스가 포함된 경우 공백 하나를 제외함
			int srcLength = source.length();
			// Only one is subtracted however many spaces there are: "a b" counts as 2 and passes,
			// "a  b" counts as 3.
			if (source.indexOf(" ") >= 0)
				srcLength = source.length() - 1;

			// 특수 예외: 일본어 한자/가나가 아닌 문자인 경우
			if (source.matches("[^\u4e00-\u9fa0\u3005\u3041-\u3093\u30fc\u30a1-\u30fe]+")) {
				// Reached only when no character at all lies in the kanji, iteration-mark,
				// hiragana, long-vowel or katakana ranges, so "ab" is rejected while "aあ" passes.
				errorMsg = "일본어의 경우 일본어만 드래그 해주세요.";
				throw new Exception();
			}

			// Runs after the script check, so text with no Japanese gets that message rather than
			// this one.
			if (srcLength < 2 || target.length() < 1) {
				errorMsg = "원본은 최소 2글자, 변환될 단어는 최소 1글자가 되어야 한다.";
				
				throw new Exception();
			}

			// url 확인
			if (url.compareTo("http") < 0) {
				errorMsg = "url에러: " + url;
				throw new Exception();
			}
			// Zero-based index into the jppos array; the spinner only has an adapter after
			// showWithTexts, so the dialog is meant to be opened through it.
			final int sortColumn = partOfSpeechSpinner.getSelectedItemPosition();
			String userNo = session.getUserNo();
			String loginKey = session.getLoginKey();
			new AddJapaneseWordTask(handler, url, pageTitle, source, target, page, sortColumn, userNo, loginKey).execute();

		} catch (Exception e) {
			// errorMsg holds what the failed check set; the dialog is closed here and again by the
			// confirm listener.
			Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
			dismiss();
		}
	}

	@Override
	public void showWithTexts() {
		// super runs first so that onCreate has bound the spinner before the adapter is set on it.
		super.showWithTexts();
		// 품사 지정하는 스피너
		ArrayAdapter<CharSequence> partOfSpeechAdapter = ArrayAdapter
				.createFromResource(getContext(), R.array.jppos, android.R.layout.simple_spinner_item);
		partOfSpeechAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.partOfSpeechSpinner.setAdapter(partOfSpeechAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view looked up below comes from this layout, so the lookups must follow this call.
		setContentView(R.layout.dialog_add_jp_dic);
		setCanceledOnTouchOutside(false);

		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		// Confirm runs submit and then dismisses; the right button only cancels.
		leftButton.setOnClickListener(confirmListener);
		rightButton.setOnClickListener(cancelListener);
		sourceText = (EditText) findViewById(R.id.srcText);
		targetText = (EditText) findViewById(R.id.targetText);
		pageRadio = (RadioButton) findViewById(R.id.radioPage);
		pageRadio.setChecked(true);
		partOfSpeechSpinner = (Spinner) findViewById(R.id.spinner_year);
	}
}
