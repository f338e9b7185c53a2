package com.tnkfactory.ad.pub.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

// Stand-in for the ad SDK's pager; the real SDK can't be had here. It lines the pages up in a
// strip and puts the indicator before the strip (position 1) or after it; it does not page or
// scroll.
public class PagerLayout extends LinearLayout {
	private static final int INDICATOR_FIRST = 1;

	public long firstDelay;
	public long secondDelay;

	private final LinearLayout pages;
	private final int indicatorPosition;
	private PageIndicator pageIndicator;
	private int pageMargin;
	private int pageClipRound;

	public PagerLayout(Context context, int orientation, int indicatorPosition) {
		super(context);
		// The indicator runs along the pages, so it sits across the pager's own direction.
		setOrientation(orientation == HORIZONTAL ? VERTICAL : HORIZONTAL);
		this.indicatorPosition = indicatorPosition;
		pages = new LinearLayout(context);
		pages.setOrientation(orientation);
		addView(pages);
	}

	public void setPageClipRound(int radius) {
		this.pageClipRound = radius;
	}

	public void addPage(View page) {
		pages.addView(page);
	}

	public void setPageMargin(int margin) {
		this.pageMargin = margin;
	}

	public void setPageIndicator(PageIndicator indicator) {
		this.pageIndicator = indicator;
		addView(indicator, indicatorPosition == INDICATOR_FIRST ? 0 : getChildCount());
	}

	public int getPageCount() {
		return pages.getChildCount();
	}

	public int getPageMargin() {
		return pageMargin;
	}

	public PageIndicator getPageIndicator() {
		return pageIndicator;
	}
}
