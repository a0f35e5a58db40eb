/*
 * Opens a microphone recorder and turns its input into a level reading about ten times a second.
 * run() probes sample rate, format and channel combinations through findAudioRecord until one
 * works. While the volatile isRecording flag stays true, it fills the shared tempBuffer with 4096
 * samples and hands them to measure(). measure() finds the strongest FFT bin, converts its
 * magnitude to a scaled dB figure and posts it as a text message to the handler.
 * setRecording(true) must come before the thread starts, or the loop exits at once.
 */
package pl.weldevo.collection_tools_free.bestSoundMeter;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.math.BigDecimal;

public class Recorder implements Runnable {
    short xchannelConfig;
    short xaudioFormat;
    int xrate;
    int xbufferSize;
    AudioRecord recordInstance;
    short tempBuffer[];
    /**
     * Volatile so that setRecording(false) from another thread is seen by the loop in run, which
     * then stops after its current sleep and read.
     */
    private volatile boolean isRecording = false;
    Handler handle;
    Context mContext;
    /**
     * The message code for the text readings that measure sends to the handler.
     */
    private static final int MY_MSG = 1;
    private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    public Recorder(Handler h, Context cx) {
        // These values are only stored; run opens the recorder with whatever combination
        // findAudioRecord accepts, not with these fields.
        setFrequency(8000);
        setChannelConfiguration(AudioFormat.CHANNEL_IN_MONO);

        handle = h;
        mContext = cx;
    }

    public int getAudioEncoding() {
        return audioEncoding;
    }

    public int getChannelConfiguration() {
        return channelConfiguration;
    }

    public void setChannelConfiguration(int channelConfiguration) {
        this.channelConfiguration = channelConfiguration;
    }

    private int frequency;
    private int channelConfiguration;

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {

        this.isRecording = isRecording;
    }

    /**
     * Reads the first bsize entries of tempBuffer, so bsize must not exceed its length; run passes
     * 4096.
     */
    public double measure(int bsize) {
        double P, I, max;
        int max_index;

        double Z = 406.2;
        double P0 = 0.00002;
        double Istar = 0;
        double frequency;
        double amplitude;

        Complex[] x = new Complex[bsize];
        Complex[] xf;


        for (int i = 0; i < bsize; i++)
            x[i] = new Complex(tempBuffer[i], 0.0);

        xf = FFT.fft(x);

        max = 0.0;
        max_index = 0;
        // Skips bin 0 (the constant offset) and the mirrored upper half of a real signal's
        // spectrum; strict > keeps the lowest bin on ties, and an all-zero buffer leaves max_index
        // and max at 0.
        for (int i = 1; i < bsize / 2; i++) {
            double w = xf[i].abs();
            if (w > max) {
                max_index = i;
                max = w;
            }
        }

        frequency = max_index * bsize;
        amplitude = 2 * max / bsize;
        I = 2.0 * Z * 2.0 * Math.PI * Math.PI * frequency * frequency * amplitude * amplitude;
        P = Math.sqrt(Z * I);

        // Silence gives P = 0, so Istar stays 0 instead of log10(0); the next line then maps it to
        // (0-15)*3.6-10 = -64.
        if (P != 0)
            Istar = (20 * Math.log10(P / P0)) / 10.0;

        // Example: P/P0 = 1000 gives 60/10 = 6, then (6-15)*3.6-10 = -42.4.
        Istar = (Istar - 15)*3.6f - 10; // empirical scaling to the displayed dB range

        // Sent from the recording thread; the handler receives it on its own thread.
        Message msg = handle.obtainMessage(MY_MSG, "Frequency = " + frequency + " Hz\n" + Istar + " db MainActivity");
        handle.sendMessage(msg);
        return Istar;
    }

    /**
     * Going through the decimal string makes round(2.675, 2) give 2.68 with half-up rounding.
     */
    public double round(double d, int decimalPlace) {
        return new BigDecimal(Double.toString(d)).setScale(decimalPlace,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void run() {
        int b_size;
        recordInstance = null;

        // The urgent audio priority helps keep reads regular.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        b_size = 4096;

        int ii = 3;
        if (recordInstance == null && ii >= 0) {
            recordInstance = findAudioRecord();
            ii--;
        }
        if (recordInstance != null) {
            tempBuffer = new short[b_size];
            recordInstance.startRecording();
            // An interrupt during the sleep breaks out, and the recorder is still stopped and
            // released below.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
                recordInstance.read(tempBuffer, 0, b_size);
                measure(b_size);
            }
            recordInstance.stop();
            recordInstance.release();
            recordInstance = null;
        } else {
            // The dialog is built on the handler's thread rather than on this recording thread.
            handle.post(new Runnable() {
                public void run() {
                    alert("Cannot initialize recorder. \n Check your microphone.");
                }
            });
            isRecording = false;
        }
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    private static int[] mSampleRates = new int[]{8000, 11025, 22050, 44100};

    public AudioRecord findAudioRecord() {
        // Tries rate first, then format, then channel, and returns the first recorder that reports
        // STATE_INITIALIZED.
        for (int rate : mSampleRates) {
            // run reads 16-bit samples into a short buffer as one channel, so that format is tried first.
            for (short audioFormat : new short[]{AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT}) {
                for (short channelConfig : new short[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}) {
                    try {
                        int bufferSize = 5000;
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            // check if we can instantiate and have a success
                            AudioRecord recorder = new AudioRecord(AudioSource.DEFAULT, rate, channelConfig, audioFormat, bufferSize);

                            // A recorder that failed to initialise is released before the next
                            // combination is tried.
                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                // These fields hold the accepted combination and are set only on
                                // success.
                                xrate = rate;
                                xbufferSize = bufferSize;
                                xaudioFormat = audioFormat;
                                xchannelConfig = channelConfig;
                                return recorder;
                            }
                            recorder.release();
                        }
                    } catch (Exception e) {
                        // unsupported combination, try the next one
                    }
                }
            }
        }
        // Returning null makes run show the microphone alert.
        return null;
    }
}
