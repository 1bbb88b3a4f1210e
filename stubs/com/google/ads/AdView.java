// Stand-in for Google AdMob's AdView (com.google.ads): a plain View of the ad's size (dp converted
// to pixels with the display density); loadAd only logs (tag "Ads": "loadAd <adUnitId> <WxH>").
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private final AdSize adSize;
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "loadAd " + adUnitId + " " + adSize);
	}
}
