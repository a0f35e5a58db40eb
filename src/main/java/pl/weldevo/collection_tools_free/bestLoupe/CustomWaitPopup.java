/*
 * Shows a small centred popup with a title over the activity's main layout while work runs, and
 * dismisses it afterwards. startWaitPopup must come before stopWaitPopup, because the window is
 * created only in start. Each start builds a new window and replaces the reference to the earlier
 * one.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.R;

public class CustomWaitPopup {
	PopupWindow customWindow;
	Activity ctx;
	int mainResourceID;
	String title;

	public CustomWaitPopup(Activity c, int mainResID,String _title) {
		this.ctx = c;
		mainResourceID = mainResID;
		title = _title;
	}

	public void startWaitPopup() {
		LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View pwLayout = inflater.inflate(R.layout.best_loupe_waitpopup, null);
		this.customWindow = new PopupWindow(pwLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.customWindow.setBackgroundDrawable(new BitmapDrawable());
		TextView tv = (TextView) pwLayout.findViewById(R.id.custom_title);
		tv.setText(title);
		// A focusable popup takes input focus away from the activity while it is shown.
		this.customWindow.setFocusable(true);
		// The view found by mainResourceID only supplies the window to show in, and the popup is
		// centred in that window.
		this.customWindow.showAtLocation(this.ctx.findViewById(mainResourceID), Gravity.CENTER, 0, 0);
	}

	public void stopWaitPopup() {
		this.customWindow.dismiss();
	}
}
