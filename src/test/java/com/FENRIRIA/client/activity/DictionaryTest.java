/*
 * Drives WebActivity's user-dictionary flow against the WordServer. Each test starts on a page
 * already turned to Korean: a signed-in user clicks convert and the classWebView bridge hands back
 * the Japanese text. select imitates the menu key and returns the dialog raised by the bridge's
 * Callback. submit types the replacement and confirms, and entries reads the saved words back from
 * the server. The tests check which dialog a selection opens, the script that re-renders the page,
 * the toasts for refused input, and deletion through the option dialog's lists.
 */
package com.FENRIRIA.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.FENRIRIA.client.R;
import com.FENRIRIA.client.TestSupport;
import com.FENRIRIA.client.web.CustomWebview;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.AddJpDicDialog;
import app.dialogs.AddKoDicDialog;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest extends TestSupport {

	/**
	 * JUnit builds a new test instance for each test, so every test gets its own activity and
	 * WebView.
	 */
	WebActivity activity = WebActivityTest.start(TranslationTest.PAGE).get();
	CustomWebview page = WebActivityTest.page(activity);
	JSONObject user;

	@Before
	public void translatePage() {
		// Signing in stores a user number and login key in the session before any word is added.
		user = signIn("reader");
		activity.findViewById(R.id.btnWebConvert).performClick();
		callBridge(page, "classWebView", "Text", "私は猫です。");
		// await keeps running the main looper until the background translation has marked the page
		// Korean.
		await(() -> page.isLanguage(CustomWebview.Language.KO));
	}

	String lastScript() {
		return shadowOf(page).getLastEvaluatedJavascript();
	}

	/** Selects text on the page with the menu key, as jsAddDic hands the selection back. */
	Dialog select(String text) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The resource holds a javascript: url, but the page evaluates only the script body, so
		// the prefix is dropped before comparing.
		assertEquals(activity.getString(R.string.jsAddDic).replaceFirst("^javascript:", ""), lastScript());
		// Clearing the dialog record makes a refused selection, which only toasts, return null
		// instead of an earlier test's dialog.
		ShadowDialog.reset();
		callBridge(page, "classAppUI", "Callback", text);
		// The bridge callback posts its work to the main looper, so the dialog only exists after
		// idle.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	void submit(Dialog dialog, String target) {
		((EditText) dialog.findViewById(R.id.targetText)).setText(target);
		dialog.findViewById(R.id.btn_left).performClick();
	}

	JSONArray entries(String kind) {
		// optJSONArray gives null when the server's answer has no array under that kind.
		return post("/reqUserDic.php", "url", "example.jp/novel/1", "subURL", "example.jp/novel").optJSONArray(kind);
	}

	@Test
	public void aKoreanWordJoinsTheDictionaryAndThePageIsRenderedAgain() {
		Dialog dialog = select("고양이");
		assertTrue(dialog instanceof AddKoDicDialog);
		assertEquals("'고양이'", ((EditText) dialog.findViewById(R.id.srcText)).getText().toString());
		submit(dialog, "냥이");
		await(() -> lastScript().contains("냥이"));
		// RepTextNode(0, ...) rewrites the first text node; the new Korean word is wrapped in a
		// red font tag and its quotes are escaped inside the script string.
		assertEquals("(function(){\nRepTextNode(0,\"나는<font color=\\\"#FA0000\\\">냥이</font>입니다.\");\n})();\n", lastScript());
		assertEquals("한국어 사전등록 완료.", ShadowToast.getTextOfLatestToast());
		assertEquals("냥이", entries("koDic").optJSONObject(0).optString("destWord"));
	}

	@Test
	public void aJapaneseWordTranslatesThePageAgain() {
		Dialog dialog = select("私は");
		assertTrue(dialog instanceof AddJpDicDialog);
		submit(dialog, "저는");
		await(() -> lastScript().contains("저는"));
		// Here the whole node is translated again with the Japanese entry, so the script has no
		// highlight tag.
		assertEquals("(function(){\nRepTextNode(0,\"저는고양이입니다.\");\n})();\n", lastScript());
		assertEquals(1, entries("jpDic").optJSONObject(0).optInt("posType"));
	}

	@Test
	public void rejectedSelectionsAndWordsToast() {
		// One character is too short to select and toasts dragTxt; a selection spanning a line
		// break toasts enterInclude.
		select("가");
		assertEquals(activity.getString(R.string.dragTxt), ShadowToast.getTextOfLatestToast());
		select("고양이\n개");
		assertEquals(activity.getString(R.string.enterInclude), ShadowToast.getTextOfLatestToast());
		submit(select("고양이"), "고양이");
		assertEquals("바꿀 문자열이 원본과 같습니다.", ShadowToast.getTextOfLatestToast());
		// The leading space is dropped, leaving one character, which fails the two-character
		// minimum.
		submit(select(" 가"), "x");
		assertEquals("원본은 최소 2글자, 변환될 단어는 최소 1글자가 되어야 한다.", ShadowToast.getTextOfLatestToast());
		// a tab from a table cell is dropped, leaving one character
		submit(select("猫\t"), "고양이");
		assertEquals("원본은 최소 2글자, 변환될 단어는 최소 1글자가 되어야 한다.", ShadowToast.getTextOfLatestToast());
		submit(select("가\t"), "x");
		assertEquals("원본은 최소 2글자, 변환될 단어는 최소 1글자가 되어야 한다.", ShadowToast.getTextOfLatestToast());
		submit(select("ab"), "x");
		assertEquals("일본어의 경우 일본어만 드래그 해주세요.", ShadowToast.getTextOfLatestToast());
		// Pending looper work runs before counting, so a refused word that still reached the
		// server would show up in the totals.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, entries("koDic").length() + entries("jpDic").length());
		// With the page back in Japanese, selecting Korean text is refused with the openKoState
		// toast.
		page.setLanguage(CustomWebview.Language.JP);
		select("고양이");
		assertEquals(activity.getString(R.string.openKoState), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the option dialog's delete list, taps the first row and deletes it. */
	Dialog deleteFirst(int button) {
		// Opens the option dialog first, then the delete-list button passed in.
		activity.findViewById(R.id.btnOption).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView rows = list.findViewById(R.id.delDicListView);
		assertEquals(1, rows.getAdapter().getCount());
		// Clicking the row's view marks it as the one the delete button removes.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		list.findViewById(R.id.btn_del).performClick();
		return list;
	}

	@Test
	public void deletingAKoreanWordLeavesThePage() {
		submit(select("고양이"), "냥이");
		await(() -> lastScript().contains("냥이"));
		Dialog list = deleteFirst(R.id.btn_delKoDic);
		await(() -> "사전 삭제에 성공 했습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// After a Korean word is deleted the node is rendered again with the original word and no
		// highlight.
		assertEquals("(function(){\nRepTextNode(0,\"나는고양이입니다.\");\n})();\n", lastScript());
		assertEquals(0, entries("koDic").length());
		assertTrue(!list.isShowing());
	}

	@Test
	public void deletingAJapaneseWordTranslatesAgain() {
		submit(select("私は"), "저는");
		await(() -> lastScript().contains("저는"));
		Dialog list = deleteFirst(R.id.btn_delJpDic);
		// The list title counts the entries the page used, here one.
		assertEquals("히트 사전 목록(1)", ((TextView) list.findViewById(R.id.EditTitle)).getText().toString());
		await(() -> lastScript().contains("나는"));
		assertEquals(0, entries("jpDic").length());
	}
}
