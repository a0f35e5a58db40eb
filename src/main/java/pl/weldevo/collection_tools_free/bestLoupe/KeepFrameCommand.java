/*
 * Toggles holding the preview frame. Holding disables the zoom seek bar and shows the on icon;
 * releasing re-enables it. Nothing happens while the preview or seek bar is null.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.content.Context;

import pl.weldevo.collection_tools_free.R;

public class KeepFrameCommand implements ICommand {

	Context ctx;
	boolean isKeep;
	IView view;
	
	public KeepFrameCommand(IView v) {
		ctx = v.getContext();
		isKeep = false;
		view = v;
	}

	@Override
	public void execute() {

		if (canExecute()) {
			if (!isKeep) {
				view.getCameraPreview().keepFrame();
				view.getSeekBar().setEnabled(false);
				view.getKeepBtn().setImageResource(R.drawable.btn_zatrzymaj_on);
				isKeep = true;
			} else {				
				view.getCameraPreview().unKeepFrame();
				view.getSeekBar().setEnabled(true);
				view.getKeepBtn().setImageResource(R.drawable.btn_zatrzymaj);
				isKeep = false;				
			}
		}
	}

	/**
	 * Sets only the flag and leaves the preview and widgets unchanged, so the next execute takes
	 * the opposite branch.
	 */
	public void setIsKeep(boolean keep) {
		isKeep = keep;
	}
	
	@Override
	public boolean canExecute() {
		return (view.getCameraPreview() != null && view.getSeekBar() != null);
	}
}
