package com.elrodor.photoblurbooth.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elrodor.photoblurbooth.utility.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
	}

	/** Starts an activity with the given intent and runs what its set-up posted. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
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

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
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
