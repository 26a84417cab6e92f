// Stand-in for the ad service's listener: the ad service is not rebuilt, so nothing calls these.
package com.google.android.gms.ads;

/**
 * The real listener has more callbacks, such as onAdLoaded.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
