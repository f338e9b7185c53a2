package com.tnkfactory.ad.pub;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;

// Stand-in for the ad SDK's ad view; the real SDK can't be had here. It shows the built root view
// and keeps what the layout builder hands it.
public class AdView extends FrameLayout {
	public final View rootView;
	public final HashSet primaryViews;
	public final HashSet quaternaryViews;
	public final HashSet secondaryViews;
	public final HashSet taggedViews;
	public final HashSet tertiaryViews;
	public final HashSet timers;
	public final HashMap linksById;
	public final HashMap idByName;
	public final HashMap textById;
	public final AdOptions options;

	public AdView(
		Context context,
		View rootView,
		HashSet primaryViews,
		HashSet quaternaryViews,
		HashSet secondaryViews,
		HashSet taggedViews,
		HashSet tertiaryViews,
		HashSet timers,
		HashMap linksById,
		HashMap idByName,
		HashMap textById,
		AdOptions options)
	{
		super(context);
		this.rootView = rootView;
		this.primaryViews = primaryViews;
		this.quaternaryViews = quaternaryViews;
		this.secondaryViews = secondaryViews;
		this.taggedViews = taggedViews;
		this.tertiaryViews = tertiaryViews;
		this.timers = timers;
		this.linksById = linksById;
		this.idByName = idByName;
		this.textById = textById;
		this.options = options;
		addView(rootView);
	}
}
