/*
 * Exercises WebActivity's option dialog and the controls around it against the WordServer: saving
 * and reapplying settings, speech rate and text to speech, the back key, and the page error
 * report. Dialogs are reached by clicking buttons and taking the latest one Robolectric recorded.
 * idle runs the work the app posts to the main looper, and drag ends a seek bar drag so its
 * listener acts.
 */
package com.FENRIRIA.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.FENRIRIA.client.R;
import com.FENRIRIA.client.TestSupport;
import com.FENRIRIA.client.web.CustomWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest extends TestSupport {

	WebActivity activity = WebActivityTest.start(WebActivityTest.PAGE).get();
	CustomWebview page = WebActivityTest.page(activity);

	Dialog openOptions() {
		return openOptionsFrom(R.id.btnOption);
	}

	void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Moves a bar as a drag does: each step is saved, the code goes out when the drag ends. */
	static void drag(SeekBar bar, int progress) {
		// setProgress never calls onStopTrackingTouch, so the end of the drag is sent to the bar's
		// listener directly.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void optionsAreSavedShownAgainAndApplied() {
		Dialog options = openOptions();
		((CheckBox) options.findViewById(R.id.changeOptionPosition)).setChecked(true);
		((CheckBox) options.findViewById(R.id.chkWindowsMode)).setChecked(true);
		// At progress 10 the label reads 1.50, and once the posted work runs the WebView's text
		// zoom is 150 percent.
		drag(options.findViewById(R.id.seekBar2), 10);
		assertEquals("문자 크기: 1.50", ((TextView) options.findViewById(R.id.textZoom)).getText().toString());
		idle();
		assertEquals(150, page.getSettings().getTextZoom());
		options.findViewById(R.id.btn_confirm).performClick();
		idle();
		// -5000: convert and option trade places, and the page takes the settings
		assertEquals("번역", ((Button) activity.findViewById(R.id.btnOption)).getText().toString());
		assertEquals("옵션", ((Button) activity.findViewById(R.id.btnWebConvert)).getText().toString());
		assertTrue(page.getSettings().getUserAgentString().contains("Windows"));
		// After the swap the convert slot opens the options, so the dialog is opened from
		// btnWebConvert; it should show the saved choices.
		Dialog again = openOptionsFrom(R.id.btnWebConvert);
		assertTrue(((CheckBox) again.findViewById(R.id.changeOptionPosition)).isChecked());
		// Bold was never checked, so it comes back unchecked while the two checked boxes and
		// progress 10 are restored.
		assertFalse(((CheckBox) again.findViewById(R.id.checkBold)).isChecked());
		assertEquals(10, ((SeekBar) again.findViewById(R.id.seekBar2)).getProgress());
	}

	Dialog openOptionsFrom(int button) {
		activity.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theSpeechBarSetsTheRateAndTheReverseSettingTurnsTheScreen() {
		// Progress 15 on the speech bar becomes a rate of 200 in the parameters of the last
		// TextToSpeech created, read through reflection.
		drag(openOptions().findViewById(R.id.seekBar1), 15);
		idle();
		Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
		assertEquals(200, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		// The reverse setting is read when an activity starts, so a second activity is built to
		// see the reversed portrait orientation.
		new AppSettings(RuntimeEnvironment.getApplication()).setOrientationReverse(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
				WebActivityTest.start(WebActivityTest.PAGE).get().getRequestedOrientation());
	}

	@Test
	public void readsTheSelectionAloud() {
		// the engine has Japanese, though not for the bare language tag: LANG_AVAILABLE
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Robolectric never completes engine start on its own, so onInit is called by hand; on
		// success the activity sets the bare Japanese language.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		assertEquals(Locale.JAPANESE, shadowOf(tts).getCurrentLanguage());
		activity.findViewById(R.id.sound).performClick();
		// The sound button evaluates the selection script, and the page answers through Callback2
		// with the text to speak.
		assertEquals(activity.getString(R.string.jsSound).replaceFirst("^javascript:", ""),
				shadowOf(page).getLastEvaluatedJavascript());
		callBridge(page, "classAppUI", "Callback2", "猫です");
		assertEquals("猫です", shadowOf(tts).getLastSpokenText());
		// An empty selection speaks nothing and toasts dragJp instead.
		callBridge(page, "classAppUI", "Callback2", "");
		assertEquals(activity.getString(R.string.dragJp), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingVoiceDataLeadsToTheTtsSettings() {
		// Calling the fallback directly puts the screen in the no-voice-data state; the sound
		// button then asks first, and its left button opens the system TTS settings.
		activity.setupTtsFallback();
		Button sound = activity.findViewById(R.id.sound);
		assertEquals("음성 듣기(TTS설정)", sound.getText().toString());
		sound.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idle();
		assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void backGoesBackInThePageElseAsksBeforeLeaving() {
		// While the page can go back, back navigates inside the WebView and the page state returns
		// to Japanese.
		shadowOf(page).setCanGoBack(true);
		page.setLanguage(CustomWebview.Language.KO);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertTrue(page.isLanguage(CustomWebview.Language.JP));
		shadowOf(page).setCanGoBack(false);
		// With no page history, back asks before leaving; the right button keeps the activity
		// open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_right).performClick();
		idle();
		assertFalse(activity.isFinishing());
		// the option dialog's move-bookmark button leads to the same question
		openOptions().findViewById(R.id.btn_move_bookmark).performClick();
		idle();
		// The same question from the move-bookmark button, answered with the left button, finishes
		// the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reportsAnErrorOnThePage() {
		// The page-info button in the option dialog opens the error report form.
		openOptions().findViewById(R.id.btn_page_info).performClick();
		idle();
		Dialog report = ShadowDialog.getLatestDialog();
		((RadioButton) report.findViewById(R.id.radioErrorTranslate)).setChecked(true);
		((EditText) report.findViewById(R.id.edit_errorReportText)).setText("오역입니다");
		report.findViewById(R.id.btn_left).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("오류제보를 완료 하셨습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The report reaches the server with "\n\r" after the typed text, the checked choice sent
		// as cate 2, and the page url without its scheme.
		assertEquals("오역입니다\n\r", server.reports().get(0).get("errText"));
		assertEquals("2", server.reports().get(0).get("cate"));
		assertEquals("example.jp/novel/1", server.reports().get(0).get("url"));
	}
}
