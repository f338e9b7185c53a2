package com.tnkfactory.ad.pub.layout;

import android.content.Context;
import android.view.View;

// Stand-in for the ad SDK's page indicator; the real SDK can't be had here. It draws nothing and
// only keeps its settings.
public class PageIndicator extends View {
	private float lineWidth;
	private int onFillColor;
	private int lineColor;
	private int offFillColor;
	private float radius;
	private float offRadius;

	public PageIndicator(Context context, int orientation) {
		super(context);
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setOnFillColor(int color) {
		this.onFillColor = color;
	}

	public void setLineColor(int color) {
		this.lineColor = color;
	}

	public void setOffFillColor(int color) {
		this.offFillColor = color;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setOffRadius(float radius) {
		this.offRadius = radius;
	}
}
