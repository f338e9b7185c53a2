package util;

import android.app.Activity;

/**
 * Per-screen helper held by BaseActivity.
 */
public class ActivityHelper {

	protected final Activity activity;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}
}
