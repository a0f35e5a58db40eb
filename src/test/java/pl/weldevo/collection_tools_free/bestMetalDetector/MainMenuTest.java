/*
 * Robolectric tests that drive the metal detector's MainMenu, its menu and settings popups, and
 * FullScreenPlotActivity with shadow magnetometer readings. They then check readouts, needle
 * angle, plot data, vibration, sound pool playback, saved screenshots and started intents. setUp
 * fixes Globals to a 320x470 screen and clears the shared preferences, so defaults such as th1
 * 100, th2 150 and folder Pictures apply. It also sets the music stream to volume 3 and keeps that
 * level's ratio to the maximum, which playback volumes are compared with. Each test calls start()
 * before feeding readings; start() adds the magnetometer to the sensor manager before setup, and
 * feed sleeps past the display throttle before sending one event.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.weldevo.collection_tools_free.Globals;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestMetalDetector.sound.SoundVolumeStateMachine;

/** Jobs of issue 11, driven through the metal detector's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private Application app;
    private float musicRatio;
    private ActivityController<MainMenu> controller;
    private MainMenu a;
    private SensorManager sm;
    private Sensor mag;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every media player gets a 100 ms length and no prepare delay, so it has media info to
        // play from.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The needle angles checked below use this width of 320.
        Globals.screenWidth = 320;
        Globals.screenHeight = 470;
        app.getSharedPreferences("weldevo", 0).edit().clear().commit();
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Played sounds are expected at this ratio times their band's factor, for example times
        // 3.0 for the loudest looped band.
        musicRatio = 3f / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** Starts the detector the way the workshop menu does, with a magnetometer on the host. */
    private void start() {
        controller = Robolectric.buildActivity(MainMenu.class, new Intent(app, MainMenu.class));
        // The sensor manager is taken from the activity before setup, so the magnetometer is
        // registered before the activity looks for it.
        sm = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).addSensor(mag);
        controller.setup();
        a = controller.get();
    }

    /** One magnetometer reading after the display throttle (wall clock, 150 ms) has passed. */
    private void feed(SensorManager manager, float x, float y, float z) throws InterruptedException {
        // 160 ms is just over the 150 ms throttle, so each feed reaches the readouts.
        Thread.sleep(160);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(mag).setValues(new float[]{x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ShadowSoundPool pool(Object state) {
        // Each sound state object keeps its SoundPool in a field named soundPool, read here by
        // reflection.
        return shadowOf((SoundPool) ReflectionHelpers.getField(state, "soundPool"));
    }

    @Test
    public void liveReadingShowsFieldTurnsNeedlePlotsAndVibratesAboveTh2() throws Exception {
        start();
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        feed(sm, 30, 40, 0);
        // The main readout is the field strength, sqrt(30*30 + 40*40) = 50.
        assertEquals("50.0", text(R.id.textview_main));
        assertEquals("30.0", text(R.id.textview_x));
        assertEquals("40.0", text(R.id.textview_y));
        assertEquals("0.0", text(R.id.textview_z));
        // 50 is below the needle's centre 150: (88 + 0.017 * 320) * 100 / 300 degrees anticlockwise.
        assertEquals(-31.15f, a.currentAngle, 0.01f);
        // It turns about its hub, the arrow view's middle 30% of the screen height down, which stays put.
        View arrow = a.findViewById(R.id.arrow);
        assertTrue(arrow.getWidth() > 0);
        Animation turn = arrow.getAnimation();
        turn.initialize(arrow.getWidth(), arrow.getHeight(), 0, 0);
        turn.setStartTime(0);
        Transformation t = new Transformation();
        turn.getTransformation(1000, t);
        // The rotation at its end time maps the hub, half the arrow's width across and 30% of the
        // screen height down, onto itself within half a pixel.
        float[] hub = {arrow.getWidth() / 2f, a.getResources().getDisplayMetrics().heightPixels * 0.3f};
        float[] turned = hub.clone();
        t.getMatrix().mapPoints(turned);
        assertArrayEquals(hub, turned, 0.5f);
        // Each reading adds one plot point; dataY holds the y axis, 40.
        assertEquals(1, a.plotView.plotData.getDataY().size());
        assertEquals(40f, a.plotView.plotData.getDataY().get(0), 0f);
        assertFalse(shadowOf(vibrator).isVibrating());

        feed(sm, 0, 0, 200);
        assertEquals("200.0", text(R.id.textview_main));
        // 200 is above the default th2 of 150, so the phone vibrates for 100 ms.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        // Above the scale the needle and the main readout stop at 300; the axis keeps its value.
        feed(sm, 0, 0, 400);
        assertEquals("300.0", text(R.id.textview_main));
        assertEquals("400.0", text(R.id.textview_z));
        // The reading is capped at 300: (300 - 150) / 300 * 93.44 = 46.72.
        assertEquals(46.72f, a.currentAngle, 0.01f);
    }

    @Test
    public void powerButtonTurnsDetectorOffAndOn() throws Exception {
        start();
        feed(sm, 30, 40, 0);
        ImageView power = (ImageView) a.findViewById(R.id.powerButton);
        power.performClick();
        // Off removes the activity as sensor listener, shows the off image, sets all four readouts
        // to 000.0 and clears the plot.
        assertFalse(shadowOf(sm).hasListener(a));
        assertEquals(R.drawable.off, shadowOf(power.getDrawable()).getCreatedFromResId());
        for (int id : new int[]{R.id.textview_main, R.id.textview_x, R.id.textview_y, R.id.textview_z}) {
            assertEquals("000.0", text(id));
        }
        assertEquals(0, a.plotView.plotData.getDataX().size());
        // At 0 the angle is (0 - 150) / 300 * 93.44 = -46.72.
        assertEquals(-46.72f, a.currentAngle, 0.01f);  // needle back at 0

        power.performClick();
        assertTrue(shadowOf(sm).hasListener(a));
        assertEquals(R.drawable.on, shadowOf(power.getDrawable()).getCreatedFromResId());
        feed(sm, 30, 40, 0);
        assertEquals("50.0", text(R.id.textview_main));
    }

    @Test
    public void alarm1BeepsAboveSoundThreshold() throws Exception {
        start();
        Object beep = ReflectionHelpers.getField(a.soundStateMachine, "soundState");
        // The sound counts as loaded only after the shadow pool reports it; the first reading
        // above th1 only waits, and the second starts the beep.
        pool(beep).notifyResourceLoaded(R.raw.beep, true);
        feed(sm, 0, 0, 260);      // above th1 = 100, top band: a 150 ms pause, then the beep
        assertFalse(pool(beep).wasResourcePlayed(R.raw.beep));
        feed(sm, 0, 0, 260);
        ShadowSoundPool.Playback p = pool(beep).getResourcePlaybacks(R.raw.beep).get(0);
        // Loop -1 means the beep repeats until stopped.
        assertEquals(-1, p.loop);
        assertEquals(musicRatio, p.leftVolume, 1e-4f);
    }

    @Test
    public void doubleTapOpensFullScreenPlotWhichSavesAndReturnsTheData() throws Exception {
        start();
        feed(sm, 30, 40, 0);
        View plot = a.findViewById(R.id.plot);
        long t = SystemClock.uptimeMillis();
        int[][] taps = {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP},
                {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}};
        for (int[] tap : taps) {
            // The second tap's down time is t + 150, so the two taps form a double tap 150 ms
            // apart.
            long down = tap[0] < 150 ? t : t + 150;
            plot.dispatchTouchEvent(MotionEvent.obtain(down, t + tap[0], tap[1], 50, 50, 0));
        }
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FullScreenPlotActivity.class.getName(), sent.intent.getComponent().getClassName());
        // Request code 1; the plot object, folder, tone and th1 go with the intent, and the main
        // screen stops listening.
        assertEquals(1, sent.requestCode);
        assertSame(a.plotView.plotData, sent.intent.getSerializableExtra("plot_data_extras"));
        assertEquals("Pictures", sent.intent.getStringExtra("app_data_extras"));
        assertEquals("Alarm 1", sent.intent.getStringExtra("plot_tone_extras"));
        assertEquals(100, sent.intent.getIntExtra("plot_th1_extras", 0));
        assertFalse(shadowOf(sm).hasListener(a));

        // The system parcels the intent, so the full screen gets its own copy of the plot.
        Parcel parcel = Parcel.obtain();
        // Writing and reading back the parcel gives FullScreenPlotActivity its own PlotData,
        // separate from the main screen's.
        sent.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        controller.pause();
        ActivityController<FullScreenPlotActivity> fc = Robolectric.buildActivity(FullScreenPlotActivity.class, delivered);
        SensorManager fsm = (SensorManager) fc.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(fsm).addSensor(mag);
        FullScreenPlotActivity f = fc.setup().get();
        // Left (home, rotation), the full screen stops reading the sensor, and reads again on return.
        fc.pause();
        assertFalse(shadowOf(fsm).hasListener(f));
        fc.resume();
        assertTrue(shadowOf(fsm).hasListener(f));
        // One reading here adds a second Z point, 3, to the copied plot.
        feed(fsm, 1, 2, 3);

        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // Saving without the folder fails with a toast; after mkdirs it writes one non-empty
        // screen_<digits>.jpg.
        deleteTree(dir);
        f.saveClick(null);
        assertEquals("Make screen failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(dir.mkdirs());
        f.saveClick(null);
        assertEquals("Make screen succesfull!", ShadowToast.getTextOfLatestToast());
        File[] shots = dir.listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("screen_\\d+\\.jpg"));
        assertTrue(shots[0].length() > 0);

        f.closeClick(null);
        assertTrue(f.isFinishing());
        // Closing returns result code 1 with the updated plot in plot_data_extras.
        assertEquals(1, shadowOf(f).getResultCode());
        PlotData back = (PlotData) shadowOf(f).getResultIntent().getSerializableExtra("plot_data_extras");
        assertEquals(2, back.getDataZ().size());
        // Closed with no result intent: the plot is kept as it was.
        PlotData kept = a.plotView.plotData;
        // A canceled result with no data keeps the existing plot object.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertSame(kept, a.plotView.plotData);
        shadowOf(a).receiveResult(sent.intent, 1, shadowOf(f).getResultIntent());
        controller.resume();
        // Result 1 replaces the plot with the returned object, and resuming adds the sensor
        // listener again.
        assertSame(back, a.plotView.plotData);
        assertEquals(3f, a.plotView.plotData.getDataZ().get(1), 0f);
        assertTrue(shadowOf(sm).hasListener(a));
    }

    private static void deleteTree(File f) {
        // listFiles is null for a plain file or a missing path, so only folders are walked, depth
        // first, before the delete.
        File[] in = f.listFiles();
        if (in != null) for (File c : in) deleteTree(c);
        f.delete();
    }

    @Test
    public void settingsPopupSavesThresholdsFolderToneAndSoundFollows() throws Exception {
        // Pictures exists, so it is the spinner's folder and is saved as dir_key.
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        start();
        a.settingsClick(null);
        a.pw.getContentView().findViewById(R.id.settings).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View v = popup.getContentView();
        SeekBar th1 = (SeekBar) v.findViewById(R.id.seekBar_th1);
        SeekBar th2 = (SeekBar) v.findViewById(R.id.seekBar_th2);
        TextView th1Label = (TextView) v.findViewById(R.id.seekBar_th1_textView);
        TextView th2Label = (TextView) v.findViewById(R.id.seekBar_th2_textView);
        // The stored defaults fit the bars (max 300), so the 150 of th2 is not cut to 100.
        assertEquals(300, th2.getMax());
        assertEquals("100", th1Label.getText().toString());
        assertEquals("150", th2Label.getText().toString());
        // The labels follow the bars as they move.
        th1.setProgress(250);
        th2.setProgress(40);
        assertEquals("250", th1Label.getText().toString());
        assertEquals("40", th2Label.getText().toString());
        ((Spinner) v.findViewById(R.id.settings_spinner_tone)).setSelection(1);
        v.findViewById(R.id.settings_save_button).performClick();
        assertFalse(popup.isShowing());

        SharedPreferences sp = app.getSharedPreferences("weldevo", 0);
        assertEquals(250, sp.getInt("th1_key", -1));
        assertEquals(40, sp.getInt("th2_key", -1));
        assertEquals("Pictures", sp.getString("dir_key", null));
        assertEquals("Alarm 2", sp.getString("ring_key", null));

        // The other tone is the looped tone, and 260 (above the new th1 = 250) is its loudest band.
        assertTrue(a.soundStateMachine instanceof SoundVolumeStateMachine);
        // The volume machine keeps an array of states, each with its own pool; all of them are
        // marked loaded.
        Object[] states = ReflectionHelpers.getField(a.soundStateMachine, "soundState");
        for (Object s : states) pool(s).notifyResourceLoaded(R.raw.volume_module, true);
        feed(sm, 0, 0, 240);
        // 240 is below the new th1 of 250, so the first state plays at volume 0.
        assertEquals(0f, pool(states[0]).getResourcePlaybacks(R.raw.volume_module).get(0).leftVolume, 0f);
        // 260 falls in the top band, state 6, which plays at three times the music ratio.
        feed(sm, 0, 0, 260);
        assertEquals(musicRatio * 3.0f,
                pool(states[6]).getResourcePlaybacks(R.raw.volume_module).get(0).leftVolume, 1e-4f);
    }

    @Test
    public void settingsOpenAndSaveWithNoFolderOrUnreadableStorage() throws Exception {
        start();
        SharedPreferences sp = app.getSharedPreferences("weldevo", 0);
        File empty = new File(Environment.getExternalStorageDirectory(), "empty");
        assertTrue(empty.mkdirs());
        // A storage with no folder in it, then one that cannot be read (unmounted): no folder to pick.
        File[] roots = {empty, new File(empty, "unmounted")};
        for (int i = 0; i < roots.length; i++) {
            // The first root is an empty folder; the second does not exist, so it cannot be
            // listed.
            ShadowEnvironment.setExternalStorageDirectory(roots[i].toPath());
            // Settings is built directly, so each root is read again and the spinner stays empty.
            Settings s = new Settings(a, a.appData);
            assertEquals(0, s.spinner_dir.getCount());
            s.showMenu();
            s.th1_seek.setProgress(120 + i);
            s.pwLayout.findViewById(R.id.settings_save_button).performClick();
            // Saving still stores th1, 120 then 121, and keeps the earlier folder, Pictures.
            assertEquals(120 + i, sp.getInt("th1_key", -1));
            assertEquals("Pictures", a.appData.getDir());  // the saved folder is kept
        }
    }

    @Test
    public void menuPopupItemsAndLogo() throws Exception {
        start();
        // The power button's parent is the top bar: child 0 is the menu icon and child 1 is the
        // logo.
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.powerButton).getParent();
        bar.getChildAt(0).performClick();               // menu icon
        assertTrue(a.pw.isShowing());
        a.pw.getContentView().findViewById(R.id.rate).performClick();
        assertEquals(a.getString(R.string.market_url) + a.getPackageName(), nextUrl());

        int[] ids = {R.id.others, R.id.facebook, R.id.website};
        int[] urls = {R.string.allaps_url, R.string.facebook_url, R.string.website_url};
        for (int i = 0; i < ids.length; i++) {
            // After rate the menu may still be open; Back is pressed only when pw has become null.
            if (a.pw == null) a.onBackPressed();          // Back opens the menu too
            a.pw.getContentView().findViewById(ids[i]).performClick();
            assertNull(a.pw);
            assertEquals(a.getString(urls[i]), nextUrl());
        }

        a.onBackPressed();
        a.pw.getContentView().findViewById(R.id.about).performClick();
        assertTrue(a.apw.isShowing());
        a.apw.getContentView().findViewById(R.id.buttonOK).performClick();
        assertNull(a.apw);

        bar.getChildAt(1).performClick();               // Weldevo logo
        assertEquals(a.getString(R.string.website_url), nextUrl());
        // No browser on the device: the link tells so.
        shadowOf(app).checkActivities(true);
        bar.getChildAt(1).performClick();
        assertEquals(a.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        a.pw.getContentView().findViewById(R.id.quit).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private String nextUrl() {
        // Takes the next started intent, checks that it is ACTION_VIEW and returns its URL.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }
}
