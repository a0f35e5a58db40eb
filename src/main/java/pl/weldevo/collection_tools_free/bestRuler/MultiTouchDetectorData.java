/*
 * Carries the pointer map, keyed by pointer id, to observers.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import android.graphics.PointF;
import android.util.SparseArray;

public class MultiTouchDetectorData {
    public SparseArray<PointF> Points;
}
