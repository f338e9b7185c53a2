package com.tnkfactory.ad.pub.layout;

import android.content.Context;
import android.view.View;

// Stand-in for the ad SDK's rating bar; the real SDK can't be had here. It draws nothing and only
// keeps its settings.
public class RatingBarView extends View {
	private int numStars;
	private float maxRating;
	private float stepSize;
	private int tintColor;
	private int grayColor;

	public RatingBarView(Context context) {
		super(context);
	}

	public void setNumStars(int numStars) {
		this.numStars = numStars;
	}

	public void setMaxRating(float maxRating) {
		this.maxRating = maxRating;
	}

	public void setStepSize(float stepSize) {
		this.stepSize = stepSize;
	}

	public void setTintColor(int color) {
		this.tintColor = color;
	}

	public void setGrayColor(int color) {
		this.grayColor = color;
	}
}
