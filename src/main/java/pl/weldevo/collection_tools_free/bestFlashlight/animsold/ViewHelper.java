package pl.weldevo.collection_tools_free.bestFlashlight.animsold;

import android.view.View;

/**
 * View property helper in the style of the old animation libraries.
 */
public final class ViewHelper {

	private ViewHelper() {
	}

	/**
	 * Sets the view's own alpha, 0 (transparent) to 1 (opaque).
	 */
	public static void setAlpha(View view, float alpha) {
		// It applies at once with no animation, and children fade along with the view.
		view.setAlpha(alpha);
	}
}
