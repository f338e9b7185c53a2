package com.tnkfactory.ad.pub;

import android.content.Context;
import android.widget.RelativeLayout;

// Stand-in for the ad SDK's video view; the real SDK can't be had here. It plays nothing and only
// keeps its settings.
public class VideoView extends RelativeLayout {
	private boolean keepRatio = true;
	private RelativeLayout.LayoutParams videoFrameLayoutParams;
	private int videoClipRound;

	public VideoView(Context context, int location, boolean streaming, int position) {
		super(context);
	}

	public void setKeepRatio(boolean keepRatio) {
		this.keepRatio = keepRatio;
	}

	public void setVideoFrameLayoutParams(RelativeLayout.LayoutParams layoutParams) {
		this.videoFrameLayoutParams = layoutParams;
	}

	public void setVideoClipRound(int radius) {
		this.videoClipRound = radius;
	}
}
