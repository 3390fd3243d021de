/*
 * Walks both editors through a change of photo: the photos button, album or camera, the answer the
 * picker or camera would give, uCrop's crop screen run for real, and the editor restarted with the
 * cropped file. The helpers consume Robolectric's queue of activities started for result in order:
 * answer and cropAndRestart take the next request, while shoot only peeks before it calls answer.
 * setUp writes a picture that is red on the left and green on the right. assertShowsTheCrop can
 * then tell from two sample points that the whole picture, not a piece or a mirror of it, came
 * through cropping and scaling. The last tests cover a picture larger than the screen and a pick
 * that carries no picture.
 */
package com.elrodor.photoblurbooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.elrodor.photoblurbooth.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** The photos button, the picker, uCrop's own crop screen, and the editor again with the crop. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhotoTest {

	/**
	 * File URI of the picture that setUp writes; the album and camera answers both hand it over.
	 */
	private Uri picked;

	/** The user's picture: red on the left half, green on the right. */
	@Before
	public void setUp() throws Exception {
		Screens.newProcess();
		// At 200 by 120, the red half spans x 0 to 99 and the green half x 100 to 199.
		Bitmap picture = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Canvas canvas = new Canvas(picture);
		// The clip limits drawColor to the right half; without it the whole picture would turn
		// green.
		canvas.clipRect(100, 0, 200, 120);
		canvas.drawColor(Color.GREEN);
		picked = write(picture, "picked.png");
	}

	private static Uri write(Bitmap picture, String name) throws Exception {
		// Written under the application's files folder, which a path-based Uri.fromFile can point
		// at.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Answers the request that the editor made last, as the picker or the camera would. */
	private static ShadowActivity.IntentForResult answer(Activity editor, Intent result) {
		// getNextStartedActivityForResult removes the request from the queue, so the next call
		// sees the editor's following request.
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		// Passing the request's own intent lets Robolectric find its request code and call the
		// editor's onActivityResult with it.
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
		Screens.idle();
		return request;
	}

	/** Answers the camera as camera apps do: the photo goes to EXTRA_OUTPUT and no data comes back. */
	private Intent shoot(Activity editor) throws Exception {
		// Peeked, not taken, so that answer can consume this same request afterwards.
		Intent camera = shadowOf(editor).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The output URI is opened through the content resolver, as a camera app would, so that a
		// content URI from the editor works as well as a file URI.
		OutputStream out = editor.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Files.copy(new File(picked.getPath()).toPath(), out);
		out.close();
		// A null result intent, as camera apps give when they write to EXTRA_OUTPUT; the camera
		// request's intent is returned so that callers can read that URI.
		return answer(editor, null).intent;
	}

	/** Runs uCrop's screen on the editor's request, crops, and hands its result back. */
	private static Intent cropAndRestart(Activity editor) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		// Fails here if the editor's next request is not the crop request.
		assertEquals(UCrop.REQUEST_CROP, request.requestCode);
		// Built from the editor's request intent, so the crop screen reads the input and output
		// URIs that the editor chose.
		UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
		ImageView cropView = (ImageView) crop.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
		// Cropping before the picture has loaded would leave uCrop nothing to crop.
		waitFor(() -> cropView.getDrawable() != null);
		crop.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
		// uCrop finishes its activity once the crop is written, so finishing marks the result as
		// ready.
		waitFor(crop::isFinishing);

		// The crop screen's own result code and intent are passed on, so the editor sees success
		// or failure just as uCrop reported it.
		shadowOf(editor).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Screens.idle();
		// The editor answers the crop by starting itself again, and this returns that intent.
		return Screens.nextStarted();
	}

	/** uCrop loads and crops on background threads: lets the main looper run until it is done. */
	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		// At most 500 rounds of 20 ms, about ten seconds; idling each round runs what uCrop's
		// threads posted back to the main thread.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			Screens.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void assertShowsTheCrop(ImageView picture) {
		Bitmap shown = Screens.displayed(picture);
		// A quarter and three quarters of the width fall in the red and green halves, so any scale
		// keeps these checks valid; both also fail if left and right were swapped.
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
		assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
	}

	@Test
	public void touchBlurAlbumPictureGoesThroughUCropAndTheEditorShowsTheCrop() throws Exception {
		TouchBlurActivity editor = Screens.start(TouchBlurActivity.class);
		Screens.click(editor, R.id.imvIconPhotos);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutOnPhotoClick).getVisibility());
		Screens.click(editor, R.id.llAlbum);
		// The album goes through a chooser, and the answer carries the picked file as its data.
		assertEquals(Intent.ACTION_CHOOSER, answer(editor, new Intent().setData(picked)).intent.getAction());

		Intent restart = cropAndRestart(editor);
		assertEquals(TouchBlurActivity.class.getName(), restart.getComponent().getClassName());
		// The crop is written to SampleCropImage.jpeg in the editor's cache folder and comes back
		// as the restart intent's data.
		assertEquals(Uri.fromFile(new File(editor.getCacheDir(), "SampleCropImage.jpeg")), restart.getData());
		// Started with the restart intent, as the system would start it after the editor's own
		// call.
		TouchBlurActivity again = Screens.start(TouchBlurActivity.class, restart);
		assertShowsTheCrop((ImageView) again.findViewById(R.id.imvSplashImage));
	}

	@Test
	public void wallpaperCameraPictureGoesThroughUCropAndTheEditorShowsTheCrop() throws Exception {
		WallpaperBlurActivity editor = Screens.start(WallpaperBlurActivity.class);
		Screens.click(editor, R.id.imvIconPhotos);
		Screens.click(editor, R.id.ivCamera);
		shoot(editor);

		Intent restart = cropAndRestart(editor);
		assertEquals(WallpaperBlurActivity.class.getName(), restart.getComponent().getClassName());
		WallpaperBlurActivity again = Screens.start(WallpaperBlurActivity.class, restart);
		Screens.click(again, R.id.imvIconReset);
		assertShowsTheCrop((ImageView) again.findViewById(R.id.imvCroppedImage));
	}

	@Test
	public void touchBlurCameraPhotoGoesToUCrop() throws Exception {
		TouchBlurActivity editor = Screens.start(TouchBlurActivity.class);
		Screens.click(editor, R.id.imvIconPhotos);
		Screens.click(editor, R.id.llCamera);
		// shoot returns the camera request, whose EXTRA_OUTPUT names the file the photo went to.
		Uri photo = shoot(editor).getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
		// The crop request must read the very file that the camera wrote.
		assertEquals(photo, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
	}

	/** Taller than wide and, on this tall screen, too wide even once fitted to the height. */
	@Test
	@Config(qualifiers = "h800dp")
	public void aPictureLargerThanTheScreenFitsItsWidthInBothEditors() throws Exception {
		Uri large = write(Bitmap.createBitmap(700, 1000, Bitmap.Config.ARGB_8888), "large.png");
		TouchBlurActivity touch = Screens.start(TouchBlurActivity.class, new Intent().setData(large));
		WallpaperBlurActivity wallpaper = Screens.start(WallpaperBlurActivity.class, new Intent().setData(large));

		// The display's width in pixels, the limit that each editor's shown bitmap is checked
		// against.
		int screenWidth = touch.getWindowManager().getDefaultDisplay().getWidth();
		assertTrue(Screens.displayed((ImageView) touch.findViewById(R.id.imvSplashImage)).getWidth() <= screenWidth);
		assertTrue(Screens.displayed((ImageView) wallpaper.findViewById(R.id.imvCroppedImage)).getWidth() <= screenWidth);
	}

	@Test
	public void aPickedResultWithNoPictureGivesTheToastAndStartsNothing() {
		WallpaperBlurActivity editor = Screens.start(WallpaperBlurActivity.class);
		Screens.click(editor, R.id.imvIconPhotos);
		Screens.click(editor, R.id.ivAlbum);
		// An empty result intent: OK but with no data URI.
		answer(editor, new Intent());

		assertEquals("cannot retrieve selected image", ShadowToast.getTextOfLatestToast());
		// Null here shows that no crop request followed the toast.
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
	}
}
