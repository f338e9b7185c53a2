package com.FENRIRIA.client.activity;

import android.os.SystemClock;

import com.FENRIRIA.client.web.CustomWebview;
import com.tnkfactory.ad.pub.AdService;

/**
 * A screen that shows ads between translations. It holds the page view, the conversion state and
 * the timer that spaces conversions apart.
 */
public class BaseAdsActivity extends BaseActivity {

	protected CustomWebview webView;
	/** No conversion is running. */
	protected boolean idle = true;
	/** The last conversion failed. */
	protected boolean transFailed = false;
	protected final ConvertTimer convertTimer = new ConvertTimer();

	/** Hands the ad to the ad service. */
	protected void showAd() {
		AdService.show(this);
	}

	/**
	 * Time since the last reset; before the first reset, as if the last one were long ago.
	 */
	public static class ConvertTimer {
		private long startedAt = -1;

		/** Whole units of unitSeconds seconds since the last reset. */
		public long getElapsedSeconds(int unitSeconds) {
			if (startedAt < 0) return Long.MAX_VALUE;
			return (SystemClock.elapsedRealtime() - startedAt) / 1000 / unitSeconds;
		}

		public void reset() {
			startedAt = SystemClock.elapsedRealtime();
		}
	}
}
