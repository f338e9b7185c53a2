package com.tnkfactory.ad.pub.layout;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

// Stand-in for the ad SDK's outline clip; the real SDK can't be had here. A rounded-rect outline
// over the whole view.
public final class OutlineClip extends ViewOutlineProvider {
	private final int radius;

	public OutlineClip(int radius) {
		this.radius = radius;
	}

	@Override
	public void getOutline(View view, Outline outline) {
		outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
	}
}
