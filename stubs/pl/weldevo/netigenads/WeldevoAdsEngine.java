/*
 * Stand-in for the maker's "more apps" engine (pl.weldevo.netigenads), which no registry serves.
 * It fetches no apps, so it holds none.
 */
package pl.weldevo.netigenads;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class WeldevoAdsEngine {

    private static WeldevoAdsEngine instance;

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new WeldevoAdsEngine();
        }
    }

    public static WeldevoAdsEngine getInstance() {
        return instance;
    }

    /** Nothing is fetched. */
    public void requestMoreApps(int count) {
    }

    /** Package names of the apps fetched: none. */
    public List<String> getMoreApps() {
        return Collections.emptyList();
    }
}
