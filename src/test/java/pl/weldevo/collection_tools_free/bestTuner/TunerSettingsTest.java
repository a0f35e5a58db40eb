/*
 * Tests the guitar tuner's settings screen against the "settings" preferences, reusing TunerTest's
 * helpers, Mic source and static reset. The test first opens the tuner so its first-run defaults
 * exist, then drives SettingsActivity. After each control change it reads the preference back at
 * once, checking that keys with the chosen slot's suffix change while slot 1 keeps its values.
 * Leaving the screen returns an intent for the tuner, and the tuner built from it shows names,
 * octave, reference pitch and sensitivity taken from that slot.
 */
package pl.weldevo.collection_tools_free.bestTuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.weldevo.collection_tools_free.bestTuner.TunerTest.click;
import static pl.weldevo.collection_tools_free.bestTuner.TunerTest.joinListeners;
import static pl.weldevo.collection_tools_free.bestTuner.TunerTest.open;
import static pl.weldevo.collection_tools_free.bestTuner.TunerTest.text;
import static pl.weldevo.collection_tools_free.bestTuner.TunerTest.until;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import pl.weldevo.collection_tools_free.R;

/** Guitar tuner settings screen (issue 7, job 6): each choice is stored at once and used by the tuner. */
@RunWith(RobolectricTestRunner.class)
public class TunerSettingsTest {

    /**
     * One microphone per test instance; it stays silent until set() gives it a pitch.
     */
    final TunerTest.Mic mic = new TunerTest.Mic();

    @Before
    public void setUp() {
        // Statics from an earlier test would otherwise leak into the settings shown here.
        TunerTest.resetStatics();
        ShadowAudioRecord.setSource(mic);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void settingsAreStoredAtOnceAndUsedByTheTuner() throws InterruptedException {
        SPL tuner = open();   // writes the first-run defaults of the three slots
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class,
            new Intent(tuner, SettingsActivity.class)).setup().get();
        assertEquals("0.00", text(s, R.id.cp_tv));
        assertEquals("440.0", text(s, R.id.hz_tv));

        click(s, R.id.set2);
        // The second slot button is stored as index 1, and from here on keys end in "2"; the
        // chosen slot's button is disabled and the other is enabled.
        assertEquals(1, p.getInt("OPTION_SET", 0));
        assertFalse(s.findViewById(R.id.set2).isEnabled());
        assertTrue(s.findViewById(R.id.set1).isEnabled());

        click(s, R.id.cp_enc);
        assertEquals("1.00", text(s, R.id.cp_tv));
        // One cent up from 440 Hz is 440 · 2^(1/1200) ≈ 440.2542 Hz, stored in full and shown as
        // 440.3.
        assertEquals("440.3", text(s, R.id.hz_tv));
        assertEquals(440.2542f, p.getFloat("hertz2", 0), 0.001f);
        assertEquals(1f, p.getFloat("concert2", 0), 0f);

        click(s, R.id.reset);
        // Reset posts its work, so the looper is run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00", text(s, R.id.cp_tv));
        assertEquals("440.0", text(s, R.id.hz_tv));
        assertEquals(440f, p.getFloat("hertz2", 0), 0f);

        click(s, R.id.hz_enc1);
        assertEquals("441.0", text(s, R.id.hz_tv));
        // Raising the reference by 1 Hz also updates the cents field, to 3.98.
        assertEquals("3.98", text(s, R.id.cp_tv));
        assertEquals(441f, p.getFloat("hertz2", 0), 0f);

        ((SeekBar) s.findViewById(R.id.seek_sens)).setProgress(0);
        // Sensitivity seek bar position 0 is stored as 0.5.
        assertEquals(0.5f, p.getFloat("mic_sens2", 0), 0f);
        ((Spinner) s.findViewById(R.id.sp_oct)).setSelection(3);
        ((Spinner) s.findViewById(R.id.sp_nam)).setSelection(1);
        // Spinner selections reach their listeners only through the looper, so it is idled before
        // reading the preferences.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, p.getInt("octawe2", 0));
        assertEquals(1, p.getInt("note_name2", 0));
        assertEquals(3, p.getInt("octawe1", 0));   // slot 1 untouched

        s.onBackPressed();
        Intent back = shadowOf(s).getNextStartedActivity();
        assertEquals(SPL.class.getName(), back.getComponent().getClassName());
        // Back both launches the tuner and finishes the settings screen.
        assertTrue(s.isFinishing());

        SPL t = Robolectric.buildActivity(SPL.class, back).setup().get();
        assertEquals("H", text(t, R.id.st5));                 // European names
        assertEquals("3-line octave", text(t, R.id.line));
        assertEquals(1764f, t.graphView.trg, 0.01f);          // A of the 3-line octave at A = 441 Hz
        mic.set(440, 8000);
        click(t, R.id.t_auto);                                // sensitivity 0.5: 30000-point FFT
        // The auto mode's measured value reflects the 0.5 sensitivity: 440 Hz is read as 439.5
        // rather than the 440.3 shown at the default.
        until(() -> text(t, R.id.v_freq).equals("0439.5"));
        assertEquals("A", text(t, R.id.v_sound));
        // Once a note is detected, the gauge target moves from the selected 1764 Hz to the
        // detected A at the 441 Hz reference.
        assertEquals(441f, t.graphView.trg, 0.01f);
        click(t, R.id.t_auto);
        // Auto mode is toggled off and its thread joined so no listener outlives the test.
        joinListeners();
    }
}
