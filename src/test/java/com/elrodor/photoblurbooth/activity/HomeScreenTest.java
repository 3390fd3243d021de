/*
 * Checks the way out of and back into the launcher. Both launcher buttons start their editor with
 * no picture, and each editor then shows the default picture 300 px wide. The start-over dialog's
 * positive button starts HomeScreen with CLEAR_TOP, and HomeScreen then starts FeaturedApps on its
 * first creation only. The negative button just closes the dialog. setUp matters because
 * firstOnRecolorButton is a static field that would otherwise carry over between tests.
 */
package com.elrodor.photoblurbooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import com.elrodor.photoblurbooth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Before
	public void setUp() {
		Screens.newProcess();
	}

	@Test
	public void launcherReachesBothEditorsWithTheDefaultPicture() {
		HomeScreen home = Screens.start(HomeScreen.class);

		Screens.click(home, R.id.btnTouchBlur);
		Intent touch = Screens.nextStarted();
		assertEquals(TouchBlurActivity.class.getName(), touch.getComponent().getClassName());
		TouchBlurActivity touchBlur = Screens.start(TouchBlurActivity.class, touch);
		// With no data in the intent, the editor falls back to its default picture, shown here 300
		// px wide.
		assertEquals(300, Screens.displayed((ImageView) touchBlur.findViewById(R.id.imvSplashImage)).getWidth());

		Screens.click(home, R.id.btnWallpaperBlur);
		Intent wallpaper = Screens.nextStarted();
		assertEquals(WallpaperBlurActivity.class.getName(), wallpaper.getComponent().getClassName());
		WallpaperBlurActivity wallpaperBlur = Screens.start(WallpaperBlurActivity.class, wallpaper);
		assertEquals(300, Screens.displayed((ImageView) wallpaperBlur.findViewById(R.id.imvCroppedImage)).getWidth());
	}

	@Test
	public void startOverYesGoesHomeAndShowsThePromoOnce() {
		TouchBlurActivity editor = Screens.start(TouchBlurActivity.class);
		editor.onBackPressed();
		// The positive answer sets HomeScreen.firstOnRecolorButton to 2 before it starts the home
		// screen.
		Screens.answer(DialogInterface.BUTTON_POSITIVE);

		Intent home = Screens.nextStarted();
		assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// This first creation sees 2, puts the flag back to 0 and starts the promo.
		Screens.start(HomeScreen.class, home);
		assertEquals(FeaturedApps.class.getName(), Screens.nextStarted().getComponent().getClassName());

		// A second creation sees 0, so it starts nothing.
		Screens.start(HomeScreen.class, home);
		assertNull(Screens.nextStarted());
	}

	@Test
	public void startOverNoStaysInTheEditor() {
		WallpaperBlurActivity editor = Screens.start(WallpaperBlurActivity.class);
		Screens.click(editor, R.id.imvIconBack);
		// The dialog comes from the editor's back icon here, not from onBackPressed as in the test
		// above.
		AlertDialog dialog = Screens.answer(DialogInterface.BUTTON_NEGATIVE);

		assertFalse(dialog.isShowing());
		assertNull(Screens.nextStarted());
		assertFalse(editor.isFinishing());
	}
}
