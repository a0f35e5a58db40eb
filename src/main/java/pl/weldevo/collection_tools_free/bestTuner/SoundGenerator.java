/*
 * Plays a continuous cosine tone as 16-bit mono PCM at 44100 Hz through a streaming AudioTrack on
 * its own thread. generateSoundData fills a byte buffer that ends at the last waveform peak, and
 * the play loop writes that buffer repeatedly. regenData rebuilds the spare buffer and swaps data
 * to it, so the frequency can change while the tone plays. play toggles between starting the
 * thread and clearing the volatile looping flag, and a timed tone reports its end by sending
 * message 1 to the handler.
 */
package pl.weldevo.collection_tools_free.bestTuner;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

public class SoundGenerator
{
    Thread playTh;


    private final int sampleRate = 44100;
    public float  freqOfTone = (float) 440.0;
    public boolean wasPlaying = false;
    Handler mHandler;


    volatile boolean looping = false;
    /**
     * Each buffer holds 15010 bytes, enough for the at most 12018 bytes that generateSoundData
     * writes.
     */
    byte[] data1 = new byte[15010];

    byte[] data2 = new byte[15010];

    /**
     * Chooses which buffer regenData fills next, so that it is not the one currently referenced by
     * data.
     */
    boolean swicher = false;
    byte[] data;
    int    dataLen;

    private int duration = 60; // seconds
    private float sample[] = new float[6010];


    public SoundGenerator(Handler mH)
    {
        mHandler = mH;
    }

    public void generateSound(float freq, int dur)
    {
        freqOfTone = freq;
        duration   = dur;
        play();
    }

    public void  regenData(float freq) {
        freqOfTone = freq;
        if (swicher)
        {
            generateSoundData(data1);
            data = data1;
        }
        else
        {
            generateSoundData(data2);
            data =data2;
        }

        swicher = !swicher;
    }


    private void doStreamAudio()
    {
        looping = true;

        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                                               sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                                               AudioFormat.ENCODING_PCM_16BIT, 30000, AudioTrack.MODE_STREAM);

        audioTrack.play();
        looping = true;
        generateSoundData(data1);
        data = data1;
        swicher = false;
        // Byte budget for timed playback: 60 seconds gives 60 × 44100 × 2 = 5,292,000 bytes. A
        // duration of 0 or less plays until stop.
        int remainingBytes = duration * sampleRate * 2;

        while (looping) {
            audioTrack.write(data, 0, dataLen);
            if (duration > 0)
            {
                remainingBytes -= dataLen;
                if (remainingBytes <= 0)
                {
                    looping = false;
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
        audioTrack.stop();
        audioTrack.release();
    }

    void generateSoundData(byte[] data)
    {
        int tope = 0;

        for (int i = 0; i < 6010; i++)
        {
            sample[i] = (float) Math.cos(2f * (float) Math.PI * i / (sampleRate / freqOfTone));

            // At 441 Hz the period is exactly 100 samples, so the last peak is at 6000 and dataLen
            // is 12000 bytes, or 60 full periods. If no later sample reaches 0.9999, tope stays 0
            // and no bytes are written.
            if (sample[i] >= (float) 0.9999) tope = i;
        }

        // cut the buffer at the last peak so it repeats without a jump
        dataLen = 2 * tope;

        int idx = 0;
        int i = 0;
        while (idx < dataLen)
        {
            // scale to 16-bit amplitude
            short val = (short) ((sample[i] * 16000));
            // in 16 bit wav PCM, first byte is the low order byte
            data[idx++] = (byte) (val & 0x00ff);
            data[idx++] = (byte) ((val & 0xff00) >>> 8);
            i++;
        }
    }

    public void play()
    {
        // A second call while the tone is playing stops it instead of starting another thread.
        if (!looping)
        {
            wasPlaying = true;
            playTh = new Thread(new Runnable()
            {
                public void run()
                {
                    doStreamAudio();
                }
            });

            playTh.start();
        }
        else
        {
            looping = false;
            wasPlaying = false;
        }
    }


    public void stop()
    {
        looping = false;
    }
}
