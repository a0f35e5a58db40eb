/*
 * Callback for classes that receive the smoothed accelerometer x, y and z values.
 */
package pl.weldevo.collection_tools_free.bestlevel;

public interface AccelerometerEventListenerObserver {
	void accelerometerSensorUpdate(float x, float y, float z);
}
