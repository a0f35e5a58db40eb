/*
 * Plays a continuous looping tone whose loudness steps with the value. Once the current state's
 * sound has loaded, each update checks the value. Below the threshold, the silent state 0 is
 * chosen. Otherwise a new band is picked only when the value leaves the current [min, max] range,
 * and the old state is stopped first. action then starts the chosen state's loop if it is not
 * already playing.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector.sound;

import android.content.Context;

import pl.weldevo.collection_tools_free.R;

public class SoundVolumeStateMachine implements ISoundMachine {

    VolumeSoundState[] soundState;
    StateSoundMachine currentState;
    Context ctx;
    private boolean machineIsRun;
    private float th;

    /**
     * Bounds of the current band; both zero means none is chosen yet.
     */
    float min;
    float max;
    ISoundMachine soundMachine;

    public SoundVolumeStateMachine(Context ctx, float th) {

        this.ctx = ctx;
        this.th = th;
        machineIsRun = true;
        min=0;
        max=0;

        soundState = new VolumeSoundState[7];
        // Factors multiply the stream's level ratio; state 0 is silent, and with the stream at 5
        // of 15 the top factor 3.0 gives 1.0.
        soundState[0] = new VolumeSoundState(ctx, R.raw.volume_module, 0.0f);
        soundState[1] = new VolumeSoundState(ctx, R.raw.volume_module, 0.5f);
        soundState[2] = new VolumeSoundState(ctx, R.raw.volume_module, 0.6f);
        soundState[3] = new VolumeSoundState(ctx, R.raw.volume_module, 0.7f);
        soundState[4] = new VolumeSoundState(ctx, R.raw.volume_module, 2.8f);
        soundState[5] = new VolumeSoundState(ctx, R.raw.volume_module, 2.9f);
        soundState[6] = new VolumeSoundState(ctx, R.raw.volume_module, 3.0f);


        currentState = soundState[0];

    }

    @Override
    public void update(float sq) {

        if(machineIsRun) {

            if (currentState.transitionIsPasible(sq)) {
                transitionSoundState(sq);
            }

            currentState.action();
        }
    }

    @Override
    public void stop() {

        currentState.stop();
        machineIsRun=false;
    }

    @Override
    public void restart() {

        machineIsRun=true;
    }

    private void transitionSoundState(float sq) {

        if (sq < th) {
            currentState.stop();
            currentState = soundState[0];
            // The band is forgotten, so the next value at or above the threshold picks one again.
            min = 0f;
            max = 0f;
        } else {

            // Bounds are inclusive, so a value of exactly 50 keeps the band 0 to 50 if it is
            // current, though a fresh pick would give 50 to 100.
            if(sq< min|| sq >max){
                currentState.stop();

                if (sq < 50f) {
                    currentState = soundState[1];
                    min = 0f;
                    max = 50f;
                }

                if (sq >= 50f && sq < 100f) {
                    currentState = soundState[2];
                    min = 50f;
                    max = 100f;
                }

                if (sq >= 100f && sq < 150f) {
                    currentState = soundState[3];
                    min = 100f;
                    max = 150f;
                }

                if (sq >= 150f && sq < 200f) {
                    currentState = soundState[4];
                    min = 150f;
                    max = 200f;
                }

                if (sq >= 200f && sq < 250f) {
                    currentState = soundState[5];
                    min = 200f;
                    max = 250f;
                }

                if (sq >= 250f) {
                    currentState = soundState[6];
                    min = 250f;
                    // Above 350 the range test fails on every update, so the top state is stopped
                    // and restarted each time.
                    max = 350f;
                }
            }
        }
    }

    @Override
    public void setTh(float th) {
        this.th = th;
    }
}
