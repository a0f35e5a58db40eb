/*
 * Command that resets the zoom label to x1; canExecute always returns true.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.content.Context;

public class InitCommand implements ICommand {

	Context ctx;
	IView view;
	
	public InitCommand(IView v) {
		ctx = v.getContext();
		view = v;
	}
	
	@Override
	public void execute() {

		view.getZoomTextView().setText("x1");

	}

	@Override
	public boolean canExecute() {
		return true;
	}

}
