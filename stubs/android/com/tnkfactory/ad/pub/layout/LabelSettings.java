package com.tnkfactory.ad.pub.layout;

// Stand-in for the ad SDK's label settings; the real SDK can't be had here. No labels are
// configured, so every label is null.
public final class LabelSettings {
	private static final LabelSettings INSTANCE = new LabelSettings();

	public static LabelSettings instance() {
		return INSTANCE;
	}

	public String getCloseButtonLabel() {
		return null;
	}

	public String getExitButtonLabel() {
		return null;
	}

	public String getFrameTitle() {
		return null;
	}

	public String getActionButtonLabel() {
		return null;
	}
}
