/*
 * Tests the touch-blur editor's brush, erase, undo, redo, clear, zoom and brush-size controls on
 * the default picture. setUp keeps a copy of the first shown bitmap as the reference for every
 * comparison. strokeOnPicture maps picture coordinates through the view's image matrix, so a
 * stroke lands on the same picture pixels at any zoom. Strokes down x = 90 cross the yellow and
 * blue edge, where a blur changes pixel colours. The zoom tests read the image matrix directly and
 * map view points back to picture points with its inverse.
 */
package com.elrodor.photoblurbooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elrodor.photoblurbooth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The default picture is a yellow square (90 to 210) on blue: its left edge runs along x = 90. */
@RunWith(RobolectricTestRunner.class)
public class TouchBlurActivityTest {

	private TouchBlurActivity editor;
	private ImageView picture;
	private Bitmap original;

	@Before
	public void setUp() {
		Screens.newProcess();
		editor = Screens.start(TouchBlurActivity.class);
		picture = (ImageView) editor.findViewById(R.id.imvSplashImage);
		// A copy, so that strokes drawn on the shown bitmap later can't change the reference.
		original = shown().copy(Bitmap.Config.ARGB_8888, false);
	}

	private Bitmap shown() {
		return Screens.displayed(picture);
	}

	/** A stroke through points of the picture, placed where the view shows them. */
	private void strokeOnPicture(float... xy) {
		// mapPoints overwrites the array in place, turning picture coordinates into view
		// coordinates.
		picture.getImageMatrix().mapPoints(xy);
		Screens.stroke(picture, xy);
	}

	private void strokeDownTheEdge() {
		// Down, move and up points along x = 90 from y 100 to 200.
		strokeOnPicture(90, 100, 90, 150, 90, 200);
	}

	private static String lastDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void blurStrokeRevealsTheBlurOnlyUnderIt() {
		strokeDownTheEdge();

		// At x = 90 the blur mixes yellow and blue, so the pixel differs from the original there.
		assertNotEquals(original.getPixel(90, 150), shown().getPixel(90, 150));
		assertEquals(original.getPixel(250, 150), shown().getPixel(250, 150));
	}

	@Test
	public void eraseIsRefusedBeforeABlurThenBringsTheOriginalBack() {
		Screens.click(editor, R.id.imvIconErase);
		strokeDownTheEdge();
		// Erase before any blur stroke gives this dialog and leaves the picture untouched.
		assertTrue(lastDialogMessage().contains("Erase is available"));
		Screens.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shown().sameAs(original));

		// imvIconColor switches the brush back to blurring.
		Screens.click(editor, R.id.imvIconColor);
		strokeDownTheEdge();
		Bitmap blurred = shown().copy(Bitmap.Config.ARGB_8888, false);
		Screens.click(editor, R.id.imvIconErase);
		strokeDownTheEdge();
		assertTrue(shown().sameAs(original));

		// Back to the blur, then an erase that has brought the whole original back before it lifts.
		Screens.click(editor, R.id.imvIconUndo);
		// Repeating the last point gives two moves before the up, so the erase covers the whole
		// blur before the finger lifts.
		strokeOnPicture(90, 100, 90, 150, 90, 200, 90, 200);
		assertTrue(shown().sameAs(original));
		// One undo brings back the blur, so that erase counted as a single undo step although it
		// had already restored the original.
		Screens.click(editor, R.id.imvIconUndo);
		assertTrue(shown().sameAs(blurred));
	}

	@Test
	public void undoRedoAndClearMoveBetweenStrokes() {
		// Undo with no stroke yet shows this dialog.
		Screens.click(editor, R.id.imvIconUndo);
		assertTrue(lastDialogMessage().contains("Undo Completed"));
		Screens.answer(DialogInterface.BUTTON_NEGATIVE);

		strokeDownTheEdge();
		Bitmap blurred = shown().copy(Bitmap.Config.ARGB_8888, false);
		Screens.click(editor, R.id.imvIconUndo);
		assertTrue(shown().sameAs(original));
		Screens.click(editor, R.id.imvIconRedo);
		assertTrue(shown().sameAs(blurred));

		Screens.click(editor, R.id.imvIconClear);
		// Clear asks first; the positive answer brings the original back.
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shown().sameAs(original));
	}

	@Test
	public void zoomModePansScalesAboutTheFingersAndDefaultRecentres() {
		Matrix centred = new Matrix(picture.getImageMatrix());
		Screens.click(editor, R.id.imvIconZoom);

		// A one-finger drag from (100, 100) to (130, 120); the repeated end point puts the up
		// where the drag stopped, so the matrix moves by exactly (30, 20).
		Screens.stroke(picture, 100, 100, 130, 120, 130, 120);
		float[] panned = values(picture.getImageMatrix());
		float[] start = values(centred);
		assertEquals(start[Matrix.MTRANS_X] + 30, panned[Matrix.MTRANS_X], 0.01f);
		assertEquals(start[Matrix.MTRANS_Y] + 20, panned[Matrix.MTRANS_Y], 0.01f);

		// The picture point under the fingers' midpoint, (110, 150), before the pinch.
		float[] underFingers = pictureAt(110, 150);
		// The fingers start 100 apart and end 200 apart, and the test expects MSCALE_X to be 2
		// after that doubling.
		Screens.pinch(picture, new float[] { 60, 150, 160, 150 }, new float[] { 10, 150, 210, 150 }, 1);
		assertEquals(2f, values(picture.getImageMatrix())[Matrix.MSCALE_X], 0.01f);
		float[] stillUnderFingers = pictureAt(110, 150);
		// The same picture point is still under the midpoint, so the scale is applied about the
		// fingers rather than about a corner.
		assertEquals(underFingers[0], stillUnderFingers[0], 0.01f);
		assertEquals(underFingers[1], stillUnderFingers[1], 0.01f);

		Screens.click(editor, R.id.imvIconDefault);
		// imvIconDefault restores exactly the matrix the editor started with.
		assertEquals(centred, picture.getImageMatrix());
	}

	@Test
	public void zoomingOutStopsOnceThePictureIsUnder200Px() {
		Screens.click(editor, R.id.imvIconZoom);
		float[] wide = { 10, 150, 210, 150 };
		float[] narrow = { 60, 150, 160, 150 };

		// The fingers go from 200 apart to 100, which halves the scale to 0.5, so the 300 px
		// picture now shows 150 px wide, under 200.
		Screens.pinch(picture, wide, narrow, 1);
		assertEquals(0.5f, values(picture.getImageMatrix())[Matrix.MSCALE_X], 0.01f);
		// The second pinch-in is refused, so the scale stays at 0.5.
		Screens.pinch(picture, wide, narrow, 1);
		assertEquals(0.5f, values(picture.getImageMatrix())[Matrix.MSCALE_X], 0.01f);
	}

	@Test
	public void brushBarReleaseSetsTheStrokeWidth() {
		View bar = editor.findViewById(R.id.rl_brush_seekbar);
		Screens.click(editor, R.id.imvIconBrush);
		assertEquals(View.VISIBLE, bar.getVisibility());
		SeekBar size = (SeekBar) editor.findViewById(R.id.sbBrushSize);
		// Progress 10 makes the stroke width 20 + 10 = 30; along x = 90 at the picture's start
		// scale of 1, it reaches x = 105, covering 100 but not 110.
		size.setProgress(10);
		// setProgress does not call the release callback, and the editor reads the size on
		// release, so the test calls it here.
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		Screens.click(editor, R.id.imvIconBrush);
		assertEquals(View.GONE, bar.getVisibility());

		Screens.click(editor, R.id.imvIconColor);
		strokeDownTheEdge();
		assertNotEquals(original.getPixel(100, 150), shown().getPixel(100, 150));
		assertEquals(original.getPixel(110, 150), shown().getPixel(110, 150));
	}

	private static float[] values(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	/** The point of the picture that the view shows at (x, y). */
	private float[] pictureAt(float x, float y) {
		// The inverse maps view coordinates back to picture coordinates.
		Matrix inverse = new Matrix();
		picture.getImageMatrix().invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point;
	}
}
