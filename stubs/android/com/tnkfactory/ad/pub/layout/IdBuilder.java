package com.tnkfactory.ad.pub.layout;

// Stand-in for the ad SDK's id builder; the real SDK can't be had here. A plain string builder.
public final class IdBuilder {
	private final StringBuilder builder;

	private IdBuilder(String start) {
		builder = new StringBuilder(start);
	}

	public static IdBuilder begin(String start) {
		return new IdBuilder(start);
	}

	public IdBuilder append(int value) {
		builder.append(value);
		return this;
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
