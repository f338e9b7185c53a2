package com.tnkfactory.ad;

import android.util.Log;

// Stand-in for the ad SDK's logger; the real SDK can't be had here.
public final class Logger {
	private static final String TAG = "AdSdk";

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
