/*
 * Receives accelerometer events, smooths the three axis values with an exponential low-pass filter
 * and forwards the smoothed x, y and z to every registered observer. Observers are added with
 * addObserver. The filtered array accelVals persists between events, so each reading is blended
 * into the previous result.
 */
package pl.weldevo.collection_tools_free.bestlevel;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Gets events of accelerometer sensor and notify AccelerometerEventListenerObserver interface
 */
public class AccelerometerEventListener implements SensorEventListener {

   static final float ALPHA = 0.25f;
    private static final long READ_EVENT_TIME_PERIOD = 100; // co ile czasu czytamy informacje z akcelerometru
    private int[] compassValues;
    protected float accelVals[];
    protected float averageX[] = new float[5];
    protected float averageY[] = new float[5];

    protected float averX = 0;
    protected float averY = 0;
    int i = 0;
    int n = 0;

    private long startIntervalReadEvent = Calendar.getInstance().getTimeInMillis();

    private List<AccelerometerEventListenerObserver> observers = new ArrayList<AccelerometerEventListenerObserver>();
    
    public void addObserver(AccelerometerEventListenerObserver obs) {
        observers.add(obs);
    }
    
    public void onSensorChanged(SensorEvent ev) {
        if (ev.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Events are forwarded only when more than READ_EVENT_TIME_PERIOD milliseconds
            // separate the current time from startIntervalReadEvent, which is set once when the
            // listener is created.
            if (Calendar.getInstance().getTimeInMillis() - startIntervalReadEvent > READ_EVENT_TIME_PERIOD) {
                // The clone keeps accelVals from being the event's own array, because on the first
                // event lowPass returns that clone and it becomes the filter state.
                accelVals = lowPass( ev.values.clone(), accelVals );
                for (AccelerometerEventListenerObserver obs : observers) {
                    obs.accelerometerSensorUpdate(accelVals[0], accelVals[1], accelVals[2]);
                }

            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}


    /**
     * Blends input into output in place by ALPHA and returns output; with no previous output the
     * input itself is returned unfiltered. Example: a stored 0 and a reading of 4 give 0 + 0.25 *
     * (4 - 0) = 1, and a second reading of 4 gives 1.75.
     */
    protected float[] lowPass( float[] input, float[] output ) {
        if ( output != null ) {
            for ( int i = 0 ; i < input.length; i++ ) {
                output[i] = output[i] + ALPHA * (input[i] - output[i]);
            }
            return output;
        }
        else {
            return input;
        }
    }
}
