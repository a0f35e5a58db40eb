/*
 * Full-screen camera magnifier in portrait mode. On create it starts the CameraPreview, sets the
 * zoom seek bar range to the preview's maximum zoom and builds command objects, each given this
 * activity as its IView so it can reach the widgets through the getters. The click handlers only
 * run these commands. The zoom level and the frame-hold flag go to shared preferences on pause and
 * are read back on resume. Because onStop deletes the zoom key, a saved zoom comes back only when
 * the activity resumes without having been stopped.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class FullScreenLoupe extends Activity implements IView {

    private ImageView plus_btn;
    private ImageView minus_btn;
    private ImageView flash_btn;
    private ImageView keep_btn;
    private TextView tvZoom;
    private CameraPreview mPreview;
    private Camera mCamera;
    private SeekBar seekBarZoom;
    /**
     * Directory from the launching intent under DIR_EXTRA_KEY, passed on to the capture command;
     * it is null when the extra is missing.
     */
    private String dirImage;

    public static final String DIR_EXTRA_KEY = "dir_extras";

    private ICommand flashCommand;
    private ICommand keepCommand;
    private ICommand seekBarZoomCommand;
    private ICommand minusBtnZoomCommand;
    private ICommand plusBtnZoomCommand;
    private ICommand afCommand;
    private ICommand capturePictureCommand;

    private int zoom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupSeekThumb and the findViewById calls below, since
        // they look up views in it.
        setContentView(R.layout.best_loupe_full_screen_loupe);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dirImage = getIntent().getStringExtra(DIR_EXTRA_KEY);
        setupSeekThumb();

        mPreview = (CameraPreview) findViewById(R.id.cameraPreview_fullScreen);
        // The camera is started before getMaxZoom is read for the seek bar.
        mPreview.startCamera();

        seekBarZoom = (SeekBar) findViewById(R.id.full_seekZoom);
        // Seek bar progress runs from 0 to the preview's maximum zoom, and onResume restores the
        // saved zoom value straight into it.
        seekBarZoom.setMax(mPreview.getMaxZoom());

        plus_btn = (ImageView) findViewById(R.id.full_plus_btn);
        minus_btn = (ImageView) findViewById(R.id.full_minus_btn);
        flash_btn = (ImageView) findViewById(R.id.full_light_btn);
        keep_btn = (ImageView) findViewById(R.id.full_keep_btn);
        tvZoom = (TextView) findViewById(R.id.full_tvzoom);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        tvZoom.setTypeface(typeface);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The text size is taken from the screen height; for example, a 1920 px tall screen gives
        // 1920 * 0.09 * 0.7, about 121 px.
        float sizeText = metrics.heightPixels * 0.09f;

        tvZoom.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText * 0.7f);

        // The commands keep this activity and read widgets through the IView getters when they
        // run, so every widget field is assigned above before any command is built.
        flashCommand = new FlashCommand(this);
        keepCommand = new KeepFrameCommand(this);
        seekBarZoomCommand = new ZoomSeekCommand(this);
        plusBtnZoomCommand = new PlusBtnZoomCommand(this);
        minusBtnZoomCommand = new MinusBtnZoomCommand(this);
        afCommand = new AutoFocusCommand(this);
        // The capture command gets the target directory, rectangle output mode and the screen
        // height in pixels.
        capturePictureCommand = new CaptureImageCommand(this, dirImage, PictureOutputMode.RECTANGLE, getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    protected void onPause() {
        try {
            // The preview may hold no camera here. Clearing the preview callback before stopping
            // means no frames are delivered to it. A RuntimeException from the camera is only
            // logged, so super.onPause and the save below still run.
            if (mPreview.mCamera != null) {

                mPreview.mCamera.setPreviewCallback(null);
                mPreview.cameraStop();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        super.onPause();

        // commit writes at once, so a quick onResume reads the zoom and hold state saved here.
        SharedPreferences sp = getSharedPreferences(MainMenu.SP_APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(MainMenu.SP_ZOOM_KEY, getCameraPreview().getCurrentZoom());
        spe.putBoolean(MainMenu.SP_KEEP_ZOOM, getCameraPreview().frameIsHold());
        spe.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences sp = getSharedPreferences(MainMenu.SP_APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Only the zoom is removed; the keep flag stays. onStop follows onPause, so after a stop
        // onResume reads 0 and does not restore the zoom.
        e.remove(MainMenu.SP_ZOOM_KEY);
        e.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        // The camera is restarted only when the preview has none. If it fails to start, a toast is
        // shown and finish is called, but the rest of this method still runs.
        if (mPreview.mCamera == null) {
            if (!mPreview.startCamera()) {
                Toast toastError = Toast.makeText(this, "Camera not available", Toast.LENGTH_LONG);
                toastError.show();
                finish();
            }
        }
        super.onResume();

        // The banner is resumed only when the layout contains adsLayout.
        if (findViewById(R.id.adsLayout) != null)
            AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));

        SharedPreferences sp = getSharedPreferences(MainMenu.SP_APP_NAME, Context.MODE_PRIVATE);
        int zoom = sp.getInt(MainMenu.SP_ZOOM_KEY, 0);
        boolean frameKeep = sp.getBoolean(MainMenu.SP_KEEP_ZOOM, false);
        // A stored 0 and a missing key look the same, so zoom 0 is never restored. For example, a
        // saved 5 sets the preview zoom to 5 and moves the thumb to 5.
        if (zoom > 0) {
            getCameraPreview().setZoom(zoom);
            getSeekBar().setProgress(zoom);
        }

        // Only the button image is changed, and only when the stored flag is true.
        if (frameKeep) keep_btn.setImageResource(R.drawable.btn_zatrzymaj);
    }

    /**
     * Replaces the seek bar thumb with a square bitmap whose side is the screen width times
     * MainMenu.SEEK_ZOOM_THUMB_COEFF, cast down to whole pixels; passing false to
     * createScaledBitmap scales without filtering.
     */
    public void setupSeekThumb() {
        SeekBar zoomBar = (SeekBar) findViewById(R.id.full_seekZoom);
        Bitmap thumbOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.suwak_btn);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int newSize = (int) (metrics.widthPixels * MainMenu.SEEK_ZOOM_THUMB_COEFF);
        Bitmap thumbResize = Bitmap.createScaledBitmap(thumbOriginal, newSize, newSize, false);

        zoomBar.setThumb(new BitmapDrawable(getResources(), thumbResize));
        zoomBar.setThumbOffset(-1);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public CameraPreview getCameraPreview() {
        return this.mPreview;
    }

    @Override
    public SeekBar getSeekBar() {
        return this.seekBarZoom;
    }

    @Override
    public TextView getZoomTextView() {
        return this.tvZoom;
    }

    @Override
    public ImageView getPlusBtn() {
        return this.plus_btn;
    }

    @Override
    public ImageView getMinusBtn() {
        return this.minus_btn;
    }

    @Override
    public String getPathTakePhoto() {
        return null;
    }

    @Override
    public ImageView getFlashPhotoBtn() {
        return this.flash_btn;
    }

    @Override
    public ImageView getKeepBtn() {
        return this.keep_btn;
    }

    @Override
    public ImageView getAfBtn() {
        return null;
    }

    /**
     * Each click handler runs a single command; the commands shown here check canExecute inside
     * execute.
     */
    public void clickTakePhoto_full(View view) {
        capturePictureCommand.execute();
    }

    public void clickLightBtn(View view) {
        flashCommand.execute();
    }

    public void clickKeepBtn(View view) {
        keepCommand.execute();
    }

    public void clickFocusBtn(View view) {
        afCommand.execute();
    }

    /**
     * Closing runs onPause and then onStop, which save state and then drop the saved zoom.
     */
    public void clickClose_full(View view) {
        finish();
    }


}
