/*
 * Checks ViewFactory.create, which builds an AdView from a JSON layout node, a fallback node and
 * optional page data for a 320 by 480 area. node turns single-quoted JSON into a
 * Config.ConfigNode, create wraps the shared call, and byName finds a built view through the
 * AdView's name-to-id map. The tests cover rules, sizes, margins and backgrounds in a relative
 * layout, the text and link maps and timers, pager pages and their indicator, filling sizes and
 * rules inside each page, and the inputs for which create returns null.
 */
package com.tnkfactory.ad.pub.layout;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.pub.AdView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Configs use the coded keys as they stand: d2611193 = type, cf7c = id, d1710582e1 = width, ce7d0891e145 = height. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "xhdpi") // density 2, so "dp" doubles
public class ViewFactoryTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A node holding only a type key, passed as the fallback in every create call.
	 */
	private static final String FALLBACK = "{'d2611193':'d17d03'}";

	private static Config.ConfigNode node(String json) throws Exception {
		// Single quotes keep the configs readable in Java strings; no value here contains a quote,
		// so the swap is exact.
		return new Config.ConfigNode(json.replace('\'', '"'));
	}

	private AdView create(String root, JSONArray pages) throws Exception {
		return ViewFactory.create(context, 320, 480, node(root), node(FALLBACK),
			pages == null ? null : new Config.ConfigArray(pages), false, null);
	}

	private View byName(AdView ad, String name) {
		// The map's values come back as Object, so the generated id is cast before findViewById.
		return ad.findViewById((Integer)ad.idByName.get(name));
	}

	@Test
	public void relativeLayoutPlacesChildrenByRulesIdsInsetsAndBackgrounds() throws Exception {
		// root: padding 10 (c570089aed = children); inner size 300 x 380
		AdView ad = create("{'d2611193':'ca791899fc45','cf7c':'root','d1710582e1':'-1','ce7d0891e145':'400',"
			+ "'d6790592e05f96':'10','c570089aed':["
			// text below "icon" (built later), margins l,t%,r,b, plain background, text, link
			+ "{'d2611193':'d27d1982','cf7c':'title','d1710582e1':'50%','ce7d0891e145':'20dp','c47d0d99fe':'icon',"
			+ "'cb791391e05f':'5,10%,0,0','c47f3e95e65d9e79':'#FF0000','d27d1982':'Hello',"
			+ "'c47f3e90fb5e9c':' body ','c776089be8459864fd':'http://ad.test'},"
			// image: normal,pressed colours
			+ "{'d2611193':'cf750091ec','cf7c':'icon','c47f3e95e65d9e79':'#112233,#80445566'},"
			// button right of title: horizontal gradient
			+ "{'d2611193':'c46d1582e65f','cf7c':'btn','d471069efd6e9e6d':'title','c47f3e95e65d9e79':'h,0xFF000000,#FFFFFF'},"
			// timers: one kept, one without a time
			+ "{'d2611193':'d2710c93fb','d2791391ec45':'t1','c27d0d97f0':1500},{'d2611193':'d2710c93fb','d2791391ec45':'t2'}]}",
			null);

		RelativeLayout root = (RelativeLayout)ad.rootView;
		// Only title, icon and btn become views; the two timer nodes add none.
		assertEquals(3, root.getChildCount());
		// Padding 10 stays 10 pixels, so plain numbers are not scaled by density as dp values are.
		assertEquals(10, root.getPaddingLeft());
		assertEquals(10, root.getPaddingBottom());

		TextView title = (TextView)byName(ad, "title");
		View icon = byName(ad, "icon");
		View btn = byName(ad, "btn");
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)title.getLayoutParams();
		// The BELOW rule resolves to icon's id even though icon comes later in the child list.
		assertEquals(icon.getId(), lp.getRules()[RelativeLayout.BELOW]);
		assertEquals(title.getId(),
			((RelativeLayout.LayoutParams)btn.getLayoutParams()).getRules()[RelativeLayout.RIGHT_OF]);
		// 50% of the inner width 300 gives 150, and 20dp at density 2 gives 40.
		assertEquals(150, lp.width);
		assertEquals(40, lp.height);
		assertEquals(5, lp.leftMargin);
		// The left margin 5 is in pixels, and 10% of the inner height 380 gives 38.
		assertEquals(38, lp.topMargin);
		assertEquals(0, title.getPaddingLeft()); // no padding key
		// A child with no size keys is 100 pixels wide.
		assertEquals(100, icon.getLayoutParams().width); // no size key

		assertEquals("Hello", title.getText().toString());
		assertEquals(0xFFFF0000, ((ColorDrawable)title.getBackground()).getColor());
		StateListDrawable states = (StateListDrawable)icon.getBackground();
		states.setState(new int[] {android.R.attr.state_pressed});
		// The second colour is used when pressed with its own alpha 0x80; the six-digit first
		// colour gets full alpha, giving 0xFF112233.
		assertEquals(0x80445566, ((ColorDrawable)states.getCurrent()).getColor());
		states.setState(new int[0]);
		assertEquals(0xFF112233, ((ColorDrawable)states.getCurrent()).getColor());
		GradientDrawable gradient = (GradientDrawable)btn.getBackground();
		assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, gradient.getOrientation());
		// h gives a left-to-right gradient, and both the 0x and # forms parse, #FFFFFF becoming
		// opaque white.
		assertArrayEquals(new int[] {0xFF000000, 0xFFFFFFFF}, gradient.getColors());

		// The text value ' body ' is kept trimmed under the view's config id, and the link under
		// the same id.
		assertEquals("body", ad.textById.get("title"));
		assertEquals("http://ad.test", ad.linksById.get("title"));
		// The timer without a time is dropped, leaving t1 with 1500.
		assertEquals(1, ad.timers.size());
		TimerEntry timer = (TimerEntry)ad.timers.iterator().next();
		assertEquals("t1", timer.name);
		assertEquals(1500, timer.time);
	}

	@Test
	public void pagerBuildsOnePagePerEntryWithMarginsAndIndicator() throws Exception {
		// pager 300 wide; page node: text 200 wide; page gap defaults to 10dp = 20
		AdView ad = create("{'d2611193':'ca791899fc45','d1710582e1':'-1','ce7d0891e145':'400','c570089aed':["
			+ "{'d2611193':'d6790693','cf7c':'pager','d1710582e1':'300','ce7d0891e145':'200',"
			+ "'c96a0893e745907ffa706a':'h','d6790693d6509d62f471':'top','c76d1599d6429279fc7368':'3000,5000',"
			+ "'d6790693d65d9072fc6a70':{'d2611193':'d27d1982','cf7c':'label','d1710582e1':'200'},"
			+ "'cf76059fea508564e1':{'cf7c':'dots','c5770d99fb':'#FFFFFF,#000000,#888888'}}]}",
			new JSONArray("[{\"label\":\"A\"},{\"label\":\"B\"},{\"label\":\"C\"}]"));

		PagerLayout pager = (PagerLayout)byName(ad, "pager");
		// The two comma-separated delays fill the first and second delay in order.
		assertEquals(3000, pager.firstDelay);
		assertEquals(5000, pager.secondDelay);
		assertEquals(3, pager.getPageCount());
		// The unset page gap defaults to 10dp, 20 pixels at density 2.
		assertEquals(20, pager.getPageMargin());
		String[] texts = {"A", "B", "C"};
		for (int i = 0; i < 3; i++) {
			TextView page = (TextView)byName(ad, "label_" + i);
			assertEquals(texts[i], page.getText().toString());
			// Each page's view gets the entry's index as its name suffix and the 1-based page
			// number as its tag.
			assertEquals(String.valueOf(i + 1), page.getTag());
		}
		// (300 - (2 * 20 + 200)) / 2 = 30 extra on the outer sides
		assertEquals(50, ((ViewGroup.MarginLayoutParams)byName(ad, "label_0").getLayoutParams()).leftMargin);
		assertEquals(50, ((ViewGroup.MarginLayoutParams)byName(ad, "label_2").getLayoutParams()).rightMargin);

		// missing indicator size filled in on the node: across the pager, wrapping its height
		PageIndicator dots = pager.getPageIndicator();
		assertSame(dots, byName(ad, "dots"));
		assertSame(dots, pager.getChildAt(0)); // "top" puts it first
		// The indicator gets width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT).
		assertEquals(-1, dots.getLayoutParams().width);
		assertEquals(-2, dots.getLayoutParams().height);
	}

	@Test
	public void aFillingPagerSizesItsPagesAndKeepsRulesInsideEachPage() throws Exception {
		// pager "-1" fills the 320 root; each page: icon, and name right of icon.
		// A second pager's page node fails its size check (#9001) and yields no page.
		String children = ",'c570089aed':[{'d2611193':'d27d1982','cf7c':'icon'},"
			+ "{'d2611193':'d27d1982','cf7c':'name','d471069efd6e9e6d':'icon'}]}";
		AdView ad = create("{'d2611193':'ca791899fc45','d1710582e1':'-1','ce7d0891e145':'400','c570089aed':["
			+ "{'d2611193':'d6790693','cf7c':'pager','d1710582e1':'-1','ce7d0891e145':'200',"
			+ "'d6790693d65d9072fc6a70':{'d2611193':'ca791899fc45','cf7c':'card','d1710582e1':'100%','ce7d0891e145':'100%'"
			+ children + "},"
			+ "{'d2611193':'d6790693','cf7c':'empty','d6790693d65d9072fc6a70':"
			+ "{'d2611193':'ca791899fc45','d1710582e1':'-2'" + children + "}]}",
			new JSONArray("[{},{}]"));

		// Two page entries give two pages; "100%" of the filling 320-wide pager makes each card
		// 320 wide.
		assertEquals(2, ((PagerLayout)byName(ad, "pager")).getPageCount());
		// The second pager's page node is wrap content with children, which fails with #9001, so
		// it builds no page.
		assertEquals(0, ((PagerLayout)byName(ad, "empty")).getPageCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(320, byName(ad, "card_" + i).getLayoutParams().width);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)byName(ad, "name_" + i).getLayoutParams();
			// Each page's rules point at its own copy, so name_i sits right of icon_i and not of
			// another page's icon.
			assertEquals(byName(ad, "icon_" + i).getId(), lp.getRules()[RelativeLayout.RIGHT_OF]);
		}
	}

	@Test
	public void returnsNullWithoutEitherNodeOrForWrapContentParentWithChildren() throws Exception {
		String text = "{'d2611193':'d27d1982'}";
		// Either node missing returns null; with both present even a bare text node builds.
		assertNull(ViewFactory.create(context, 320, 480, null, node(FALLBACK), null, false, null));
		assertNull(ViewFactory.create(context, 320, 480, node(text), null, null, false, null));
		assertNotNull(create(text, null));

		String wrap = "{'d2611193':'ca791899fc45','d1710582e1':'-2','ce7d0891e145':'100'";
		// A wrap-content parent with children fails its size check and returns null; without
		// children it builds.
		assertNull(create(wrap + ",'c570089aed':[" + text + "]}", null)); // error #9001
		assertNotNull(create(wrap + "}", null));
	}
}
