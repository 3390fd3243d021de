/*
 * Lets the user blur parts of a photo by touch, restore parts of it, and zoom or pan the view. The
 * image from the launching intent is scaled to fit between the top and bottom bars. From it the
 * code keeps three same-size bitmaps: an untouched original, a RenderScript-blurred copy, and
 * mainCanvasBitmap, which the image view shows and the canvas draws into. Each stroke punches a
 * transparent hole in a copy of the current result and lays that copy over the blurred or original
 * background. Finished strokes push a path and a snapshot onto parallel undo lists. Camera and
 * album picks go through uCrop, then relaunch this activity with the cropped image.
 */
package com.elrodor.photoblurbooth.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.elrodor.photoblurbooth.R;
import com.elrodor.photoblurbooth.utility.Utility;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class TouchBlurActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Name of the cache file that mDestinationUri points to, so uCrop writes every cropped result
	 * to this one file.
	 */
	String sample_cropped_image_name = "SampleCropImage.jpeg";
	View admobView;
	Uri mDestinationUri, mCameraUri;
	private static final String TAG = "Touch";

	/**
	 * Touch-mode selector read by onTouch: 2 erases back to the original, 3 blurs, and 5 zooms and
	 * pans. While it is 0, image touches only hide the seek bar; initGui clicks the blur icon, so
	 * editing starts in mode 3.
	 */
	int bottomButtonNumber = 0;
	/**
	 * Shows the ad view and sets up ads when a connectivity broadcast reports a connected network,
	 * and hides it otherwise. Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			if (currentNetworkInfo.isConnected()) {
				Utility.setAdmob(context);
				admobView.setVisibility(View.VISIBLE);
			} else {
				admobView.setVisibility(View.GONE);
			}
		}
	};
	
	ImageView imvSplashImage;
	ImageView imvIconZoom;
	ImageView imvIconErase;
	ImageView imvIconBrush;
	ImageView imvIconUndo;
	ImageView imvIconRedo;
	ImageView imvIconClear;
	ImageView imvIconDefault;
	ImageView imvIconBack;
	ImageView imvIconSave;
	ImageView imvIconColor;
	ImageView imvIconPhoto;
	/**
	 * Added to the seek-bar progress to give the brush width, so progress 0 still gives a 20 px
	 * brush.
	 */
	int minimum = 20;
	SeekBar seekBarBrushSize;
	Bitmap bitmap;
	/**
	 * The displayed result bitmap; canvas draws every composite, undo, redo and clear into it.
	 */
	public static Bitmap mainCanvasBitmap;
	/**
	 * Resized copy that strokes never modify; it is the erase background and the state that undo
	 * and clear return to.
	 */
	Bitmap backgroundOrginalImage;
	LinearLayout llBottomBar;
	LinearLayout llTopBar;
	RelativeLayout rlBrush, seekBarLayout, rlCameraAlbum;
	float llBottomBarHeight;
	float llTopBarHeight;
	Path mPath = new Path();
	Canvas canvas;
	/**
	 * Blurred copy of reSizeImage, shown through the holes that blur-mode strokes cut.
	 */
	Bitmap bacgroundBlurBitmap;
	Bitmap mainImage;
	/**
	 * The image scaled to fit the screen; its size sets the size of every working bitmap.
	 */
	Bitmap reSizeImage = null;
	float imageViewHeight, imageViewWidth;
	float imageNewWidth, imageNewHeight;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	float tx, ty;
	Canvas tempCanvas;
	/**
	 * tempCanvasImage is the latest composited result; each touch event copies it into a fresh
	 * tempBitmap before cutting the stroke out.
	 */
	Bitmap tempBitmap, tempCanvasImage;
	Paint tempPaint;

	/**
	 * The undo list holds one snapshot per finished stroke and stays index-aligned with paths; the
	 * redo list mirrors undonePaths the same way.
	 */
	ArrayList<Bitmap> imageArrayUndo = new ArrayList<Bitmap>();
	ArrayList<Bitmap> imageArrayRedo = new ArrayList<Bitmap>();
	public ArrayList<Path> paths = new ArrayList<Path>();
	private ArrayList<Path> undonePaths = new ArrayList<Path>();
	/**
	 * matrix is applied to the image view, and savedMatrix keeps its state at the start of a drag
	 * or pinch so each move is computed from that fixed start.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Matrix tempMatrix = new Matrix();
	Paint outer;

	/** For Multitouch **/
	int mode = NONE;
	/**
	 * First-finger position at ACTION_DOWN, and the pinch midpoint that scaling pivots on.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Distance between the two fingers when the pinch began; the zoom factor is the current
	 * distance divided by this one.
	 */
	float oldDist = 1f;
	Context mContext;

	private static final int REQUEST_SELECT_PICTURE = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_blur);
		imvSplashImage = (ImageView) findViewById(R.id.imvSplashImage);
		admobView = findViewById(R.id.admov_view);
		// Crop output goes to this cache file; startCropActivity hands it to uCrop.
		mDestinationUri = Uri.fromFile(new File(getCacheDir(), sample_cropped_image_name));
		// The camera writes its photo to this cache file, shared with it through the FileProvider.
		mCameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getCacheDir(), "CameraImage.jpeg"));
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		this.mContext = this;

		Intent intent = getIntent();
		// When started through startWithUri, the intent data is the image to edit; initGui later
		// reads the bitmap back out of the image view.
		if (intent.getData() != null) {
			Uri imageUri = intent.getData();
			Log.v("uri*", imageUri.toString());

			// Clearing first makes the view reload the image even when the new URI equals the one
			// it already shows.
			imvSplashImage.setImageURI(null);
			imvSplashImage.setImageURI(imageUri);
		}
		initGui();
		admobView.setVisibility(View.GONE);

	}

	/**
	 * Starts this activity with the image URI as intent data, which onCreate loads. CLEAR_TOP
	 * removes any activities above an existing instance in the task.
	 */
	public static void startWithUri(@NonNull Context context, @NonNull Uri uri) {
		Intent intent = new Intent(context, TouchBlurActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(uri);
		context.startActivity(intent);
	}

	private void initGui() {

		llBottomBar = (LinearLayout) findViewById(R.id.llBottomBar);
		llTopBar = (LinearLayout) findViewById(R.id.llTopBar);
		rlCameraAlbum = (RelativeLayout) findViewById(R.id.layoutOnPhotoClick);

		// Posted so the height is read after layout; getResizedBitmap subtracts both bar heights
		// from the display height.
		llBottomBar.post(new Runnable() {
			public void run() {
				llBottomBarHeight = llBottomBar.getHeight();
				Log.i("TEST", "Layout width : " + llBottomBarHeight);
			}
		});

		llTopBar.post(new Runnable() {

			@TargetApi(Build.VERSION_CODES.FROYO)
			public void run() {
				llTopBarHeight = llTopBar.getHeight();

				imvIconBack = (ImageView) findViewById(R.id.imvIconBack);
				imvIconUndo = (ImageView) findViewById(R.id.imvIconUndo);
				imvIconRedo = (ImageView) findViewById(R.id.imvIconRedo);
				imvIconClear = (ImageView) findViewById(R.id.imvIconClear);
				imvIconDefault = (ImageView) findViewById(R.id.imvIconDefault);
				imvIconSave = (ImageView) findViewById(R.id.imvIconSave);
				imvIconErase = (ImageView) findViewById(R.id.imvIconErase);
				imvIconPhoto = (ImageView) findViewById(R.id.imvIconPhotos);
				imvIconZoom = (ImageView) findViewById(R.id.imvIconZoom);
				imvIconBrush = (ImageView) findViewById(R.id.imvIconBrush);
				imvIconColor = (ImageView) findViewById(R.id.imvIconColor);

				seekBarLayout = (RelativeLayout) findViewById(R.id.rl_brush_seekbar);
				rlBrush = (RelativeLayout) findViewById(R.id.rlBrush);
				seekBarBrushSize = (SeekBar) findViewById(R.id.sbBrushSize);
				seekBarBrushSize.setProgress(HomeScreen.initialSeekbarBrush);
				// Whatever image the view now holds becomes the source of every working bitmap.
				bitmap = ((BitmapDrawable) imvSplashImage.getDrawable()).getBitmap();

				mainImage = bitmap;

				// Two separate mutable copies: reSizeImage feeds the blur, while
				// backgroundOrginalImage stays unmodified for erase, undo and clear.
				reSizeImage = getResizedBitmap(mainImage).copy(Bitmap.Config.ARGB_8888, true);
				backgroundOrginalImage = getResizedBitmap(mainImage).copy(Bitmap.Config.ARGB_8888, true);

				// A blank bitmap of the resized size, drawn with the starting image. The view
				// displays it, so later canvas draws show up on screen.
				mainCanvasBitmap = Bitmap.createBitmap(reSizeImage.getWidth(), reSizeImage.getHeight(), Bitmap.Config.ARGB_8888);
				canvas = new Canvas(mainCanvasBitmap);
				canvas.drawBitmap(reSizeImage, 0, 0, null);
				// The first stroke's overlay is built from the unedited image.
				tempCanvasImage = reSizeImage;
				bacgroundBlurBitmap = blurBitmap(reSizeImage);

				imvSplashImage.setImageBitmap(mainCanvasBitmap);

				ViewTreeObserver vto = imvSplashImage.getViewTreeObserver();
				// One-shot listener, removed on its first call, that centres the drawable once the
				// view is measured. For example, a 1080 px wide view showing a 900 px wide bitmap
				// gives translateX = (1080 - 900) / 2 = 90. onClickDefault reuses these offsets.
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						imvSplashImage.getViewTreeObserver().removeOnPreDrawListener(this);
						imageViewHeight = imvSplashImage.getMeasuredHeight();
						imageViewWidth = imvSplashImage.getMeasuredWidth();
						/* For Calculate translate Width And Height */
						translateX = (imageViewWidth - imvSplashImage.getDrawable().getIntrinsicWidth()) / 2;
						translateY = (imageViewHeight - imvSplashImage.getDrawable().getIntrinsicHeight()) / 2;
						matrix.postTranslate(translateX, translateY);
						imvSplashImage.setImageMatrix(matrix);
						return true;
					}
				});

				// mContext is this activity, which implements both listener interfaces.
				imvSplashImage.setOnTouchListener((View.OnTouchListener) mContext);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					imvSplashImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				imvIconZoom.setOnClickListener((View.OnClickListener) mContext);
				imvIconColor.setOnClickListener((View.OnClickListener) mContext);
				imvIconErase.setOnClickListener((View.OnClickListener) mContext);
				imvIconPhoto.setOnClickListener((View.OnClickListener) mContext);
				imvIconBrush.setOnClickListener((View.OnClickListener) mContext);
				imvIconUndo.setOnClickListener((View.OnClickListener) mContext);
				imvIconRedo.setOnClickListener((View.OnClickListener) mContext);
				imvIconClear.setOnClickListener((View.OnClickListener) mContext);
				imvIconDefault.setOnClickListener((View.OnClickListener) mContext);
				imvIconBack.setOnClickListener((View.OnClickListener) mContext);
				imvIconSave.setOnClickListener((View.OnClickListener) mContext);
				// Selects the blur tool at start-up, which sets bottomButtonNumber to 3.
				imvIconColor.performClick();
				Utility.setAdmob(mContext);

				if (Utility.adUnload != 1) {
					findViewById(R.id.admov_view).setVisibility(View.GONE);
				}
			}
		});

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public Bitmap blurBitmap(Bitmap image) {
		Bitmap outputBitmap = null;
		if (image == null)
			return null;
		else {
			outputBitmap = Bitmap.createBitmap(image);
			final RenderScript renderScript = RenderScript.create(this);
			Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
			Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

			// Intrinsic Gausian blur filter
			ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
			// 25 is the largest radius ScriptIntrinsicBlur accepts, giving the strongest
			// single-pass blur.
			theIntrinsic.setRadius(BLUR_RADIUS);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			tmpOut.copyTo(outputBitmap);
			tmpIn.destroy();
			tmpOut.destroy();
			theIntrinsic.destroy();
			renderScript.destroy();
		}

		return outputBitmap;
	}

	private static final float BLUR_RADIUS = 25f;

	/**
	 * Asks before leaving. On "Yes" it sets a flag on HomeScreen and starts HomeScreen with
	 * CLEAR_TOP. On "No" the dialog closes and editing continues.
	 */
	public void alertShow(Context mContext) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

		// set title

		alertDialogBuilder.setTitle("Warning");

		// set dialog message

		alertDialogBuilder.setMessage("All unsaved Changes will be lost!!! Do you really want to start over again?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						HomeScreen.firstOnRecolorButton = 2;
						Intent intent = new Intent(mContext, HomeScreen.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// create alert dialog

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it

		alertDialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The ad view is shared through Utility, so this activity resumes, pauses and destroys it
		// in step with its own lifecycle.
		if (Utility.adView != null) {
			Utility.adView.resume();
		}

		if (Utility.adUnload == 2) {
			findViewById(R.id.admov_view).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {

		if (Utility.adView != null) {
			Utility.adView.pause();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		if (Utility.adView != null) {
			Utility.adView.pause();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// Destroy the AdView.
		if (Utility.adView != null) {
			Utility.adView.destroy();
		}

		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(broadcastReceiver);
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Tool buttons highlight their own icon, reset the others and set bottomButtonNumber.
		// Action buttons hand off to the undo, redo, clear and default helpers. Most cases also
		// hide the brush seek bar.
		switch (v.getId()) {

		case R.id.imvIconBack:
			/** This method is used to show alert dialog box **/
			alertShow(mContext);
			seekBarLayout.setVisibility(View.GONE);
			break;

		case R.id.imvIconSave:
			Intent saveImageIntent = new Intent(this, SaveImageActivity.class);
			saveImageIntent.putExtra("isFromTouchBlurActivity", true);
			startActivity(saveImageIntent);
			break;

		case R.id.imvIconPhotos:
			// The photos button shares zoom mode 5 with the zoom button and toggles the
			// camera/album panel. Closing the panel restores the plain icon but leaves the mode at
			// 5.
			bottomButtonNumber = 5;
			// to make image as selected
			imvIconPhoto.setImageResource(R.drawable.icon_select_photos);
			// To make other images deselect if they are selected previously
			imvIconZoom.setImageResource(R.drawable.icon_zoom);
			imvIconColor.setImageResource(R.drawable.icon_blur);
			imvIconErase.setImageResource(R.drawable.icon_erase);
			imvIconBrush.setImageResource(R.drawable.icon_brush);

			/* toggle the camera && album buttons */
			if (rlCameraAlbum.getVisibility() == View.GONE) {
				rlCameraAlbum.setVisibility(View.VISIBLE);
			} else {
				rlCameraAlbum.setVisibility(View.GONE);
				imvIconPhoto.setImageResource(R.drawable.icon_photos);
			}
			seekBarLayout.setVisibility(View.GONE);
			break;

		case R.id.imvIconColor:
			imvIconColor.setImageResource(R.drawable.icon_select_blur);
			imvIconZoom.setImageResource(R.drawable.icon_zoom);
			imvIconPhoto.setImageResource(R.drawable.icon_photos);
			imvIconErase.setImageResource(R.drawable.icon_erase);
			imvIconBrush.setImageResource(R.drawable.icon_brush);
			bottomButtonNumber = 3;

			/* hide the camera && album buttons */
			seekBarLayout.setVisibility(View.GONE);
			rlCameraAlbum.setVisibility(View.GONE);

			break;

		case R.id.imvIconUndo:
			onClickUndo();
			seekBarLayout.setVisibility(View.GONE);

			break;

		case R.id.imvIconRedo:
			onClickRedo();
			seekBarLayout.setVisibility(View.GONE);

			break;

		case R.id.imvIconClear:
			onClickClear();

			seekBarLayout.setVisibility(View.GONE);

			break;

		case R.id.imvIconDefault:
			onClickDefault();

			seekBarLayout.setVisibility(View.GONE);
			break;

		case R.id.imvIconErase:
			bottomButtonNumber = 2;
			imvIconErase.setImageResource(R.drawable.icon_select_erase);
			imvIconZoom.setImageResource(R.drawable.icon_zoom);
			imvIconColor.setImageResource(R.drawable.icon_blur);
			imvIconPhoto.setImageResource(R.drawable.icon_photos);
			imvIconBrush.setImageResource(R.drawable.icon_brush);

			seekBarLayout.setVisibility(View.GONE);
			/* hide the camera && album buttons */
			rlCameraAlbum.setVisibility(View.GONE);
			break;

		case R.id.imvIconZoom:
			/* hide the camera && album buttons */
			rlCameraAlbum.setVisibility(View.GONE);

			bottomButtonNumber = 5;
			imvIconZoom.setImageResource(R.drawable.icon_select_zoom);
			imvIconColor.setImageResource(R.drawable.icon_blur);
			imvIconErase.setImageResource(R.drawable.icon_erase);
			imvIconPhoto.setImageResource(R.drawable.icon_photos);
			imvIconBrush.setImageResource(R.drawable.icon_brush);

			seekBarLayout.setVisibility(View.GONE);
			rlCameraAlbum.setVisibility(View.GONE);

			break;

		case R.id.imvIconBrush:
			// The brush button leaves bottomButtonNumber unchanged. It only toggles the size seek
			// bar and installs its listener, so the current blur or erase mode keeps using the new
			// width.
			imvIconBrush.setImageResource(R.drawable.icon_select_brush);
			imvIconZoom.setImageResource(R.drawable.icon_zoom);
			imvIconColor.setImageResource(R.drawable.icon_blur);
			imvIconErase.setImageResource(R.drawable.icon_erase);
			imvIconPhoto.setImageResource(R.drawable.icon_photos);

			if (seekBarLayout.getVisibility() == View.VISIBLE) {
				seekBarLayout.setVisibility(View.GONE);
			} else if (seekBarLayout.getVisibility() == View.GONE) {
				seekBarLayout.setVisibility(View.VISIBLE);
			}
			/* hide the camera && album buttons */
			rlCameraAlbum.setVisibility(View.GONE);
			seekBarBrush();
			break;

		default:
			break;

		}

	}

	/** Ask for confirmation before going back to the home screen **/
	@Override
	public void onBackPressed() {

		alertShow(mContext);

	}

	/**
	 * Any touch on the image first hides the seek bar. In mode 5 the gesture edits the image
	 * matrix. In modes 2 and 3 the touch point is mapped into bitmap space and extends a stroke.
	 * It returns true to keep receiving the gesture, except for actions the stroke switch does not
	 * handle.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean onTouch(View v, MotionEvent event) {
		seekBarLayout.setVisibility(View.GONE);
		switch (v.getId()) {

		case R.id.imvSplashImage:

			if (bottomButtonNumber == 5) {
				ImageView imageView = (ImageView) v;
				imageView.setScaleType(ImageView.ScaleType.MATRIX);

				// Masking exposes the second-finger POINTER_DOWN and POINTER_UP actions that a
				// pinch needs.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					Log.d(TAG, "mode=DRAG");
					mode = DRAG;
					break;
				// Pinches starting with the fingers 5 px or less apart are ignored, so a near-zero
				// oldDist cannot inflate newDist / oldDist.
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					Log.d(TAG, "oldDist=" + oldDist);
					if (oldDist > 5f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
						Log.d(TAG, "mode=ZOOM");
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					Log.d(TAG, "mode=NONE");
					break;
				case MotionEvent.ACTION_MOVE:

					// Actual Translating the image
					if (mode == DRAG) {
						// Starting again from the matrix saved at touch-down and applying the
						// total displacement keeps per-move deltas from piling up.
						matrix.set(savedMatrix);

						if (imageView.getLeft() >= -392) {
							matrix.postTranslate(event.getX() - start.x, // create the transformation in the matrix of points
									event.getY() - start.y); // This implements the translate
						}
					} else if (mode == ZOOM) {
						float newDist = spacing(event);
						Log.d(TAG, "newDist=" + newDist);

						if (newDist > 5f) {
							matrix.set(savedMatrix);
							// For example, fingers that started 200 px apart and are now 300 px
							// apart give scale 1.5 about the pinch midpoint.
							float scale = (newDist / oldDist); // setting the scaling of the
																// matrix...if scale > 1 means
																// zoom in...if scale < 1 means
																// zoom out
							// Here I set Minimum Size zoom out

							float[] values = new float[9];

							matrix.getValues(values);
							// These values come from the matrix saved at gesture start, so
							// shrinking is refused only when the image was already under 200 px on
							// a side at that point. For example, scale 0.3 on a 600 px wide image
							// gives 180, so pinching in does nothing, while pinching out is always
							// applied.
							float currentImageWidth = values[Matrix.MSCALE_X] * reSizeImage.getWidth();
							float currentImageHeight = values[Matrix.MSCALE_Y] * reSizeImage.getHeight();
							Log.v("image:", "" + values[Matrix.MSCALE_X] + "  " + values[Matrix.MSCALE_Y]);
							if (newDist < oldDist) {
								Log.v("image_default", "minimize");
								if (currentImageWidth < 200 || currentImageHeight < 200) {
									Log.v("image_default", "min so small");
									/* Nothing to do if image is min (here) */
								} else {
									matrix.postScale(scale, scale, mid.x, mid.y);
								}

							} else {
								matrix.postScale(scale, scale, mid.x, mid.y);
							}
						}
					}
					break;
				}

				// Perform the transformation
				imageView.setImageMatrix(matrix);

				imvSplashImage.invalidate();

			}
			// Every event in these modes rebuilds the overlay from the current result, then
			// redraws the stroke so far with a CLEAR paint, which leaves a transparent hole where
			// the brush passed.
			if (bottomButtonNumber == 2 || bottomButtonNumber == 3) {
				tempBitmap = Bitmap.createBitmap(reSizeImage.getWidth(), reSizeImage.getHeight(), Bitmap.Config.ARGB_8888);
				tempCanvas = new Canvas(tempBitmap);
				tempPaint = new Paint();
				tempPaint.setDither(false);
				tempCanvas.drawBitmap(tempCanvasImage, 0, 0, tempPaint);
				// The CLEAR transfer mode is set only after the current result has been copied in;
				// set earlier, the copy itself would be cleared.
				tempPaint.setFilterBitmap(true);
				tempPaint.setAntiAlias(false);
				// The width is in bitmap pixels, because the path is built from mapped bitmap
				// coordinates.
				tempPaint.setStrokeWidth(HomeScreen.brushSize);
				tempPaint.setStyle(Paint.Style.STROKE);
				tempPaint.setStrokeJoin(Paint.Join.ROUND);
				tempPaint.setStrokeCap(Paint.Cap.ROUND);

				tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				// Any new stroke discards the redo history, because the redo snapshots no longer
				// follow from the new state.
				undonePaths.clear();
				imageArrayRedo.clear();
				float x = 0, y = 0;
				// map the touch point into bitmap coordinates
				Matrix inverse = new Matrix();
				// The inverse image matrix turns view coordinates into bitmap coordinates, so
				// strokes land under the finger at any zoom or pan. For example, with a plain
				// translation of (90, 0), a touch at (190, 50) maps to (100, 50).
				imvSplashImage.getImageMatrix().invert(inverse);

				float[] touchPoint = new float[] { event.getX(), event.getY() };
				inverse.mapPoints(touchPoint);

				x = touchPoint[0];
				y = touchPoint[1];

				Log.v("point", touchPoint[0] + " " + touchPoint[1]);
				// The unmasked action is used here, so second-finger events fall to the default
				// branch and return false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPath.reset();
					mPath.moveTo(x, y);
					// The path joins the history now. In erase mode it is taken off again right
					// away when there is nothing left to restore.
					paths.add(mPath);

					if (bottomButtonNumber == 3) {
						tempCanvas.drawPath(mPath, tempPaint);
						// Common things to create Result Image

						canvas.drawBitmap(combineTwoBitmaps(bacgroundBlurBitmap, tempBitmap), 0, 0, null);
						tempCanvasImage = combineTwoBitmaps(bacgroundBlurBitmap, tempBitmap);
					}
					if (bottomButtonNumber == 2) {
						// If the result already equals the original pixel for pixel, erasing
						// cannot change anything; the stroke is rejected and a message is shown.
						if (!equalCheckBetweenTwoBitmap(backgroundOrginalImage, tempCanvasImage)) {
							tempCanvas.drawPath(mPath, tempPaint);
							// Common things to create Result Image

							canvas.drawBitmap(combineTwoBitmaps(backgroundOrginalImage, tempBitmap), 0, 0, null);
							tempCanvasImage = combineTwoBitmaps(backgroundOrginalImage, tempBitmap);
						} else {
							Log.e("No", "");
							paths.remove(paths.size() - 1);
							String dialogContent = " Erase is available for only Recolor";
							String buttonContent = " Ok";

							Dialog(mContext, dialogContent, buttonContent);

						}
					}

					break;
				case MotionEvent.ACTION_UP:
					mPath.lineTo(x, y);

					if (bottomButtonNumber == 3) {
						tempCanvas.drawPath(mPath, tempPaint);
						// Common things to create Result Image

						canvas.drawBitmap(combineTwoBitmaps(bacgroundBlurBitmap, tempBitmap), 0, 0, null);
						tempCanvasImage = combineTwoBitmaps(bacgroundBlurBitmap, tempBitmap);
						// Only a finished stroke adds a snapshot, so paths and imageArrayUndo grow
						// together.
						imageArrayUndo.add(tempCanvasImage);

					}
					if (bottomButtonNumber == 2) {
						// A stroke accepted on ACTION_DOWN gets its snapshot even when it has already
						// brought back the whole original, so paths and imageArrayUndo stay aligned.
						if (paths.contains(mPath)) {
							Log.e("yes", "");
							tempCanvas.drawPath(mPath, tempPaint);
							// Common things to create Result Image

							canvas.drawBitmap(combineTwoBitmaps(backgroundOrginalImage, tempBitmap), 0, 0, null);
							tempCanvasImage = combineTwoBitmaps(backgroundOrginalImage, tempBitmap);
							imageArrayUndo.add(tempCanvasImage);
						} else {
							Log.e("No", "");
						}
					}

					Log.e("paths.size", paths.size() + " array List size" + imageArrayUndo.size() + " erasearrayundo  ");
					// A fresh Path keeps the next stroke's reset() from altering the path just
					// stored in paths.
					mPath = new Path();
					break;
				case MotionEvent.ACTION_MOVE:
					mPath.lineTo(x, y);

					if (bottomButtonNumber == 3) {
						tempCanvas.drawPath(mPath, tempPaint);
						// Common things to create Result Image

						canvas.drawBitmap(combineTwoBitmaps(bacgroundBlurBitmap, tempBitmap), 0, 0, null);
						tempCanvasImage = combineTwoBitmaps(bacgroundBlurBitmap, tempBitmap);
					}

					if (bottomButtonNumber == 2) {
						// During a move, erase drawing stops once the whole original has been
						// restored.
						if (!equalCheckBetweenTwoBitmap(backgroundOrginalImage, tempCanvasImage)) {
							tempCanvas.drawPath(mPath, tempPaint);
							// Common things to create Result Image

							canvas.drawBitmap(combineTwoBitmaps(backgroundOrginalImage, tempBitmap), 0, 0, null);
							tempCanvasImage = combineTwoBitmaps(backgroundOrginalImage, tempBitmap);
							Log.e("yes", "");
						} else {
							Log.e("No", "");
						}
					}

					break;
				// Unhandled actions, such as a cancel, return false and skip the redraw.
				default:
					return false;
				}

				imvSplashImage.invalidate();
			}
			break;
		}
		return true;
	}

	/** This Method Used To Combine two bitmaps **/
	private Bitmap combineTwoBitmaps(Bitmap bmp1, Bitmap bmp2) {

		// And finally combine the two bitmaps into one
		Bitmap result = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		// The result takes its size and config from bmp1; bmp2 is drawn over it at the origin, so
		// its transparent pixels let bmp1 show through.
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bmp1, 0f, 0f, paint);
		canvas.drawBitmap(bmp2, 0f, 0f, paint);

		return result;
	}

	/** Common to bitmap equal **/

	public boolean equalCheckBetweenTwoBitmap(Bitmap bitmapone, Bitmap bitmapTwo) {
		// Each buffer is sized height times row bytes, which holds the bitmap's raw pixels
		// exactly.
		ByteBuffer buffer1 = ByteBuffer.allocate(bitmapone.getHeight() * bitmapone.getRowBytes());
		bitmapone.copyPixelsToBuffer(buffer1);
		ByteBuffer buffer2 = ByteBuffer.allocate(bitmapTwo.getHeight() * bitmapTwo.getRowBytes());
		bitmapTwo.copyPixelsToBuffer(buffer2);

		// Bitmaps whose buffers differ in length compare as unequal.
		return Arrays.equals(buffer1.array(), buffer2.array());

	}

	/**
	 * Returns the view to 1:1 scale, centred with the offsets the pre-draw listener computed.
	 */
	private void onClickDefault() {
		matrix.setScale(1, 1); // reset the scale to 1x1

		matrix.postTranslate(translateX, translateY); // create the transformation in the
														// matrix of points

		scaleFactor = 1.0f;

		imvSplashImage.setImageMatrix(matrix);

	}

	float translateX, translateY;

	/**
	 * Returns a filtered, scaled copy of image that fits the display width and the height left
	 * between the two bars. getAspectRatio picks the target size in imageNewWidth and
	 * imageNewHeight.
	 */
	public Bitmap getResizedBitmap(Bitmap image) {

		int w = image.getWidth();
		int h = image.getHeight();

		Display display = getWindowManager().getDefaultDisplay();
		float displayWidth = display.getWidth(); // deprecated
		// For example, a 1920 px tall display with bars of 150 and 200 px leaves 1920 - 150 - 200
		// - 10 = 1560 px.
		float displayHeight = display.getHeight() - llTopBarHeight - llBottomBarHeight - 10;

		getAspectRatio(w, h, displayWidth, displayHeight);

		float scaleWidth = imageNewWidth / w;
		float scaleHeight = imageNewHeight / h;
		// CREATE A MATRIX FOR THE MANIPULATION
		Log.e("mainImageWidth",
				" " + w + " mainImageHeight" + h + " displayWidth" + displayWidth + " currentDisplayHeight" + displayHeight
						+ " imageNewWidth " + imageNewWidth + " imageNewHeight " + imageNewHeight);
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.reset();
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP

		Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, w, h, matrix, true);

		return resizedBitmap;
	}

	/**
	 * Writes the fitted size into imageNewWidth and imageNewHeight, choosing a case by whether the
	 * image is portrait and how each side compares with the screen. When boundary equalities make
	 * more than one case true, the first match wins. Sizes that fit on both sides are kept
	 * unchanged.
	 */
	public void getAspectRatio(float bitMapWidth, float bitMapHeight, float screenWidth, float screenHeight) {
		if (bitMapWidth < bitMapHeight) {

			// Example: a 3000x4000 image on 1080x1560 gives min(1560 - 100, 4000 * 1080 / 3000) =
			// min(1460, 1440) = 1440 high, and 3000 * 1440 / 4000 = 1080 wide.
			if (bitMapWidth >= screenWidth && bitMapHeight >= screenHeight) {
				// The smaller of the two fits, so a nearly square image stays within the width.
				imageNewHeight = Math.min(screenHeight - 100, (int) ((double) bitMapHeight * (screenWidth / bitMapWidth)));

				imageNewWidth = (int) ((double) bitMapWidth * (imageNewHeight / bitMapHeight));
				Log.e("imageNewWidth", " " + imageNewWidth + " imageNewHeight" + imageNewHeight);
				Log.e("test3", "1" + imageNewHeight);
			} else if (bitMapWidth >= screenWidth && bitMapHeight <= screenHeight) {
				imageNewWidth = screenWidth;
				imageNewHeight = (int) (bitMapHeight * ((double) imageNewWidth / bitMapWidth));
				Log.e("test3", "test2" + imageNewHeight);
			} else if (bitMapWidth <= screenWidth && bitMapHeight <= screenHeight) {
				imageNewHeight = bitMapHeight;
				imageNewWidth = bitMapWidth;
				Log.e("test3", "test3" + imageNewHeight);
			} else if (bitMapWidth <= screenWidth && bitMapHeight >= screenHeight) {
				imageNewHeight = screenHeight - 100;

				imageNewWidth = (int) (bitMapWidth * ((double) imageNewHeight / bitMapHeight));
				Log.e("test3", "test4" + imageNewHeight);
			}

		} else if (bitMapWidth >= bitMapHeight) {
			if (bitMapWidth >= screenWidth && bitMapHeight >= screenHeight) {
				imageNewWidth = screenWidth;
				// Dividing both sides by 100 leaves the ratio unchanged. For example, 4000x3000 on
				// 1080 px gives 30 * (1080 / 40) = 810 high.
				imageNewHeight = (int) (bitMapHeight / 100f * (imageNewWidth / (bitMapWidth / 100.0)));
				Log.e("1", "1" + imageNewHeight);
			} else if (bitMapWidth <= screenWidth && bitMapHeight >= screenHeight) {
				// A landscape image taller than the space is fitted to the full screen height,
				// without the 100 px margin the portrait cases leave.
				imageNewHeight = screenHeight;
				imageNewWidth = (int) (bitMapWidth * ((double) imageNewHeight / bitMapHeight));
				Log.e("test2", "test2" + imageNewHeight);
			} else if (bitMapWidth <= screenWidth && bitMapHeight <= screenHeight) {
				imageNewWidth = bitMapWidth;
				imageNewHeight = bitMapHeight;
				Log.e("1", "test3" + imageNewHeight);
			} else if (bitMapWidth >= screenWidth && bitMapHeight <= screenHeight) {
				imageNewWidth = screenWidth;
				imageNewHeight = (int) (bitMapHeight / 100f * (imageNewWidth / (bitMapWidth / 100.0)));

				Log.e("1", "test4" + imageNewHeight);
			}

		} else {
			imageNewWidth = bitMapWidth;
			imageNewHeight = bitMapHeight;
		}

	}

	/** This method used to do undo Operation **/
	private void onClickUndo() {

		// paths and imageArrayUndo have the same length, so the previous state is snapshot mSize -
		// 2. For example, after three strokes undo shows the second snapshot and moves the third
		// to the redo lists. With one stroke left, the untouched original is restored instead.
		final int mSize = paths.size();

		Log.e("paths.size", paths.size() + " array List size" + imageArrayUndo.size() + " erasearrayundo  ");
		if (mSize > 0) {
			Bitmap imagePrevious;
			if (mSize > 1) {
				imagePrevious = imageArrayUndo.get(mSize - 2);
			} else {
				imagePrevious = backgroundOrginalImage;

			}

			canvas.drawBitmap(imagePrevious, 0f, 0f, null);
			tempCanvasImage = imagePrevious;

			imageArrayRedo.add(imageArrayUndo.get(mSize - 1));
			undonePaths.add(paths.remove(mSize - 1));

			imageArrayUndo.remove(mSize - 1);
			Log.e("redo image array size", imageArrayRedo.size() + " undoPath  size " + undonePaths.size());
			imvSplashImage.invalidate();
		} else {
			// An empty history only shows a message.
			String dialogContent = " Undo Completed";
			String buttonContent = " Ok";
			Dialog(mContext, dialogContent, buttonContent);
		}
	}

	/**
	 * After confirmation, empties all four history lists and redraws the original. Nothing can be
	 * undone or redone afterwards.
	 */
	public void onClickClear() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

		// set title
		alertDialogBuilder.setTitle("Clear!");

		// set dialog message
		alertDialogBuilder.setMessage("All unsaved Changes will be lost!!! Do you really want to clear?").setCancelable(false)
				.setPositiveButton("Clear", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						paths.clear();
						undonePaths.clear();

						imageArrayUndo.clear();
						imageArrayRedo.clear();

						imageArrayUndo.clear();
						canvas.drawBitmap(backgroundOrginalImage, 0f, 0f, null);
						tempCanvasImage = backgroundOrginalImage;
						imvSplashImage.invalidate();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	/**
	 * Moves the newest undone stroke and its snapshot back onto the undo lists and shows that
	 * snapshot. It relies on imageArrayRedo being as long as undonePaths.
	 */
	public void onClickRedo() {

		if (undonePaths.size() > 0) {
			int rSize = undonePaths.size();
			Bitmap imageNext = imageArrayRedo.get(rSize - 1);
			canvas.drawBitmap(imageNext, 0f, 0f, null);
			tempCanvasImage = imageNext;
			imageArrayUndo.add(imageNext);

			imageArrayRedo.remove(rSize - 1);
			paths.add(undonePaths.remove(undonePaths.size() - 1));

			imvSplashImage.invalidate();
		} else {
			String dialogContent = " Redo  Completed";
			String buttonContent = " Ok";
			Dialog(mContext, dialogContent, buttonContent);
		}
	}

	/* for initializing seek bar */
	private void seekBarBrush() {

		// The brush width changes only when the user lets go of the thumb. For example, progress
		// 30 gives a 20 + 30 = 50 px brush. The progress is also kept so initGui starts the bar at
		// the same spot next time.
		seekBarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Default progress, used until a change is reported.
			int progressChanged = 40;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				progressChanged = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				HomeScreen.initialSeekbarBrush = progressChanged;
				HomeScreen.brushSize = minimum + progressChanged;

			}
		});

	}

	/** this method to show dialog according to string value **/
	public void Dialog(Context mContext, String dilogContent, String buttonContent) {

		// Shows a message with one button that only dismisses it; the dialog cannot be cancelled
		// by tapping outside.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

		// set title

		alertDialogBuilder.setTitle("");

		// set dialog message

		alertDialogBuilder.setMessage(dilogContent).setCancelable(false)

		.setNegativeButton(buttonContent, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

			}
		});

		// create alert dialog

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it

		alertDialog.show();

	}

	/** These below two functions are going to use for multi touches **/
	/** This is for ZOOMAND DRAG **/
	/** Determine the space between the first two fingers **/
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1. For example, (0, 0) and (300, 400) give
		// 500. It is only called while two fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((x * x) + (y * y));

	}

	/** Calculate the mid point of the first two fingers **/
	private void midPoint(PointF point, MotionEvent event) {
		// Stores the average of the first two pointers' positions in point.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2f, y / 2f);

	}

	private float scaleFactor = 1.f;

	/**
	 * The camera writes its photo to mCameraUri. Request code 2 sends the result to the camera
	 * branch of onActivityResult.
	 */
	public void takeFromCamera(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
		startActivityForResult(intent, 2);

	}

	/**
	 * Asks for any openable image through a chooser; the result arrives under
	 * REQUEST_SELECT_PICTURE.
	 */
	public void takeFromAlbum(View view) {
		Intent getAlbum = new Intent();
		getAlbum.setType("image/*");
		getAlbum.setAction(Intent.ACTION_GET_CONTENT);
		getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(getAlbum, getString(R.string.label_select_picture)), REQUEST_SELECT_PICTURE);

	}

	/**
	 * A successful crop relaunches this activity on the cropped file through startWithUri. A null
	 * intent is ignored, and a missing output URI shows a toast.
	 */
	private void handleCropResult(@NonNull Intent result) {

		if (result != null) {
			final Uri resultUri = UCrop.getOutput(result);
			if (resultUri != null) {

				startWithUri(this, resultUri);
				Log.v("uriString", resultUri.toString());
			} else {
				Toast.makeText(this, "cannot retrieve selected image", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Crops into the shared cache file as a PNG at full quality, with a black toolbar. The result
	 * returns under UCrop.REQUEST_CROP.
	 */
	private void startCropActivity(@NonNull Uri uri) {

		UCrop uCrop = UCrop.of(uri, mDestinationUri);

		UCrop.Options options = new UCrop.Options();
		options.setCompressionFormat(Bitmap.CompressFormat.PNG);
		options.setCompressionQuality(100);
		options.setToolbarColor(Color.BLACK);
		options.setToolbarWidgetColor(Color.parseColor("#ef453c"));
		uCrop.withOptions(options);

		uCrop.start(this);
	}

	/**
	 * Album picks need RESULT_OK and are then cropped. Camera results fall back to mCameraUri when
	 * the intent holds no URI. Crop results go to handleCropResult whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_PICTURE) {

			Uri selectedUri = data.getData();

			if (selectedUri != null) {
				startCropActivity(data.getData());
			} else {
				Toast.makeText(this, "cannot retrieve selected image", Toast.LENGTH_SHORT).show();
			}
		}

		else if (requestCode == 2) {

			if (resultCode == Activity.RESULT_OK) {

				Log.v("*** capture intent data", " " + data);

				// ACTION_IMAGE_CAPTURE is started with EXTRA_OUTPUT, so the camera writes the photo
				// to mCameraUri and may return no data at all.
				Uri selectedUri = data != null && data.getData() != null ? data.getData() : mCameraUri;

				if (selectedUri != null) {
					startCropActivity(selectedUri);
				} else {
					Toast.makeText(this, "cannot retrieve selected image", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == UCrop.REQUEST_CROP) {

			handleCropResult(data);
		}

	}

}
