// Stand-in for the ad network's listener (com.google.android.gms.ads), which is not rebuilt here:
// the five callbacks that Utility overrides, each empty.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}
}
