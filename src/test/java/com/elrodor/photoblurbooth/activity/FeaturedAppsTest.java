/*
 * Checks the featured-app promo screen. The stored "view_add" preference steps 1, 2, 0, 1 over
 * four openings while the same picture shows each time. The close label finishes the screen. A tap
 * on the picture opens a market link when an app can view one, or else the https store page, and
 * in both cases the screen finishes. The tap test relies on checkActivities, so the promo's choice
 * depends on which handlers the helper installs.
 */
package com.elrodor.photoblurbooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

import com.elrodor.photoblurbooth.R;
import com.elrodor.photoblurbooth.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeaturedAppsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void eachOpeningMovesOnToTheNextOfThree() {
		// Starting from an unset value, read as 0, each opening stores the next value and 2 wraps
		// to 0, so three values cycle.
		for (int next : new int[] { 1, 2, 0, 1 }) {
			ActivityController<FeaturedApps> promo = Robolectric.buildActivity(FeaturedApps.class).setup();
			ImageView picture = (ImageView) promo.get().findViewById(R.id.iv_Featued_app);
			assertEquals(R.drawable.featured_ad_jersey, shadowOf(picture.getDrawable()).getCreatedFromResId());
			promo.pause().stop().destroy();
			// Read after the screen is destroyed, so the value checked is the one that survives
			// the full open-and-close cycle.
			assertEquals(next, SharedPreference.getIntValue(app, "view_add"));
		}
	}

	@Test
	public void closeLeaves() {
		FeaturedApps promo = Screens.start(FeaturedApps.class);
		Screens.click(promo, R.id.tvClose);
		assertTrue(promo.isFinishing());
	}

	@Test
	public void tappingThePictureOpensTheStorePageElseTheWebPage() throws Exception {
		// With this on, startActivity fails for any intent that no installed activity resolves, so
		// the promo must fall back when no app views market links.
		shadowOf(app).checkActivities(true);
		// Only a web handler at first, so the tap has to end on the https page.
		handles("https", "browser");

		FeaturedApps promo = Screens.start(FeaturedApps.class);
		Screens.click(promo, R.id.iv_Featued_app);
		assertTrue(Screens.nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id="));
		assertTrue(promo.isFinishing());

		// Once a market handler is installed as well, the tap must choose the market link.
		handles("market", "store");
		Screens.click(Screens.start(FeaturedApps.class), R.id.iv_Featued_app);
		assertTrue(Screens.nextStarted().getDataString().startsWith("market://details?id="));
	}

	/** Installs an app whose activity views links of the given scheme. */
	private void handles(String scheme, String activityName) throws Exception {
		// A separate package per scheme, so the two calls install two distinct activities.
		ComponentName component = new ComponentName("com.example." + activityName, "com.example.View");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
	}
}
