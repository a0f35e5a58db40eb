/*
 * Accessors through which commands reach the activity's context, camera preview and widgets
 * without depending on one activity class; FullScreenLoupe returns null for the photo path and
 * autofocus button.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public interface IView {
	
	public Context getContext();
	public Activity getActivity();
	public CameraPreview getCameraPreview();
	public SeekBar getSeekBar();
	public TextView getZoomTextView();
	public ImageView getPlusBtn();
	public ImageView getMinusBtn();
	public String getPathTakePhoto();
	public ImageView getFlashPhotoBtn();
	public ImageView getKeepBtn();
	public ImageView getAfBtn();

}
