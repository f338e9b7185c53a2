package com.FENRIRIA.client.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.settings.AppSettings;

/**
 * The page view. It knows whether the page shows the original Japanese (JP) or its translation
 * (KO), runs the page scripts, and exposes the bridge "classWebView" through which the page text
 * comes back: 600 with the text, or 10011 when the page holds no Japanese.
 */
public class CustomWebview extends WebView {

	public enum Language { JP, KO }

	private static final String WINDOWS_USER_AGENT =
			"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

	private Handler handler;
	private Language language = Language.JP;
	private final String defaultUserAgent;

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public CustomWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		defaultUserAgent = getSettings().getUserAgentString();
		addJavascriptInterface(new Object() {
			/** Called by the jsTest script with the page's Japanese text, one segment a line. */
			@JavascriptInterface
			public void Text(String text) {
				if (handler == null) return;
				if (text == null || text.length() == 0) {
					handler.sendEmptyMessage(10011);
				} else {
					handler.sendMessage(Message.obtain(handler, 600, text));
				}
			}
		}, "classWebView");
		applySettings();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public boolean isLanguage(Language language) {
		return this.language == language;
	}

	/** Runs a "javascript:" script in the page without leaving it. */
	public void runScript(String script) {
		evaluateJavascript(script.replaceFirst("^javascript:", ""), null);
	}

	/** The last segment is in place: the page now shows the translation. */
	public void finishTranslation() {
		setLanguage(Language.KO);
	}

	/** Applies the saved text zoom and, in windows mode, a desktop browser's user agent. */
	public void applySettings() {
		AppSettings settings = new AppSettings(getContext());
		getSettings().setTextZoom(settings.getTextZoom());
		getSettings().setUserAgentString(settings.isWindowsMode() ? WINDOWS_USER_AGENT : defaultUserAgent);
	}
}
