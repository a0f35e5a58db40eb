/*
 * Shows a live sound level as a needle gauge, a numeric readout and a graph, and lets the user
 * toggle measuring, calibrate and open menus. Tapping the power image starts a Recorder on its own
 * thread, which posts messages to mhandle. mhandle parses each message, applies a device
 * correction and the user calibration offset, clamps the value and updates the needle, text and
 * GraphView. The calibration offset is kept in shared preferences; onResume reloads it and calls
 * startMeasure, and onPause stops the recording thread. Back opens an exit popup or the options
 * menu, and both offer the same about, calibrate, rate and link actions.
 */
package pl.weldevo.collection_tools_free.bestSoundMeter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class SPL extends Activity {

    /**
     * Menu item ids run consecutively from Menu.FIRST; onCreateOptionsMenu adds them and
     * onMenuItemSelected dispatches on the same values.
     */
    public static final int MENU_ABOUT = Menu.FIRST;
    public static final int MENU_RATE_ME = Menu.FIRST + 1;
    public static final int MENU_CALIBRATE = Menu.FIRST + 2;
    public static final int MENU_FACEBOOK = Menu.FIRST + 3;
    public static final int MENU_WEBSITE = Menu.FIRST + 4;
    public static final int MENU_QUIT = Menu.FIRST + 5;
    // minimalny odstep miedzy odswiezeniami wskazania (ms)
    public static final long REFRESH_TIME_LIMIT = 150;

    /**
     * mhandle processes only messages whose what equals this value; any other value goes to the
     * default Handler behaviour.
     */
    private static final int MY_MSG = 1;
    /**
     * These are static and assigned in onCreate, then read in onResume and written when the
     * calibration popup is confirmed, so onCreate must run before either.
     */
    public static SharedPreferences appPrefs;
    public static SharedPreferences.Editor editor;
    /**
     * Calibration offset in whole dB that is added to every reading. The seek bar stores it as
     * progress minus 30, so progress 35 gives +5 and progress 25 gives -5.
     */
    public int CALIBETE = 0;

    ImageView strzalka;
    /**
     * Fraction of the screen height used as the needle's pivot Y in getRotateAnimation.
     */
    float WYSOKOSC_STICKA = 0.3f;

    private int screenWidth;
    private int screenHeight;

    Thread th;
    Recorder mRecord;
    /**
     * Tracks the on/off toggle; mhandle updates the display only while this is true.
     */
    boolean isMeasuring = false;

    /**
     * Angle at which the last needle animation ended. Each new rotation starts from here, so the
     * needle sweeps on from its last position instead of jumping back to zero.
     */
    float currentAngle = 0f;
    ImageView bck;
    ImageView db_calib;
    ImageView pow_togle;
    TextView tv;
    Drawable togle_on;
    Drawable togle_off;

    private GraphView gx;
    /**
     * Static time of the last display update, used by mhandle to throttle updates to
     * REFRESH_TIME_LIMIT.
     */
    private static long refreshTimeShow = 0L;
    /**
     * pw is the exit popup, apw the about popup and acw the calibration popup; null means that
     * popup is not showing, and onBackPressed checks pw.
     */
    PopupWindow pw = null;
    PopupWindow apw = null;
    PopupWindow acw = null;
    /**
     * Full-screen background bitmap; it is recycled in onDestroy.
     */
    Bitmap source;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.best_soundmeter_miernik_layout);

        // Screen size in pixels feeds the background scaling, the readout text size and the needle
        // pivot height.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        togle_on = getResources().getDrawable(R.drawable.on);
        togle_off = getResources().getDrawable(R.drawable.off);

        tv = (TextView) findViewById(R.id.miernik);
        pow_togle = (ImageView) findViewById(R.id.power);
        db_calib = (ImageView) findViewById(R.id.but_calib);
        strzalka = (ImageView) findViewById(R.id.strzalka);
        bck = (ImageView) findViewById(R.id.tlo);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;   // dzieki temu zmiennej nie jest poddawane skalowaniu
        source = BitmapFactory.decodeResource(getResources(), R.drawable.tlo_miernik, options);
        // The background is stretched to exactly the screen width and height, ignoring its aspect
        // ratio, in one resize from the unscaled decode.
        source = Bitmap.createScaledBitmap(source, screenWidth, screenHeight, false);
        bck.setImageBitmap(source);

        pow_togle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startMeasure();
            }
        });

        // The calibration image does not open calibration directly; it goes through onBackPressed,
        // which shows the exit popup or the options menu.
        db_calib.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv.setText("00,00");
        // Text size is in raw pixels and is 0.13 * 0.7 = 9.1% of the screen height.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f * 0.7f);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        tv.setTypeface(myTypeface);

        gx = (GraphView) findViewById(R.id.graph_view);

        // setDevice must run before readings arrive because mhandle reads gx.isSamsung.
        // remakeArrowPointer(0.1f) parks the needle near the left end: 105 * 0.1 / 100 - 52.5 =
        // -52.395 degrees.
        setDevice();
        remakeArrowPointer(0.1f);

        // konfiguracja set points
        appPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The editor is shared by every later calibration save.
        editor = appPrefs.edit();


    }

    /**
     * uruchamia pomiary
     */
    public void startMeasure() {
        // Acts as a toggle: when stopped it starts a scan and keeps the screen on, and when
        // running it stops the recorder, resets the needle and text and releases the screen-on
        // flag.
        if (!isMeasuring) {
            isMeasuring = true;
            pow_togle.setImageDrawable(togle_on);
            start_scan();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } else {
            isMeasuring = false;
            pow_togle.setImageDrawable(togle_off);
            // Recording is switched off before the thread is interrupted; start_scan builds a new
            // Recorder and thread on the next start, so these are never reused.
            mRecord.setRecording(false);
            th.interrupt();
            remakeArrowPointer(0.1f);
            tv.setText("00.00");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * rozpoczyna skanowanie
     */
    private void start_scan() {


        // Each start gets a fresh Recorder that is given mhandle to post its readings to.
        mRecord = new Recorder(mhandle, this);

        mRecord.setRecording(true);
        th = new Thread(mRecord);
        th.start();
    }

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may update views
     * directly.
     */
    public Handler mhandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case (MY_MSG): {
                    // generuje nowa wartosc zmiennej

                    if ((System.currentTimeMillis() - refreshTimeShow) > REFRESH_TIME_LIMIT) {
                        refreshTimeShow = System.currentTimeMillis();


                        // msg.obj is turned into text and split on newlines. The first word of the
                        // second line must parse as a float; for example, "...\n63.2 dB" yields
                        // 63.2. If there is no second line or no number, parsing throws.
                        String smax = "" + msg.obj;
                        String[] maxs = smax.split("\n");

                        float fx = Float.parseFloat(maxs[1].split(" ")[0]);

                        // Correction maps 45 to 25 and stretches distances from 45 by 1.7142857;
                        // for example, 59 becomes (14 * 1.7142857) + 25 = 49.
                        if (gx.isSamsung) {
                            // korekcja danych dla systemow samsung i htc
                            fx = (((fx - 45) * 1.7142857f) + 25f);
                        }

                        // jesli trzba uwzglednic kalibracje to robimy to
                        fx += CALIBETE;

                        // wprowadzenie do granic
                        if (fx < 10f) fx = 10f;
                        // Clamping happens after calibration, so the shown value always lies in
                        // 10..90; for example, a raw 85 with a +10 offset shows 90.
                        if (fx > 90f) fx = 90f;

                        // Readings that arrive after the user stopped measuring are parsed but not
                        // shown.
                        if (isMeasuring) {
                            remakeArrowPointer(fx);
                            gx.addDataPoint(fx);
                            // String.format uses the default locale, so the decimal separator can
                            // be a comma.
                            String mtxt = String.format("%.2f", fx);
                            tv.setText(mtxt);

                        }

                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }

    };

    /**
     * Przerysowuje pozycje sticka
     */
    private void remakeArrowPointer(float dbs) {
        // Maps a level of 0..100 linearly onto -52.5..+52.5 degrees; values outside that range
        // leave the needle where it is. For example, 50 gives 0 degrees and 90 gives 94.5 - 52.5 =
        // 42 degrees.
        if (dbs >= 0 && dbs <= 100) {

            float stabile = 52.5f;
            float total = 2 * stabile;

            float deg = (total * dbs) / 100;

            deg -= stabile;

            // ustalenie kierunku strzalki
            int dir = 1;
            // The angle is split into a magnitude and a sign here, and getRotateAnimation
            // multiplies them back, so the net target is the signed angle.
            if (deg < 0.0f) {
                dir = -1;
                deg *= -1.0f;
            }
            strzalka.startAnimation(getRotateAnimation(130, deg, dir));

        }
    }

    /**
     * Tworzy animacje obrotu sticka
     * //wychylenie w wyborze +-52.5F
     */
    private RotateAnimation getRotateAnimation(int durationMillis, float wychylenie, int kierunek) {

        // The pivot uses absolute pixels: X is half the needle's measured width, which is 0 before
        // layout, and Y is 30% of the screen height. The rotation runs from the previous end angle
        // to the new signed target.
        RotateAnimation stickMove = new RotateAnimation(currentAngle, kierunek * wychylenie,
                strzalka.getMeasuredWidth() / 2, (int) (screenHeight * WYSOKOSC_STICKA));
        // The end angle is stored before returning, so the next call starts where this animation
        // finishes.
        currentAngle = kierunek * wychylenie;
        stickMove.setStartOffset(0);
        stickMove.setDuration(durationMillis);
        stickMove.setRepeatCount(0);
        // fillAfter keeps the needle at the end angle after the animation; without it the needle
        // would snap back to its unrotated position.
        stickMove.setFillAfter(true);

        // All the listener callbacks are empty, so finishing an animation triggers nothing.
        stickMove.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        return stickMove;
    }

    private void setDevice() {
        // Only the first word of the capitalized device name is compared, exactly and
        // case-sensitively, with "Samsung" or "HTC". capitalize turns "samsung" into "Samsung",
        // but "htc" becomes "Htc" and does not match. The static flag is only ever set to true
        // here.
        String dev_name = getDeviceName().split(" ")[0];
        if (dev_name.compareTo("Samsung") == 0 || dev_name.compareTo("HTC") == 0) {
            GraphView.isSamsung = true;
        }
    }

    /**
     * Uzyskanie nazwy uzywanego modelu
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the manufacturer, only the model is returned, which
        // avoids names such as "Samsung Samsung X".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty input returns an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Implementacja menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items appear in this order; the titles come from string resources.
        menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, getString(R.string.about));
        menu.add(Menu.NONE, MENU_RATE_ME, Menu.NONE, getString(R.string.rate_me));
        menu.add(Menu.NONE, MENU_CALIBRATE, Menu.NONE, getString(R.string.calibrate));
        menu.add(Menu.NONE, MENU_FACEBOOK, Menu.NONE, getString(R.string.facebook));
        menu.add(Menu.NONE, MENU_WEBSITE, Menu.NONE, getString(R.string.website));
        menu.add(Menu.NONE, MENU_QUIT, Menu.NONE, getString(R.string.quit));
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Returns true for every id added in onCreateOptionsMenu and false otherwise. The rate URL
        // is the market URL followed by the package string. The analytics event is sent only if
        // startActivity succeeds, and any exception shows the browser-not-found toast.
        switch (item.getItemId()) {
            case MENU_ABOUT:
                MenuAbout();
                return true;
            case MENU_CALIBRATE:
                MenuCalibrate();
                return true;
            case MENU_FACEBOOK:
                goUrl(R.string.facebook_url);
                return true;
            case MENU_WEBSITE:
                goUrl(R.string.website_url);
                return true;
            case MENU_RATE_ME:
                String market = getString(R.string.market_url);
                String url = market + getString(R.string.rate_package);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(url);
                intent.setData(u);

                try {
                    startActivity(intent);
                    Tracker t = AnalyticsTrackers.getInstance(getApplicationContext()).get();
                    t.send(new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me").setLabel(url)
                            .build());

                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            case MENU_QUIT:
                // Quit runs the default back behaviour, opens MainActivity and finishes this
                // screen.
                doBackPress();
                Intent mIntent = new Intent(getBaseContext(),MainActivity.class);
                startActivity(mIntent);
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        // Up to Honeycomb, back opens the options menu. On later versions it opens the exit popup,
        // but only when one is not already showing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            // uruchom standardowe menu..
            openOptionsMenu();
        } else {
            // blokuj wywolanie gdy jest zakladki
            if (pw == null) menuExit();
        }
    }

    /**
     * Calls the superclass directly to get the default back behaviour, bypassing the overridden
     * onBackPressed.
     */
    public void doBackPress() {
        super.onBackPressed();
    }

    /**
     * Otwiera popup o EXIT
     */
    private void menuExit() {

        // Every button handler checks that pw is non-null and dismisses the popup and nulls pw
        // before acting, so a second tap after dismissal does nothing.
        LayoutInflater opp = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pwLayout = opp.inflate(R.layout.best_soundmeter_exit, null);

        pw = new PopupWindow(pwLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new BitmapDrawable());

        pwLayout.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                    doBackPress();
                    Intent mIntent = new Intent(getBaseContext(),MainActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            }
        });

        // The rate button tries the store intent first and dismisses the popup afterwards, whether
        // or not the intent found a handler.
        pwLayout.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pw != null) {
                    String market = getString(R.string.market_url);
                    String url = market + getString(R.string.rate_package);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri u = Uri.parse(url);
                    intent.setData(u);

                    try {
                        startActivity(intent);
                        Tracker t = AnalyticsTrackers.getInstance(getApplicationContext()).get();
                        t.send(new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me").setLabel(url)
                                .build());


                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT)
                                .show();
                    }
                    pw.dismiss();
                    pw = null;
                }
            }
        });

        pwLayout.findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                    goUrl(R.string.facebook_url);
                }
            }
        });

        pwLayout.findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                    goUrl(R.string.website_url);
                }
            }
        });

        pwLayout.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                    MenuAbout();
                }
            }
        });

        pwLayout.findViewById(R.id.calibrete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                    MenuCalibrate();
                }
            }
        });

        // Clears pw when the popup closes any other way, such as outside touches or back, so
        // onBackPressed can open it again.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pw = null;
            }
        });

        // Focusable lets the popup receive key and touch input while shown.
        pw.setFocusable(true);
        pw.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
    }


    private void MenuAbout() {
        LayoutInflater opp = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pwLayout = opp.inflate(R.layout.best_soundmeter_about, null);

        // The about popup spans the full width; its OK button dismisses it and clears apw.
        apw = new PopupWindow(pwLayout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        apw.setBackgroundDrawable(new BitmapDrawable());

        Button b1 = (Button) pwLayout.findViewById(R.id.buttonOK);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (apw != null) {
                    apw.dismiss();
                    apw = null;
                }
            }
        });

        apw.setFocusable(true);

        // need to show after its content initialized
        apw.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
    }

    private void MenuCalibrate() {
        LayoutInflater opp = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pwLayout = opp.inflate(R.layout.best_soundmeter_calibrate, null);

        acw = new PopupWindow(pwLayout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        acw.setBackgroundDrawable(new BitmapDrawable());

        final TextView tx_mod = (TextView) pwLayout.findViewById(R.id.modif);
        String mod_msg;
        // The label shows the stored offset with an explicit sign, for example "- 5 dB" or "+ 0
        // dB".
        if (CALIBETE < 0) {
            mod_msg = "- " + (CALIBETE * -1) + " dB";
        } else {
            mod_msg = "+ " + CALIBETE + " dB";
        }

        tx_mod.setText(mod_msg);

        final SeekBar sxc = (SeekBar) pwLayout.findViewById(R.id.calib_bar);
        // Seek bar progress is the offset plus 30; for example, an offset of -5 gives progress 25.
        sxc.setProgress(CALIBETE + 30);
        sxc.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only the label follows the slider; CALIBETE stays unchanged until OK is pressed.
                int px = progress - 30;
                String mod_msg;
                if (px < 0) {
                    mod_msg = "- " + (px * -1) + " dB";
                } else {
                    mod_msg = "+ " + px + " dB";
                }

                tx_mod.setText(mod_msg);
            }
        });

        Button b1 = (Button) pwLayout.findViewById(R.id.cal_ok);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (acw != null) {
                    acw.dismiss();
                    acw = null;
                    // OK stores progress minus 30 in CALIBETE, then persists it under
                    // "soundmeter_calib"; apply writes asynchronously. The next readings use the
                    // new offset at once.
                    CALIBETE = sxc.getProgress();
                    CALIBETE -= 30;
                    editor.putInt("soundmeter_calib", CALIBETE);
                    editor.apply();
                }
            }
        });

        // Cancel closes the popup and leaves CALIBETE and the stored value unchanged.
        Button b2 = (Button) pwLayout.findViewById(R.id.cal_cancel);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (acw != null) {
                    acw.dismiss();
                    acw = null;
                }
            }
        });

        acw.setFocusable(true);

        // need to show after its content initialized
        acw.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
    }


    /**
     * Opens a URL taken from a string resource; only ActivityNotFoundException is caught, and it
     * shows a toast.
     */
    private void goUrl(int id) {
        String url = getString(id);

        Intent brows = new Intent(Intent.ACTION_VIEW);
        Uri u = Uri.parse(url);
        brows.setData(u);
        try {
            startActivity(brows);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // If recording is active, it is stopped the same way the stop branch of startMeasure does
        // it, and isMeasuring is reset so onResume's startMeasure starts a new scan.
        if(mRecord!=null)
        if (mRecord.isRecording()) {
            isMeasuring = false;
            pow_togle.setImageDrawable(togle_off);
            mRecord.setRecording(false);
            th.interrupt();
            remakeArrowPointer(0.1f);
            tv.setText("00.00");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (findViewById(R.id.adsLayout) != null)
            AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));

        // The saved offset is reloaded before measuring restarts; 0 is used when nothing has been
        // saved.
        CALIBETE = appPrefs.getInt("soundmeter_calib", 0);

        // startMeasure toggles, so this starts measuring only when isMeasuring is false.
        startMeasure();
    }


    @Override
    protected void onDestroy() {
        // The bitmap is detached from the ImageView before it is recycled, so the view never draws
        // a recycled bitmap.
        bck.setImageBitmap(null);
        if (source != null) {
            source.recycle();
            source = null;
        }
        super.onDestroy();
    }

}
