package com.tnkfactory.ad.pub.layout;

import android.content.Context;
import android.content.res.ColorStateList;

// Stand-in for the ad SDK's config value parser; the real SDK can't be had here.
public final class ValueParser {

	/**
	 * A colour or a plain number. "#RRGGBB" gets an opaque alpha, "#AARRGGBB" and "0x…" are taken
	 * as written; anything else is a decimal number.
	 */
	public static long parseLong(String value) {
		value = value.trim();

		if (value.startsWith("#")) {
			String hex = value.substring(1);
			long color = Long.parseLong(hex, 16);
			return hex.length() == 6 ? color | 0xFF000000L : color;
		}

		if (value.startsWith("0x") || value.startsWith("0X"))
			return Long.parseLong(value.substring(2), 16);

		return Long.parseLong(value);
	}

	/**
	 * Pixels from "NN" (px), "NNdp" (times the display density) or "NN%" (of parentSize). "-1" and
	 * "-2" come back as they are, being MATCH_PARENT and WRAP_CONTENT.
	 */
	public static float parseSize(Context context, int parentSize, String value) {
		value = value.trim();

		if (value.endsWith("dp")) {
			float dp = Float.parseFloat(value.substring(0, value.length() - 2).trim());
			return dp * context.getResources().getDisplayMetrics().density;
		}

		if (value.endsWith("%")) {
			float percent = Float.parseFloat(value.substring(0, value.length() - 1).trim());
			return parentSize * percent / 100.0F;
		}

		return Float.parseFloat(value);
	}

	/**
	 * Left, top, right, bottom from "l,t,r,b", or one value for all four. Left and right are
	 * sized against width, top and bottom against height.
	 */
	public static int[] parseInsets(Context context, int width, int height, String value) {
		String[] parts = value.split(",");

		if (parts.length < 4)
			parts = new String[] {parts[0], parts[0], parts[0], parts[0]};

		return new int[] {
			(int)parseSize(context, width, parts[0]),
			(int)parseSize(context, height, parts[1]),
			(int)parseSize(context, width, parts[2]),
			(int)parseSize(context, height, parts[3])
		};
	}

	public static ColorStateList parseColorStateList(String normal, String pressed) {
		return new ColorStateList(
			new int[][] {{android.R.attr.state_pressed}, {}},
			new int[] {(int)parseLong(pressed), (int)parseLong(normal)});
	}
}
