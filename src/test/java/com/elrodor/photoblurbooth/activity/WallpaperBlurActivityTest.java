/*
 * Tests for the blur editor screen that compare the picture it shows with the decoded default
 * image and with the blur shown at start. Each test starts a fresh process and editor in setUp,
 * then drives the screen by clicks, seek bar releases, strokes and pinches, and reads pixels back
 * at chosen points.
 */
package com.elrodor.photoblurbooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elrodor.photoblurbooth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The default picture is a yellow square (90 to 210) on blue; the editor shows it 1:1, blurred
 * with radius 10 at the start, and the shape starts at (200, 200) with size 100.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperBlurActivityTest {

	private WallpaperBlurActivity editor;
	private ImageView picture;
	private Bitmap original;
	private Bitmap blurred;

	@Before
	public void setUp() {
		Screens.newProcess();
		editor = Screens.start(WallpaperBlurActivity.class);
		picture = (ImageView) editor.findViewById(R.id.imvCroppedImage);
		original = BitmapFactory.decodeResource(editor.getResources(), R.drawable.default_image);
		// A copy is taken so that later checks still compare against the start-up radius 10 blur
		// after the view's bitmap has been redrawn.
		blurred = shown().copy(Bitmap.Config.ARGB_8888, false);
	}

	private Bitmap shown() {
		return Screens.displayed(picture);
	}

	private int shown(int x, int y) {
		return shown().getPixel(x, y);
	}

	private void releaseBarAt(int progress) {
		SeekBar bar = (SeekBar) editor.findViewById(R.id.sbAlphaSize);
		bar.setProgress(progress);
		// The listener's onStopTrackingTouch is called directly, as lifting a finger would call
		// it, because setProgress alone does not call it.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** Shows the original at (x, y), where the blur differs from it. */
	private void assertSharp(int x, int y) {
		// Requiring the blur to differ from the original here keeps the check from passing when
		// both pictures agree at this point.
		assertNotEquals(blurred.getPixel(x, y), original.getPixel(x, y));
		assertEquals(original.getPixel(x, y), shown(x, y));
	}

	private void assertBlurred(int x, int y) {
		assertNotEquals(blurred.getPixel(x, y), original.getPixel(x, y));
		assertEquals(blurred.getPixel(x, y), shown(x, y));
	}

	@Test
	public void normalBlurRedrawsWithTheBarsRadius() {
		// At radius 10, x = 75 is more than 10 pixels from the square's edge at 90, so it is
		// unchanged. At radius 25 it is within reach, while x = 40 is still out of reach (40 + 25
		// = 65).
		assertEquals(original.getPixel(75, 150), shown(75, 150));
		releaseBarAt(25);
		assertNotEquals(original.getPixel(75, 150), shown(75, 150));
		assertEquals(original.getPixel(40, 150), shown(40, 150));
		// A second editor shows the same pixels, so the chosen radius carries over to a new start.
		WallpaperBlurActivity again = Screens.start(WallpaperBlurActivity.class);
		assertTrue(Screens.samePixels(shown(), Screens.displayed((ImageView) again.findViewById(R.id.imvCroppedImage))));

		releaseBarAt(0);
		assertTrue(Screens.samePixels(shown(), original));
	}

	@Test
	public void mosaicGivesUniformCellsOfTheSetSize() {
		Screens.click(editor, R.id.imvBlurMosaic);
		releaseBarAt(20);

		for (int x = 80; x < 100; x++) {
			for (int y = 140; y < 160; y++) {
				// With cell size 20, the cell covering x 80 to 99 and y 140 to 159 takes one
				// colour, the original's at (80, 140).
				assertEquals(original.getPixel(80, 140), shown(x, y));
			}
		}
		// At x = 100 the next cell begins.
		assertEquals(original.getPixel(100, 140), shown(100, 159));
	}

	@Test
	public void circleShowsTheOriginalInsideFollowsTheFingerAndResizesFrom60To200() {
		Screens.click(editor, R.id.imvIconCircle);
		assertSharp(200, 205);
		assertBlurred(92, 92);
		assertEquals(Color.WHITE, shown(200, 100));

		// The stroke drags the shape from (200, 200) to (100, 120), so the sharp area follows the
		// finger.
		Screens.stroke(picture, 200, 200, 100, 120, 100, 120);
		assertSharp(92, 150);
		assertBlurred(200, 205);

		Screens.stroke(picture, 100, 120, 200, 200, 200, 200);
		// Spreading the fingers from 100 to 300 apart puts the white edge 200 from the centre.
		// Squeezing them back puts it 60 from the centre.
		Screens.pinch(picture, new float[] { 150, 200, 250, 200 }, new float[] { 50, 200, 350, 200 }, 60);
		assertEquals(Color.WHITE, shown(0, 200));
		Screens.pinch(picture, new float[] { 50, 200, 350, 200 }, new float[] { 150, 200, 250, 200 }, 100);
		assertEquals(Color.WHITE, shown(200, 140));
	}

	@Test
	public void bandRunsAcrossAndTheRotateButtonTurnsIt() {
		View rotate = editor.findViewById(R.id.imvIconRotate);
		// The rotate button stays hidden until the band shape is chosen.
		assertEquals(View.GONE, rotate.getVisibility());
		Screens.click(editor, R.id.imvIconBand);
		assertEquals(View.VISIBLE, rotate.getVisibility());
		assertSharp(95, 150);
		assertBlurred(150, 92);

		Screens.click(editor, R.id.imvIconRotate);
		assertBlurred(95, 150);
		assertSharp(150, 92);
	}

	@Test
	public void blurButtonBlursTheWholePictureAndResetShowsTheOriginal() {
		Screens.click(editor, R.id.imvIconCircle);
		// The blur button works even while a shape is selected.
		Screens.click(editor, R.id.imvIconBlur);
		assertTrue(Screens.samePixels(shown(), blurred));

		Screens.click(editor, R.id.imvIconReset);
		assertTrue(Screens.samePixels(shown(), original));
	}
}
