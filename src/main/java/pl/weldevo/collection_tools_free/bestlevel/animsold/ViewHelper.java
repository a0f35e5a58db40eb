package pl.weldevo.collection_tools_free.bestlevel.animsold;

import android.view.View;

/**
 * Reads a view's own position: left or top plus its translation.
 */
public class ViewHelper {

    public static float getX(View view) {
        // Includes translationX, so it follows animated moves, which getLeft does not.
        return view.getX();
    }

    public static float getY(View view) {
        return view.getY();
    }
}
