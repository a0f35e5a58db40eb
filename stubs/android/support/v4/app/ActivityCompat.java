/*
 * Stand-in for the support library's ActivityCompat (com.android.support:support-v4 is not served).
 * Hands on to the framework.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
