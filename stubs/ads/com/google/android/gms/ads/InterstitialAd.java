// Stand-in for the ad network's interstitial (com.google.android.gms.ads), which is not rebuilt
// here: every load is answered with a failure (no fill), so it never becomes loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd implements AdRequest.Listening {

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		AdRequest.answerNoFill(this);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	@Override
	public AdListener listener() {
		return adListener;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
