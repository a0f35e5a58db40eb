/*
 * Callback that receives the touch event of a detected double tap.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

import android.view.MotionEvent;

public interface PlotDoubleTabObserver {
	public void doubleTab(MotionEvent e);
}
