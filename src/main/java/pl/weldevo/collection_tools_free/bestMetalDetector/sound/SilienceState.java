/*
 * Times a pause. action starts a timer if none is running. transitionIsPasible allows leaving when
 * no timer is running, or when more than timeDurationMs has passed. In the second case it also
 * clears the timer, so the next action times the pause afresh.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector.sound;

import java.util.Calendar;

public class SilienceState implements StateSoundMachine {

    long timeDurationMs;
    long startTime;
    boolean isStarted;

    public SilienceState(long timeDurationMs) {
        this.isStarted = false;
        // Overwritten by action before it is read.
        this.startTime = Calendar.getInstance().getTimeInMillis();
        this.timeDurationMs = timeDurationMs;
    }

    @Override
    public boolean transitionIsPasible(float sq) {


        boolean result = false;

        if(isStarted){
            if(Calendar.getInstance().getTimeInMillis() - startTime > timeDurationMs){
                isStarted = false;
                result = true;
            } else {
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void action() {

        if(!isStarted){
            isStarted = true;
            startTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    public void stop() {

        // After stop the next check allows leaving at once.
        isStarted = false;

    }
}
