package pl.weldevo.collection_tools_free.bestMetalDetector.sound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import pl.weldevo.collection_tools_free.R;

/** The bands of the two alarm sounds (beep pauses, tone volumes) and the mended band change. */
@RunWith(RobolectricTestRunner.class)
public class SoundMachinesTest {

    private Application app;
    private float ratio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The beep state takes its length from this media info, which is why the test sleeps 310
        // ms before expecting a beep to have stopped.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0)); // a 300 ms beep
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Tone volumes are asserted as factor times this fraction of the music stream's maximum,
        // so they hold whatever maximum the shadow reports.
        ratio = 3f / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Reads the private field "soundPool" by reflection; renaming that field breaks every test in
     * this class.
     */
    private static ShadowSoundPool pool(Object state) {
        return shadowOf((SoundPool) ReflectionHelpers.getField(state, "soundPool"));
    }

    private static int beeps(SoundFreqStateMachine m) {
        // Counts play calls of the beep resource only; pauses play nothing.
        return pool(m.soundState).getResourcePlaybacks(R.raw.beep).size();
    }

    @Test
    public void beepPauseShortensBandByBand() {
        // {threshold, field, pause ms}: below the threshold the longest pause, then one band per 50 µT.
        float[][] cases = {{100, 90, 2000}, {0, 20, 2000}, {0, 50, 1500}, {0, 99.9f, 1500}, {100, 100, 1000},
                {100, 149.9f, 1000}, {100, 150, 800}, {100, 200, 300}, {100, 250, 150}, {100, 400, 150}};
        for (float[] c : cases) {
            // A fresh machine per case, so the first update alone picks the pause from that field.
            SoundFreqStateMachine m = new SoundFreqStateMachine(app, c[0]);
            m.update(c[1]);
            // The cast fails if the first update enters any state other than a pause.
            assertEquals("field " + c[1], (long) c[2], ((SilienceState) m.currentState).timeDurationMs);
        }
    }

    @Test
    public void beepMachineAlternatesPauseAndOneBeepOnlyAboveThreshold() throws Exception {
        SoundFreqStateMachine m = new SoundFreqStateMachine(app, 100);
        // Marks the beep as loaded before the first update. Each sleep below is 10 ms over the
        // length it waits out.
        pool(m.soundState).notifyResourceLoaded(R.raw.beep, true);
        m.update(260);                 // 150 ms pause starts
        Thread.sleep(160);
        m.update(260);                 // pause over: beep
        assertEquals(1, beeps(m));
        m.update(260);                 // beep still sounding: no new state
        assertTrue(m.soundState.isPlay);
        Thread.sleep(310);
        m.update(260);                 // beep length (300 ms) over: stopped
        assertFalse(m.soundState.isPlay);
        // The first update starts the next pause; the second finds it not yet over, so still one
        // beep.
        m.update(260);                 // next pause
        m.update(260);
        assertEquals(1, beeps(m));
        Thread.sleep(160);
        m.update(260);
        assertEquals(2, beeps(m));

        // A field that fell below the threshold when the pause ends gets another pause, not a beep.
        Thread.sleep(310);
        m.update(260);
        m.update(260);
        Thread.sleep(160);
        m.update(90);
        assertEquals(2, beeps(m));
        assertSame(m.silienceState[0], m.currentState);

        // Stopped, the machine does not beep.
        m.stop();
        m.update(260);
        m.update(260);
        assertEquals(2, beeps(m));
    }

    private List<ShadowSoundPool.Playback> plays(SoundVolumeStateMachine m, int band) {
        return pool(m.soundState[band]).getResourcePlaybacks(R.raw.volume_module);
    }

    private SoundVolumeStateMachine loadedToneMachine(float th) {
        SoundVolumeStateMachine m = new SoundVolumeStateMachine(app, th);
        // Every band has its own pool, and each one is marked loaded.
        for (VolumeSoundState s : m.soundState) pool(s).notifyResourceLoaded(R.raw.volume_module, true);
        return m;
    }

    @Test
    public void toneVolumeStepsWithEachBand() {
        SoundVolumeStateMachine m = loadedToneMachine(0);
        float[] fields = {20, 60, 120, 170, 220, 260};
        // Example: field 120 lands in band 3 and must play at ratio * 0.7. The jump after the
        // third band is part of what is asserted.
        float[] factors = {0.5f, 0.6f, 0.7f, 2.8f, 2.9f, 3.0f};
        for (int i = 0; i < fields.length; i++) {
            m.update(fields[i]);
            // Bands start at 1 here; band 0 is the silent tone below the threshold, which
            // threshold 0 never reaches.
            assertEquals("field " + fields[i], 1, plays(m, i + 1).size());
            assertEquals(ratio * factors[i], plays(m, i + 1).get(0).leftVolume, 1e-4f);
            // A loop count of -1 makes SoundPool repeat the tone until it is stopped.
            assertEquals(-1, plays(m, i + 1).get(0).loop);
        }
    }

    @Test
    public void toneLeavesItsBandAfterPlayingAndAfterDippingBelowThreshold() {
        SoundVolumeStateMachine m = loadedToneMachine(100);
        m.update(80);                  // first reading below th: silent tone
        assertEquals(0f, plays(m, 0).get(0).leftVolume, 0f);
        m.update(120);                 // the slip kept the silent state here for good
        assertEquals(1, plays(m, 3).size());
        m.update(130);                 // same band: the loop goes on, not restarted
        assertEquals(1, plays(m, 3).size());
        m.update(260);                 // the slip kept the 100-150 band here
        assertEquals(1, plays(m, 6).size());
        m.update(80);
        assertEquals(2, plays(m, 0).size());
        m.update(270);                 // back above th in the band it had before the dip
        assertEquals(2, plays(m, 6).size());

        // Stopped and restarted (power, full screen), the tone resumes in its band.
        m.stop();
        m.update(120);
        assertEquals(1, plays(m, 3).size());
        m.restart();
        m.update(290);
        // Third play of band 6: 260, 270, and now 290 after restart. The update at 120 while
        // stopped played nothing.
        assertEquals(3, plays(m, 6).size());
    }
}
