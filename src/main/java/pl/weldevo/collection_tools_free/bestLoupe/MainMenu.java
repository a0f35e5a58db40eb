/*
 * Runs the magnifier screen: a camera preview between top and bottom image bands, with a zoom seek
 * bar, plus and minus buttons, and flash, keep, focus, capture and full-screen buttons. onCreate
 * finds the views and builds one command object per action, passing this activity as the IView;
 * each command reaches the preview and widgets only through the IView getters, and the click
 * handlers just call execute. The lifecycle methods stop and restart the camera and carry the zoom
 * level and keep flag through SharedPreferences. An exit popup and the options menu lead to
 * settings, about, rating, links and quit, which returns to MainActivity.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import pl.weldevo.collection_tools_free.DecodeBitmap;
import pl.weldevo.collection_tools_free.Globals;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class MainMenu extends Activity implements IView {

    /**
     * Item ids for the options menu built in onCreateOptionsMenu; onMenuItemSelected switches on
     * the same values.
     */
    public final static int MENU_SETTINGS = 1;
    public final static int MENU_ABOUT = 2;
    public final static int MENU_RATE_ME = 3;
    public final static int MENU_FACEBOOK = 4;
    public final static int MENU_WEBSITE = 5;
    public final static int MENU_QUIT = 6;
    /**
     * SharedPreferences file and keys: SP_ZOOM_KEY holds the zoom saved in onPause and removed in
     * onStop, and SP_KEEP_ZOOM holds the keep-frame flag, which this class never removes.
     */
    public static final String SP_APP_NAME = "loop_weldevo";
    public static final String SP_ZOOM_KEY = "sp_zoom_key";
    public static final String SP_KEEP_ZOOM = "sp_keep_key";
    /**
     * Thumb side as a fraction of the screen width, e.g. a 1080 px wide screen gives a 216 px
     * square thumb.
     */
    public static final float SEEK_ZOOM_THUMB_COEFF = 0.2f;
    /**
     * Exit popup from menuExit; it is null whenever no exit popup is showing, which onBackPressed
     * checks so it does not open a second one.
     */
    PopupWindow pw;

    private CameraPreview mPreview;
    private RelativeLayout global_bot_layout, global_top_layout;
    private LinearLayout global_mid_layout;
    private ImageView global_top, global_bot;
    private SeekBar seekBarZoom;
    private ImageView flash_btn, back, minus_btn, plus_btn, keep_btn;
    private TextView tvZoom;
    /**
     * Screen size in pixels and the middle band's layout weight, all computed in onCreate.
     */
    float screenWidth, screenHeight, midWeight;
    /**
     * About popup from MenuAbout; its OK button dismisses it and clears this field.
     */
    PopupWindow apw;
    private ICommand initCommand, flashCommand, keepCommand, seekBarZoomCommand;
    private ICommand plusBtnZoomCommand, minusBtnZoomCommand, capturePhotoCommand, afCommand, fullScreenCommand;
    private ImageView tlo_dziura;
    private AppData appData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_loupe_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupSeekThumb();
        appData = new AppData(this);
        mPreview = (CameraPreview) findViewById(R.id.cameraPreview);
        global_top = (ImageView) findViewById(R.id.GlobalTop);
        global_bot = (ImageView) findViewById(R.id.GlobalBot);
        global_mid_layout = (LinearLayout) findViewById(R.id.GlobalMid_layout);
        global_bot_layout = (RelativeLayout) findViewById(R.id.GlobalBot_layout);
        global_top_layout = (RelativeLayout) findViewById(R.id.GlobalTop_layout);
        tlo_dziura = (ImageView) findViewById(R.id.tlo_dziura);
        seekBarZoom = (SeekBar) findViewById(R.id.main_seek_zoom);
        plus_btn = (ImageView) findViewById(R.id.main_plus_btn);
        minus_btn = (ImageView) findViewById(R.id.main_minus_btn);
        flash_btn = (ImageView) findViewById(R.id.main_focus_btn);
        keep_btn = (ImageView) findViewById(R.id.main_keep_btn);
        back = (ImageView) findViewById(R.id.tło);
        tvZoom = (TextView) findViewById(R.id.main_tvzoom);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        tvZoom.setTypeface(typeface);
        // Text size is 2.7% of the screen height, e.g. 1920 px tall gives 51.84 px.
        tvZoom.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().heightPixels * 0.09f * 0.3f);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // The middle band's share of the parent height is midWeight, so on a screen-tall parent
        // the band is about 0.81 of the screen width tall, e.g. 1080 x 1920 gives 874.8 / 1920 =
        // 0.456.
        midWeight = screenWidth * 0.81f / screenHeight;
        initCommand = new InitCommand(this);
        initCommand.execute();

        flashCommand = new FlashCommand(this);
        keepCommand = new KeepFrameCommand(this);
        seekBarZoomCommand = new ZoomSeekCommand(this);

        // The plus and minus commands attach their own touch listeners in their constructors, so
        // building them is all the wiring those buttons need.
        plusBtnZoomCommand = new PlusBtnZoomCommand(this);
        minusBtnZoomCommand = new MinusBtnZoomCommand(this);

        afCommand = new AutoFocusCommand(this);
        fullScreenCommand = new FullScreenCommand(this, appData);
        // The capture command gets the circle output mode and the screen height in pixels.
        capturePhotoCommand = new CaptureImageCommand(this, appData,
                PictureOutputMode.CIRCLE, getResources().getDisplayMetrics().heightPixels);

        // Runs after the views are found; setWeights uses the midWeight computed above.
        loadBitmaps();
        setWeights();
    }

    /**
     * Splits the vertical layout by weight: middle band midWeight, top 0.16, bottom the rest, so
     * the three add up to 1.
     */
    private void setWeights() {
        LinearLayout.LayoutParams paramLinear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, midWeight);

        global_mid_layout.setLayoutParams(paramLinear);
        LinearLayout.LayoutParams paramRelative = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 0.16f);
        global_top_layout.setLayoutParams(paramRelative);
        // Goes negative when midWeight is over 0.84, which a landscape-shaped display would give,
        // e.g. 1920 x 1080 gives 1.44.
        float botWeight = 1f - midWeight - 0.16f;
        paramRelative = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, botWeight);
        global_bot_layout.setLayoutParams(paramRelative);
    }

    /**
     * Decodes the full-screen background and the top and bottom band images, each with a target
     * size (the bands a screen width by half a screen width). bmp is reused, so afterwards it
     * references only the bottom image, and that is the one onDestroy recycles.
     */
    private void loadBitmaps() {
        bmp = (DecodeBitmap.decodeSampledBitmapFromResource(getResources(),
                R.drawable.ekran2_lupa, (int) Globals.screenWidth,
                (int) Globals.screenHeight));
        back.setImageBitmap(bmp);
        bmp = (DecodeBitmap.decodeSampledBitmapFromResource(getResources(),
                R.drawable.tlo_gora, (int) Globals.screenWidth,
                (int) (Globals.screenWidth / 2)));
        global_top.setImageBitmap(bmp);
        bmp = (DecodeBitmap.decodeSampledBitmapFromResource(getResources(),
                R.drawable.tlo_dol, (int) Globals.screenWidth,
                (int) (Globals.screenWidth / 2)));
        global_bot.setImageBitmap(bmp);
    }

    /**
     * Last bitmap decoded by loadBitmaps; onDestroy recycles it and clears the field.
     */
    Bitmap bmp;

    @Override
    protected void onPause() {
        // The preview callback is cleared before cameraStop so frame callbacks stop first.
        if (mPreview.mCamera != null) {
            mPreview.mCamera.setPreviewCallback(null);
            mPreview.cameraStop();
        }
        super.onPause();
        // Saves the current zoom and keep state for onResume; onPause always runs before onStop,
        // so this save happens first.
        SharedPreferences sp = getSharedPreferences(SP_APP_NAME, MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(SP_ZOOM_KEY, getCameraPreview().getCurrentZoom());
        spe.putBoolean(SP_KEEP_ZOOM, getCameraPreview().frameIsHold());
        spe.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mPreview.mCamera != null) {
            mPreview.mCamera.setPreviewCallback(null);
            mPreview.cameraStop();
        }
        super.onStop();
        SharedPreferences sp = getSharedPreferences(SP_APP_NAME, MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // With the zoom key gone, the next onResume reads 0 and restores no zoom, so a saved zoom
        // survives only a pause without a stop; the keep flag stays either way.
        e.remove(SP_ZOOM_KEY);
        e.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views drop their images before bmp is recycled, so the bottom view is not left
        // showing a recycled bitmap.
        tlo_dziura.setImageBitmap(null);
        global_bot.setImageBitmap(null);
        global_top.setImageBitmap(null);
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad banner is resumed only when the layout contains an adsLayout view.
        if (findViewById(R.id.adsLayout) != null) {
            AdmobManager.getInstance(this).onBannerAdResume(
                    (RelativeLayout) findViewById(R.id.adsLayout));
        }
        try {
            // The && makes startCamera run only when no camera is held. If it fails, a toast is
            // shown, MainActivity is started and this activity finishes. A RuntimeException thrown
            // in this block is only printed and the method goes on.
            if (mPreview.mCamera == null && mPreview.startCamera() == false) {
                Toast toastError = Toast.makeText(this, "Camera not available...", Toast.LENGTH_LONG);
                toastError.show();
                Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(mIntent);
                finish();
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The seek bar max follows the camera's max zoom, so progress and zoom level share one
        // scale. A missing or non-positive saved zoom leaves both unchanged.
        SharedPreferences sp = getSharedPreferences(SP_APP_NAME, MODE_PRIVATE);
        int zoom = sp.getInt(SP_ZOOM_KEY, 0);
        boolean frameKeep = sp.getBoolean(SP_KEEP_ZOOM, false);
        seekBarZoom.setMax(mPreview.getMaxZoom());
        if (zoom > 0) {
            getCameraPreview().setZoom(zoom);
            seekBarZoom.setProgress(zoom);
        }
        // For a saved keep flag only the button icon changes here; nothing in this method passes
        // the flag to the preview.
        if (frameKeep) {
            keep_btn.setImageResource(R.drawable.btn_zatrzymaj);
        }
    }

    @Override
    public void onBackPressed() {
        // Up to Honeycomb (API 11), back opens the options menu. Later versions show the exit
        // popup, and only when none is open. The default back action never runs from here;
        // doBackPress reaches it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            openOptionsMenu();
        } else {
            if (pw == null) {
                menuExit();
            }
        }
    }

    /**
     * Called from onCreate after setContentView, so the seek bar can already be found. The thumb
     * becomes a square SEEK_ZOOM_THUMB_COEFF times the screen width on each side.
     */
    public void setupSeekThumb() {
        SeekBar zoomBar = (SeekBar) findViewById(R.id.main_seek_zoom);
        Bitmap thumbOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.suwak_btn);
        int newSize = (int) (getResources().getDisplayMetrics().widthPixels * SEEK_ZOOM_THUMB_COEFF);
        Bitmap thumbResize = Bitmap.createScaledBitmap(thumbOriginal, newSize, newSize, false);
        zoomBar.setThumb(new BitmapDrawable(getResources(), thumbResize));
        zoomBar.setThumbOffset(-1);
    }

    /**
     * The click handlers forward to the commands built in onCreate.
     */
    public void clickTakePhoto(View v) {
        capturePhotoCommand.execute();
    }

    public void clickLightBtn(View v) {
        flashCommand.execute();
    }

    public void clickKeepBtn(View v) {
        keepCommand.execute();
    }

    public void clickFocusBtn(View v) {
        afCommand.execute();
    }

    public void clickFullScreenBtn(View view) {
        fullScreenCommand.execute();
    }

    /**
     * Unlike onBackPressed, this opens the exit popup without checking pw.
     */
    public void clickSettingsBtn(View view) {
        menuExit();
    }

    /**
     * These IView getters give the commands this activity and its widgets; the commands reach the
     * preview and controls only through them.
     */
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
        return mPreview;
    }

    @Override
    public SeekBar getSeekBar() {
        return seekBarZoom;
    }

    @Override
    public TextView getZoomTextView() {
        return tvZoom;
    }

    @Override
    public ImageView getPlusBtn() {
        return plus_btn;
    }

    @Override
    public ImageView getMinusBtn() {
        return minus_btn;
    }

    @Override
    public String getPathTakePhoto() {
        return null;
    }

    @Override
    public ImageView getFlashPhotoBtn() {
        return flash_btn;
    }

    @Override
    public ImageView getKeepBtn() {
        return keep_btn;
    }

    @Override
    public ImageView getAfBtn() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids are the MENU_ constants, so onMenuItemSelected can switch on getItemId.
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, getString(R.string.sett));
        menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, getString(R.string.about));
        menu.add(Menu.NONE, MENU_RATE_ME, Menu.NONE, getString(R.string.rate_me));
        menu.add(Menu.NONE, MENU_FACEBOOK, Menu.NONE, getString(R.string.facebook));
        menu.add(Menu.NONE, MENU_WEBSITE, Menu.NONE, getString(R.string.website));
        menu.add(Menu.NONE, MENU_QUIT, Menu.NONE, getString(R.string.quit));
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SETTINGS: {
                // A fresh Settings popup is built each time, because an instance cannot be shown
                // again once dismissed.
                Settings s = new Settings(getActivity(), appData);
                s.showMenu();
                break;
            }
            case MENU_ABOUT: {
                MenuAbout();
                break;
            }
            case MENU_RATE_ME: {
                // The store link is the market_url string followed by this package name. The
                // analytics event is sent only when startActivity did not throw; any exception
                // shows the browser-not-found toast instead.
                String market = getString(R.string.market_url);
                String url = market + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(url);
                intent.setData(u);
                try {
                    startActivity(intent);
                    AnalyticsTrackers.getInstance(getApplicationContext()).get()
                            .send(new HitBuilders.EventBuilder("Rate me",
                                    "Kliknięto rate me").setLabel(url)
                                    .build());
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(),
                            getString(R.string.msg_browsernotfound),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case MENU_WEBSITE: {
                goUrl(R.string.website_url);

                break;
            }
            case MENU_FACEBOOK: {
                goUrl(R.string.facebook_url);

                break;
            }
            case MENU_QUIT: {
                // Quit runs the default back handling, then starts MainActivity and finishes this
                // activity.
                doBackPress();
                Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(mIntent);
                finish();
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Calls Activity's own back handling and skips the override above, which opens menus instead.
     */
    public void doBackPress() {
        super.onBackPressed();
    }

    /**
     * Shows the about popup centred on main_layout_id. An empty background is set because older
     * Android versions need one before a PopupWindow reacts to outside touches and back.
     */
    private void MenuAbout() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View pwLayout = inflater.inflate(R.layout.best_loupe_about, null);
        apw = new PopupWindow(pwLayout, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        apw.setBackgroundDrawable(new BitmapDrawable());
        Button b1 = (Button) pwLayout.findViewById(R.id.buttonOK);
        b1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                apw.dismiss();
                apw = null;
            }
        });
        apw.setFocusable(true);
        apw.showAtLocation(findViewById(R.id.main_layout_id), Gravity.CENTER, 0, 0);
    }

    /**
     * Builds and shows the exit popup. Every button except Rate dismisses it and clears pw before
     * acting. The dismiss listener also clears pw, so after back or an outside touch onBackPressed
     * can open it again.
     */
    private void menuExit() {

        // CALL THE POPUP WINDOW
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View pwLayout = inflater.inflate(R.layout.best_loupe_settings, null);
        pw = new PopupWindow(pwLayout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new BitmapDrawable());

        //Button Quit
        pwLayout.findViewById(R.id.quit).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        pw = null;
                        doBackPress();
                        Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                });

        //Button Rate Me
        pwLayout.findViewById(R.id.rate).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String market = getString(R.string.market_url);
                        String url = market + getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri u = Uri.parse(url);
                        intent.setData(u);
                        try {
                            startActivity(intent);
                            AnalyticsTrackers.getInstance(getApplicationContext()).get()
                                    .send(new HitBuilders.EventBuilder("Rate me",
                                            "Kliknięto rate me").setLabel(url)
                                            .build());
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(),
                                    getString(R.string.msg_browsernotfound),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        //Button Settings
        pwLayout.findViewById(R.id.settings).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Settings popup is shown before this one is dismissed; both are
                        // anchored on main_layout_id.
                        Settings s = new Settings(getActivity(), appData);
                        s.showMenu();
                        pw.dismiss();
                        pw = null;
                    }
                });

        //Button Facebook
        pwLayout.findViewById(R.id.facebook).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        pw = null;
                        goUrl(R.string.facebook_url);
                    }
                });

        //Button Website
        pwLayout.findViewById(R.id.website).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        pw = null;
                        goUrl(R.string.website_url);
                    }
                });

        //Button About
        pwLayout.findViewById(R.id.about).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        pw = null;
                        MenuAbout();
                    }
                });

        //Button Others
        pwLayout.findViewById(R.id.others).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        pw = null;
                        goUrl(R.string.allaps_url);
                    }
                });

        // Clears pw on any dismissal, including back or an outside touch, which never reach the
        // button handlers.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pw = null;
            }
        });
        pw.setFocusable(true);
        pw.showAtLocation(findViewById(R.id.main_layout_id), Gravity.CENTER, 0, 0);
    }

    /**
     * Opens a URL from a string resource with ACTION_VIEW. With no app to handle it, startActivity
     * throws ActivityNotFoundException and a toast is shown. Only that exception is caught here,
     * while the rate-me handlers catch any Exception.
     */
    private void goUrl(int id) {

        String url = getString(id);
        Intent brows = new Intent(Intent.ACTION_VIEW);
        Uri u = Uri.parse(url);
        brows.setData(u);
        try {
            startActivity(brows);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseContext(),
                    getString(R.string.msg_browsernotfound),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Multiplies by the display density and rounds, e.g. 10 dp at density 2.625 gives 26.25, which
     * rounds to 26.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources()
                .getDisplayMetrics().density;
        int px = Math.round(dp * density);
        return px;
    }

}
