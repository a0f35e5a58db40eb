/*
 * Runs one autofocus pass on the camera preview while a wait popup is shown. When the pass
 * completes, the callback refreshes the preview, resets the keep button image, re-enables the seek
 * bar and records whether focus succeeded. canAutoFocus stops a second request until the callback
 * for the current one has run. On devices without autofocus hardware, only a toast is shown.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.Toast;

import pl.weldevo.collection_tools_free.R;

public class AutoFocusCommand implements ICommand {
	Context ctx;
	IView view;
	CustomWaitPopup customWaitPopup;
	private boolean canAutoFocus = true;
	private boolean isCreated;
	boolean autofocusIsSupported;
	boolean afSuccess;

	public AutoFocusCommand(IView v) {
		this.ctx = v.getContext();
		isCreated = false;
		this.view = v;
		this.customWaitPopup = new CustomWaitPopup(v.getActivity(), R.id.main_layout_id, ctx.getString(R.string.custom_auto_focus_wait_title));
		this.autofocusIsSupported = ctx.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}

	public void execute() {
		if (canExecute()) {
			// The flag is cleared before the request and is set back only inside the callback, so
			// taps made while focusing are ignored.
			if (canAutoFocus == true) {
				canAutoFocus = false;
				Camera.AutoFocusCallback commandAfCallback = new Camera.AutoFocusCallback() {
					public void onAutoFocus(boolean success, Camera camera) {
						afSuccess = success;
						customWaitPopup.stopWaitPopup();
						view.getCameraPreview().cameraRefresh();
						view.getKeepBtn().setImageResource(R.drawable.btn_zatrzymaj);
						view.getSeekBar().setEnabled(true);
						canAutoFocus = true;
					}
				};
				
				// The popup started on the next line is the one the callback dismisses.
				this.view.getCameraPreview().autoFocus(commandAfCallback);
				customWaitPopup.startWaitPopup();
			}
		} else {
			Toast.makeText(this.ctx, R.string.no_auto_focus_available, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean canExecute() {
		return (autofocusIsSupported);
	}
}
