/*
 * Runs a screen that sends Morse code as flashes of light and reads it back from the camera
 * preview, switching between an emitter mode and a receiver mode. onCreate binds the views, icons
 * and message handler, and each onResume reloads the timing and threshold settings, opens the
 * camera and builds fresh viewer, emitter and interpreter objects before returning to emitter
 * mode. In receiver mode a preview callback averages the brightness of a central square about
 * every 50 ms. It feeds that value either to the interpreter, while receiving, or to threshold
 * calibration, which saves the result to preferences. onPause stops both modes and releases the
 * camera, so the next onResume has to open it again.
 */
package pl.weldevo.collection_tools_free.bestMorse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

/**
 * Activity tying the Morse flash emitter, crosshair interpreter and viewer to the camera and the
 * on-screen controls.
 */
public class SPL extends Activity {
    /**
     * Item ids for the options menu built in onCreateOptionsMenu and dispatched in
     * onMenuItemSelected.
     */
    public static final int MENU_ABOUT = 1;
    public static final int MENU_RATE_ME = 2;
    public static final int MENU_SETTINGS = 3;
    public static final int MENU_FACEBOOK = 4;
    public static final int MENU_WEBSITE = 5;
    public static final int MENU_QUIT = 6;


    //Screen size
    private int screenWidth;
    private int screenHeight;


    ImageView but_emiter;
    ImageView but_reciver;
    ImageView but_start;
    ImageView but_stop;
    ImageView st_up;
    ImageView st_down;
    EditText msg_in;
    ImageView celownik;
    ScrollView scrollView;
    LinearLayout msg_emit;

    ImageView calib_em;
    ImageView calib_rec;


    //obrazki
    Drawable start_on;
    Drawable start_off;
    Drawable stop_on;
    Drawable stop_off;
    Drawable emiter_on;
    Drawable emiter_off;
    Drawable reciver_on;
    Drawable reciver_off;
    Drawable lupaP_off;
    Drawable lupaP_on;
    Drawable lupaM_off;
    Drawable lupaM_on;
    Drawable calib_off;
    Drawable calib_on;

    /**
     * Set by initCamera, which runs on every onResume, and checked by zoom, unzoom, viewCamera and
     * stop_camera before they touch the camera.
     */
    public static boolean cameraSupport = false;
    public static boolean flashlightSupport = false;



    /**
     * Becomes true only after viewCamera has started the preview without an exception, and is
     * cleared by stopReciving.
     */
    public static boolean isPrevieving = false;

    /**
     * Minimum gap in milliseconds between two sampled preview frames, so at most about 20 frames a
     * second reach the interpreter.
     */
    public final long GETTER_TIME_LIMIT = 50;
    /**
     * Time of the last sampled frame; frames arriving within GETTER_TIME_LIMIT of it are skipped.
     */
    private long getterTimeShow = System.currentTimeMillis();




    //Settings
    static public  int rdot_time = 5;
    static public  int edot_time = 10;
    /**
     * These defaults match the fallbacks used in loadSettiongs, which overwrites all three from
     * preferences on each onResume.
     */
    static public  int light_hold = 210;

    TextView messageView;
    /**
     * The private "settings" file holds the first-run and init flags and the calibrated light
     * threshold written from the preview callback.
     */
    public static SharedPreferences appPrefs;
    public static SharedPreferences.Editor editor;




    /**
     * Given to MorseViewer in actionAfterInitCamera; a message with what == 1 stops emission and
     * reception together.
     */
    Handler messageHandler;

    /**
     * Counts zoom steps within 0..getMaxZoom and guards zoom and unzoom.
     */
    public int curZoom = 0;

    /**
     * Rebuilt on every onResume, because the emitter takes the camera opened there.
     */
    MorseFlashEmiter morseEmiter;
    MorseCrossairInterpreter morseInterpreter;
    MorseViewer morseViewer;

    Camera	camera;
    SurfaceView		surfaceView;
    SurfaceHolder	surfaceHolder;
    PreviewCallback	cameraCallback;

    /**
     * While true, the preview callback passes each sampled brightness to the interpreter.
     */
    boolean interpret = false;
    /**
     * While true and interpret is false, the preview callback feeds samples to threshold
     * calibration.
     */
    boolean analize = false;
    /**
     * Selects whether the start, stop and calibrate actions act on emission or on reception.
     */
    boolean isEmiter = true;
    /**
     * Toggle state for the two calibrate buttons; the stopCalibrate methods reset them so the next
     * tap starts calibration again.
     */
    boolean calibrate_em = false;
    boolean calibrate_rec = false;



    /**
     * Non-null while the popup is shown; the dismiss listeners reset them, and onBackPressed uses
     * exitMenuPopup to avoid stacking a second exit menu.
     */
    PopupWindow exitMenuPopup = null;
    PopupWindow aboutPopup = null;
    PopupWindow instructionPopup = null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, which is why initCamera rotates the preview by 90 degrees.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.best_morse_morse_layout);
        //Screen size
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;


        appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        editor = appPrefs.edit();

        //wypełnienie buttonów

        but_emiter = (ImageView) findViewById(R.id.emiter);
        but_reciver = (ImageView) findViewById(R.id.reciver);
        but_start = (ImageView) findViewById(R.id.start);
        but_stop = (ImageView) findViewById(R.id.stop);
        st_up = (ImageView) findViewById(R.id.st_up);
        st_down = (ImageView) findViewById(R.id.st_down);
        scrollView = (ScrollView) findViewById(R.id.msg_scr);
        msg_emit = (LinearLayout) findViewById(R.id.msg_emit);
        calib_em = (ImageView) findViewById(R.id.calib2);
        calib_rec = (ImageView) findViewById(R.id.calib);



        //wypełnienie obrazków
        start_on = getResources().getDrawable(R.drawable.start_on);
        start_off = getResources().getDrawable(R.drawable.start_off);

        stop_on = getResources().getDrawable(R.drawable.stop_on);
        stop_off = getResources().getDrawable(R.drawable.stop_off);

        emiter_on = getResources().getDrawable(R.drawable.emitter_on);
        emiter_off = getResources().getDrawable(R.drawable.emitter_off);

        reciver_on = getResources().getDrawable(R.drawable.receiver_on);
        reciver_off = getResources().getDrawable(R.drawable.receiver_off);

        lupaP_off = getResources().getDrawable(R.drawable.lupa_plus_off);
        lupaP_on = getResources().getDrawable(R.drawable.lupa_plus);

        lupaM_off = getResources().getDrawable(R.drawable.lupa_minus_off);
        lupaM_on = getResources().getDrawable(R.drawable.lupa_minus);

        calib_off = getResources().getDrawable(R.drawable.calibrate_off);
        calib_on = getResources().getDrawable(R.drawable.calibrate);


        //wypełnienie textviewów

        messageView = (TextView) findViewById(R.id.tv_out);
        // Handler created on the main thread, so a message posted from elsewhere still stops the
        // Morse objects on the UI thread.
        messageHandler = new Handler () {
            public void handleMessage(Message msg) {
                if(msg.what == 1) {
                    stopEmmision();
                    stopReciving();
                }
            }
        };
        // The Morse font asset is used to render the received text in messageView.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "morse.ttf");
        messageView.setTypeface(myTypeface);
        celownik = (ImageView) findViewById(R.id.celownik);
        msg_in =(EditText) findViewById(R.id.msg_in);
        // Text sizes are given in raw pixels as a fraction of the screen height. On a
        // 1920 px screen the input is 96 px and the output is 120 px.
        msg_in.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.25F * 0.2F);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.25F * 0.25F);
        //wypełneinie live view
        surfaceView = (SurfaceView)findViewById(R.id.ekran);
        surfaceHolder = surfaceView.getHolder();
        // Older Android versions need the push-buffer surface type before a camera preview can be
        // drawn on it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Listeners are wired first; setInitialSettings only writes default preferences once,
        // guarded by the "init_opts" flag.
        initListeners();
        setInitialSettings();
    }

    /**
     * Wires every control; the mode-dependent buttons decide at tap time, through isEmiter, what
     * they act on.
     */
    public void initListeners() {

        calib_em.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On the very first tap the instructions are shown and the tap starts no
                // calibration, because showInsOnStart returns true only once.
                boolean fs = showInsOnStart();
                if (fs == false) {
                    if (calibrate_em == false) {

                        // startCalibrate picks emitter or receiver calibration from the current
                        // mode, not from which button was tapped.
                        startCalibrate();
                        calibrate_em = true;
                    } else {
                        stopCalibrate();
                        calibrate_em = false;
                    }
                }
            }

        });

        calib_rec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean fs = showInsOnStart();
                if (fs == false) {
                    if (calibrate_rec == false) {

                        startCalibrate();
                        calibrate_rec = true;
                    } else {
                        stopCalibrate();
                        calibrate_rec = false;
                    }
                }
            }

        });
        // startEmitter only changes views and flags and never touches morseEmiter, so it can run
        // here before onResume has created it.
        startEmitter();
        but_emiter.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               startEmitter();
           }

        });

        but_reciver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startReciver();
            }

        });

        but_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same start button begins emission or reception depending on the mode chosen
                // last.
                if (isEmiter == true) startEmmision();
                else startReciving();
            }

        });

        but_stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isEmiter == true)stopEmmision();
                else stopReciving();
            }

        });

        st_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                zoom();
            }

        });

        st_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                unzoom();
            }

        });

    }

    /**
     * Each tap moves curZoom up by one while it is below the camera maximum, and the icons switch
     * to the zoomed-in look.
     */
    public void zoom() {
        if(cameraSupport == true) {
            Camera.Parameters params = camera.getParameters();
            if (curZoom < params.getMaxZoom()) {
                curZoom++;
                // The camera is set straight to its maximum zoom value, whatever curZoom is.
                params.setZoom(params.getMaxZoom());
                camera.setParameters(params);
                st_up.setImageDrawable(lupaP_on);
                st_down.setImageDrawable(lupaM_off);
            }
        }
    }

    /**
     * Moves curZoom down while it is above zero and returns the camera to zoom level 0 with the
     * zoomed-out icons.
     */
    public void unzoom() {
        if(cameraSupport == true) {
            Camera.Parameters params = camera.getParameters();
            if (curZoom > 0) {
                curZoom--;
                params.setZoom(0);
                camera.setParameters(params);
                st_up.setImageDrawable(lupaP_off);
                st_down.setImageDrawable(lupaM_on);
            }
        }
    }

    /**
     * Switches to emitter mode by showing the text input, hiding the crosshair and disabling
     * receiver calibration. Any running reception or receiver calibration is stopped.
     */
    public void startEmitter() {
        but_emiter.setImageDrawable(emiter_on);
        but_emiter.setEnabled(false);
        but_reciver.setImageDrawable(reciver_off);
        but_reciver.setEnabled(true);
        msg_in.setEnabled(true);
        celownik.setVisibility(View.INVISIBLE);
        msg_in.setVisibility(View.VISIBLE);
        msg_emit.setVisibility(View.VISIBLE);
        calib_rec.setEnabled(false);
        isEmiter = true;
        // Ends reception so the preview callback no longer interprets frames once the emitter is
        // active.
        stopReciving();
        stopCalibrateRec();
        calibrate_em = false;
        calibrate_rec = false;

    }

    /**
     * Switches to receiver mode, shows the crosshair, starts the camera preview and stops any
     * running emission or emitter test.
     */
    public void startReciver() {
        but_emiter.setImageDrawable(emiter_off);
        but_emiter.setEnabled(true);
        but_reciver.setImageDrawable(reciver_on);
        but_reciver.setEnabled(false);
        msg_in.setEnabled(false);
        celownik.setVisibility(View.VISIBLE);
        msg_in.setVisibility(View.INVISIBLE);
        msg_emit.setVisibility(View.INVISIBLE);
        calib_rec.setEnabled(true);
        isEmiter = false;
        stopCalibrateEm();
        calibrate_em = false;
        calibrate_rec = false;
        // Starting the preview here is what first makes the preview callback run; emitter mode
        // never starts it.
        viewCamera();
        stopEmmision();
    }

    /**
     * Sends the typed text as Morse code through the flash and keeps the screen on until a stop
     * method clears the flag.
     */
    public void startEmmision(){
        // The emitter test signal is stopped first so it cannot run alongside the message.
        stopCalibrateEm();
        calibrate_em = false;
        calibrate_rec = false;
        but_start.setImageDrawable(start_on);
        String txt = msg_in.getText().toString();
        morseEmiter.emitTextInMorse(txt);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void stopEmmision() {
        but_start.setImageDrawable(start_off);
        morseEmiter.stopEmitingSignal();
        stopCalibrateEm();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clears the viewer and interpreter buffers so a new reception starts from an empty message,
     * then lets the callback interpret.
     */
    public void startReciving(){
        stopCalibrateRec();
        calibrate_em = false;
        calibrate_rec = false;
        but_start.setImageDrawable(start_on);
        morseViewer.txt = "";
        morseInterpreter.code = "";
        morseInterpreter.msg = "";
        morseViewer.clearMsg();
        // Set after stopCalibrateRec has cleared analize, so the callback only feeds the
        // interpreter.
        interpret = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Stops interpretation and receiver calibration; the camera preview itself is left running.
     */
    public void stopReciving() {
        but_start.setImageDrawable(start_off);
        isPrevieving = false;
        interpret = false;
        stopCalibrateRec();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Routes to the emitter or receiver calibration according to isEmiter.
     */
    public void startCalibrate() {
        if (isEmiter == true) startCalibrateEm();
        else startCalibrateRec();
    }

    public void stopCalibrate() {
        if (isEmiter == true) stopCalibrateEm();
        else stopCalibrateRec();
    }

    /**
     * stopEmmision runs first and, through stopCalibrateEm, resets the icon and screen flag, so
     * the steps after it must follow.
     */
    public void startCalibrateEm() {
        stopEmmision();
        calib_em.setImageDrawable(calib_on);
        morseEmiter.startEmitingTest();
        // Added after stopEmmision, which would otherwise clear it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Stops the flash test or message and clears the keep-screen-on flag; it also resets
     * calibrate_em so the toggle stays in step.
     */
    public void stopCalibrateEm() {
        calibrate_em = false;
        calib_em.setImageDrawable(calib_off);
        morseEmiter.stopEmitingSignal();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Starts light calibration: reception is stopped, the stored extremes are reset and the
     * preview callback begins sending samples to analize.
     */
    public void startCalibrateRec() {
        stopReciving();
        // Reset to opposite ends of the 0..255 range that the sampled brightness can take.
        MorseCrossairInterpreter.max_light = 0;
        MorseCrossairInterpreter.min_light = 255;
        analize = true;
        calib_rec.setImageDrawable(calib_on);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Ends calibration and resets calibrate_rec so the next tap on the calibrate button starts it
     * again.
     */
    public void stopCalibrateRec() {
        analize = false;
        calibrate_rec = false;
        calib_rec.setImageDrawable(calib_off);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Opens the camera and builds the preview callback; it runs on every onResume because onPause
     * releases the camera.
     */
    public void initCamera() {
        PackageManager pm = getPackageManager();
        if (isCameraSupported(pm) == false) {
            cameraNotSupported();
            cameraSupport = false;
        }
        else {
            cameraSupport = true;
            // This opens the default camera. The result is used directly by the emitter and the
            // preview callback. When it cannot be opened (another app holds it) the screen works as
            // without a camera.
            try {
                // Camera.open throws a RuntimeException when the camera cannot be opened, which is
                // caught below and turns the camera features off.
                camera = Camera.open();
            } catch (RuntimeException e) {
                cameraSupport = false;
            }
        }

        // Flash support is checked on its own, even when no camera is available.
        if (isFlashSupported(pm) == false) {
            flashlightNotSupported();
            flashlightSupport = false;
        }
        else {
            flashlightSupport = true;
        }
        if (cameraSupport == true) {
        // Rotates the preview to match the portrait orientation fixed in onCreate.
        camera.setDisplayOrientation(90);
        cameraCallback = new PreviewCallback() {
            // Preview width and height are read once, when the callback is built, and are used for
            // every frame after that.
            Camera.Parameters parameters = camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;
            public void onPreviewFrame( byte[] data, Camera camera ) {

                // Skips frames that arrive within 50 ms of the last sampled one.
                if(System.currentTimeMillis() - getterTimeShow > GETTER_TIME_LIMIT) {
                        getterTimeShow = System.currentTimeMillis();
                    // The sampled square's side is a tenth of the width; for a 640x480 preview it
                    // is 64, spanning x 288..351 and y 208..271, or 4096 pixels.
                    float wq = 0.1F*width;

                    // The row stride is the preview width, since the first width*height bytes of
                    // the default NV21 frame are the luminance plane.
                    int sqi = width;

                    int xs = (int) (width/2 - wq/2);
                    int ys = (int) (height/2 - wq/2);

                    int xe = (int) (width/2 + wq/2);
                    int ye = (int) (height/2 + wq/2);

                    float sum = 0;
                    int count = 0;
                    // average brightness of the central square, marking the sampled pixels
                    for(int j = ys; j<ye; j++)
                        for(int i = xs; i<xe; i++) {
                            // Each byte is masked to 0..255, so the sum holds unsigned luminance
                            // values.
                            sum += data[j*sqi + i]&0xff;
                            data[j*sqi + i] = (byte) -103;
                            count++;
                        }
                    // After division, sum is the mean brightness of the square in 0..255.
                    sum/=count;
                    // Interpretation takes priority; the start methods clear the other flag, so
                    // the two modes do not run together.
                    if(interpret == true) {
                        morseInterpreter.interpret(sum);
                    }

                    else if(analize == true) {
                        // The calibrated threshold is applied right away and saved under the same
                        // key that loadSettiongs reads as light_hold.
                        float hold = morseInterpreter.analize(sum);
                        MorseCrossairInterpreter.THRESHOLD = hold;
                        editor.putInt(SettingsActivity.getOption(2), (int) hold);
                        editor.commit();

                    }
                }

            }
        };
        }

    }

    /**
     * Shows a dismiss-only alert; the caller still sets cameraSupport itself.
     */
    private void cameraNotSupported()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("No Camera");
        alertDialog.setMessage("The device's doesn't support camera.");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        }) ;
        alertDialog.show();
    }

    private void flashlightNotSupported()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("No Camera Flash");
        alertDialog.setMessage("The device's camera doesn't support flash.");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        }) ;
        alertDialog.show();
    }

    /**
     * Both checks ask the package manager for a system feature rather than probing the hardware.
     */
    public boolean isFlashSupported(PackageManager packageManager) {

        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isCameraSupported(PackageManager packageManager) {

        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    /**
     * Attaches the surface, starts the preview and registers the sampling callback; any failure is
     * swallowed and leaves isPrevieving unchanged.
     */
    public void viewCamera() {
        if(cameraSupport == true) {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            camera.setPreviewCallback(cameraCallback);
            isPrevieving = true;
        } catch(Exception e) { }
        }
    }

    /**
     * Clears the callback and releases the camera so the next onResume can open it again; camera
     * is set to null afterwards.
     */
    private void stop_camera() {
        if (cameraSupport == true) {
        if(camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.lock();
            camera.release();
            camera = null;
        }
        }
    }

    @Override
    public void onBackPressed(){
        // On API 11 and lower, back opens the options menu; on newer versions it shows the exit
        // popup unless one is already open.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
        {
            openOptionsMenu();
        }
        else if(exitMenuPopup == null){
            menuExit();
        }
    }

    /**
     * Calls the base back handling directly, skipping the override above; the quit paths use it to
     * leave the activity.
     */
    public void doBackPress() {

            super.onBackPressed();
    }

    /**
     * Shows the instruction popup centred on the root layout; both the OK button and dismissal
     * reset instructionPopup.
     */
    private void menuInstr() {
        LayoutInflater layoutInflater
                = (LayoutInflater)getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View pwLayout = layoutInflater.inflate(R.layout.best_morse_instruction, null);
        instructionPopup = new PopupWindow(pwLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        pwLayout.findViewById(R.id.oks).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                instructionPopup.dismiss();
                instructionPopup = null;

            }
        });
        instructionPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                instructionPopup = null;
            }
        });
        instructionPopup.setFocusable(true);
        instructionPopup.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0,0);
    }

    /**
     * Builds the exit popup whose buttons quit, rate the app, open links, show About or open
     * settings; each one except rate dismisses the popup first.
     */
    private void menuExit() {
        LayoutInflater layoutInflater
                = (LayoutInflater)getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View pwLayout = layoutInflater.inflate(R.layout.best_morse_exit, null);
        exitMenuPopup = new PopupWindow(pwLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        exitMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        pwLayout.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Quitting dismisses the popup, runs the base back handling, opens MainActivity
                // and finishes this activity.
                exitMenuPopup.dismiss();
                exitMenuPopup = null;
                doBackPress();
                Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(mIntent);
                finish();

            }
        });
        pwLayout.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The market link is the market URL string followed by the package string; the
                // popup stays open after this button.
                String market = getString(R.string.market_url);
                String url = market + getString(R.string.rate_package);
                Intent intent=new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(url);
                intent.setData(u);
                // The analytics event is sent only after the store opened; any exception here,
                // including from the tracker, shows the browser-not-found toast.
                try {
                    startActivity(intent);
                    Tracker mTracker = AnalyticsTrackers.getInstance(getApplicationContext()).get();
                    mTracker.send(new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me").setLabel(url).build());
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        pwLayout.findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitMenuPopup.dismiss();
                exitMenuPopup = null;
                goUrl(R.string.facebook_url);

            }
        });
        pwLayout.findViewById(R.id.website).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitMenuPopup.dismiss();
                exitMenuPopup = null;
                goUrl(R.string.website_url);

            }
        });
        pwLayout.findViewById(R.id.about).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitMenuPopup.dismiss();
                exitMenuPopup = null;
                MenuAbout();

            }
        });
        pwLayout.findViewById(R.id.menu_settings).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitMenuPopup.dismiss();
                exitMenuPopup = null;
                MenuSettings();

            }
        });
        pwLayout.findViewById(R.id.others).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitMenuPopup.dismiss();
                exitMenuPopup = null;
                goUrl(R.string.allaps_url);

            }
        });
        // Resets the reference on any kind of dismissal so a later back press can open the menu
        // again.
        exitMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                exitMenuPopup = null;
            }
        });
        exitMenuPopup.setFocusable(true);
        exitMenuPopup.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0,0);
    }



    /**
     * Shows the About popup; closing it, by button or otherwise, always opens the instructions
     * next.
     */
    private void MenuAbout()
    {
        LayoutInflater layoutInflater
                = (LayoutInflater)getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View pwLayout = layoutInflater.inflate(R.layout.best_morse_about, null);
        aboutPopup = new PopupWindow(pwLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        aboutPopup.setBackgroundDrawable(new BitmapDrawable());
        Button b1 = (Button) pwLayout.findViewById(R.id.buttonOK);
        b1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                aboutPopup.dismiss();
                aboutPopup = null;
            }
        });
        aboutPopup.setFocusable(true);
        // The dismiss listener also runs when the OK button dismisses the popup, so both paths
        // lead to the instructions.
        aboutPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuInstr();
                aboutPopup = null;
            }
        });
        aboutPopup.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0,0);

    }

    private void MenuSettings()
    {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);

    }

    /**
     * Returns true only the first time it is called on an install, showing the instructions then;
     * the flag is written false on every call.
     */
    public boolean showInsOnStart() {
        boolean fs = appPrefs.getBoolean("firstRun", true);
        if(fs == true) {
            menuInstr();
        }
        editor.putBoolean("firstRun", false);
        editor.commit();
        return fs;
    }

    /**
     * Reads the dot times and light threshold, with 5, 10 and 210 as defaults, and pushes them
     * into the static fields the Morse classes read.
     */
    private void loadSettiongs() {

        rdot_time = appPrefs.getInt(SettingsActivity.getOption(1), 5);
        edot_time = appPrefs.getInt(SettingsActivity.getOption(0), 10);
        light_hold = appPrefs.getInt(SettingsActivity.getOption(2), 210);

        // Copied into the Morse classes' static fields before actionAfterInitCamera builds new
        // instances in onResume.
        MorseFlashEmiter.emitTimer = edot_time;
        MorseCrossairInterpreter.reciveTimer = rdot_time;
        MorseCrossairInterpreter.THRESHOLD = light_hold;
    }

    /**
     * Writes default timing and threshold values once, guarded by the "init_opts" flag, and
     * commits them together with that flag.
     */
    private void setInitialSettings() {
        boolean bx = appPrefs.getBoolean("init_opts", true);
        if(bx == true) {
            editor.putInt("edot", 10);
            editor.putInt("rdot", 5);
            editor.putInt("light_hold", 210);

            editor.putBoolean("init_opts", false);
            editor.commit();
        }
    }

    /**
     * Opens the string resource as a URL in a viewer app, showing a toast if no activity can
     * handle it.
     */
    private void goUrl(int id) {
        String url = getString(id);
        Intent brows=new Intent(Intent.ACTION_VIEW);
        Uri u = Uri.parse(url);
        brows.setData(u);
        try
        {
            startActivity(brows);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds six items whose ids are the MENU_ constants; this menu is reached from the back key on
     * older API levels.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, MENU_ABOUT, 0, getString(R.string.about));
        menu.add(0, MENU_RATE_ME, 0, getString(R.string.rate_me));
        menu.add(0, MENU_SETTINGS, 0, getString(R.string.sett));
        menu.add(0, MENU_FACEBOOK, 0, getString(R.string.facebook));
        menu.add(0, MENU_WEBSITE, 0, getString(R.string.website));
        menu.add(0, MENU_QUIT, 0, getString(R.string.quit));
        return true;
    }

    /**
     * Each known id runs the same action as its exit-popup button; the rate item repeats the
     * popup's link and analytics logic.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId())
        {

            case MENU_ABOUT:
                MenuAbout();
                return true;
            case MENU_RATE_ME:
                String market = getString(R.string.market_url);
                String url = market + getString(R.string.rate_package);
                Intent intent=new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(url);
                intent.setData(u);
                try {
                    startActivity(intent);
                    Tracker mTracker = AnalyticsTrackers.getInstance(getApplicationContext()).get();
                    mTracker.send(new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me").setLabel(url).build());
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            case MENU_SETTINGS:
                MenuSettings();
                return true;
            case MENU_FACEBOOK:
                goUrl(R.string.facebook_url);
                return true;
            case MENU_WEBSITE:
                goUrl(R.string.website_url);
                return true;
            case MENU_QUIT:
                doBackPress();
                Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(mIntent);
                finish();
                return true;

        }
        // Unknown ids return false and fall through to default menu handling.
        return false;
    }

    /**
     * Builds fresh Morse objects on each resume; the emitter gets the camera that was just opened,
     * so initCamera has to run first.
     */
    private void actionAfterInitCamera() {
        morseViewer = new MorseViewer(messageHandler, messageView);
        morseEmiter = new MorseFlashEmiter(this, camera, morseViewer);
        morseInterpreter = new MorseCrossairInterpreter(morseViewer, scrollView);
        // Every resume returns the screen to emitter mode with reception stopped.
        startEmitter();
    }


    /**
     * Resumes the banner ad if its layout exists, then reloads settings, reopens the camera and
     * rebuilds the Morse objects in that order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(findViewById(R.id.adsLayout) != null){
            AdmobManager.getInstance(SPL.this).onBannerAdResume((RelativeLayout)findViewById(R.id.adsLayout));
        }
        loadSettiongs();
        initCamera();
        actionAfterInitCamera();

    }

    @Override
    protected void onPause() {
        // Both modes are stopped before the camera is released, since the emitter and the preview
        // callback use it.
        stopReciving();
        stopEmmision();
        stop_camera();
        // Resets the zoom icons to the zoomed-out look before the camera is released.
        st_up.setImageDrawable(lupaP_off);
        st_down.setImageDrawable(lupaM_on);
        super.onPause();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
