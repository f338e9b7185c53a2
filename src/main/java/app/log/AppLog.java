/*
 * Static log helpers: throwables go under one fixed tag as warnings or errors, and messages go
 * under the caller's tag at debug level.
 */
package app.log;

import android.util.Log;

public final class AppLog {

	private static final String TAG = "FENRIRIA";

	private AppLog() {
	}

	public static void log(Throwable e) {
		Log.w(TAG, e);
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logError(Throwable e) {
		Log.e(TAG, "error", e);
	}
}
