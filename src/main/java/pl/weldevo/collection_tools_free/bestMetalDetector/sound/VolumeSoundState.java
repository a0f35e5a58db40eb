/*
 * Plays a looping sound at a volume scaled from the music stream level and keeps it on until stop.
 * Loading is asynchronous, and transitionIsPasible only waits for it, so the owner may switch away
 * while the sound plays.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class VolumeSoundState implements StateSoundMachine, SoundPool.OnLoadCompleteListener {

    private Context ctx;
    boolean isPlay;
    private int soundID;
    private int streamID;
    private SoundPool soundPool;

    private long startSoundTime;
    private long durationSound;

    private AudioManager audioManager;
    private float currentVolume;
    private float maxVolume;
    private float volume;
    private float volumePercent;

    boolean loaded;

    public VolumeSoundState(Context ctx, int rowId, float volumePercent) {

        this.ctx = ctx;
        isPlay = false;
        streamID = -1;
        loaded = false;
        this.volumePercent = volumePercent;
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = (float) audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Recomputed in action, so stream level changes made before playback are picked up.
        volume = (currentVolume / maxVolume) * volumePercent;

        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);

        soundID = soundPool.load(ctx, rowId, 1);
    }

    @Override
    public boolean transitionIsPasible(float sq) {
        return loaded;
    }

    @Override
    public void action() {

        // isPlay stays true after the first start, so later calls do nothing until stop resets it.
        if (!isPlay && loaded) {
            currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = (currentVolume / maxVolume) * volumePercent;
            // A loop count of -1 repeats until stop.
            streamID = soundPool.play(soundID, volume, volume, 1, -1, 1f);
            isPlay = true;
        }
    }

    @Override
    public void stop() {

        // Clearing isPlay lets the next action start the sound again from the beginning.
        soundPool.stop(streamID);
        isPlay = false;
        loaded = true;
    }

    @Override
    public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
        // The status argument is not checked, so any completion marks the sound ready.
        loaded = true;
    }
}
