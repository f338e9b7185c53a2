package com.tnkfactory.ad.pub;

import android.content.Context;
import android.view.View;

// Stand-in for the ad SDK's progress view; the real SDK can't be had here. It draws nothing.
public class ProgressView extends View {
	public ProgressView(Context context, int position) {
		super(context);
	}
}
