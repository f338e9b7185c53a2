package com.tnkfactory.ad.pub.layout;

// Stand-in for the ad SDK's timer entry; the real SDK can't be had here. A name and a time.
public final class TimerEntry {
	public final String name;
	public final long time;

	public TimerEntry(String name, long time) {
		this.name = name;
		this.time = time;
	}
}
