/*
 * Tests WebActivity's convert button. A click evaluates the text-collecting script, the
 * classWebView bridge returns the page text, and a background translation against the WordServer
 * ends with a RepTextNode script and the page marked Korean. The cases cover the user dictionary
 * and ad count, escaping of markup and backslashes, a failed request, a page without Japanese, and
 * the five-second limit between conversions.
 */
package com.FENRIRIA.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.FENRIRIA.client.TestSupport;
import com.FENRIRIA.client.web.CustomWebview;
import com.tnkfactory.ad.pub.AdService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.FENRIRIA.client.R;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest extends TestSupport {

	static final String PAGE = "https://example.jp/novel/1";

	WebActivity activity = WebActivityTest.start(PAGE).get();
	CustomWebview page = WebActivityTest.page(activity);

	/** Clicks convert and answers the page scripts with the page's text. */
	void convert(String pageText) {
		activity.findViewById(R.id.btnWebConvert).performClick();
		// Every convert must first evaluate the jsTest script, compared without its javascript:
		// prefix.
		assertEquals(activity.getString(R.string.jsTest).replaceFirst("^javascript:", ""),
				shadowOf(page).getLastEvaluatedJavascript());
		// Passing null skips the bridge answer, leaving the request unanswered for the rate-limit
		// test.
		if (pageText != null) callBridge(page, "classWebView", "Text", pageText);
	}

	@Test
	public void translatesThePageAndAppliesTheUserDictionary() {
		JSONObject user = signIn("reader");
		post("/addKoDic.php", "url", "example.jp/novel/1", "srcWord", "고양이", "destWord", "냥이", "pageUnit", "1",
				"userNo", user.optString("userNo"), "loginKey", user.optString("loginKey"));
		int ads = AdService.shownCount();
		convert("犬です。\n私は猫です。");
		// Convert stays disabled while the translation runs and is enabled again when the result
		// is applied.
		assertFalse(activity.findViewById(R.id.btnWebConvert).isEnabled());
		await(() -> page.isLanguage(CustomWebview.Language.KO));
		// Index 1 is the second line of the page text; the dictionary word replacing 고양이 is
		// highlighted in red.
		assertEquals("(function(){\nRepTextNode(1,\"나는<font color=\\\"#FA0000\\\">냥이</font>입니다.\");\n})();\n",
				shadowOf(page).getLastEvaluatedJavascript());
		assertTrue(activity.findViewById(R.id.btnWebConvert).isEnabled());
		// A finished translation shows one ad, and the dictionary entry used counts one hit.
		assertEquals(ads + 1, AdService.shownCount());
		assertEquals(1, app.translate.TranslationTask.getInstance().getKoreanDictionary().getEntries().get(0).hitCount);
	}

	@Test
	public void markupAndBackslashesInThePageStayText() {
		convert("猫<犬\\です。");
		await(() -> page.isLanguage(CustomWebview.Language.KO));
		// "<" becomes &lt; and the backslash is doubled in the script string, which the Java
		// literal writes as four backslashes.
		assertEquals("(function(){\nRepTextNode(0,\"고양이&lt;개\\\\입니다.\");\n})();\n",
				shadowOf(page).getLastEvaluatedJavascript());
	}

	@Test
	public void aFailedTranslationToastsAndEnablesConvert() {
		// Nothing listens on port 1, so the request fails; the page stays Japanese and convert is
		// enabled again with the failure toast.
		System.setProperty("app.server", "http://127.0.0.1:1");
		convert("猫です。");
		await(() -> activity.findViewById(R.id.btnWebConvert).isEnabled());
		assertEquals(activity.getString(R.string.koTransFailed), ShadowToast.getTextOfLatestToast());
		assertTrue(page.isLanguage(CustomWebview.Language.JP));
		System.setProperty("app.server", server.url());
	}

	@Test
	public void aPageWithoutJapaneseToasts() {
		// An empty page text has no Japanese, so the toast comes at once and convert is never
		// disabled.
		convert("");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.jpStringNotFound), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.btnWebConvert).isEnabled());
	}

	@Test
	public void convertsAtMostOnceInFiveSeconds() {
		convert(null);
		String script = shadowOf(page).getLastEvaluatedJavascript();
		// A different script is evaluated so a refused click can be told apart: the last script
		// stays "other".
		page.evaluateJavascript("other", null);
		activity.findViewById(R.id.btnWebConvert).performClick();
		assertEquals("번역은 5초에 한 번씩 요청할 수 있습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("other", shadowOf(page).getLastEvaluatedJavascript());
		// After five seconds on the shadow clock a click is allowed again and evaluates the same
		// script.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		activity.findViewById(R.id.btnWebConvert).performClick();
		assertEquals(script, shadowOf(page).getLastEvaluatedJavascript());
	}
}
