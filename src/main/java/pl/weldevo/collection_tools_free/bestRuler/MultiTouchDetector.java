/*
 * Tracks the positions of all pressed pointers by pointer id from raw MotionEvents and passes them
 * to registered observers. Down events add an entry, and up, outside and cancel events remove
 * entries. Move events update the stored points, then notify every observer in registration order.
 * Observers receive the same SparseArray the detector keeps changing, not a copy.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import android.graphics.PointF;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class MultiTouchDetector {

    private List<MultiTouchDetectorObserver> observers;
    private SparseArray<PointF> pointMap;

    public MultiTouchDetector() {

        observers = new ArrayList<MultiTouchDetectorObserver>();
        pointMap = new SparseArray<>();
    }

    public void updateTouchEvent(MotionEvent e) {

        PointF currentPoint;

        // The action index names the pointer that went down or up; ACTION_MOVE does not use it and
        // walks every pointer instead.
        int pointerIndex = e.getActionIndex();
        int pointerId = e.getPointerId(pointerIndex);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                currentPoint = new PointF();
                currentPoint.x = e.getX(pointerIndex);
                currentPoint.y = e.getY(pointerIndex);
                pointMap.put(pointerId, currentPoint);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_OUTSIDE:
                pointMap.remove(pointerId);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends every pointer at once.
                pointMap.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < e.getPointerCount(); i++) {

                    // A pointer with no entry, for example one whose down event never reached this
                    // detector, is skipped rather than added.
                    PointF tempPkt = pointMap.get(e.getPointerId(i));
                    if (tempPkt != null) {
                        tempPkt.x = e.getX(i);
                        tempPkt.y = e.getY(i);
                    }
                }

                MultiTouchDetectorData data = new MultiTouchDetectorData();
                // Each observer gets the live map, so a reference kept past the callback will see
                // later down, up and move changes.
                data.Points = pointMap;

				/* Powiadom obserwerow */
                for (MultiTouchDetectorObserver observer : observers) {
                    observer.multiTouchUpdate(data);
                }

                break;
        }
    }


    public void addObservers(MultiTouchDetectorObserver observer) {
        observers.add(observer);

    }

}
