/*
 * Static helpers that load a banner ad into the calling activity's adView and keep an interstitial
 * ad loaded, ready to show after a delay. Banner results go into adUnload. The interstitial
 * reloads itself each time it is closed, so displayInterstitial can be called repeatedly, but
 * setInterstitialAd must have run once before it.
 */
package com.elrodor.photoblurbooth.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.elrodor.photoblurbooth.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Utility {	

	public static String folderName ="Blur Maker";
	public static AdView adView;
	// Banner state: 1 after any successful ad event, 2 when loading failed
	public static int adUnload=0;
	public static InterstitialAd interstitial;
	
	public static void setAdmob(Context mContext) {
		// The context must be an Activity whose current layout contains R.id.adView, because the
		// cast and the lookup rely on it.
		adView = (AdView) ((Activity) mContext).findViewById(R.id.adView);

	    AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("38933F1E1B933CBC9FA9762D28D2121B")
                .addTestDevice("38933F1E1B933CBC9FA9762D28D2121B").build();
        adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adUnload=1;					
			}

			@Override
			public void onAdClosed() {
				adUnload=1;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adUnload=2;
			}

			@Override
			public void onAdLeftApplication() {
				adUnload=1;
			}

			@Override
			public void onAdOpened() {
				adUnload=1;
			}
		});
	}

	
	public static void setInterstitialAd(final Context context, final int dTime) {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getResources().getString(
				R.string.admob_interstitial_test_id));
		
		AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("38933F1E1B933CBC9FA9762D28D2121B").build();
		
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// Set Ad Listener to use the callbacks below
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// Load a fresh interstitial once the current one is dismissed
				requestNewInterstitial(context, dTime);
				super.onAdClosed();
			}
		});
	}

	/**
	 * Calls setInterstitialAd again, which replaces the shared interstitial field with a new
	 * instance and a fresh load request.
	 */
	private static void requestNewInterstitial(final Context context, int dTime) {
		setInterstitialAd(context, dTime);
	}

	public static void displayInterstitial(int dTime) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked only when the delay ends, dTime milliseconds after the call; if loading
				// has not finished by then, nothing is shown and no retry is scheduled.
				if (interstitial.isLoaded()) {
					interstitial.show();
				}			
			}
		}, dTime);
	}	
}
