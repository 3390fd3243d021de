package com.elrodor.photoblurbooth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrodor.photoblurbooth.R;

/**
 * Launcher screen: opens the touch-blur and the wallpaper-blur editors, each with no picture, so
 * that they fall back to default_image.
 */
public class HomeScreen extends Activity {

	/** The brush bar's position, kept across editor instances. */
	public static int initialSeekbarBrush = 40;
	/** The touch-blur stroke width: 20 plus the brush bar's position. */
	public static int brushSize = 60;
	/** Set to 2 by the editors' start-over dialog: the featured-app promo shows once. */
	public static int firstOnRecolorButton = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		if (firstOnRecolorButton == 2) {
			firstOnRecolorButton = 0;
			startActivity(new Intent(this, FeaturedApps.class));
		}
	}

	public void openTouchBlur(View v) {
		startActivity(new Intent(this, TouchBlurActivity.class));
	}

	public void openWallpaperBlur(View v) {
		startActivity(new Intent(this, WallpaperBlurActivity.class));
	}
}
