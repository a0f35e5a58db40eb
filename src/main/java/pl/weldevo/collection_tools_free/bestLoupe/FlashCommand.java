/*
 * Switches the camera torch on and off, changes the flash button image to match, and tracks the
 * state in isOn. If the device has no flash or there is no preview, it shows a toast instead. Both
 * branches reset the keep button image, because flashOn and flashOff restart the preview and clear
 * any held frame.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import pl.weldevo.collection_tools_free.R;

public class FlashCommand implements ICommand {
	Context ctx;
	IView view;
	boolean canExecuteFlag;
	/**
	 * Reflects only the toggles made through this command, starting from off.
	 */
	boolean isOn;
	
	public FlashCommand(IView v) {
		this.ctx = v.getContext();
		isOn = false;
		this.view = v;
		this.canExecuteFlag = ctx.getPackageManager()
		                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public void execute() {
		if (canExecute()) {
			if (isOn == false) {
				view.getCameraPreview().flashOn();
				view.getFlashPhotoBtn().setImageResource(R.drawable.btn_lampa_on);
                this.view.getKeepBtn().setImageResource(R.drawable.btn_zatrzymaj);
				// The seek bar is re-enabled only when the flash is switched on.
				this.view.getSeekBar().setEnabled(true);
				isOn = true;
			} else {
				view.getCameraPreview().flashOff();
				view.getFlashPhotoBtn().setImageResource(R.drawable.btn_lampa);
                view.getKeepBtn().setImageResource(R.drawable.btn_zatrzymaj);
				isOn = false;
			}
		} else {
			Toast.makeText(this.ctx, R.string.no_flash_light, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean canExecute() {
		return (canExecuteFlag && view.getCameraPreview() != null);
	}
}
