package com.tnkfactory.ad.pub.layout;

import android.graphics.drawable.GradientDrawable;

// Stand-in for the ad SDK's shape factory; the real SDK can't be had here.
public final class ShapeFactory {

	public static class ShapeDrawable extends GradientDrawable {
	}

	/** vertical 0 runs the gradient left to right, anything else top to bottom. */
	public static GradientDrawable createGradient(int vertical, int startColor, int endColor) {
		return new GradientDrawable(
			vertical == 0 ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] {startColor, endColor});
	}
}
