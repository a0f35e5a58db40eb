/*
 * Robolectric tests of the sound meter activity SPL, fed by a synthetic sine microphone through
 * ShadowAudioRecord, check the displayed level, needle angle, graph data, keep-screen-on flag,
 * power icon, calibration popup and menu links. Every test goes through open(), which installs a
 * Sine source before the activity is set up. tearDown goes through close(), which ends the
 * lifecycle, joins the measuring thread and clears the source. until() pumps the main looper while
 * polling, so updates posted by the background thread reach the views, and nextReading() waits on
 * it for the display text to change. The "settings" preferences carry the calibration offset
 * between opens, so a test that changes it also resets it before the next open.
 */
package pl.weldevo.collection_tools_free.bestSoundMeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;

/** Sound meter (issue 8): readings from microphone sines, power, calibration and the menu. */
@RunWith(RobolectricTestRunner.class)
public class SoundMeterTest {

    /** Microphone: a sine of the given pitch and peak at the meter's 8000 Hz. */
    static class Sine implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Pitch in Hz and peak value in sample units; 30000, the largest used, still fits in a
         * short.
         */
        final double f, amp;
        /**
         * Running sample index kept across reads, so one buffer continues the wave where the
         * previous one ended without a phase jump.
         */
        long n;

        /**
         * Both values are fixed for the life of the source, so a new pitch needs a new Sine and a
         * new open().
         */
        Sine(double f, double amp) { this.f = f; this.amp = amp; }

        /**
         * Synchronized because the activity's recording thread calls this while the test thread
         * may be reading state.
         */
        @Override
        public synchronized int readInShortArray(short[] b, int off, int size, boolean blocking) {
            // Sample n is amp·sin(2π·f·n/8000); at f = 1000 one period spans 8 samples, and with
            // amp = 1000 the peak is ±1000.
            for (int i = 0; i < size; i++, n++) b[off + i] = (short) Math.round(amp * Math.sin(2 * Math.PI * f * n / 8000));
            // Always fills the whole request, so the reader never sees a short read.
            return size;
        }
    }

    /**
     * Null whenever no activity is open, which lets close() run twice without harm.
     */
    ActivityController<SPL> ctl;
    /**
     * The same preferences file the app reads; mode 0 is private mode.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);

    @Before
    public void setUp() throws Exception {
        // Static fields keep their values from one test to the next in the same JVM, so both
        // statics are put back before each test.
        GraphView.isSamsung = false;
        // refreshTimeShow is private and static, so it is reached by reflection and set through a
        // null instance.
        Field f = SPL.class.getDeclaredField("refreshTimeShow");
        f.setAccessible(true);
        f.setLong(null, 0L);
    }

    @After
    public void tearDown() throws InterruptedException {
        close();
        ShadowAudioRecord.clearSource();
    }

    SPL open(double f, double amp) {
        // The source is set before setup() so the recorder created while the screen starts reads
        // this sine.
        ShadowAudioRecord.setSource(new Sine(f, amp));
        ctl = Robolectric.buildActivity(SPL.class, new Intent(RuntimeEnvironment.getApplication(), SPL.class)).setup();
        return ctl.get();
    }

    void close() throws InterruptedException {
        if (ctl == null) return;
        SPL m = ctl.get();
        // Lifecycle callbacks run in their real order; destroying without pausing would skip the
        // stop path the activity uses for its thread.
        ctl.pause().stop().destroy();
        // Joining the thread keeps it from reading after tearDown clears the source or after the
        // next open() installs a new one; the 5 s bound keeps a stuck thread from hanging the
        // suite.
        if (m.th != null) m.th.join(5000);
        // Clearing the controller makes the tearDown call a no-op after a test has already closed.
        ctl = null;
    }

    static String text(SPL m) { return ((TextView) m.findViewById(R.id.miernik)).getText().toString(); }

    /**
     * Fails with "timed out" after 10 s; each pass first runs the posted UI work, then checks,
     * then sleeps 20 ms to give the recording thread time to deliver.
     */
    static void until(BooleanSupplier ok) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ok.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the display leaves the given text and returns the new one. */
    static String nextReading(SPL m, String from) throws InterruptedException {
        // The initial layout text is passed as "00,00" and the powered-off text as "00.00", so the
        // caller must give whichever is currently shown.
        until(() -> !text(m).equals(from));
        return text(m);
    }

    static boolean keepsScreenOn(SPL m) {
        // Tests the single bit of the window flags mask, ignoring every other flag.
        return (m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * The most recent popup the application showed; menus and dialogs are reached through it after
     * each click.
     */
    static PopupWindow latestPopup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

    @Test
    public void measuringStartsWhenTheScreenOpens() throws InterruptedException {
        SPL m = open(1000, 1000);
        // The asserted levels and angles fit angle = (level − 50) × 1.05; here (61.48 − 50) × 1.05
        // ≈ 12.05.
        assertEquals("61.48", nextReading(m, "00,00"));
        assertEquals(12.05f, m.currentAngle, 0.01f);
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, m.mRecord.xaudioFormat); // read as shorts,
        assertEquals(AudioFormat.CHANNEL_IN_MONO, m.mRecord.xchannelConfig);  // one per sample
        GraphView graph = m.findViewById(R.id.graph_view);
        // By the first changed reading the graph already holds three values, the newest equal to
        // the displayed level.
        assertEquals(3, graph.data.size());
        assertEquals(61.48f, graph.data.lastElement(), 0.01f);
        assertTrue(keepsScreenOn(m));
        assertEquals(R.drawable.on, shadowOf(((ImageView) m.findViewById(R.id.power)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void powerButtonStopsAndRestartsMeasuring() throws InterruptedException {
        SPL m = open(1000, 1000);
        nextReading(m, "00,00");
        // performClick returns true only when a click listener ran.
        assertTrue(m.findViewById(R.id.power).performClick());
        m.th.join(5000);
        assertFalse(m.th.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00.00", text(m));
        // With measuring off the needle rests at −52.395°, below the −42° reached by the 10 dB
        // lower cap.
        assertEquals(-52.395f, m.currentAngle, 0.001f);
        assertFalse(keepsScreenOn(m));
        assertEquals(R.drawable.off, shadowOf(((ImageView) m.findViewById(R.id.power)).getDrawable()).getCreatedFromResId());

        assertTrue(m.findViewById(R.id.power).performClick());
        // The restarted thread gives the same reading as the first start.
        assertEquals("61.48", nextReading(m, "00.00"));
        assertTrue(keepsScreenOn(m));
    }

    @Test
    public void calibrationOffsetIsStoredAndApplied() throws InterruptedException {
        SPL m = open(1000, 1000);
        nextReading(m, "00,00");
        // The calibration button opens the menu popup, and its calibrete item opens a second popup
        // holding the seek bar.
        m.findViewById(R.id.but_calib).performClick();
        latestPopup().getContentView().findViewById(R.id.calibrete).performClick();
        PopupWindow cal = latestPopup();
        TextView modif = cal.getContentView().findViewById(R.id.modif);
        assertEquals("+ 0 dB", modif.getText().toString());
        ((SeekBar) cal.getContentView().findViewById(R.id.calib_bar)).setProgress(25);
        // The shown offsets fit offset = progress − 30: 25 gives −5 dB, and later 40 gives +10 dB.
        assertEquals("- 5 dB", modif.getText().toString());
        cal.getContentView().findViewById(R.id.cal_ok).performClick();
        assertFalse(cal.isShowing());
        assertEquals(-5, prefs.getInt("soundmeter_calib", 0));
        // The stored −5 dB shifts the live reading 61.48 to 56.48.
        until(() -> text(m).equals("56.48"));

        // Back reopens the menu, whose calibration popup starts from the stored −5 dB.
        m.onBackPressed();
        latestPopup().getContentView().findViewById(R.id.calibrete).performClick();
        cal = latestPopup();
        modif = cal.getContentView().findViewById(R.id.modif);
        assertEquals("- 5 dB", modif.getText().toString());
        ((SeekBar) cal.getContentView().findViewById(R.id.calib_bar)).setProgress(40);
        assertEquals("+ 10 dB", modif.getText().toString());
        cal.getContentView().findViewById(R.id.cal_cancel).performClick();
        assertFalse(cal.isShowing());
        // Cancel closes the popup and leaves both the stored offset and the field in the activity
        // at −5.
        assertEquals(-5, prefs.getInt("soundmeter_calib", 0));
        assertEquals(-5, m.CALIBETE);
    }

    @Test
    public void menuPopupItems() throws InterruptedException {
        SPL m = open(1000, 1000);
        Object[][] links = {{R.id.rate, m.getString(R.string.market_url) + m.getString(R.string.rate_package)},
            {R.id.facebook, m.getString(R.string.facebook_url)}, {R.id.website, m.getString(R.string.website_url)}};
        // Each link click launches a view intent for its URL and closes the menu, so the menu is
        // reopened on every pass.
        for (Object[] l : links) {
            m.findViewById(R.id.but_calib).performClick();
            PopupWindow pw = latestPopup();
            assertTrue(pw.isShowing());
            pw.getContentView().findViewById((Integer) l[0]).performClick();
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(l[1], i.getDataString());
            assertFalse(pw.isShowing());
        }

        m.onBackPressed();
        latestPopup().getContentView().findViewById(R.id.about).performClick();
        PopupWindow about = latestPopup();
        assertTrue(about.isShowing());
        about.getContentView().findViewById(R.id.buttonOK).performClick();
        assertFalse(about.isShowing());

        m.onBackPressed();
        latestPopup().getContentView().findViewById(R.id.quit).performClick();
        // Quit returns to the main activity and finishes this one.
        assertEquals(MainActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void vibrometerCalibrationDoesNotShiftTheSoundLevel() throws InterruptedException {
        // The value sits under another tool's key in the shared file; the meter must keep using
        // only "soundmeter_calib".
        prefs.edit().putInt("calib", 120).commit();   // the vibration meter's percent
        SPL m = open(1000, 1000);
        assertEquals("61.48", nextReading(m, "00,00"));
        m.onBackPressed();
        latestPopup().getContentView().findViewById(R.id.calibrete).performClick();
        assertEquals("+ 0 dB", ((TextView) latestPopup().getContentView().findViewById(R.id.modif)).getText().toString());
    }

    @Test
    public void levelFollowsAmplitudeAndToneAndIsClamped() throws InterruptedException {
        Object[][] cases = {{1000.0, 10.0, "47.06", -3.08f}, {2000.0, 1000.0, "63.65", 14.33f},
            {500.0, 1000.0, "59.31", 9.78f}, {1000.0, 0.0, "10.00", -42f}};   // silence: lower cap
        // Every case opens its own activity and closes it before the next one, because open()
        // overwrites ctl.
        for (Object[] c : cases) {
            // Levels are not linear in amplitude: peak 10 instead of 1000 gives 47.06 rather than
            // 61.48 − 40.
            SPL m = open((Double) c[0], (Double) c[1]);
            assertEquals(c[2], nextReading(m, "00,00"));
            assertEquals((Float) c[3], m.currentAngle, 0.01f);
            close();
        }

        prefs.edit().putInt("soundmeter_calib", 30).commit();
        SPL m = open(1000, 30000);
        // 72.11 plus a 30 dB offset would be 102.11, which the display caps at 90.00 with a 42°
        // needle, the mirror of the 10.00 / −42° lower cap.
        assertEquals("72.11 + 30 is capped", "90.00", nextReading(m, "00,00"));
        assertEquals(42f, m.currentAngle, 0.01f);
        close();

        // The offset is put back to 0 so that only the manufacturer changes, turning 61.48 into
        // 53.25; this last screen is closed by tearDown.
        prefs.edit().putInt("soundmeter_calib", 0).commit();
        ShadowBuild.setManufacturer("samsung");
        assertEquals("Samsung correction", "53.25", nextReading(open(1000, 1000), "00,00"));
    }
}
