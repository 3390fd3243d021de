/*
 * Checks how the wallpaper editor's banner reacts to connectivity and to a load that gets no fill,
 * and that the save screen loads an interstitial without showing it. setUp resets Utility's static
 * ad fields so that no test sees another's counters. The connectivity helper hands a broadcast
 * straight to each registered receiver, with the editor as context, and then runs the main looper.
 * The banner test relies on the order of its steps: set-up, connected, pause and resume,
 * disconnected, and destroy.
 */
package com.elrodor.photoblurbooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.elrodor.photoblurbooth.R;
import com.elrodor.photoblurbooth.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The ad network's stand-in answers every load with no fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() {
		// Without this reset, Utility.adUnload and Utility.interstitial would carry over from an
		// earlier test.
		Screens.newProcess();
	}

	@Test
	public void bannerShowsOnlyWhileConnectedAndEndsHiddenWhenItsLoadFails() {
		ActivityController<WallpaperBlurActivity> editor = Robolectric.buildActivity(WallpaperBlurActivity.class).setup();
		// Runs what set-up posted, including the answer to the first banner load.
		Screens.idle();
		View banner = editor.get().findViewById(R.id.admov_view);
		assertEquals(2, Utility.adUnload);
		assertEquals(View.GONE, banner.getVisibility());

		// Cleared so that the next check of 2 shows that the connectivity change ran the ad code
		// again, rather than reading the value left by set-up.
		Utility.adUnload = 0;
		connectivity(editor.get(), NetworkInfo.State.CONNECTED);
		// Right after a CONNECTED broadcast the banner is visible, though adUnload is back at 2.
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(2, Utility.adUnload);
		// A pause and resume cycle of the editor leaves the banner gone.
		editor.pause().resume();
		assertEquals(View.GONE, banner.getVisibility());

		connectivity(editor.get(), NetworkInfo.State.DISCONNECTED);
		assertEquals(View.GONE, banner.getVisibility());
		editor.pause().stop().destroy();
		// An empty list means the editor has unregistered its connectivity receiver by the time it
		// is destroyed.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void interstitialLoadsOnTheSaveScreenAndIsNotShownUnloaded() {
		// Started with no extras, so the save screen writes no file but still sets up the
		// interstitial.
		Screens.start(SaveImageActivity.class);
		assertNotNull(Utility.interstitial);
		// Advances the main looper by three seconds, past the save screen's 2000 delay, so the
		// work it posted with that delay has run.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(Utility.interstitial.isLoaded());
	}

	/**
	 * Delivers a connectivity change to the editor's receiver with the editor as its context, as the
	 * device does (Robolectric would hand it the base context, which Utility.setAdmob can't use).
	 */
	private static void connectivity(Activity editor, NetworkInfo.State state) {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
		// Every receiver registered for the connectivity action gets the intent, not only the
		// editor's.
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (registered.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
				registered.getBroadcastReceiver().onReceive(editor, intent);
			}
		}
		Screens.idle();
	}
}
