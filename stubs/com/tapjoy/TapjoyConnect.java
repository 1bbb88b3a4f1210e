// Stand-in for Tapjoy's TapjoyConnect (com.tapjoy): no network; requestTapjoyConnect only logs
// (tag "Tapjoy") "requestTapjoyConnect <appId>" (the secret key is not logged).
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	private TapjoyConnect() {
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("Tapjoy", "requestTapjoyConnect " + appId);
	}
}
