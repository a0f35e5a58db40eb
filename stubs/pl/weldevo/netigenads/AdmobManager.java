/*
 * Stand-in for the maker's ad library (pl.weldevo.netigenads), which no registry serves.
 * It shows no ads: the full-screen ad is skipped and the splash hands on at once.
 */
package pl.weldevo.netigenads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

public class AdmobManager {

    private static AdmobManager instance;

    private Activity activity;

    public static AdmobManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdmobManager();
        }
        instance.activity = activity;
        return instance;
    }

    /** No ad to wait for: starts the intent from the activity last given and finishes that activity. */
    public void waitOrShowFullScreen(Intent intent, boolean wait, boolean finish) {
        activity.startActivity(intent);
        activity.finish();
    }

    /** No banner to show. */
    public void onBannerAdResume(RelativeLayout adsLayout) {
    }

    /** No ads to prepare. */
    public void splashScreenOnCreate(Context context) {
    }
}
