/*
 * Beeps with pauses that shorten as the value grows, alternating between a pause state and one
 * beep state. Each update asks the current state whether it may be left. If so, toSilience picks
 * either a pause chosen by value band or the beep. action then runs on the current state. Below
 * the threshold both choices fall back to the longest pause, so no beep plays.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector.sound;

import android.content.Context;

import pl.weldevo.collection_tools_free.R;

public class SoundFreqStateMachine implements ISoundMachine {

    SilienceState[] silienceState;
    SoundState soundState;
    StateSoundMachine currentState;
    boolean toSilience;
    Context ctx;
    private boolean machineIsRun;
    private float th;

    public SoundFreqStateMachine(Context ctx, float th) {

        this.ctx = ctx;
        this.th = th;
        this.toSilience = true;
        machineIsRun = true;

        // Pause lengths in milliseconds, longest first; the index rises with the value band.
        silienceState = new SilienceState[6];
        silienceState[0] = new SilienceState(2000);
        silienceState[1] = new SilienceState(1500);
        silienceState[2] = new SilienceState(1000);
        silienceState[3] = new SilienceState(800);
        silienceState[4] = new SilienceState(300);
        silienceState[5] = new SilienceState(150);

        // Volume factor 1 plays at the music stream's current level.
        soundState = new SoundState(ctx, R.raw.beep, 1f);

        currentState = silienceState[0];

    }

    @Override
    public void update(float sq) {

        if(machineIsRun) {

            if (currentState.transitionIsPasible(sq)) {
                if (toSilience) {
                    transitionSilienceState(sq);
                    toSilience = false;
                } else {
                    transitionSoundState(sq);
                    toSilience = true;
                }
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

        // Below the threshold the beep is replaced by another 2000 ms pause, and the toggle still
        // flips.
        if (sq < th) {
            currentState = silienceState[0];
        } else {
            currentState = soundState;
        }
    }

    private void transitionSilienceState(float sq) {

        if (sq < th) {
            currentState = silienceState[0];
        } else {
            // Values at or above the threshold but under 50 still get the longest pause; with th
            // 30 and a value of 120 the pause is 1000 ms.
            if (sq < 50f) {
                currentState = silienceState[0];
            }

            if (sq >= 50f && sq < 100f) {
                currentState = silienceState[1];
            }

            if (sq >= 100f && sq < 150f) {
                currentState = silienceState[2];
            }

            if (sq >= 150f && sq < 200f) {
                currentState = silienceState[3];
            }

            if (sq >= 200f && sq < 250f) {
                currentState = silienceState[4];
            }

            if (sq >= 250f) {
                currentState = silienceState[5];
            }
        }
    }

    @Override
    public void setTh(float th) {
        this.th = th;
    }
}
