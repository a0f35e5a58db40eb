/*
 * Plays one beep by looping the clip in a SoundPool and stopping it once the clip's own length has
 * passed, measured across later action calls. The clip loads asynchronously. transitionIsPasible
 * is true only after loading completes and while no beep plays, so the owning machine never leaves
 * mid-beep.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Calendar;

public class SoundState implements StateSoundMachine, SoundPool.OnLoadCompleteListener {

    private Context ctx;
    boolean isPlay;
    boolean loop;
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

    public SoundState(Context ctx, int rowId, float volumePercent) {

        this.ctx = ctx;
        isPlay = false;
        streamID = -1;
        loaded = false;
        this.volumePercent = volumePercent;
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = (float) audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Stream level 10 of 15 with factor 1 gives about 0.667, in SoundPool's 0 to 1 range.
        volume = (currentVolume / maxVolume) * volumePercent;

        // Clip length in milliseconds, read once here.
        durationSound = getSoundDuration(rowId);

        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);

        // Loading is asynchronous; action waits for the flag that onLoadComplete sets.
        soundID = soundPool.load(ctx, rowId, 1);

        startSoundTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public boolean transitionIsPasible(float sq) {
        return loaded && !isPlay;
    }

    @Override
    public void action() {

        if (!isPlay && loaded) {
            currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = (currentVolume / maxVolume) * volumePercent;
            // A loop count of -1 repeats until stopped; the duration check below ends it.
            streamID = soundPool.play(soundID, volume, volume, 1, -1, 1f);
            startSoundTime = Calendar.getInstance().getTimeInMillis();
            isPlay = true;
        }

        // How closely the beep matches the clip length depends on how often action is called.
        if (isPlay) {

            if ((Calendar.getInstance().getTimeInMillis() - startSoundTime) > durationSound) {
                soundPool.stop(streamID);
                isPlay = false;
            }
        }
    }

    @Override
    public void stop() {

        soundPool.stop(streamID);
        isPlay = false;
        loaded = true;
    }

    @Override
    public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
        // The status argument is not checked, so any completion marks the sound ready.
        loaded = true;

    }


    private long getSoundDuration(int rowId) {

        // A temporary player only reads the duration and is released at once.
        MediaPlayer mediaPlayer = MediaPlayer.create(ctx,
                rowId);
        long duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }

}
