/*
 * Reads and writes each option in the private preferences file "settings". Every setter applies
 * asynchronously, and every getter falls back to false, or to step 5 for the bars, when its key is
 * absent. The bar maxima are fixed constants, and the rate, scale and zoom are recomputed from the
 * stored step on each call.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The options the option dialog edits, kept in preferences. The two bars store steps: speech
 * rate and text scale are 0.5 + step / 10, so the default step 5 means 1.0.
 */
public class AppSettings {

	/**
	 * With steps 0 to 15, the rate runs from 0.5 to 2.0.
	 */
	private static final int SOUND_SPEED_MAX = 15;
	private static final int ZOOM_MAX = 15;

	private final SharedPreferences prefs;

	public AppSettings(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public boolean isPrintJpKo() { return prefs.getBoolean("printJpKo", false); }
	public void setPrintJpKo(boolean value) { put("printJpKo", value); }

	public boolean isBold() { return prefs.getBoolean("bold", false); }
	public void setBold(boolean value) { put("bold", value); }

	public boolean isOrientationReverse() { return prefs.getBoolean("orientationReverse", false); }
	public void setOrientationReverse(boolean value) { put("orientationReverse", value); }

	public boolean isChangeOptionPosition() { return prefs.getBoolean("changeOptionPosition", false); }
	public void setChangeOptionPosition(boolean value) { put("changeOptionPosition", value); }

	public boolean isTestServer() { return prefs.getBoolean("testServer", false); }
	public void setTestServer(boolean value) { put("testServer", value); }

	public boolean isWindowsMode() { return prefs.getBoolean("windowsMode", false); }
	public void setWindowsMode(boolean value) { put("windowsMode", value); }

	public boolean isStoreCookie() { return prefs.getBoolean("storeCookie", false); }

	public void setLastUrl(String url) {
		prefs.edit().putString("lastUrl", url).apply();
	}

	public int getSoundSpeedMax() { return SOUND_SPEED_MAX; }
	public int getSoundSpeedProgress() { return prefs.getInt("soundSpeed", 5); }
	public void setSoundSpeedProgress(int progress) { prefs.edit().putInt("soundSpeed", progress).apply(); }

	public float getSoundSpeed() {
		// Step 3 gives 0.5 + 0.3 = 0.8; dividing by 10f keeps the division in float, where an int
		// division would drop it to 0.
		return 0.5f + getSoundSpeedProgress() / 10f;
	}

	public int getZoomMax() { return ZOOM_MAX; }
	public int getZoomProgress() { return prefs.getInt("zoom", 5); }
	public void setZoomProgress(int progress) { prefs.edit().putInt("zoom", progress).apply(); }

	public float getTextScale() {
		return 0.5f + getZoomProgress() / 10f;
	}

	/**
	 * The text scale as a WebView text zoom percent.
	 */
	public int getTextZoom() {
		// Step 5 gives scale 1.0 and zoom 100, and step 15 gives 200; rounding instead of
		// truncating keeps float error from costing a percent.
		return Math.round(getTextScale() * 100);
	}
}
