/*
 * Tests WebActivity's start, the add-word button for guests and signed-in users, moving to a typed
 * url, and the bookmark star. start and page are shared: DictionaryTest, OptionsTest and
 * TranslationTest build their activity and find its WebView through them. starIcon reports which
 * drawable resource the star shows.
 */
package com.FENRIRIA.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.FENRIRIA.client.R;
import com.FENRIRIA.client.TestSupport;
import com.FENRIRIA.client.web.CustomWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends TestSupport {

	static final String PAGE = "https://example.jp/novel/1";

	static ActivityController<WebActivity> start(String url) {
		// The url extra is what the activity loads and puts in its address field.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
		// setup takes the activity through create, start and resume, so its views are ready when
		// get returns it.
		return Robolectric.buildActivity(WebActivity.class, intent).setup();
	}

	static CustomWebview page(WebActivity activity) {
		return activity.findViewById(R.id.customWebView);
	}

	static int starIcon(WebActivity activity) {
		ImageButton star = activity.findViewById(R.id.btnBookmark);
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsWithTheIntentUrlAndAGuestCannotAddWords() {
		WebActivity activity = start(PAGE).get();
		assertEquals(PAGE, ((EditText) activity.findViewById(R.id.url)).getText().toString());
		assertEquals(PAGE, shadowOf(page(activity)).getLastLoadedUrl());
		assertEquals("번역", ((Button) activity.findViewById(R.id.btnWebConvert)).getText().toString());
		assertFalse(activity.findViewById(R.id.addDic).isEnabled());
		// enabling the controls after a page load keeps a guest's button off
		activity.setControlsEnabled(true);
		assertFalse(activity.findViewById(R.id.addDic).isEnabled());
		assertTrue(activity.findViewById(R.id.sound).isEnabled());
	}

	@Test
	public void aSignedInUserCanAddWords() {
		// A stored user number before the activity starts is enough to enable the add-word button.
		new UserSession(RuntimeEnvironment.getApplication()).setUserNo("7");
		assertTrue(start(PAGE).get().findViewById(R.id.addDic).isEnabled());
	}

	@Test
	public void movesToTheTypedUrlAndShowsItsStar() {
		WebActivity activity = start(PAGE).get();
		// The stored bookmark makes the star turn on once the page moves to that url.
		activity.bookmarkStore.addBookmark("https://example.jp/other", "다른 글");
		((EditText) activity.findViewById(R.id.url)).setText("https://example.jp/other");
		activity.findViewById(R.id.url_move).performClick();
		assertEquals("https://example.jp/other", page(activity).getUrl());
		assertEquals(R.drawable.btn_star_big_on, starIcon(activity));
	}

	@Test
	public void theStarNamesAndSavesTheBookmarkThenRemovesIt() {
		WebActivity activity = start(PAGE).get();
		activity.findViewById(R.id.btnBookmark).performClick();
		// Saving the bookmark finishes on the main looper, so the test waits for it.
		await(() -> activity.bookmarkStore.isBookmarked(PAGE));
		assertEquals(R.drawable.btn_star_big_on, starIcon(activity));
		// Here the name in the toast is the url cut to its first 20 characters.
		assertEquals("북마크: https://example.jp/n", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btnBookmark).performClick();
		assertFalse(activity.bookmarkStore.isBookmarked(PAGE));
		// A second click on a bookmarked page removes it and shows the disabled star.
		assertEquals(R.drawable.btn_star_big_off_disable, starIcon(activity));
	}
}
