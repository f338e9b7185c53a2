package com.tnkfactory.ad.pub;

import android.app.Activity;
import android.util.Log;

// Stand-in for the ad service; the real service can't be had here. It shows no ad: it only logs
// and counts the calls.
public final class AdService {
	private static final String TAG = "AdService";
	private static int shown = 0;

	public static void show(Activity activity) {
		shown++;
		Log.i(TAG, "show: " + activity.getClass().getSimpleName());
	}

	public static int shownCount() {
		return shown;
	}
}
