/*
 * Opens the full-screen loupe activity and passes the current picture directory from AppData as an
 * intent extra. canExecute always returns true, so execute always launches.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.content.Context;
import android.content.Intent;

public class FullScreenCommand implements ICommand {
	Context ctx;
	IView view;
	AppData appData;
	
	public FullScreenCommand(IView v, AppData _appData) {
		this.ctx = v.getContext();
		this.view = v;
		this.appData = _appData;
	}

	public void execute() {
		if (canExecute()) {
			Intent intent = new Intent(this.view.getContext(), FullScreenLoupe.class);
			// The directory is read at launch time, so the most recently saved folder is passed
			// along.
			intent.putExtra(FullScreenLoupe.DIR_EXTRA_KEY, this.appData.getDir());
			this.view.getContext().startActivity(intent);
		}
	}

	@Override
	public boolean canExecute() {
		return (true);
	}
}
