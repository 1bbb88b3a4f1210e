// Stand-in for Google Analytics v2's GAServiceManager (com.google.analytics.tracking.android): one
// shared instance; sends nothing, each call logs (tag "Analytics") "setDispatchPeriod <s>" or "dispatch".
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {
	private static final GAServiceManager INSTANCE = new GAServiceManager();

	private GAServiceManager() {
	}

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	public void setDispatchPeriod(int dispatchPeriodInSeconds) {
		Log.i("Analytics", "setDispatchPeriod " + dispatchPeriodInSeconds);
	}

	public void dispatch() {
		Log.i("Analytics", "dispatch");
	}
}
