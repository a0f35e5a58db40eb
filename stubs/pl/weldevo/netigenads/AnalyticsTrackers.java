/*
 * Stand-in for the maker's analytics helper (pl.weldevo.netigenads), which no registry serves.
 * Its tracker sends nothing.
 */
package pl.weldevo.netigenads;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

public class AnalyticsTrackers {

    private static final AnalyticsTrackers instance = new AnalyticsTrackers();

    private final Tracker tracker = new Tracker();

    /** The context may be null (the flashlight passes a static that may not be set yet). */
    public static AnalyticsTrackers getInstance(Context context) {
        return instance;
    }

    public Tracker get() {
        return tracker;
    }
}
