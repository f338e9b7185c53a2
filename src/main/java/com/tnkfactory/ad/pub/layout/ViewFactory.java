/*
 * Builds an Android view tree for an ad from a configuration tree and wraps it in an AdView.
 * create checks its inputs, builds the root through buildView with page index -1, and hands the
 * AdView the collections filled during the build. buildView picks a widget from each node's type
 * string and sizes and decorates it through applyAttributes. It recurses into child nodes, pager
 * pages and the fallback node, and applyText fills the widgets that carry text. During a build one
 * instance accumulates shared state: name-to-id assignments, views grouped by link type, link and
 * text strings keyed by id, and timer entries. None of these are ever cleared.
 */
package com.tnkfactory.ad.pub.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdOptions;
import com.tnkfactory.ad.pub.AdView;
import com.tnkfactory.ad.pub.ProgressView;
import com.tnkfactory.ad.pub.VideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public final class ViewFactory {
	/**
	 * Node that create builds as the top view.
	 */
	public Config.ConfigNode rootNode = null;
	/**
	 * Extra layout appended inside a relative layout whose own id equals one fixed decoded name,
	 * and only outside a pager.
	 */
	public Config.ConfigNode fallbackNode = null;
	/**
	 * Per-page data: its length sets how many pages a pager builds, and applyText reads each
	 * page's text from it by view id.
	 */
	public Config.ConfigArray pageList;
	/**
	 * Maps a name, page suffix included, to the int view id handed out by idFor; the map is also
	 * passed to AdView.
	 */
	public HashMap idByName = new HashMap();
	/**
	 * Next id idFor assigns; starting at 1 keeps every assigned id positive.
	 */
	public int nextId = 1;
	/**
	 * This set and the four view sets below are filled by applyAttributes according to each node's
	 * link type.
	 */
	public HashSet secondaryViews = new HashSet();
	public HashSet primaryViews = new HashSet();
	/**
	 * Views whose tag was set to an action tag from their node.
	 */
	public HashSet taggedViews = new HashSet();
	public HashSet tertiaryViews = new HashSet();
	public HashSet quaternaryViews = new HashSet();
	/**
	 * Link strings keyed by the page-suffixed id of the view that declared them.
	 */
	public HashMap linksById = new HashMap();
	/**
	 * TimerEntry objects from timer nodes, which produce no view of their own.
	 */
	public HashSet timers = new HashSet();
	/**
	 * Trimmed text strings keyed by page-suffixed view id.
	 */
	public HashMap textById = new HashMap();

	/**
	 * Stores the three configuration parts; create is the only shown caller and makes a fresh
	 * instance for each build.
	 */
	public ViewFactory(
		Config.ConfigNode rootNode,
		Config.ConfigNode fallbackNode,
		Config.ConfigArray pageList)
	{
		this.rootNode = rootNode;
		this.fallbackNode = fallbackNode;
		this.pageList = pageList;
	}

	/**
	 * Returns null when either node is null or the root builds to nothing; otherwise returns an
	 * AdView that matches its parent's width and wraps its height. width and height are the space
	 * available to the root node.
	 */
	@SuppressLint("ResourceType")
	public static AdView create(
		Context context,
		int width,
		int height,
		Config.ConfigNode rootNode,
		Config.ConfigNode fallbackNode,
		Config.ConfigArray pageList,
		boolean doTracking,
		AdOptions options)
	{
		// The fallback node is required here even though buildView only uses it for one matching
		// id.
		if (rootNode == null || fallbackNode == null) return null;

		ViewFactory self = new ViewFactory(rootNode, fallbackNode, pageList);

		View rootView = null;
		AdView view = null;

		// Page index -1 marks the top level, outside any pager.
		if (self.rootNode != null
			&&
			(rootView = self.buildView(context, width, height, self.rootNode, -1))
				!= null)
		{
			// The AdView receives the same collections buildView filled while building the tree.
			view =
				new AdView(
					context,
					rootView,
					self.primaryViews,
					self.quaternaryViews,
					self.secondaryViews,
					self.taggedViews,
					self.tertiaryViews,
					self.timers,
					self.linksById,
					self.idByName,
					self.textById,
					options);
		}

		if (view == null)
			return null;

		view.setLayoutParams(
			new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		return view;
	}

	/**
	 * Returns the id already assigned to name, or assigns nextId. On a fresh factory, idFor("a")
	 * gives 1, idFor("b") gives 2 and idFor("a") gives 1 again. Because of this, a placement rule
	 * can name a sibling before that sibling is built, and both ends get the same id.
	 */
	public final int idFor(String name) {
		Integer id = (Integer)idByName.get(name);

		if (id == null) {
			idByName.put(name, nextId);
			return nextId++;
		} else {
			return id;
		}
	}

	/**
	 * Returns null for a null or empty node, an unknown type, a timer node, a pager inside a page,
	 * and a relative layout with children whose computed size is negative. width and height are
	 * the space available from the parent. pageIndex is -1 outside a pager, otherwise the 0-based
	 * page being built.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public final View buildView(
		Context context,
		int width,
		int height,
		Config.ConfigNode node,
		int pageIndex)
	{
		if (node == null || node.length() == 0) return null;

		View view = null;

		String type = node.optString(StringDecoder.decode("d2611193"));

		if (StringDecoder.decode("ca791899fc45").equals(type)) {
			RelativeLayout relativeLayout = new RelativeLayout(context);

			// apply properties to the relative layout
			String id = applyAttributes(relativeLayout, width, height, node, pageIndex);


			// size left for the children: own size, or the input size where it matches the parent
			int inputWidth = width;
			int inputHeight = height;

			// applyAttributes has just set RelativeLayout params. Where a side is MATCH_PARENT,
			// the size passed in is used instead.
			width = relativeLayout.getLayoutParams().width;
			height = relativeLayout.getLayoutParams().height;

			width = width == RelativeLayout.LayoutParams.MATCH_PARENT ? inputWidth : width;
			height = height == RelativeLayout.LayoutParams.MATCH_PARENT ? inputHeight : height;
			// Padding is subtracted only from positive sizes: 300 wide with 10 padding on each
			// side leaves 280. A negative value such as WRAP_CONTENT's -2 stays negative and is
			// rejected below when children exist.
			if (width > 0) width -= relativeLayout.getPaddingLeft() + relativeLayout.getPaddingRight();
			if (height > 0) height -= relativeLayout.getPaddingTop() + relativeLayout.getPaddingBottom();


			// composes child views
			Config.ConfigArray children = node.optArray(StringDecoder.decode("c570089aed"));

			if (children != null) {
				// error check ( width, height )
				if (width < 0 || height < 0) {
					// The whole layout is dropped, not just its children.
					Logger.e("error #9001 : " + width + "," + height);
					return null;
				}

				// Children get the reduced size and the same page index; children that build to
				// null are skipped.
				for (int i = 0; i < children.length(); i++) {
					View child = buildView(context, width, height, children.nodeAt(i), pageIndex);

					if (child != null) {
						relativeLayout.addView(child);
					}
				}
			}


			view = relativeLayout;

			// add fallback views if specified
			if (StringDecoder.decode("c5770f82ec5f85").equals(id) && fallbackNode != null && pageIndex == -1) {
				View fallbackView = buildView(context, width, height, fallbackNode, pageIndex);

				if (fallbackView != null)
					relativeLayout.addView(fallbackView);
			}
		}
		else if (StringDecoder.decode("cf750091ec").equals(type)) {
			ImageView imageView = new ImageView(context);

			applyAttributes(imageView, width, height, node, pageIndex);


			// scale type
			switch (node.optInt(StringDecoder.decode("d57b009aec"), 6)) {
				case 0 /* MATRIX */:		imageView.setScaleType(ImageView.ScaleType.MATRIX); break;
				case 1 /* FIT_XY */:		imageView.setScaleType(ImageView.ScaleType.FIT_XY); break;
				case 2 /* FIT_START */:	imageView.setScaleType(ImageView.ScaleType.FIT_START); break;
				case 3 /* FIT_CENTER */:	imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); break;
				case 4 /* FIT_END */:		imageView.setScaleType(ImageView.ScaleType.FIT_END); break;
				case 5 /* CENTER */:		imageView.setScaleType(ImageView.ScaleType.CENTER); break;
				case 6 /* CENTER_CROP */:	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); break;
				case 7 /* CENTER_INSIDE */:imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE); break;
			}


			view = imageView;
		}
		else if (StringDecoder.decode("d27d1982").equals(type)) {
			TextView textView = new TextView(context);

			// applyAttributes returns the id without page suffix, which applyText uses to choose a
			// fixed label and to look up page data.
			String id = applyAttributes(textView, width, height, node, pageIndex);

			applyText(id, textView, node, pageIndex);


			view = textView;
		}
		else if (StringDecoder.decode("c46d1582e65f").equals(type)) {
			Button button = new Button(context);

			String id = applyAttributes(button, width, height, node, pageIndex);

			applyText(id, button, node, pageIndex);


			view = button;
		}
		else if (StringDecoder.decode("d2770691e554").equals(type)) {
			ToggleButton toggleButton = new ToggleButton(context);

			String id = applyAttributes(toggleButton, width, height, node, pageIndex);

			applyText(id, toggleButton, node, pageIndex);

			view = toggleButton;
		}
		else if (StringDecoder.decode("d17d03").equals(type)) {
			// This type and the next both yield a plain FrameLayout with only the common
			// attributes; no child nodes are built for them.
			FrameLayout frameLayout = new FrameLayout(context);

			applyAttributes(frameLayout, width, height, node, pageIndex);

			view = frameLayout;
		}
		else if (StringDecoder.decode("cb6a009fed").equals(type)) {
			FrameLayout frameLayout = new FrameLayout(context);

			applyAttributes(frameLayout, width, height, node, pageIndex);

			view = frameLayout;
		}
		else if (StringDecoder.decode("d6790693").equals(type)) {
			PagerLayout pager = null;

			// Pages are built with an index above -1, so a pager cannot nest inside another
			// pager's page.
			if (pageIndex > -1)
				return null;


			// direction attributes
			final int HORIZONTAL = 0;
			final int VERTICAL = 1;

			// Any value starting with "v" gives a vertical pager; every other value, including
			// none, gives horizontal.
			String orientationValue = node.optString(StringDecoder.decode("c96a0893e745907ffa706a")).trim();
			int pagerOrientation = HORIZONTAL;

			if (orientationValue.length() > 0) {
				if (orientationValue.startsWith("v")) {
					pagerOrientation = VERTICAL;
				}
			}

			int indicatorPosition = 0;

			final int INDICATOR_FIRST = 1;
			final int INDICATOR_LAST = 2;

			// "t" or "l" puts the indicator first (1), "b" or "r" puts it last (2), and anything
			// else leaves 0.
			String pagePos = node.optString(StringDecoder.decode("d6790693d6509d62f471")).trim();

			if (pagePos.length() > 0) {
				indicatorPosition = 0;

				if (pagePos.startsWith("t") || pagePos.startsWith("l")) {
					indicatorPosition = INDICATOR_FIRST;
				}

				if (pagePos.startsWith("b")) {
					indicatorPosition = INDICATOR_LAST;
				}

				if (pagePos.startsWith("r")) {
					indicatorPosition = INDICATOR_LAST;
				}
			}

			pager = new PagerLayout(context, pagerOrientation, indicatorPosition);

			// apply page properties to the pager layout
			applyAttributes(pager, width, height, node, pageIndex);


			// ... paging
			String pagingInfo = node.optString(StringDecoder.decode("c76d1599d6429279fc7368"));

			// The value is "first,second". For "3000,500" firstDelay becomes 3000 and secondDelay
			// keeps its prior value, because only values above 1000 are applied.
			if (pagingInfo.length() > 0) {
				String[] infos = pagingInfo.split(",");
				long secondDelay = infos.length > 1 ? ValueParser.parseLong(infos[1]) : 0L;
				long firstDelay = infos.length > 0 ? ValueParser.parseLong(infos[0]) : 0L;

				pager.firstDelay = firstDelay;

				if (secondDelay > 1000)
					pager.secondDelay = secondDelay;
			}
		

			// page clip round
			String pageClipRound = node.optString(StringDecoder.decode("d6790693d6439e7efd7b"));

			// The rounding size is measured against the available width.
			if (pageClipRound.length() > 0)
				pager.setPageClipRound((int)ValueParser.parseSize(context, width, pageClipRound));


			// compose page layouts
			Config.ConfigNode pageNode = node.optNode(StringDecoder.decode("d6790693d65d9072fc6a70"));

			// Pages are built only when page data and a page template both exist; otherwise the
			// pager stays empty.
			if (pageList != null && pageList.length() > 0 && pageNode != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pager.getLayoutParams();

				// children view's (width, height)
				int currentWidth = layoutParams.width;
				int currentHeight = layoutParams.height;

				// The same reduction as for relative layouts: MATCH_PARENT takes the available
				// size, then padding is removed from positive sizes.
				currentWidth = currentWidth == RelativeLayout.LayoutParams.MATCH_PARENT ? width : currentWidth;
				currentHeight = currentHeight == RelativeLayout.LayoutParams.MATCH_PARENT ? height : currentHeight;
				if (currentWidth > 0) currentWidth -= pager.getPaddingLeft() + pager.getPaddingRight();
				if (currentHeight > 0) currentHeight -= pager.getPaddingTop() + pager.getPaddingBottom();


				// default margin value between pages
				int parentLength = pagerOrientation == HORIZONTAL ? currentWidth : currentHeight;
				// The gap defaults to "10dp" and is measured against the available size along the
				// paging axis.
				int marginBetweenPages = (int)ValueParser.parseSize(context, pagerOrientation == HORIZONTAL ? width : height, node.optStringOr(StringDecoder.decode("d6790693d65c9079f4766a"), "10dp"));

				// create pages
				for (int i = 0; i < pageList.length(); i++) {
					// Every page comes from the same template; the page index makes
					// applyAttributes suffix ids and applyText read that page's data.
					View pageView = buildView(context, currentWidth, currentHeight, pageNode, i);

					if (pageView == null) continue;

					int childWidth = pageView.getLayoutParams().width;
					int childHeight = pageView.getLayoutParams().height;
					int childLength = pagerOrientation == VERTICAL ? childHeight : childWidth;
					// Half of what the axis has left after the page and two gaps. With length 300,
					// gap 10 and page 200: (300 - 220) / 2 = 40.
					int additionalMargin = (int)((parentLength - (marginBetweenPages * 2 + childLength)) / 2.0F);

					int leadingMargin = 0;
					int trailingMargin = 0;

					// the first and the last page get the extra margin on their outer side
					if (i == 0) {
						// In that example the first page starts 50 from the leading edge and
						// leaves 50 after it. With a single page only this branch runs, so no
						// trailing margin is set.
						leadingMargin = additionalMargin + marginBetweenPages;
					}
					else if (i == pageList.length() - 1) {
						leadingMargin = marginBetweenPages;
						trailingMargin = additionalMargin + marginBetweenPages;
					}
					else {
						leadingMargin = marginBetweenPages;
						trailingMargin = 0;
					}

					// These params replace the RelativeLayout params from applyAttributes; only
					// width and height carry over, so the node's placement rules and offsets are
					// dropped.
					LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(childWidth, childHeight);

					if (pagerOrientation == VERTICAL) {
						childLayoutParams.topMargin = leadingMargin;
						childLayoutParams.bottomMargin = trailingMargin;
					}
					else {	// HORIZONTAL
						childLayoutParams.leftMargin = leadingMargin;
						childLayoutParams.rightMargin = trailingMargin;
					}

					pageView.setLayoutParams(childLayoutParams);

					pager.addPage(pageView);
				}

				pager.setPageMargin(marginBetweenPages);


				// indicator
				Config.ConfigNode indicatorNode = node.optNode(StringDecoder.decode("cf76059fea508564e1")); 

				if (indicatorNode != null) {
					try {
						String tempWidth = indicatorNode.optString(StringDecoder.decode("d1710582e1"));
						String tempHeight = indicatorNode.optString(StringDecoder.decode("ce7d0891e145"));

						// Sizes missing from the indicator node are written into the node itself.
						// A vertical pager gets wrap width and match height, and a horizontal
						// pager the reverse.
						if (pagerOrientation == VERTICAL) {
							if (tempWidth.length() == 0) indicatorNode.put(StringDecoder.decode("d1710582e1"), RelativeLayout.LayoutParams.WRAP_CONTENT);
							if (tempHeight.length() == 0) indicatorNode.put(StringDecoder.decode("ce7d0891e145"), RelativeLayout.LayoutParams.MATCH_PARENT);
						} else {
							if (tempWidth.length() == 0) indicatorNode.put(StringDecoder.decode("d1710582e1"), RelativeLayout.LayoutParams.MATCH_PARENT);
							if (tempHeight.length() == 0) indicatorNode.put(StringDecoder.decode("ce7d0891e145"), RelativeLayout.LayoutParams.WRAP_CONTENT);
						}
					} catch (Config.ConfigException e) {
						// A failed put is only printed, and the indicator is still built.
						e.printStackTrace();
					}

					// Indicator sizes are measured against the pager's reduced length along its
					// paging axis.
					int indicatorLengthOfParent = (pagerOrientation == VERTICAL ? currentHeight : currentWidth);

					PageIndicator pageIndicator = new PageIndicator(context, pagerOrientation);

					// The indicator is laid out within the pager's reduced size and never gets a
					// page suffix.
					applyAttributes(pageIndicator, currentWidth, currentHeight, indicatorNode, -1);


					// line width
					String lineWidth = indicatorNode.optString(StringDecoder.decode("ca710f93d646986fe777"));

					if (lineWidth.length() > 0)
						pageIndicator.setLineWidth(ValueParser.parseSize(context, indicatorLengthOfParent, lineWidth));


					// color
					String color = indicatorNode.optString(StringDecoder.decode("c5770d99fb"));

					// The order is "on,line,off"; blank entries are skipped, so ",X" sets only the
					// line color.
					if (color.length() > 0) {
						String[] colors = color.split(",");

						if (colors.length > 0 && colors[0].trim().length() > 0)
							pageIndicator.setOnFillColor((int)ValueParser.parseLong(colors[0]));

						if (colors.length > 1 && colors[1].trim().length() > 0)
							pageIndicator.setLineColor((int)ValueParser.parseLong(colors[1]));

						if (colors.length > 2 && colors[2].trim().length() > 0)
							pageIndicator.setOffFillColor((int)ValueParser.parseLong(colors[2]));
					}


					// radius
					String radius = indicatorNode.optString(StringDecoder.decode("d479059ffc42"));

					// The first radius is for the active dot and the second for the others; blank
					// entries are skipped.
					if (radius.length() > 0) {
						String[] radiuses = radius.split(",");

						if (radiuses.length > 0 && radiuses[0].trim().length() > 0)
							pageIndicator.setRadius(ValueParser.parseSize(context, indicatorLengthOfParent, radiuses[0]));

						if (radiuses.length > 1 && radiuses[1].trim().length() > 0)
							pageIndicator.setOffRadius(ValueParser.parseSize(context, indicatorLengthOfParent, radiuses[1]));
					}

					pager.setPageIndicator(pageIndicator);
				}
			}

			view = pager;
		}
		else if (StringDecoder.decode("d479159fe756").equals(type)) {
			RatingBarView ratingBar = new RatingBarView(context);

			applyAttributes(ratingBar, width, height, node, pageIndex);

			// ... num stars
			int numStars = node.optInt(StringDecoder.decode("c86d0ca9fa459079"), 5);

			ratingBar.setNumStars(numStars);


			// ... max rating
			double maxRating = node.optDouble(StringDecoder.decode("cb7919a9fb508562fd78"), 5.0);

			ratingBar.setMaxRating((float)maxRating);


			// ... step size
			double stepSize = node.optDouble(StringDecoder.decode("d56c0486d6429871f6"), 0.0);

			ratingBar.setStepSize((float)stepSize);


			// ... tint/gray color
			String colorString = node.optString(StringDecoder.decode("c5770d99fb"));

			// The order is "tint,gray"; blank entries are skipped.
			if (colorString.length() > 0) {
				String[] colors = colorString.split(",");

				if (colors.length > 0 && colors[0].trim().length() > 0)
					ratingBar.setTintColor((int)ValueParser.parseLong(colors[0]));

				if (colors.length > 1 && colors[1].trim().length() > 0)
					ratingBar.setGrayColor((int)ValueParser.parseLong(colors[1]));
			}


			view = ratingBar;
		}
		else if (StringDecoder.decode("d0710593e6").equals(type)) {
			// The location defaults to 1 and the position to 0; the position key is shared with
			// the progress view below.
			int videoLocation = node.optInt(StringDecoder.decode("d66a0e91fb548278cc7d6551"), 1);

			boolean isStreamingMode = node.optBoolean(StringDecoder.decode("cd7d0486d6419d6aea"), false);
			int videoViewPosition = node.optInt(StringDecoder.decode("d0770d83e454ae6ae7"), 0);

			VideoView videoView = new VideoView(context, videoLocation, isStreamingMode, videoViewPosition);

			applyAttributes(videoView, width, height, node, pageIndex);

			boolean volume = node.optBoolean(StringDecoder.decode("cd7d0486d643907ffa70"), true);

			// The boolean defaults to true, so aspect keeping is on unless the node turns it off.
			videoView.setKeepRatio(volume);


			// ... video frame position
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	
			String placeInfo = node.optString(StringDecoder.decode("d0710593e66e9067fa786a"));
			String offsetInfo = node.optString(StringDecoder.decode("d0710593e66e9c6ae1786d4d"));

			// Without a placement list the video frame is centered; the list uses the addRules
			// token format.
			if (placeInfo.length() > 0) {
				addRules(placeInfo, layoutParams);
			} else {
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			}

			if (offsetInfo.length() > 0) {
				// The four insets go to left, top, right and bottom in that order; without offsets
				// all margins are 0.
				int[] margins = ValueParser.parseInsets(context, width, height, offsetInfo);

				layoutParams.leftMargin = margins[0];
				layoutParams.topMargin = margins[1];
				layoutParams.rightMargin = margins[2];
				layoutParams.bottomMargin = margins[3];
			} else {
				layoutParams.leftMargin = 0;
				layoutParams.topMargin = 0;
				layoutParams.rightMargin = 0;
				layoutParams.bottomMargin = 0;
			}

			videoView.setVideoFrameLayoutParams(layoutParams);


			// ... video clip round
			String clipRound = node.optString(StringDecoder.decode("d0710593e66e8364e67160"));

			if (clipRound.length() > 0) {
				// The rounding size is measured against the available width.
				videoView.setVideoClipRound((int)ValueParser.parseSize(context, width, clipRound));
			}


			view = videoView;
		}
		else if (StringDecoder.decode("df771482fc5394").equals(type)) {
			ProgressView progressView = new ProgressView(
				context,
				node.optInt(StringDecoder.decode("d0770d83e454ae6ae7"), 0));

			applyAttributes(progressView, width, height, node, pageIndex);

			view = progressView;
		}
		else if (StringDecoder.decode("d2710c93fb").equals(type)) {
			long time = node.optLong(StringDecoder.decode("c27d0d97f0"));
			String timerName = node.optString(StringDecoder.decode("d2791391ec45"));

			// An entry is recorded only with a positive time and a non-empty name; view stays
			// null, so the parent adds nothing for this node.
			if (time > 0 && timerName.length() > 0) {
				timers.add(new TimerEntry(timerName, time));
			}
		}


		return view;
	}

	/**
	 * Applies the common attributes: layout size and rules, id, padding, outline, background and
	 * visibility. It also records text, link and link-type membership in the shared collections.
	 * Returns the node's own id, or a generated one, without the page suffix.
	 */
	public final String applyAttributes(
		View view,
		int width,
		int height,
		Config.ConfigNode node,
		int pageIndex)
	{
		Context context = view.getContext();
		// A negative ratio, the default, means no aspect ratio. Missing sizes then default to
		// "100"; with a ratio they default to "-1" so the ratio can fill in the missing side.
		float ratio = (float)node.optDouble(StringDecoder.decode("d479159fe6"), -1.0);

		float newWidth;
		float newHeight;

		if (ratio < 0) {
			newWidth = ValueParser.parseSize(context, width, node.optStringOr(StringDecoder.decode("d1710582e1"), "100"));
			newHeight = ValueParser.parseSize(context, height, node.optStringOr(StringDecoder.decode("ce7d0891e145"), "100"));
		} else {
			newWidth = ValueParser.parseSize(context, width, node.optStringOr(StringDecoder.decode("d1710582e1"), "-1"));
			newHeight = ValueParser.parseSize(context, height, node.optStringOr(StringDecoder.decode("ce7d0891e145"), "-1"));

			// With a width, height follows from it: ratio 2 and width 300 give height 150. With
			// neither side positive, height takes the available height and width follows.
			if (newWidth > 0) {
				newHeight = newWidth / ratio;
			} else {
				if (!(newHeight > 0))
					newHeight = height;

				newWidth = newHeight * ratio;
			}//end if

			// keep the ratio within the given size
			if (newWidth > width) {
				newWidth = width;
				newHeight = newWidth / ratio;
			} else if (newHeight > height) {
				newWidth = ratio * height;
				newHeight = height;
			}//end if
		}

		// Float sizes are truncated to int.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)newWidth, (int)newHeight);

		addRules(node.optString(StringDecoder.decode("c7740891e7")), layoutParams);

		String placeBelow = node.optString(StringDecoder.decode("c47d0d99fe"));
		String placeAbove = node.optString(StringDecoder.decode("c77a0e80ec"));
		String leftOf = node.optString(StringDecoder.decode("ca7d0782d65e97"));
		String rightOf = node.optString(StringDecoder.decode("d471069efd6e9e6d"));
		String sizeAndOffset = node.optString(StringDecoder.decode("cb791391e05f"));

		// Inside a page the named sibling carries the same page suffix as the ids below.
		String pageSuffix = pageIndex > -1 ? "_" + pageIndex : "";

		// Sibling names get the page suffix and pass through idFor, so a sibling gets an id here
		// even before it is built.
		if (placeBelow.length() > 0)
			layoutParams.addRule(RelativeLayout.BELOW, idFor(placeBelow + pageSuffix));
		if (placeAbove.length() > 0)
			layoutParams.addRule(RelativeLayout.ABOVE, idFor(placeAbove + pageSuffix));
		if (leftOf.length() > 0)
			layoutParams.addRule(RelativeLayout.LEFT_OF, idFor(leftOf + pageSuffix));
		if (rightOf.length() > 0)
			layoutParams.addRule(RelativeLayout.RIGHT_OF, idFor(rightOf + pageSuffix));

		if (sizeAndOffset.length() > 0) {
			// The four insets go to left, top, right and bottom; without offsets all margins are
			// reset to 0.
			int[] margins = ValueParser.parseInsets(context, width, height, sizeAndOffset);

			layoutParams.leftMargin = margins[0];
			layoutParams.topMargin = margins[1];
			layoutParams.rightMargin = margins[2];
			layoutParams.bottomMargin = margins[3];
		} else {
			layoutParams.leftMargin = 0;
			layoutParams.topMargin = 0;
			layoutParams.rightMargin = 0;
			layoutParams.bottomMargin = 0;
		}

		view.setLayoutParams(layoutParams);

		String id = node.optString(StringDecoder.decode("cf7c"));

		if (id.length() == 0) {
			// The generated id comes from the view's hashCode, so no other node can name it ahead
			// of time; it still goes through idFor.
			id = IdBuilder.begin("ID").append(view.hashCode()).toString();
		}

		// if pageIndex is > -1, set id and tag with pageIndex
		// Inside a pager every page reuses the same node, so the page suffix keeps the ids apart.
		// For example, "title" on page 2 becomes "title_2", with tag "3"; the tag is 1-based.
		String indexedId = id + pageSuffix;

		if (pageIndex > -1) {
			view.setTag(String.valueOf(pageIndex + 1));
		}

		// The view id is the int idFor maps to the page-suffixed name.
		view.setId(idFor(indexedId));

		String paddings = node.optString(StringDecoder.decode("d6790592e05f96"));

		if (paddings.length() > 0) {
			int[] paddingFourSide =
				ValueParser.parseInsets(
					view.getContext(),
					width,
					height,
					paddings);

			view.setPadding(
				paddingFourSide[0],
				paddingFourSide[1],
				paddingFourSide[2],
				paddingFourSide[3]);
		} else {
			// Zero padding replaces any padding the widget class applies by default.
			view.setPadding(0,0,0,0);
		}


		// clip round
		String clipRound = node.optString(StringDecoder.decode("c5740886d6439e7efd7b"));

		// Rounding is measured against the available width; OutlineClip receives the whole-pixel
		// value.
		if (clipRound.length() > 0)
		{
			int clipRoundValue = (int)ValueParser.parseSize(view.getContext(), width, clipRound);

			view.setOutlineProvider(
				new OutlineClip(clipRoundValue));
		}


		// background
		final String backgroundColor = node.optString(StringDecoder.decode("c47f3e95e65d9e79"));

		// The background is a comma list. Three or more entries give a gradient, two give normal
		// and pressed colors, and one gives a solid color. A positive radius, or a stroke with
		// both a nonzero color and a positive width, switches to a shape drawable.
		if (backgroundColor.length() > 0) {
			String radiusString = node.optString(StringDecoder.decode("c47f3e84e6449f6f"));
			float radius = radiusString.length() > 0 ?
				ValueParser.parseSize(view.getContext(), width, radiusString) : -1;

			String strokeString = node.optString(StringDecoder.decode("c47f3e85fd439e60f6"));
			int strokeColor = 0;
			float strokeWidth = -1;

			// The stroke is "color,width"; the width is measured against the available width.
			if (strokeString.length() > 0) {
				String[] stroke = strokeString.split(",");

				if (stroke.length > 0) {
					strokeColor = (int)ValueParser.parseLong(stroke[0]);
				}

				if (stroke.length > 1) {
					strokeWidth = ValueParser.parseSize(view.getContext(), width, stroke[1]);
				}
			}

			String[] components = backgroundColor.split(",");

			String mode = components[0];

			if (components.length > 2) {	// linear gradient
				int startColor = (int)ValueParser.parseLong(components[1]);
				int endColor = (int)ValueParser.parseLong(components[2]);

				// The first entry only picks the direction: a leading "h" gives 0, anything else
				// 1. The colors come from the next two entries.
				int vertical = mode.startsWith("h") ? 0 : 1;

				if (radius > 0 || (strokeColor != 0 && strokeWidth > 0)) {
					GradientDrawable shape = ShapeFactory.createGradient(vertical, startColor, endColor);

					if (radius > 0)
						shape.setCornerRadius(radius);

					if (strokeWidth > 0 && strokeColor != 0)
						shape.setStroke((int)strokeWidth, strokeColor);

					view.setBackground(shape);
				}
				else {
					Drawable gradientDrawable = ShapeFactory.createGradient(vertical, startColor, endColor);

					view.setBackground(gradientDrawable);
				}
			}
			else if (components.length > 1) {
				String selectedColorString = components[1];

				if (radius > 0 || (strokeColor != 0 && strokeWidth > 0))
				{
					// The first entry is the normal color and the second the pressed one.
					ColorStateList colorStateList =
						ValueParser.parseColorStateList(mode, selectedColorString);

					ShapeFactory.ShapeDrawable shape = new ShapeFactory.ShapeDrawable();

					if (radius > 0)
						shape.setCornerRadius(radius);

					shape.setColor(colorStateList);

					if (strokeWidth > 0 && strokeColor != 0)
						shape.setStroke((int)strokeWidth, strokeColor);

					view.setBackground(shape);
				}
				else
				{
					StateListDrawable list = new StateListDrawable();
					Drawable pressedDrawable = new ColorDrawable((int)ValueParser.parseLong(selectedColorString));
					// The pressed entry goes first because a StateListDrawable uses the first
					// matching state set, and the empty set matches every state.
					list.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
					list.addState(new int[] {}, new ColorDrawable((int)ValueParser.parseLong(mode)));

					view.setBackground(list);
				}
			}
			else {
				int backgroundColorInt = (int)ValueParser.parseLong(mode);

				if (radius > 0 || (strokeColor != 0 && strokeWidth > 0))
				{
					ShapeFactory.ShapeDrawable shape = new ShapeFactory.ShapeDrawable();

					if (radius > 0)
						shape.setCornerRadius(radius);

					shape.setColor(backgroundColorInt);

					if (strokeWidth > 0 && strokeColor != 0)
						shape.setStroke((int)strokeWidth, strokeColor);

					view.setBackground(shape);
				}
				else {
					view.setBackgroundColor(backgroundColorInt);
				}
			}
		} else {
			// Without a background, rating bars get opaque white and every other view fully
			// transparent.
			view.setBackgroundColor(
				view instanceof RatingBarView
				? 0xFFFFFFFF
				: 0x00FFFFFF);
		}

		String text = node.optString(StringDecoder.decode("c47f3e90fb5e9c"));

		// Text is stored under the page-suffixed id, so each page keeps its own entry.
		if (text.length() > 0)
			textById.put(indexedId, text.trim());

		// Visibility defaults to true; false makes the view INVISIBLE, so it still takes its
		// space.
		if (node.optBoolean(StringDecoder.decode("d071129feb5d94"), true) == false)
			view.setVisibility(View.INVISIBLE);

		String link = node.optString(StringDecoder.decode("c776089be8459864fd"));

		// Links are stored under the page-suffixed id.
		if (link.length() > 0)
			linksById.put(indexedId, link);

		String linkType = node.optString(StringDecoder.decode("c77b159fe65f"));

		// Each link type puts the view into one set; an unknown or missing type adds it to none.
		if (StringDecoder.decode("c5740e85ec").equals(linkType)) {
			primaryViews.add(view);
		}
		else if (StringDecoder.decode("c5740895e2").equals(linkType)) {
			secondaryViews.add(view);
		}
		else if (StringDecoder.decode("c3600882").equals(linkType)) {
			quaternaryViews.add(view);
		}
		else if (StringDecoder.decode("ca770699").equals(linkType)) {
			tertiaryViews.add(view);
		}
		else if (StringDecoder.decode("d5700e81").equals(linkType)) {
			String actionTag = node.optString(StringDecoder.decode("d2791391ec45"));

			if (actionTag.length() > 0) {
				// The action tag replaces the 1-based page tag set above and takes the raw 0-based
				// index: tag "buy" on page 2 becomes "buy2". Without a tag the view joins no set.
				view.setTag(pageIndex > -1 ? actionTag + pageIndex : actionTag);
				taggedViews.add(view);
			}
		}

		return id;
	}

	/**
	 * Applies a comma list of placement tokens, and the first test that matches wins. A leading
	 * "c" is checked before the "v" and "h" suffixes, so "cv" centers in the parent. "top" aligns
	 * to the top, and "th" centers horizontally because the suffix tests come before the prefix
	 * tests. Tokens are not trimmed, so " t" falls through, and unknown tokens are ignored.
	 */
	public final void addRules(String rules, RelativeLayout.LayoutParams layoutParams) {
		if (rules.length() == 0)
			return;

		String[] placements = rules.split(",");

		for (String placement : placements) {
			if (placement.startsWith("c")) {
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			else if (placement.endsWith("v")) {
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			else if (placement.endsWith("h")) {
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			else if (placement.startsWith("t")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			else if (placement.startsWith("l")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			else if (placement.startsWith("r")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			else if (placement.startsWith("b")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			else {
				// ignore
			}
		}
	}

	/**
	 * Text sources in priority order: four fixed ids take labels from LabelSettings, otherwise the
	 * node's text is used, and inside a pager the page data then replaces it. id is the unsuffixed
	 * id from applyAttributes.
	 */
	public final void applyText(
		String id,
		TextView textView,
		Config.ConfigNode node,
		int pageIndex)
	{
		String text = null;

		if (StringDecoder.decode("c07b0d99fa54").equals(id)) {
			text = LabelSettings.instance().getCloseButtonLabel();
		}
		else if (StringDecoder.decode("c07d199ffd").equals(id)) {
			text = LabelSettings.instance().getExitButtonLabel();
		}
		else if (StringDecoder.decode("c06c0882e554").equals(id)) {
			text = LabelSettings.instance().getFrameTitle();
		}
		else if (StringDecoder.decode("c0790282e05e9f").equals(id)) {
			text = LabelSettings.instance().getActionButtonLabel();
		}

		// Also reached when a label getter returns null, so the node's own text applies.
		if (text == null) {
			Object textObject = node.opt(StringDecoder.decode("d27d1982"));

			if (textObject != null) {
				if (textObject instanceof String) {
					text = (String)textObject;
				} else if (textObject instanceof Config.ConfigNode) {
					// text per language, "*" as the fallback
					String userLocale = Locale.getDefault().getLanguage();
					text = ((Config.ConfigNode)textObject).optString(userLocale);

					if (text.length() <= 0)
						text = ((Config.ConfigNode)textObject).optString("*");

				} else {
					text = "";
				}//end if
			} else {
				text = "";
			}//end if
		}

		if (text.length() > 0) {
			textView.setText(text);
		} else {
			// An empty string clears the text with null.
			textView.setText(null);
		}

		if (textView instanceof ToggleButton) {
			ToggleButton toggleButton = (ToggleButton)textView;

			// With both labels null, changing the checked state does not replace the text set
			// above.
			toggleButton.setTextOn(null);
			toggleButton.setTextOff(null);
		}

		String textColors = node.optString(StringDecoder.decode("d27d1982d6529e67fc6d"));

		// The value is "normal,focused"; with one entry, both states use that color.
		if (textColors.length() > 0) {
			String[] colors = textColors.split(",");
			String nonFocusColorString = colors[0];
			String focusColorString = colors.length >= 2 ? colors[1] : nonFocusColorString;

			textView.setTextColor(
				ValueParser.parseColorStateList(nonFocusColorString, focusColorString));
		}


		// font size
		String textSize = node.optString(StringDecoder.decode("d27d1982d6429871f6"));

		if (textSize.length() > 0)
		{
			// The unit suffix is removed, and a bare number is taken as dp. Only whole numbers
			// parse, so "14.5sp" or an unknown suffix makes parseInt throw NumberFormatException.
			int unit = TypedValue.COMPLEX_UNIT_DIP;

			if (textSize.endsWith("dp")) {
				textSize = textSize.substring(0, textSize.length() - 2);
				unit = TypedValue.COMPLEX_UNIT_DIP;
			} else if (textSize.endsWith("sp")) {
				textSize = textSize.substring(0, textSize.length() - 2);
				unit = TypedValue.COMPLEX_UNIT_SP;
			} else if (textSize.endsWith("px")) {
				textSize = textSize.substring(0, textSize.length() - 2);
				unit = TypedValue.COMPLEX_UNIT_PX;
			}

			textView.setTextSize(unit, Integer.parseInt(textSize));
		}


		// font style
		String fontStyle = node.optString(StringDecoder.decode("d27d1982d645887bf6"));

		if (fontStyle.length() > 0) {
			// Letters are matched anywhere: "bi" or "bold italic" gives bold plus italic.
			boolean isBold = fontStyle.contains("b");
			boolean isItalic = fontStyle.contains("i");
			int fontStyleInt = Typeface.NORMAL;

			if (isBold) fontStyleInt |= Typeface.BOLD;
			if (isItalic) fontStyleInt |= Typeface.ITALIC;

			textView.setTypeface(null, fontStyleInt);
		}

		textView.setSingleLine(node.optBoolean(StringDecoder.decode("d5710f91e554ae67fa7161"), false));

		// Gravity is a raw int of Gravity flags and defaults to CENTER.
		textView.setGravity(node.optInt(StringDecoder.decode("c16a0080e04588"), Gravity.CENTER));

		// Inside a pager, the page's entry under this view's unsuffixed id replaces the text set
		// above, fixed labels included. This runs last, so the styling already applied stays.
		if (pageIndex > -1 && pageList != null) {
			textView.setText(pageList.nodeAt(pageIndex).optString(id));
		}
	}
}
