/*
 * Base screen that drops the title bar, forces portrait orientation and keeps an ActivityHelper
 * for this activity, with a short-toast shortcut for subclasses.
 */
package com.FENRIRIA.client.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import util.ActivityHelper;

// portrait
public class BaseActivity extends Activity{
	
	/**
	 * Built in onCreate, so it is null until onCreate has run.
	 */
	protected ActivityHelper helper;
	
	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate because the window decor is built from it during
		// creation.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		this.helper = new ActivityHelper(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

}
