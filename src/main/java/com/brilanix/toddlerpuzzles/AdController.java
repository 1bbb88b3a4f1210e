/*
 * Owns a RelativeLayout that a caller gets with getView and places in its own layout, and the
 * AdMob banner is added into it lazily. reload does nothing until that container has a parent.
 * After that, if GlobalSettings.SHOW_ADS is on, loadAdmob creates the banner on first use and
 * requests a new ad on every call. setVisible only toggles the container.
 */
package com.brilanix.toddlerpuzzles;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brilanix.toddlerpuzzles.util.GlobalSettings;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Configures ad display.
 */
public class AdController {

	public String mobfoxId;
	public String admobId;

	private ViewGroup adView;
	private AdView admob;
	private Activity activity;
	private Context context;

	public AdController(Context context, Activity activity) {
		this.activity = activity;
		this.context = context;

		adView = new RelativeLayout(context);
	}

	public void setVisible(boolean value) {
		if (this.adView != null) {
			// INVISIBLE rather than GONE keeps the container's space in the layout.
			this.adView.setVisibility(value ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			Log.i("App", "Adview not available.");
		}
	}

	public View getView() {
		return adView;
	}

	public void reload() {
		if (this.adView != null && adView.getParent() != null) {
			
			if (GlobalSettings.SHOW_ADS) {
				loadAdmob();
			}
			
			Log.i("App", "Ad reloaded.");
		}
	}

	private void loadAdmob() {
		Log.i("App", "Loading admob ad..");

		// The banner is created once. admobId must already be set, because it is read only here at
		// creation.
		if (admob == null) {
			// Create the adView
			admob = new AdView(activity, GlobalSettings.ADMOB_SIZE, admobId);
			FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			adView.addView(admob, rlp);
		}

		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
		admob.loadAd(request);
	}

}
