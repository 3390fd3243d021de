/*
 * Shows and saves the picture that an editor left in its static bitmap, then arranges the
 * interstitial ad. The intent's boolean extras pick the source: the touch-blur editor's
 * mainCanvasBitmap or the wallpaper editor's finalWallpaperBitmap. A found bitmap is shown in
 * imvSavedImage and written by saveImage, which reports the outcome in a toast.
 */
package com.elrodor.photoblurbooth.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrodor.photoblurbooth.R;
import com.elrodor.photoblurbooth.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the result that the calling editor left in its static bitmap and writes it as a new PNG
 * file into the Utility.folderName folder under the external pictures directory.
 */
public class SaveImageActivity extends Activity {

	/**
	 * The same value goes to both Utility ad calls, so the ad is set up and shown with one delay.
	 */
	private static final int INTERSTITIAL_DELAY = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_image);

		Bitmap result = null;
		// The touch-blur extra is tested first, so an intent that carries both extras saves the
		// touch-blur result; a missing extra reads as false.
		if (getIntent().getBooleanExtra("isFromTouchBlurActivity", false)) {
			result = TouchBlurActivity.mainCanvasBitmap;
		} else if (getIntent().getBooleanExtra("isFromWallpaperActivity", false)) {
			result = WallpaperBlurActivity.finalWallpaperBitmap;
		}
		// Null when neither extra is set or the chosen editor's bitmap is null: nothing is shown
		// or written, but the ad calls below still run.
		if (result != null) {
			((ImageView) findViewById(R.id.imvSavedImage)).setImageBitmap(result);
			saveImage(result);
		}

		Utility.setInterstitialAd(this, INTERSTITIAL_DELAY);
		Utility.displayInterstitial(INTERSTITIAL_DELAY);
	}

	private void saveImage(Bitmap result) {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Utility.folderName);
		// Creates the folder and any missing parents; its result is not checked, since a folder
		// that can't be made makes the stream below throw.
		folder.mkdirs();
		// The name is Blur_ plus the current time in milliseconds, so saves made at different
		// times get different files.
		File file = new File(folder, "Blur_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			result.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Toast.makeText(this, "Saved " + file.getName(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, "Could not save " + file.getName(), Toast.LENGTH_SHORT).show();
		}
	}
}
