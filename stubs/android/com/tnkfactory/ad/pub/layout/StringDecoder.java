package com.tnkfactory.ad.pub.layout;

// Stand-in for the ad SDK's key decoder; the real SDK can't be had here. It decodes nothing:
// configs use the coded keys as they stand.
public final class StringDecoder {
	public static String decode(String text) {
		return text;
	}
}
