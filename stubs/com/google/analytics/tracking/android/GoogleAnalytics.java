// Stand-in for Google Analytics v2's GoogleAnalytics (com.google.analytics.tracking.android): one
// shared instance that hands out Trackers; getTracker logs (tag "Analytics") "getTracker <id>".
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		Log.i("Analytics", "getTracker " + trackingId);
		return new Tracker(trackingId);
	}
}
