/*
 * Stand-in for the Google Mobile Ads SDK's banner: an empty view that a layout can hold; loading
 * logs the request and fetches and draws no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// Only logs, where the SDK fetches an ad.
		Log.i("AdView", "load " + adUnitId);
	}
}
