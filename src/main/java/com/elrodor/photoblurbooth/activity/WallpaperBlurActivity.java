/*
 * Lets the user blur a photo while a movable circle or band shows the sharp original, then passes
 * the result to a save screen. Setup runs in a runnable posted to the top bar, so the bar heights
 * are known before the image is scaled to the free screen area. That runnable builds a blurred
 * background, either Gaussian through RenderScript or a mosaic grid, and an offscreen canvas that
 * the image view displays. Clicks, touches and the seek bar change shared fields and then redraw
 * the whole canvas: blurred background, then the shape filled from the original through a bitmap
 * shader, then a white outline. Camera and album images go through uCrop and return to this
 * activity as intent data via startWithUri.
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
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.elrodor.photoblurbooth.R;
import com.elrodor.photoblurbooth.utility.Utility;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Acts as its own click and touch listener, so every button and the image view route into onClick
 * and onTouch, which tell views apart by id.
 */
public class WallpaperBlurActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    // touch modes
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Static and shared. For normal blur it is the Gaussian radius, which blurBitmap clamps to
     * 1..25 and writes back. For mosaic it is the cell side in pixels. Being static, it outlives
     * this activity instance.
     */
    public static int blurRadius = 10;
    /**
     * Last seek bar value, stored when a drag ends and restored into the bar by initGui, so a new
     * instance in the same process starts at the previous strength.
     */
    public static int alphaBrush = 10;
    /**
     * Snapshot of the image view taken on save, just before SaveImageActivity is started; the
     * intent itself carries only a boolean extra.
     */
    public static Bitmap finalWallpaperBitmap;
    ImageView imvIconBack, imvIconSave, imvCamera, imvAlbum, imvIconPhotos, imvIconBand, imvIconBlur, imvIconCircle,
            imvIconReset, imvBlurNormal, imvBlurMosaic, imvCroppedImage, imvRotate;
    RelativeLayout rlBlurType;
    LinearLayout llBottomBar;
    RelativeLayout llTopBar, cameraAlbumLayout;
    SeekBar sbAlphaSize;
    /**
     * The bar heights are filled by the posted runnables in initGui and subtracted from the
     * display height in getResizedBitmap; imageNewWidth and imageNewHeight are outputs written by
     * getAspectRatio and read right after it.
     */
    float llBottomBarHeight, llTopBarHeight, imageNewHeight, imageNewWidth;
    /**
     * reSizeImage is the source for every blur. orginalImage is a separate copy of the same scaled
     * image that feeds the shader and the reset button. blurImage is the current background. All
     * three share one size, so canvas coordinates match across them.
     */
    Bitmap orginalImage, blurImage, reSizeImage;
    /**
     * Draws into the bitmap that imvCroppedImage displays, so each redraw changes what is seen
     * once the view is invalidated.
     */
    Canvas canvas;
    Context mContext;
    Intent receivingIntent;
    View admobView;
    /**
     * mDestinationUri is the cache file uCrop writes to; mCameraUri is the FileProvider address of
     * the cache file the camera writes to.
     */
    Uri mDestinationUri, mCameraUri;
    String sample_cropped_image_name = "SampleCropImage.jpeg";
    /**
     * Circle radius in bitmap pixels; pinching changes it in steps of 2 between 60 and 200.
     */
    int circleRadius = 100;
    /**
     * Added to the bar value for normal blur; at 0 the bar value is the radius itself.
     */
    int normalBlurRadius = 0;
    private BitmapShader fillBMPshader;
    private Paint fillPaint;
    private Bitmap fillBMP;
    private Paint strokePaint;
    /**
     * progressChanged follows the bar live. blurType is 1 for Gaussian and 2 for mosaic.
     * bitmapShaderType is 0 for no shape, 1 for circle and 2 for band.
     */
    int progressChanged = 10, blurType = 1, bitmapShaderType = 0;
    // Touch mode for Polygon Shader
    int mode = NONE;
    /**
     * Finger spacing at the previous pinch event; each move compares against it and then replaces
     * it, so a size changes by at most one step of 2 per event.
     */
    float oldDist = 1f;
    /**
     * Half the thickness of the band, kept between 60 and 200 by pinching like circleRadius; the
     * band's length always spans the whole image.
     */
    float rectangleHalfSide = 100f;
    /**
     * Reused as the shader's local matrix; getResizedBitmap uses its own local matrix with the
     * same name.
     */
    private Matrix matrix = new Matrix();//needed in shader
    /**
     * Centre of the circle or band. It is taken straight from touch coordinates in the image view
     * and used as bitmap coordinates without conversion.
     */
    private float posX = 200;
    private float posY = 200;
    // standard request code for client's activity
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    // for rotating the rectangle shader
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_blur);
        // Destination for uCrop's output: every crop, whether from camera or album, is written to
        // this one cache file.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), sample_cropped_image_name));
        // The camera writes its photo to this cache file, shared with it through the FileProvider.
        mCameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getCacheDir(), "CameraImage.jpeg"));
        receivingIntent = getIntent();
        // The ad view starts hidden; the connectivity receiver shows it when a connection is
        // reported.
        admobView = findViewById(R.id.admov_view);
        admobView.setVisibility(View.GONE);
        mContext = this;

        // Paired with unregisterReceiver in onDestroy, so the receiver is registered for as long
        // as this activity exists.
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initGui();

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The network state comes from the broadcast extra. A connected network calls
            // Utility.setAdmob and shows the ad view; any other state hides it.
            NetworkInfo networkInfo = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo.isConnected()) {
                Utility.setAdmob(context);
                admobView.setVisibility(View.VISIBLE);

            } else {
                admobView.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Only the bars are looked up synchronously; everything else waits for layout, because view
     * heights are 0 before the first layout pass and getResizedBitmap needs them.
     */
    private void initGui() {
        llBottomBar = (LinearLayout) findViewById(R.id.llBottomBar);
        llTopBar = (RelativeLayout) findViewById(R.id.llTopBar);
        cameraAlbumLayout = (RelativeLayout) findViewById(R.id.layoutOnPhotoClick);

        // Posted before the top bar's runnable, so the bottom height is normally stored by the
        // time that runnable scales the image.
        llBottomBar.post(new Runnable() {
            @Override
            public void run() {
                llBottomBarHeight = llBottomBar.getHeight();
                Log.e("TEST", "Layout width : " + llBottomBarHeight);

            }
        });
        // The whole setup lives in this runnable, so every handler that uses the canvas, paints or
        // bitmaps depends on it having run.
        llTopBar.post(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.FROYO)
            public void run() {
                llTopBarHeight = llTopBar.getHeight();
                Log.e("TEST", "Layout height : " + llTopBarHeight);
                imvIconBack = (ImageView) findViewById(R.id.imvIconBack);
                imvIconSave = (ImageView) findViewById(R.id.imvIconSave);
                imvCamera = (ImageView) findViewById(R.id.ivCamera);
                imvAlbum = (ImageView) findViewById(R.id.ivAlbum);
                imvIconPhotos = (ImageView) findViewById(R.id.imvIconPhotos);
                imvIconBand = (ImageView) findViewById(R.id.imvIconBand);
                imvIconBlur = (ImageView) findViewById(R.id.imvIconBlur);
                imvIconCircle = (ImageView) findViewById(R.id.imvIconCircle);
                imvIconReset = (ImageView) findViewById(R.id.imvIconReset);
                imvBlurNormal = (ImageView) findViewById(R.id.imvBlurNormal);
                imvBlurMosaic = (ImageView) findViewById(R.id.imvBlurMosaic);
                imvRotate = (ImageView) findViewById(R.id.imvIconRotate);
                rlBlurType = (RelativeLayout) findViewById(R.id.rlBlurType);
                sbAlphaSize = (SeekBar) findViewById(R.id.sbAlphaSize);
                sbAlphaSize.setProgress(alphaBrush);
                // The listener is set only below, so the stored value is taken here too.
                progressChanged = alphaBrush;
                // Installs the seek bar listener; onTouch installs it again on every touch, each
                // time replacing the previous one with an equal one.
                seekBarBrush();
                imvCroppedImage = (ImageView) findViewById(R.id.imvCroppedImage);
                // Intent data is present when startWithUri launched this activity with a cropped
                // image; otherwise a bundled default picture is used.
                if (receivingIntent.getData() != null) {
                    Uri imageUri = receivingIntent.getData();
                    imvCroppedImage.setImageURI(null); //Clear the image before you set new URI for image
                    imvCroppedImage.setImageURI(imageUri);
                } else {
                    imvCroppedImage.setImageResource(R.drawable.default_image);
                }
                // The bitmap is read back from the view's drawable, so whatever the view decoded
                // becomes the source image.
                Bitmap mainImage = ((BitmapDrawable) imvCroppedImage.getDrawable()).getBitmap();
                // Two separate mutable ARGB_8888 copies of the same scaled image: one is blurred,
                // the other stays sharp for the shader and for reset. ARGB_8888 also matches the
                // four 8-bit channels the blur script expects.
                reSizeImage = getResizedBitmap(mainImage).copy(Bitmap.Config.ARGB_8888, true);
                orginalImage = getResizedBitmap(mainImage).copy(Bitmap.Config.ARGB_8888, true);
                //creating our mutable bitmap and canvas
                Bitmap mainCanvasBitmap = Bitmap.createBitmap(reSizeImage.getWidth(), reSizeImage.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(mainCanvasBitmap);
                // Blur bitmap
                blurImage = blurBitmap(reSizeImage);
                // applying bitmap to canvas
                canvas.drawBitmap(blurImage, 0, 0, null);
                // The view shows the canvas bitmap, not the source image, so drawing on the canvas
                // and then invalidating is how every later change reaches the screen.
                imvCroppedImage.setImageBitmap(mainCanvasBitmap);
                imvCroppedImage.setOnTouchListener((WallpaperBlurActivity) mContext);

                strokePaint = new Paint();
                strokePaint.setDither(true);
                strokePaint.setColor(Color.WHITE);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setAntiAlias(true);
                // The outline is drawn after the fill on each redraw; saving turns this paint
                // transparent for one redraw so the outline is left out of the snapshot.
                strokePaint.setStrokeWidth(3);
                // below will be used for the polygon shader
                // create shader from the original image
                fillBMPshader = new BitmapShader(orginalImage, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                fillPaint = new Paint();
                fillPaint.setColor(Color.WHITE);
                fillPaint.setStyle(Paint.Style.FILL);
                // The shader paints pixels of the unblurred original at the same coordinates, so
                // any shape filled with this paint reveals the sharp image through the blur.
                fillPaint.setShader(fillBMPshader);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // turn off hardware acceleration
                    imvCroppedImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                imvIconCircle.setOnClickListener((WallpaperBlurActivity) mContext);
                imvIconPhotos.setOnClickListener((WallpaperBlurActivity) mContext);
                imvIconBlur.setOnClickListener((WallpaperBlurActivity) mContext);
                imvIconBand.setOnClickListener((WallpaperBlurActivity) mContext);
                imvIconReset.setOnClickListener((WallpaperBlurActivity) mContext);
                imvCamera.setOnClickListener((WallpaperBlurActivity) mContext);
                imvAlbum.setOnClickListener((WallpaperBlurActivity) mContext);
                imvRotate.setOnClickListener((WallpaperBlurActivity) mContext);
                imvIconSave.setOnClickListener((WallpaperBlurActivity) mContext);
                imvIconBack.setOnClickListener((WallpaperBlurActivity) mContext);
                imvBlurNormal.setOnClickListener((WallpaperBlurActivity) mContext);
                imvBlurMosaic.setOnClickListener((WallpaperBlurActivity) mContext);
                // Selecting normal blur here computes the first blurImage with radius bar value + 0
                // and draws the initial frame.
                imvBlurNormal.performClick();
                // adUnload is read right after setAdmob; any value other than 1 hides the ad view.
                Utility.setAdmob(mContext);
                if (Utility.adUnload != 1) {
                    findViewById(R.id.admov_view).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Dispatches by view id. Most cases change a mode field, then redraw the canvas and invalidate
     * the view, because drawing into the canvas bitmap does not refresh the screen on its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvIconBack:
                alertShow(mContext);
                break;
            case R.id.imvIconSave:
                // clearing the stroke so that when bitmap saved, the stroke is invisible
                strokePaint.setColor(Color.TRANSPARENT);
                updateCanvas(posX, posY, circleRadius);
                // saving canvas

                imvCroppedImage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                imvCroppedImage.setDrawingCacheEnabled(true);
                // The copy is made while the cache is still enabled, so it stays usable after the
                // cache is turned off again on the next line.
                finalWallpaperBitmap = Bitmap.createBitmap(imvCroppedImage.getDrawingCache());
                imvCroppedImage.setDrawingCacheEnabled(false);
                // adding back the stroke color
                strokePaint.setColor(Color.WHITE);
                // Redrawn with the white outline, so the screen again shows the shape being
                // edited.
                updateCanvas(posX, posY, circleRadius);
                // refreshes the image to update the alpha changes
                imvCroppedImage.invalidate();
                Intent intentForWallpaperSave = new Intent(this, SaveImageActivity.class);
                intentForWallpaperSave.putExtra("isFromWallpaperActivity", true);
                startActivity(intentForWallpaperSave);
                break;


            // Toggles between the camera/album panel and the blur-type panel. The shape type is
            // set to 0, but the canvas is not redrawn, so the current picture stays until the next
            // redraw.
            case R.id.imvIconPhotos:
                imvIconPhotos.setImageResource(R.drawable.icon_select_photos);
                imvIconBand.setImageResource(R.drawable.icon_band);
                imvIconBlur.setImageResource(R.drawable.icon_blur);
                imvIconCircle.setImageResource(R.drawable.icon_circle);
                imvIconReset.setImageResource(R.drawable.icon_reset);
                bitmapShaderType = 0;
                // Only GONE and VISIBLE are handled; an INVISIBLE panel leaves both panels
                // unchanged.
                if (cameraAlbumLayout.getVisibility() == View.GONE) {
                    cameraAlbumLayout.setVisibility(View.VISIBLE);
                    rlBlurType.setVisibility(View.GONE);
                } else if (cameraAlbumLayout.getVisibility() == View.VISIBLE) {
                    cameraAlbumLayout.setVisibility(View.GONE);
                    rlBlurType.setVisibility(View.VISIBLE);
                }
                break;
            // Shows the plain blurred image with no shape: blurImage is recomputed from
            // reSizeImage with the current type and blurRadius, then drawn over the whole canvas.
            case R.id.imvIconBlur:
                imvIconPhotos.setImageResource(R.drawable.icon_photos);
                imvIconBand.setImageResource(R.drawable.icon_band);
                imvIconBlur.setImageResource(R.drawable.icon_select_blur);
                imvIconCircle.setImageResource(R.drawable.icon_circle);
                imvIconReset.setImageResource(R.drawable.icon_reset);
                cameraAlbumLayout.setVisibility(View.GONE);
                imvRotate.setVisibility(View.GONE);
                rlBlurType.setVisibility(View.VISIBLE);
                bitmapShaderType = 0;
                if (blurType == 1) {
                    blurImage = blurBitmap(reSizeImage);
                } else {
                    blurImage = mosaicBlur(reSizeImage, blurRadius);
                }
                canvas.drawBitmap(blurImage, 0, 0, null);
                imvCroppedImage.invalidate();
                break;
            // Request code 2 is matched in onActivityResult; the photo is written to mCameraUri.
            case R.id.ivCamera:
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                startActivityForResult(intentCamera, 2);
                break;
            // GET_CONTENT with CATEGORY_OPENABLE asks for an image that can be opened as a stream;
            // the chooser's result returns under REQUEST_SELECT_PICTURE.
            case R.id.ivAlbum:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), REQUEST_SELECT_PICTURE);
                break;
            case R.id.imvBlurNormal:
                blurType = 1;
                imvBlurMosaic.setImageResource(R.drawable.icon_mosaic);
                imvBlurNormal.setImageResource(R.drawable.icon_select_normal);

                // A bar value of 40 gives 40, which blurBitmap clamps to 25 and writes back to
                // blurRadius; a value of 0 gives 0, which is clamped to 1.
                blurRadius = progressChanged + normalBlurRadius;
                blurImage = blurBitmap(reSizeImage);
                updateCanvas(posX, posY, circleRadius);
                imvCroppedImage.invalidate();
                break;
            case R.id.imvBlurMosaic:
                blurType = 2;
                imvBlurMosaic.setImageResource(R.drawable.icon_select_mosaic);
                imvBlurNormal.setImageResource(R.drawable.icon_normal);
                // The cell side is the bar value plus 5, so a bar value of 10 gives 15-pixel
                // cells.
                blurRadius = progressChanged + 5;
                blurImage = mosaicBlur(reSizeImage, blurRadius);
                updateCanvas(posX, posY, circleRadius);
                imvCroppedImage.invalidate();
                break;

            // Flips the band between horizontal and vertical. The blurred background is redrawn in
            // every case, but the band is drawn only when bitmapShaderType is 2.
            case R.id.imvIconRotate:
                if (count == 1)
                    count = 2;
                else if (count == 2)
                    count = 1;
                canvas.getMatrix().invert(matrix);
                fillBMPshader.setLocalMatrix(matrix);
                canvas.drawBitmap(blurImage, 0, 0, null);
                if (bitmapShaderType == 2) {
                    if (count == 2) {
                        canvas.drawRect(posX - rectangleHalfSide, 0, posX + rectangleHalfSide, reSizeImage.getHeight(), fillPaint);
                        canvas.drawRect(posX - rectangleHalfSide, 0, posX + rectangleHalfSide, reSizeImage.getHeight(), strokePaint);
                    } else if (count == 1) {
                        canvas.drawRect(0, posY - rectangleHalfSide, reSizeImage.getWidth(), posY + rectangleHalfSide, fillPaint);
                        canvas.drawRect(0, posY - rectangleHalfSide, reSizeImage.getWidth(), posY + rectangleHalfSide, strokePaint);
                    }
                }
                imvCroppedImage.invalidate();
                break;

            // Activates the circle at the last posX and posY with the current circleRadius; the
            // rotate button is hidden because rotation only changes the band.
            case R.id.imvIconCircle:
                imvIconPhotos.setImageResource(R.drawable.icon_photos);
                imvIconBand.setImageResource(R.drawable.icon_band);
                imvIconBlur.setImageResource(R.drawable.icon_blur);
                imvIconCircle.setImageResource(R.drawable.icon_select_circle);
                imvIconReset.setImageResource(R.drawable.icon_reset);
                bitmapShaderType = 1;
                cameraAlbumLayout.setVisibility(View.GONE);
                rlBlurType.setVisibility(View.VISIBLE);
                if (imvRotate.getVisibility() == View.VISIBLE)
                    imvRotate.setVisibility(View.GONE);
                canvas.getMatrix().invert(matrix);
                fillBMPshader.setLocalMatrix(matrix);
                canvas.drawBitmap(blurImage, 0, 0, null);
                canvas.drawCircle(posX, posY, circleRadius, fillPaint);
                canvas.drawCircle(posX, posY, circleRadius, strokePaint);
                imvCroppedImage.invalidate();
                break;
            // Activates the band and shows the rotate button; count keeps its last value, so the
            // band returns in its last orientation.
            case R.id.imvIconBand:
                cameraAlbumLayout.setVisibility(View.GONE);
                rlBlurType.setVisibility(View.VISIBLE);
                imvIconPhotos.setImageResource(R.drawable.icon_photos);
                imvIconBand.setImageResource(R.drawable.icon_select_band);
                imvIconBlur.setImageResource(R.drawable.icon_blur);
                imvIconCircle.setImageResource(R.drawable.icon_circle);
                imvIconReset.setImageResource(R.drawable.icon_reset);
                bitmapShaderType = 2;
                if (imvRotate.getVisibility() == View.GONE)
                    imvRotate.setVisibility(View.VISIBLE);
                updateCanvas(posX, posY, circleRadius);
                imvCroppedImage.invalidate();
                break;
            // Shows the sharp original over the whole canvas without changing blurImage. Any later
            // updateCanvas call paints blurImage again, so touching the image brings the blur
            // back.
            case R.id.imvIconReset:
                imvIconPhotos.setImageResource(R.drawable.icon_photos);
                imvIconBand.setImageResource(R.drawable.icon_band);
                imvIconBlur.setImageResource(R.drawable.icon_blur);
                imvIconCircle.setImageResource(R.drawable.icon_circle);
                imvIconReset.setImageResource(R.drawable.icon_reset);
                bitmapShaderType = 0;
                cameraAlbumLayout.setVisibility(View.GONE);
                imvRotate.setVisibility(View.GONE);
                rlBlurType.setVisibility(View.VISIBLE);
                canvas.drawBitmap(orginalImage, 0, 0, null);
                imvCroppedImage.invalidate();
                break;
            default:
                break;
        }
    }


    /**
     * Handles drags and pinches on the image view and redraws after every event from that view,
     * including down and up events.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        seekBarBrush();
        switch (v.getId()) {
            case R.id.imvCroppedImage:
                // Masking drops the pointer-index bits, so a second finger's ACTION_POINTER_DOWN
                // is recognised.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging moves the shape centre to the finger; pinching changes only the
                        // size and leaves the centre where it is.
                        if (mode == DRAG) {
                            posX = event.getX();
                            posY = event.getY();
                        } else if (mode == ZOOM) {
                            // No case handles a finger lifting, so ZOOM lasts until the next
                            // ACTION_DOWN; one-finger moves in ZOOM get spacing 0, which counts as
                            // pinching in.
                            float newDist = spacing(event);
                            Log.v("newDist", "" + newDist);
                            // Limits are checked before each step. Both sizes start at 100 and
                            // change by 2, so they stay between 60 and 200 exactly; for example,
                            // 198 grows to 200 and then stops.
                            if (newDist > oldDist) {
                                if (bitmapShaderType == 1) {
                                    if (circleRadius < 200) {
                                        circleRadius = circleRadius + 2;
                                    }
                                } else if (bitmapShaderType == 2) {
                                    if (rectangleHalfSide < 200) {
                                        rectangleHalfSide = rectangleHalfSide + 2;
                                    }

                                }
                            } else if (newDist < oldDist) {
                                if (bitmapShaderType == 1) {
                                    if (circleRadius > 60) {
                                        circleRadius = circleRadius - 2;
                                    }
                                } else if (bitmapShaderType == 2) {
                                    if (rectangleHalfSide > 60) {
                                        rectangleHalfSide = rectangleHalfSide - 2;
                                    }
                                }
                            }
                            oldDist = newDist;
                        }
                        break;
                    // Records the spacing when the second finger lands; a spacing of 2 px or less
                    // does not start a pinch, so the mode stays as it was.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        Log.v("oldDist", "" + oldDist);
                        if (oldDist > 2f) {
                            mode = ZOOM;
                        }
                        break;
                }
                // bitmapShaderType 1 = circle shader
                // bitmapShaderType 2 = band shader
                updateCanvas(posX, posY, circleRadius);
                imvCroppedImage.invalidate();
                break;
            default:
                break;
        }
        // Returning true consumes ACTION_DOWN, which the view needs in order to keep receiving the
        // later moves of the same gesture.
        return true;
    }

    /**
     * Full redraw for the current shape: blurred background, then the shape filled with the
     * original, then the outline. The circle radius comes in as a parameter that shadows the
     * field, while the band reads rectangleHalfSide from the field.
     */
    private void updateCanvas(float posX, float posY, int circleRadius) {
        // Inverting the canvas matrix gives the shader a local matrix that cancels any canvas
        // transform, so the original's pixels line up with the background drawn at 0,0.
        canvas.getMatrix().invert(matrix);
        fillBMPshader.setLocalMatrix(matrix);
        // Drawing the whole background first wipes the previous shape; otherwise the old circle or
        // band would stay on the bitmap.
        canvas.drawBitmap(blurImage, 0, 0, null);
        if (bitmapShaderType == 1) {
            canvas.drawCircle(posX, posY, circleRadius, fillPaint);
            canvas.drawCircle(posX, posY, circleRadius, strokePaint);
        } else if (bitmapShaderType == 2) {
            // Vertical example: posX 300 with half side 100 fills x from 200 to 400 over the full
            // height; with count 1 the band fills y from posY-100 to posY+100 across the full
            // width.
            if (count == 2) {
                canvas.drawRect(posX - rectangleHalfSide, 0, posX + rectangleHalfSide, reSizeImage.getHeight(), fillPaint);
                canvas.drawRect(posX - rectangleHalfSide, 0, posX + rectangleHalfSide, reSizeImage.getHeight(), strokePaint);
            } else if (count == 1) {
                canvas.drawRect(0, posY - rectangleHalfSide, reSizeImage.getWidth(), posY + rectangleHalfSide, fillPaint);
                canvas.drawRect(0, posY - rectangleHalfSide, reSizeImage.getWidth(), posY + rectangleHalfSide, strokePaint);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is held in Utility and may not exist yet, hence the null checks; an adUnload of 2
        // hides the ad view when the activity resumes.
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
        // Destroys the shared ad view and unregisters the receiver registered in onCreate.
        if (Utility.adView != null) {
            Utility.adView.destroy();
        }
        unregisterReceiver(broadcastReceiver);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back shows the same confirmation as the back icon instead of leaving directly.
        alertShow(mContext);
    }

    /**
     * Scales the image to fit the area between the bars. Example: a 1080 x 1920 display with bars
     * of 150 and 200 leaves 1920 - 150 - 200 - 10 = 1560 px of height, and a 2000 x 3000 photo
     * then becomes about 973 x 1460.
     */
    public Bitmap getResizedBitmap(Bitmap mainImage) {
        int mainImageWidth = mainImage.getWidth();
        int mainImageHeight = mainImage.getHeight();

        Display display = getWindowManager().getDefaultDisplay();
        float displayWidth = display.getWidth();
        float displayHeight = display.getHeight();
        // The extra 10 px is subtracted along with the bars; both bar heights are still 0 if the
        // posted runnables have not run.
        float currentDisplayHeight = displayHeight - llTopBarHeight - llBottomBarHeight - 10;

        // Writes imageNewWidth and imageNewHeight, which the next lines read. The two scales are
        // computed separately, so truncation can change the ratio slightly: 973/2000 = 0.4865,
        // against 1460/3000 ≈ 0.4867.
        getAspectRatio(mainImageWidth, mainImageHeight, displayWidth, currentDisplayHeight);
        // CALCULATE THE SCALE - IN THIS CASE, WE NEED TO MAKE THE
        // IMAGE SMALLER, SO THE SCALE WILL BE LESS THAN ONE
        float scaleWidth = imageNewWidth / mainImageWidth;
        float scaleHeight = imageNewHeight / mainImageHeight;
        // CREATE A MATRIX TO BE USED WHEN SCALING THE ORIGINAL BITMAP
        Log.e("mainImageWidth", " " + mainImageWidth + " mainImageHeight" + mainImageHeight + " displayWidth" + displayWidth + " currentDisplayHeight" + currentDisplayHeight + " imageNewWidth " + imageNewWidth + " imageNewHeight " + imageNewHeight);
        Matrix matrix = new Matrix();
        matrix.reset();
        // SET THE SCALE ON THE MATRIX
        matrix.postScale(scaleWidth, scaleHeight);
        // RECREATE THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(mainImage, 0, 0, mainImageWidth, mainImageHeight, matrix, true);
        return resizedBitmap;

    }

    /**
     * Chooses a target size by orientation and by whether each side exceeds the free area. Results
     * are truncated to whole pixels but stored as floats.
     */
    public void getAspectRatio(float iWidth, float iHeight, float sWidth, float sHeight) {
        // Equal values satisfy more than one test, and the first matching branch wins; a square
        // image, for example, takes the landscape path.
        if (iWidth < iHeight) {
            if (iWidth >= sWidth && iHeight >= sHeight) {
                // The smaller of the two fits, so a nearly square image stays within the width.
                imageNewHeight = Math.min(sHeight - 100, (int) ((double) iHeight * (sWidth / iWidth)));
                // Example: 2000 x 3000 on 1080 x 1560 gives min(1460, 3000 × 0.54 = 1620) = 1460,
                // then width = 2000 × 1460 / 3000 ≈ 973.
                imageNewWidth = (int) ((double) iWidth * (imageNewHeight / iHeight));
                Log.e("imageNewWidth", " " + imageNewWidth + " imageNewHeight" + imageNewHeight);
                Log.e("test3", "1" + imageNewHeight);
            } else if (iWidth >= sWidth && iHeight <= sHeight) {
                // Wider than the screen but short enough: width becomes the screen width and
                // height follows the ratio, so 1200 x 1300 on 1080 x 1560 gives 1080 x 1170.
                imageNewWidth = (sWidth);
                imageNewHeight = (int) ((double) iHeight * ((double) imageNewWidth / iWidth));
                Log.e("test3", "test2" + imageNewHeight);
            } else if (iWidth <= sWidth && iHeight <= sHeight) {
                // Fits both ways, so the size is kept and both scales in getResizedBitmap are 1.
                imageNewHeight = (iHeight);
                imageNewWidth = (iWidth);
                Log.e("test3", "test3" + imageNewHeight);
            } else if (iWidth <= sWidth && iHeight >= sHeight) {
                // Narrow but too tall: height is the free height less 100 and width follows, so
                // 800 x 2000 on 1080 x 1560 gives 584 x 1460.
                imageNewHeight = (sHeight - 100);
                imageNewWidth = (int) ((double) (iWidth) * ((double) imageNewHeight / iHeight));
                Log.e("test3", "test4" + imageNewHeight);
            }
        } else if (iWidth >= iHeight) {
            if (iWidth >= sWidth && iHeight >= sHeight) {
                // Landscape and too large both ways: fit to width. The divisions by 100 cancel, so
                // height is iHeight × sWidth / iWidth, and 4000 x 3000 on width 1080 gives 810.
                imageNewWidth = (sWidth);
                imageNewHeight = (int) (iHeight / 100f * (imageNewWidth / (iWidth / 100.0)));
                Log.e("1", "1" + imageNewHeight);
            } else if (iWidth <= sWidth && iHeight >= sHeight) {
                // Reachable only when the free height is no more than the display width; the
                // height becomes the full free height, with no 100 px margin.
                imageNewHeight = (sHeight);
                imageNewWidth = (int) ((double) iWidth * ((double) imageNewHeight / iHeight));
                Log.e("test2", "test2" + imageNewHeight);
            } else if (iWidth <= sWidth && iHeight <= sHeight) {
                imageNewWidth = (iWidth);
                imageNewHeight = (iHeight);
                Log.e("1", "test3" + imageNewHeight);
            } else if (iWidth >= sWidth && iHeight <= sHeight) {
                imageNewWidth = (sWidth);
                imageNewHeight = (int) (iHeight / 100f * (imageNewWidth / (iWidth / 100.0)));
                Log.e("1", "test4" + imageNewHeight);
            }
        } else {
            imageNewWidth = (iWidth);
            imageNewHeight = (iHeight);
        }
    }

    /**
     * Non-cancelable confirmation, so only Yes or No closes it. Yes sets a static flag on
     * HomeScreen and starts it with CLEAR_TOP; No just dismisses the dialog.
     */
    public void alertShow(Context mContext) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("Warning");
        alertDialogBuilder
                .setMessage("All unsaved Changes will be lost!!! Do you really want to start over again?")
                .setCancelable(false)
                .setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                HomeScreen.firstOnRecolorButton = 2;
                                Intent intent = new Intent(mContext, HomeScreen.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                startActivity(intent);

                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Bar moves only update progressChanged. The costly blur runs once, when the finger leaves the
     * bar, and the canvas is then redrawn for the current shape. Each call replaces the previous
     * listener.
     */
    private void seekBarBrush() {
        sbAlphaSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

                alphaBrush = progressChanged;

                if (blurType == 1) {
                    blurRadius = progressChanged + normalBlurRadius;
                    // A bar value of 0 with normal blur skips blurBitmap and uses reSizeImage
                    // itself as the background; blurRadius then stays 0 instead of being clamped
                    // to 1.
                    if (blurRadius == 0) {
                        blurImage = reSizeImage;
                    } else {
                        blurImage = blurBitmap(reSizeImage);
                    }
                } else {
                    // As with the mosaic button, the cell size is the seek bar value plus 5.
                    blurRadius = progressChanged + 5;
                    if (blurRadius == 0) {
                        blurImage = reSizeImage;
                    } else {
                        blurImage = mosaicBlur(reSizeImage, blurRadius);
                    }

                }
                // The same drawing steps as updateCanvas; with no shape, only the background is
                // drawn.
                if (bitmapShaderType == 1) {
                    canvas.getMatrix().invert(matrix);
                    fillBMPshader.setLocalMatrix(matrix);
                    canvas.drawBitmap(blurImage, 0, 0, null);
                    canvas.drawCircle(posX, posY, circleRadius, fillPaint);
                    canvas.drawCircle(posX, posY, circleRadius, strokePaint);

                } else if (bitmapShaderType == 2) {
                    canvas.getMatrix().invert(matrix);
                    fillBMPshader.setLocalMatrix(matrix);
                    canvas.drawBitmap(blurImage, 0, 0, null);
                    if (count == 2) {
                        canvas.drawRect(posX - rectangleHalfSide, 0, posX + rectangleHalfSide, reSizeImage.getHeight(), fillPaint);
                        canvas.drawRect(posX - rectangleHalfSide, 0, posX + rectangleHalfSide, reSizeImage.getHeight(), strokePaint);
                    } else if (count == 1) {
                        canvas.drawRect(0, posY - rectangleHalfSide, reSizeImage.getWidth(), posY + rectangleHalfSide, fillPaint);
                        canvas.drawRect(0, posY - rectangleHalfSide, reSizeImage.getWidth(), posY + rectangleHalfSide, strokePaint);
                    }
                } else {
                    canvas.drawBitmap(blurImage, 0, 0, null);
                }
                // refreshes the image to update the blur changes
                imvCroppedImage.invalidate();

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                progressChanged = progress;
            }
        });
    }

    /**
     * Pixelates by covering the image with square cells of radius pixels, each filled with the
     * colour of its own top-left source pixel. Edge cells are cut at the border, and radius must
     * be positive because it divides the sizes. Example: 100 x 70 with radius 15 gives 7 × 5
     * cells, the last column spanning x 90 to 100.
     */
    public Bitmap mosaicBlur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap selectBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(selectBitmap);

        int horCount = (int) Math.ceil((float) width / radius);
        int verCount = (int) Math.ceil((float) height / radius);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        for (int i = 0; i < horCount; i++) {
            for (int j = 0; j < verCount; j++) {
                int left = i * radius;
                int top = j * radius;

                int right = left + radius;
                if (right > width) right = width;
                int bottom = top + radius;
                if (bottom > height) bottom = height;

                // For every counted cell, left < width and top < height, so sampling the top-left
                // corner keeps getPixel within bounds.
                int color = bitmap.getPixel(left, top);
                Rect rect = new Rect(left, top, right, bottom);
                paint.setColor(color);
                c.drawRect(rect, paint);
            }
        }

        c.save();
        return selectBitmap;
    }

    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        // Pointers at (0,0) and (30,40) give 50; with one pointer the method returns 0, which is
        // below the 2 px pinch threshold.
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    /**
     * Opens uCrop on the picked or captured image and writes PNG output at quality 100 to
     * mDestinationUri; the result comes back to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        UCrop uCrop = UCrop.of(uri, mDestinationUri);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setToolbarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.parseColor("#ef453c"));
        uCrop.withOptions(options).start(this);
    }

    /**
     * Starts this activity with the image as intent data, which initGui loads instead of the
     * default picture; CLEAR_TOP closes any activities above an existing instance in the task.
     */
    public static void startWithUri(@NonNull Context context, @NonNull Uri uri) {
        Intent intent = new Intent(context, WallpaperBlurActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Called for the crop request code whatever the result. A null intent is skipped silently, and
     * a missing output URI shows a toast.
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
     * Routes three requests: album picks and camera shots both go to uCrop, and uCrop's own result
     * goes to handleCropResult. The album branch reads data only after RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_PICTURE) {
            final Uri selectedUri = data.getData();
            if (selectedUri != null) {
                startCropActivity(data.getData());
            } else {
                Toast.makeText(this, "cannot retrieve selected image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Log.v("*** capture intent data", " " + data);
            // The camera writes the photo to mCameraUri and may return no data at all.
            final Uri selectedUri = data != null && data.getData() != null ? data.getData() : mCameraUri;
            if (selectedUri != null) {
                startCropActivity(selectedUri);
            } else {
                Toast.makeText(this, "cannot retrieve selected image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blurBitmap(Bitmap image) {
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        if (image != null) {
            final RenderScript renderScript = RenderScript.create(this);
            Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
            Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
            //Intrinsic Gausian blur filter
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // The intrinsic accepts radii above 0 up to 25, so blurRadius is clamped into 1..25
            // and the clamped value stays in the static field.
            if (blurRadius > 25)
                blurRadius = 25;
            if (blurRadius < 1)
                blurRadius = 1;
            theIntrinsic.setRadius(blurRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            // The result has to be copied out before the allocations are destroyed on the
            // following lines.
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            renderScript.destroy();
        }
        return outputBitmap;
    }
}
