/*
 * Robolectric tests of the guitar tuner activity SPL and its helpers, driven through clicks and
 * the back button like a user. Mic feeds a controllable 44100 Hz sine to the recorder and counts
 * reads, so tests can wait for fresh audio after a pitch change. An AudioTrack listener collects
 * the generator's output buffers, and pitch() measures them by zero crossings. Static helpers here
 * are shared with TunerSettingsTest: resetStatics() restores app statics, until() polls with the
 * main looper idled, and joinListeners() or listening() find the recording threads by their name.
 * Each test that starts detection toggles it off and joins those threads before ending.
 */
package pl.weldevo.collection_tools_free.bestTuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSoundPool;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;

/** Guitar tuner (issue 7): the tuner screen and its menu, driven like a user. */
@RunWith(RobolectricTestRunner.class)
public class TunerTest {

    /** Microphone: a sine at 44100 Hz whose pitch the test may change; counts the reads. */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Both values are read under the same lock that set() takes, so a buffer never mixes one
         * call's pitch with another's amplitude.
         */
        private double f, amp;
        private long n;
        /**
         * Channel count starts at 1, so samples are not interleaved unless a test sets channels().
         */
        private int reads, channels = 1;

        synchronized void set(double f, double amp) { this.f = f; this.amp = amp; }

        /** Each sample is written once per channel, interleaved, as a recorder delivers it. */
        synchronized void channels(int c) { channels = c; }

        synchronized int reads() { return reads; }

        @Override
        public synchronized int readInShortArray(short[] b, int off, int size, boolean blocking) {
            reads++;
            // The outer loop advances the sample index once per frame, and the inner loop copies
            // that sample to each channel; the i < size check inside stops a buffer that ends
            // mid-frame.
            for (int i = 0; i < size; n++)
                for (int c = 0; c < channels && i < size; c++, i++) b[off + i] = (short) Math.round(amp * Math.sin(2 * Math.PI * f * n / 44100));
            return size;
        }
    }

    final Mic mic = new Mic();
    /**
     * Generator buffers in write order, capped at 50 so a generator left running cannot grow the
     * list without bound.
     */
    final List<byte[]> chunks = new ArrayList<>();
    final ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, fmt) -> {
        // Locked because the listener runs on the generator's thread while tests read the list.
        synchronized (chunks) { if (chunks.size() < 50) chunks.add(data); }
    };

    @Before
    public void setUp() {
        resetStatics();
        ShadowAudioRecord.setSource(mic);
        ShadowAudioTrack.addAudioDataListener(track);
    }

    /** App statics outlive a test: back to the values of a fresh start. */
    static void resetStatics() {
        SPL.SOUND_ID_G = 3; SPL.OCTAVE = 3; SPL.CENTS = 0; SPL.NAMEING = 0;
        SPL.sensitivity = 1; SPL.octave = 3; SPL.cPitch = 0; SPL.hertz = 440; SPL.nameing = 0; SPL.samples = 0;
        SettingsActivity.OPTION_SET = 0; SettingsActivity.sensitivity = 1; SettingsActivity.octave = 3;
        SettingsActivity.hertz = 440; SettingsActivity.cPitch = 0; SettingsActivity.nameing = 0; SettingsActivity.samples = 0;
        // FFTHandler's 80000-point data size and sensitivity 1 are what the tuner uses when no
        // settings screen has changed them.
        FFTHandler.dataSize = 80000; FFTHandler.baseSound = 440; FFTHandler.micSens = 1; FFTHandler.cents = 0;
    }

    @After
    public void tearDown() {
        // The listener is registered statically, so it must be removed or later tests would keep
        // filling this instance's list.
        ShadowAudioTrack.removeAudioDataListener(track);
        ShadowAudioRecord.clearSource();
    }

    static SPL open() {
        return Robolectric.buildActivity(SPL.class, new Intent(RuntimeEnvironment.getApplication(), SPL.class)).setup().get();
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static void click(Activity a, int id) { assertTrue(a.findViewById(id).performClick()); }

    static void until(BooleanSupplier ok) throws InterruptedException {
        // The 15 s limit allows for the large transforms that auto detection runs between
        // readings.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ok.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the listening threads the tuner's toggles have told to stop. */
    static void joinListeners() throws InterruptedException {
        // Threads are found by name across the whole JVM, so a listener left over from any screen
        // is caught; each join is bounded at 5 s.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("AudioRecorder Thread")) t.join(5000);
        // Runs the UI updates the stopping threads posted before they ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean listening() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("AudioRecorder Thread") && t.isAlive()) return true;
        return false;
    }

    static AudioRecord recorder(SPL t) throws ReflectiveOperationException {
        // The recorder field is private, so it is read by reflection.
        Field f = SPL.class.getDeclaredField("recorder");
        f.setAccessible(true);
        return (AudioRecord) f.get(t);
    }

    static PopupWindow latestPopup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

    /**
     * Checks the note label, the graph's name for it and its target frequency together.
     */
    static void gauge(SPL t, String name, float trg) {
        assertEquals(name, text(t, R.id.v_sound));
        assertEquals(name, t.graphView.sName);
        assertEquals(trg, t.graphView.trg, 0.01f);
    }

    /** Pitch of a generator chunk: one upward zero crossing per period, 44100 samples a second. */
    static double pitch(byte[] d) {
        // Two bytes per 16-bit sample; counts upward crossings of zero.
        int n = d.length / 2, up = 0;
        short prev = 0;
        for (int i = 0; i < n; i++) {
            // The low byte is masked to stop sign extension; the high byte keeps its sign, giving
            // a little-endian signed sample.
            short s = (short) ((d[2 * i] & 0xff) | (d[2 * i + 1] << 8));
            // Index 0 is skipped because prev has no earlier sample yet.
            if (i > 0 && prev < 0 && s >= 0) up++;
            prev = s;
        }
        // Example: 11526 bytes are 5763 samples, and 115 crossings give 115 × 44100 / 5763 ≈ 880.0
        // Hz.
        return up * 44100.0 / n;
    }

    /** The third chunk written from now on (the first after a retune may mix old and new). */
    byte[] nextChunk() throws InterruptedException {
        // Clearing first means only buffers written after this call count.
        synchronized (chunks) { chunks.clear(); }
        until(() -> { synchronized (chunks) { return chunks.size() >= 3; } });
        synchronized (chunks) { return chunks.get(2); }
    }

    @Test
    public void autoDetectionNamesTheMeasuredNoteAndStops() throws InterruptedException {
        SPL t = open();
        assertEquals("0000.0", text(t, R.id.v_freq));
        click(t, R.id.t_auto);
        // performClick returns false, so no click handler ran for the arrow during detection.
        assertFalse("arrows are off while detecting", t.findViewById(R.id.ar_right).performClick());
        // Four reads of silence (amplitude 0) make sure detection has run on empty input before
        // the display is checked.
        until(() -> mic.reads() >= 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("silence shows nothing", "0000.0", text(t, R.id.v_freq));

        Object[][] cases = {{440.0, "0440.3", "A", 440f}, {110.0, "0110.3", "A", 110f}, {82.41, "0082.3", "E", 82.41f}};
        for (Object[] c : cases) {
            // The loop ends on E, so the graph range asserted after it brackets 82.41 Hz.
            mic.set((Double) c[0], 8000);
            until(() -> text(t, R.id.v_freq).equals(c[1]));
            gauge(t, (String) c[2], (Float) c[3]);
        }
        assertEquals(80.06f, t.graphView.min, 0.01f);
        assertEquals(84.75f, t.graphView.max, 0.01f);

        click(t, R.id.t_auto);
        joinListeners();
        int reads = mic.reads();
        // The read count must not move for 100 ms once the threads are joined.
        Thread.sleep(100);
        assertEquals("the listening thread has stopped", reads, mic.reads());
        assertTrue("arrows work again", t.findViewById(R.id.ar_right).performClick());
    }

    @Test
    public void autoDetectionReadsTheMicrophoneAsItRecordsAndRoundsTheDigits() throws InterruptedException {
        // The provider passes the recorder's own channel count to Mic, so samples arrive
        // interleaved exactly as that recorder was configured.
        ShadowAudioRecord.setSourceProvider(r -> { mic.channels(r.getChannelCount()); return mic; });
        SPL t = open();
        click(t, R.id.t_auto);
        Object[][] cases = {{440.0, "0440.3 A"}, {246.94, "0247.0 B"}};   // B is measured as 246.96 Hz
        for (Object[] c : cases) {
            mic.set((Double) c[0], 8000);
            int reads = mic.reads();
            // Six reads after the pitch change let the analysed buffer hold only the new tone
            // before the display is checked.
            until(() -> mic.reads() >= reads + 6);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], text(t, R.id.v_freq) + " " + text(t, R.id.v_sound));
        }
        click(t, R.id.t_auto);
        joinListeners();
    }

    @Test
    public void recorderRunsWithItsModeStopsWhenLeftAndResumesOnReturn() throws Exception {
        ActivityController<SPL> c = Robolectric.buildActivity(SPL.class,
                new Intent(RuntimeEnvironment.getApplication(), SPL.class)).setup();
        SPL t = c.get();
        // Releasing the recorder before the mode button forces the button to build a new one.
        t.releaseRecorder();   // no recorder, as when it could not be built at start
        click(t, R.id.t_sound);
        assertEquals("rebuilt recorder records", AudioRecord.RECORDSTATE_RECORDING, recorder(t).getRecordingState());
        c.pause();
        joinListeners();
        assertFalse("paused: nothing listens", listening());
        // After pause the same recorder object still exists but is stopped.
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, recorder(t).getRecordingState());
        c.resume();
        assertTrue("resumed: listening again", listening());
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, recorder(t).getRecordingState());
        c.pause().stop().destroy();
        joinListeners();
        assertFalse("destroyed: nothing listens", listening());
    }

    @Test
    public void centsSettingDetunesTheTargetTheRightWay() {
        FFTHandler f = new FFTHandler(44100);
        // soundFreq scales by 2^(cents/1200): 440 × 2^(10/1200) ≈ 442.55 and 440 × 2^(−10/1200) ≈
        // 437.47.
        assertEquals(442.55f, f.soundFreq(39, 10), 0.01f);   // A 440 Hz plus 10 cents
        assertEquals(437.47f, f.soundFreq(39, -10), 0.01f);
    }

    @Test
    public void noteModeMeasuresAgainstTheSelectedNote() throws InterruptedException {
        SPL t = open();
        mic.set(445, 8000);
        click(t, R.id.t_sound);
        assertEquals(View.VISIBLE, t.findViewById(R.id.line).getVisibility());
        assertEquals("1-line octave", text(t, R.id.line));
        // A 445 Hz tone is read as 444.7 against the selected A, so the needle sits above the 440
        // Hz target.
        until(() -> text(t, R.id.v_freq).equals("0444.7"));
        gauge(t, "A", 440f);
        assertTrue("needle right of centre", t.graphView.freq > t.graphView.trg);
        click(t, R.id.t_sound);
        joinListeners();
        // Leaving note mode hides the octave label again.
        assertEquals(View.INVISIBLE, t.findViewById(R.id.line).getVisibility());
    }

    @Test
    public void arrowsStepTheSelectedNote() {
        SPL t = open();
        gauge(t, "A", 440f);
        click(t, R.id.ar_right);
        // One step right is a semitone: 440 × 2^(1/12) ≈ 466.16, and two steps left reach 440 ×
        // 2^(−1/12) ≈ 415.30.
        gauge(t, "A#", 466.16f);
        click(t, R.id.ar_left);
        click(t, R.id.ar_left);
        gauge(t, "G#", 415.30f);
    }

    @Test
    public void arrowsWrapWithinTheOctave() {
        SPL t = open();
        for (int i = 0; i < 3; i++) click(t, R.id.ar_right);   // A -> A# -> B -> C (wraps 1 -> 12)
        gauge(t, "C", 261.63f);
        click(t, R.id.ar_left);                                 // 13 wraps to 1
        gauge(t, "B", 493.88f);
    }

    @Test
    public void stringButtonsShowTheirNoteAndPlayTheirSample() {
        SPL t = open();
        Object[][] cases = {{R.id.s1, "E", 82.41f, R.raw.s1}, {R.id.s2, "A", 110.00f, R.raw.s2},
            {R.id.s3, "D", 146.83f, R.raw.s3}, {R.id.s4, "G", 196.00f, R.raw.s4}, {R.id.s5, "B", 246.94f, R.raw.s5},
            {R.id.s6, "E", 329.63f, R.raw.s6}, {R.id.x2, "A", 440.00f, R.raw.ap}, {R.id.p1, "A", 440.00f, R.raw.ap}};
        ShadowSoundPool pool = shadowOf(t.soundPool);
        for (Object[] c : cases) {
            // Clearing the record of played sounds leaves only this button's playback to be
            // counted.
            pool.clearPlayed();
            click(t, (Integer) c[0]);
            gauge(t, (String) c[1], (Float) c[2]);
            // A string button resets the measured frequency display to zeros.
            assertEquals("0000.0", text(t, R.id.v_freq));
            List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks((Integer) c[3]);
            assertEquals(1, played.size());
            assertEquals(1f, played.get(0).rate, 0f);
            assertEquals(1f, played.get(0).leftVolume, 0f);
        }
    }

    @Test
    public void generatorPlaysTheNoteTwoOctavesUpAndRetunes() throws InterruptedException {
        SPL t = open();
        click(t, R.id.t_play);
        assertEquals(View.VISIBLE, t.findViewById(R.id.x3).getVisibility());
        byte[] c = nextChunk();
        // The third buffer after starting is 11526 bytes, 5763 samples.
        assertEquals(11526, c.length);
        assertEquals(880.00, pitch(c), 0.5);
        assertEquals(16000, (short) ((c[0] & 0xff) | (c[1] << 8)));
        assertEquals("A", text(t, R.id.v_sound));
        assertEquals(880.00f, t.graphView.trg, 0.01f);

        // Retuning while generating moves the tone by a semitone, 880 × 2^(1/12) ≈ 932.33.
        click(t, R.id.ar_right);
        assertEquals(932.33, pitch(nextChunk()), 0.5);

        shadowOf(t.soundPool).clearPlayed();
        click(t, R.id.s1);
        assertEquals(659.26, pitch(nextChunk()), 0.5);
        assertEquals(659.26f, t.graphView.trg, 0.01f);
        // While the generator plays, a string button retunes the tone instead of playing its
        // recorded sample.
        assertFalse("no sample while generating", shadowOf(t.soundPool).wasResourcePlayed(R.raw.s1));

        click(t, R.id.t_play);
        assertEquals(View.INVISIBLE, t.findViewById(R.id.x3).getVisibility());
        // The generator's thread must end within 5 s once play is toggled off.
        t.soundGenerator.playTh.join(5000);
        assertFalse(t.soundGenerator.playTh.isAlive());
    }

    @Test
    public void menuPopupItems() {
        SPL t = open();
        Object[][] links = {{R.id.rate, t.getString(R.string.market_url) + t.getString(R.string.rate_package)},
            {R.id.facebook, t.getString(R.string.facebook_url)}, {R.id.website, t.getString(R.string.website_url)},
            {R.id.others, t.getString(R.string.allaps_url)}};
        for (Object[] l : links) {
            // Back opens the menu; rate is the only link that leaves it showing, so each pass
            // dismisses it before reopening.
            t.onBackPressed();
            PopupWindow pw = latestPopup();
            assertTrue(pw.isShowing());
            pw.getContentView().findViewById((Integer) l[0]).performClick();
            Intent i = shadowOf(t).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(l[1], i.getDataString());
            assertEquals("only rate keeps the popup", l[0].equals(R.id.rate), pw.isShowing());
            pw.dismiss();
        }

        // The settings button opens the same kind of popup, and choosing about replaces it with
        // the about box.
        click(t, R.id.t_settings);
        PopupWindow pw = latestPopup();
        pw.getContentView().findViewById(R.id.about).performClick();
        PopupWindow about = latestPopup();
        assertFalse(pw.isShowing());
        assertTrue(about.isShowing());
        about.getContentView().findViewById(R.id.buttonOK).performClick();
        assertFalse(about.isShowing());

        t.onBackPressed();
        latestPopup().getContentView().findViewById(R.id.menu_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        // Opening settings finishes the tuner, so quit is tested on a second, fresh tuner.
        assertTrue(t.isFinishing());

        SPL t2 = open();
        t2.onBackPressed();
        latestPopup().getContentView().findViewById(R.id.quit).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(t2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(t2.isFinishing());
    }

    @Test
    public void firstRunDefaultsAreWrittenEvenAfterTheMorseTool() throws InterruptedException {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
        // false is stored under another tool's first-run key to check that the tuner does not rely
        // on that key.
        prefs.edit().putBoolean("init_opts", false).commit();   // the Morse tool's own first-run flag
        SPL t = open();
        click(t, R.id.s2);
        // The string button works, so the tuner's note table is set up even with that other key
        // present.
        gauge(t, "A", 110f);
        mic.set(440, 8000);
        click(t, R.id.t_auto);
        until(() -> text(t, R.id.v_freq).equals("0440.3"));
        click(t, R.id.t_auto);
        joinListeners();
        // The tuner wrote its own default reference for slot 1.
        assertEquals(440f, prefs.getFloat("hertz1", 0f), 0f);
        assertFalse("the Morse flag is left alone", prefs.getBoolean("init_opts", true));
    }
}
