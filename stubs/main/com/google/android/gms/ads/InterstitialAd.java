// Stand-in for the ad service's interstitial: the ad service is not rebuilt. There is no ad
// network, so no ad ever loads, and show() logs that none is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * This drops the listener, which the real class calls on ad events.
	 */
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "no ad network: nothing loaded for " + adUnitId);
	}

	public void show() {
		Log.i("Ads", "show(): no ad is loaded");
	}
}
