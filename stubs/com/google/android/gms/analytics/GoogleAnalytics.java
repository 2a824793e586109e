/*
 * Stand-in for the Google Analytics SDK, which no registry here serves: it creates trackers that
 * log their hits on this device and send nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		// New each call, unlike the SDK's singleton.
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
