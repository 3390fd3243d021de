/*
 * Shows one promotional image and rotates through three ad slots across visits, keeping the
 * current slot in shared preferences under view_add. onCreate reads the slot, onAdClick opens the
 * store page for that slot's package and then closes, and onDestroy advances the slot and saves
 * it.
 */
package com.elrodor.photoblurbooth.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elrodor.photoblurbooth.R;
import com.elrodor.photoblurbooth.utility.SharedPreference;

public class FeaturedApps extends Activity {

	Context mContext;
	ImageView ivAppAd;
	/**
	 * Slot index used by both adImages and adAppPackage, so the two arrays must stay the same
	 * length.
	 */
	int viewAdNo = 0;
	int[] adImages = { R.drawable.featured_ad_jersey,
			R.drawable.featured_ad_jersey, R.drawable.featured_ad_jersey };
	String[] adAppPackage = {
			"com.runningwheel.makemyjersey.football.soccer.jersey.world.cup.wc2014",
			"com.runningwheel.makemyjersey.football.soccer.jersey.world.cup.wc2014",
			"com.runningwheel.makemyjersey.football.soccer.jersey.world.cup.wc2014" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.featured_apps);
		mContext = this;
		ivAppAd = (ImageView) findViewById(R.id.iv_Featued_app);
		if (SharedPreference.getIntValue(mContext, "view_add") != 0) {
			viewAdNo = SharedPreference.getIntValue(mContext, "view_add");
		}
		ivAppAd.setImageResource(adImages[viewAdNo]);
	}

	public void cancelFeaturedAppAd(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Advances the slot in a 0, 1, 2, 0 cycle, so the next opening shows the following ad.
		if (viewAdNo == 2) {
			viewAdNo = 0;
		} else {
			viewAdNo = viewAdNo + 1;
		}
		SharedPreference.setIntValue(mContext, "view_add", viewAdNo);
		super.onDestroy();
	}

	public void onAdClick(View v) {
		try {
			// Tries the market: scheme first; if no app handles it, the web store page opens
			// instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ adAppPackage[viewAdNo])));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ adAppPackage[viewAdNo])));
		}
		finish();
	}
}
