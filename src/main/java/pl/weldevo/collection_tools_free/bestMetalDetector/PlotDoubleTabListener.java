package pl.weldevo.collection_tools_free.bestMetalDetector;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds touches of the plot to mDetector and reports a double tap to doubleTabObserver.
 */
public class PlotDoubleTabListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * While this is null, double taps are still consumed but reach no one.
     */
    public PlotDoubleTabObserver doubleTabObserver;
    /**
     * The owner must pass the plot's touch events to mDetector.onTouchEvent, or no double tap is
     * seen.
     */
    public GestureDetector mDetector;

    public PlotDoubleTabListener(Context ctx) {
        // The listener also implements OnDoubleTapListener, so the detector reports double taps to it.
        mDetector = new GestureDetector(ctx, this);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (doubleTabObserver != null) {
            doubleTabObserver.doubleTab(e);
        }
        // Returns true even without an observer.
        return true;
    }
}
