/*
 * Shows a popup for choosing the directory name kept in AppData. The constructor builds the popup,
 * fills its spinner with the names of the top-level directories in external storage and preselects
 * the name AppData already holds. showMenu displays the popup, and the save button writes the
 * spinner choice back through commit. setup must run before the list is filled, because it finds
 * spinner_dir.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import pl.weldevo.collection_tools_free.R;

public class Settings {

	private Spinner spinner_dir;
	private PopupWindow apw;
	private View pwLayout;
	private ArrayList<String> listDir;
	private final Activity activity;
	private AppData appData;

	public Settings(Activity activity, AppData _appData) {
		appData = _appData;
		this.activity = activity;
		setup();
		createListSdDirectory();
	}

	/**
	 * Any dismissal sets apw to null, so each instance can be shown only once; MainMenu creates a
	 * new one each time.
	 */
	private void setup() {
		LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pwLayout = inflater.inflate(R.layout.best_loupe_settings_1, null);
		apw = new PopupWindow(pwLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		apw.setBackgroundDrawable(new BitmapDrawable());
		apw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				apw = null;
			}
		});

		pwLayout.findViewById(R.id.settings_save_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						commit();
						apw.dismiss();
						apw = null;

					}
				});

		spinner_dir = (Spinner) pwLayout
				.findViewById(R.id.settings_spinner_dir);

	}

	private void createListSdDirectory() {
		listDir = new ArrayList<String>();
		File file;
		String sd_root = Environment.getExternalStorageDirectory().toString();
		file = (new File(sd_root));
		File list[] = file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				} else {
					return false;
				}
			}

		});
		// listFiles returns null when the storage cannot be read
		if (list != null) {
			for (File e : list) {
				listDir.add(e.getName());
			}
		}
		spinner_dir.setAdapter(new ArrayAdapter<String>(activity,
				R.layout.best_loupe_item_spinner_settings, listDir));

		// If the stored name is not in the list, the spinner keeps its default first entry.
		int selectedIndex = listDir.indexOf(appData.getDir());
		if (selectedIndex > -1) {
			spinner_dir.setSelection(selectedIndex);
		}

	}

	public void showMenu() {
		apw.setFocusable(true);
		apw.showAtLocation(activity.findViewById(R.id.main_layout_id),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Stores only the directory name, not a path. With an empty list nothing is selected, so the
	 * stored name stays unchanged. Closing the popup with back or an outside touch never calls
	 * this.
	 */
	public void commit() {
		Object selected = spinner_dir.getSelectedItem();
		if (selected != null) {
			appData.setDir((selected.toString()));
		}

	}

}
