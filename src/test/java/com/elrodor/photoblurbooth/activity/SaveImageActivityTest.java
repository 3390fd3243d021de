/*
 * Checks that the save button of each editor leads to SaveImageActivity and that the file it
 * writes holds the editor's result. saveFrom presses save, starts the save screen with the
 * editor's intent, and decodes the single PNG found in the pictures folder. For the wallpaper
 * editor, the test also shows that the white outline drawn by the circle tool is on screen but not
 * in the saved file.
 */
package com.elrodor.photoblurbooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import com.elrodor.photoblurbooth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveImageActivityTest {

	@Before
	public void setUp() {
		Screens.newProcess();
	}

	/** Opens the save screen that the editor's save button started; returns the image it wrote. */
	private static Bitmap saveFrom(android.app.Activity editor) {
		Screens.click(editor, R.id.imvIconSave);
		Intent save = Screens.nextStarted();
		assertEquals(SaveImageActivity.class.getName(), save.getComponent().getClassName());
		Screens.start(SaveImageActivity.class, save);

		// The test expects the pictures subfolder to be named Blur Maker, the value
		// SaveImageActivity takes from Utility.folderName.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Blur Maker");
		File[] files = folder.listFiles();
		// Exactly one file, so the name in the toast and the decoded image refer to the same save.
		assertEquals(1, files.length);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(files[0].getName()));
		return BitmapFactory.decodeFile(files[0].getPath());
	}

	@Test
	public void savesTheTouchBlurResult() {
		TouchBlurActivity editor = Screens.start(TouchBlurActivity.class);
		Bitmap result = Screens.displayed((ImageView) editor.findViewById(R.id.imvSplashImage));

		// samePixels compares colour values, since the decoded PNG's alpha type can differ from
		// that of the editor's bitmap.
		assertTrue(Screens.samePixels(result, saveFrom(editor)));
	}

	@Test
	public void savesTheWallpaperResultWithoutTheOutline() {
		WallpaperBlurActivity editor = Screens.start(WallpaperBlurActivity.class);
		// The circle tool draws a white outline that passes through (200, 100) of the shown
		// picture.
		Screens.click(editor, R.id.imvIconCircle);
		Bitmap shown = Screens.displayed((ImageView) editor.findViewById(R.id.imvCroppedImage));
		assertEquals(Color.WHITE, shown.getPixel(200, 100));

		Bitmap saved = saveFrom(editor);
		// The saved file lacks the outline there, yet matches the shown picture at (200, 150),
		// away from the outline.
		assertNotEquals(Color.WHITE, saved.getPixel(200, 100));
		assertEquals(shown.getPixel(200, 150), saved.getPixel(200, 150));
		// Saving leaves the outline on screen.
		assertEquals(Color.WHITE, shown.getPixel(200, 100));
	}
}
