// Stand-in for Google Analytics v2's Tracker (com.google.analytics.tracking.android): sends
// nothing; each call logs (tag "Analytics") "trackView <page>", "setStartSession <b>" or "close".
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	Tracker(String trackingId) {
	}

	public void trackView(String page) {
		Log.i("Analytics", "trackView " + page);
	}

	public void setStartSession(boolean startSession) {
		Log.i("Analytics", "setStartSession " + startSession);
	}

	public void close() {
		Log.i("Analytics", "close");
	}
}
