package com.elrodor.photoblurbooth.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elrodor.photoblurbooth.utility.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: starts screens as the app does and acts on them as a user would. */
final class Screens {

	private Screens() {
	}

	/** Resets the state that the app keeps in static fields, as a new process would have it. */
	static void newProcess() {
		HomeScreen.initialSeekbarBrush = 40;
		HomeScreen.brushSize = 60;
		HomeScreen.firstOnRecolorButton = 0;
		WallpaperBlurActivity.blurRadius = 10;
		WallpaperBlurActivity.alphaBrush = 10;
		Utility.adUnload = 0;
		Utility.interstitial = null;
		// FileProvider keeps its roots, under the last test's data folder, in a static cache.
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	/**
	 * Starts an activity with the given intent, runs what its set-up posted, then its first frame's
	 * pre-draw, which Robolectric, drawing no frames, leaves to the test.
	 */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
		return activity;
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent that the app started last, consumed. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Presses a button of the dialog shown last; returns that dialog. */
	static AlertDialog answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	static Bitmap displayed(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The same pixels, whatever the bitmaps' alpha types. */
	static boolean samePixels(Bitmap one, Bitmap two) {
		int width = one.getWidth();
		int height = one.getHeight();
		if (two.getWidth() != width || two.getHeight() != height) {
			return false;
		}
		int[] first = new int[width * height];
		int[] second = new int[width * height];
		one.getPixels(first, 0, width, 0, 0, width, height);
		two.getPixels(second, 0, width, 0, 0, width, height);
		return java.util.Arrays.equals(first, second);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Two fingers: down at from (x0, y0, x1, y1), moved to to in the given steps, then lifted. */
	static void pinch(View view, float[] from, float[] to, int steps) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
		for (int step = 1; step <= steps; step++) {
			float[] at = new float[4];
			for (int i = 0; i < 4; i++) {
				at[i] = from[i] + (to[i] - from[i]) * step / steps;
			}
			view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_MOVE, at));
		}
		view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, to[0], to[1], 0));
		idle();
	}

	private static MotionEvent fingers(long time, int action, float[] xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** One finger: down at the first point, through the others, up at the last. */
	static void stroke(View view, float... xy) {
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, xy[i], xy[i + 1], 0));
		}
		idle();
	}
}
