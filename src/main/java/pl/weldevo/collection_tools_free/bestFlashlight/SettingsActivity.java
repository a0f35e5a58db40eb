/*
 * Shows the flashlight settings screen and stores the user's choices in the private "settings"
 * preferences, which StarterActivity and the light screens also read. onCreate sizes the text from
 * the screen height, looks up the views and then calls initListeners to wire each control. The
 * link images and the other-apps button open URLs through goUrl. Two buttons open dialogs that
 * load their stored keys when opened and write them back when dismissed, and the checkbox writes
 * quitAsc at once. The appMode value, set on first run by StarterActivity, decides whether the
 * flash and strobe choices are shown.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class SettingsActivity extends Activity {

	TextView title, opt1, opt2, opt3;
	Button visBut, defBut, othersBut, about;
	ImageView www, fcb, setts;
	CheckBox asc;

	/**
	 * Shared by initListeners and both dialogs; the editor is created once in onCreate and reused
	 * for every write, and each write is followed by commit.
	 */
	public SharedPreferences appPrefs;
	public SharedPreferences.Editor editor;

	/**
	 * Display size in pixels, read in onCreate; the height is the base for every text size below.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.best_flashlight_setts_layout);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();

		title = (TextView) findViewById(R.id.set_title);
		// The title text is a tenth of the screen height, e.g. 100 px on a display 1000 px tall.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenHeight * 0.1f));
		opt1 = (TextView) findViewById(R.id.opt1);
		opt2 = (TextView) findViewById(R.id.opt2);
		opt3 = (TextView) findViewById(R.id.opt3);
		// Options use 0.6 × 0.165 × 0.22 of the height: on a 1000 px display that is 0.099 × 0.22
		// ≈ 21.8 px. The buttons below use 0.24 instead, about 23.8 px.
		opt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				((screenHeight * 0.6f) * 0.165f * 0.22f));
		opt2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				((screenHeight * 0.6f) * 0.165f * 0.22f));
		opt3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				((screenHeight * 0.6f) * 0.165f * 0.22f));

		visBut = (Button) findViewById(R.id.changeVis);
		defBut = (Button) findViewById(R.id.changeDef);
		othersBut = (Button) findViewById(R.id.others);
		about = (Button) findViewById(R.id.about);
		visBut.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				((screenHeight * 0.6f) * 0.165f * 0.24f));
		defBut.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				((screenHeight * 0.6f) * 0.165f * 0.24f));
		othersBut.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				((screenHeight * 0.6f) * 0.165f * 0.24f));
		about.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				((screenHeight * 0.6f) * 0.165f * 0.24f));

		www = (ImageView) findViewById(R.id.weldevoLnk);
		fcb = (ImageView) findViewById(R.id.facebookLnk);
		setts = (ImageView) findViewById(R.id.settings);
		asc = (CheckBox) findViewById(R.id.quitAsc);

		// Called only after all views are found, because initListeners dereferences every field.
		initListeners();
	}

	/**
	 * Attaches a handler to each control once per onCreate, and applies the stored quitAsc state
	 * to the checkbox.
	 */
	private void initListeners() {
		fcb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goUrl(R.string.facebook_url);
			}
		});

		www.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goUrl(R.string.website_url);
			}
		});

		visBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createVisDlg();
			}
		});

		defBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDefDlg();
			}
		});

		othersBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goUrl(R.string.allaps_url);
			}
		});

		about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createAboutDlg();
			}
		});

		// The stored state is applied before the listener is registered, so loading it does not
		// write it back; with no stored value the box starts checked.
		asc.setChecked(appPrefs.getBoolean("quitAsc", true));
		asc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is saved at once with a synchronous commit, so a light screen sees
				// the new value on its next back press.
				editor.putBoolean("quitAsc", isChecked);
				editor.commit();
			}
		});

		final Activity activity = this;
		setts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Settings finishes as the menu opens, so it is removed rather than left behind
				// the menu.
				Intent intent = new Intent(activity, MenuActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onBannerAdResume
		if (findViewById(R.id.adsLayout) != null) {
			AdmobManager.getInstance(this).onBannerAdResume(
					(RelativeLayout) findViewById(R.id.adsLayout));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Lets the user choose which of the seven light sources are visible; each checkbox maps to a
	 * boolean key of the same name that defaults to true.
	 */
	private void createVisDlg() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.best_flashlight_visibles_setting_layout);
		dialog.setTitle("Visible light sources");

		final CheckBox chk1 = (CheckBox) dialog.findViewById(R.id.flashOpt);
		final CheckBox chk2 = (CheckBox) dialog.findViewById(R.id.screenOpt);
		final CheckBox chk3 = (CheckBox) dialog.findViewById(R.id.trainOpt);
		final CheckBox chk4 = (CheckBox) dialog.findViewById(R.id.bulbOpt);
		final CheckBox chk5 = (CheckBox) dialog.findViewById(R.id.strobOpt);
		final CheckBox chk6 = (CheckBox) dialog.findViewById(R.id.colorOpt);
		final CheckBox chk7 = (CheckBox) dialog.findViewById(R.id.policeOpt);

		chk1.setChecked(appPrefs.getBoolean("flashOpt", true));
		chk2.setChecked(appPrefs.getBoolean("screenOpt", true));
		chk3.setChecked(appPrefs.getBoolean("trainOpt", true));
		chk4.setChecked(appPrefs.getBoolean("bulbOpt", true));
		chk5.setChecked(appPrefs.getBoolean("strobOpt", true));
		chk6.setChecked(appPrefs.getBoolean("colorOpt", true));
		chk7.setChecked(appPrefs.getBoolean("policeOpt", true));

		// StarterActivity sets mode 1 when the camera or its flash is missing, so the flash and
		// strobe boxes are hidden; an unstored mode also counts as 1 here.
		if (appPrefs.getInt("appMode", 1) == 1) {
			chk1.setVisibility(View.GONE);
			chk5.setVisibility(View.GONE);
		}

		// All seven values are saved on any dismissal, including back or a touch outside; hidden
		// boxes keep and re-save the values they were loaded with.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				editor.putBoolean("flashOpt", chk1.isChecked());
				editor.putBoolean("screenOpt", chk2.isChecked());
				editor.putBoolean("trainOpt", chk3.isChecked());
				editor.putBoolean("bulbOpt", chk4.isChecked());
				editor.putBoolean("strobOpt", chk5.isChecked());
				editor.putBoolean("colorOpt", chk6.isChecked());
				editor.putBoolean("policeOpt", chk7.isChecked());
				editor.commit();
			}
		});
		dialog.show();
	}

	/**
	 * Single-choice dialog for the source opened at start; loadAct 1–7 follows the same order
	 * StarterActivity uses to pick an activity.
	 */
	private void createDefDlg() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.best_flashlight_default_setting_layout);
		dialog.setTitle("Default light source");

		final RadioGroup radioGroup = (RadioGroup) dialog
				.findViewById(R.id.defAct);

		// Without a stored value the screen light (2) is preselected; a value outside 1–7 leaves
		// no button checked.
		int dAct = appPrefs.getInt("loadAct", 2);
		switch (dAct) {
		case 1:
			((RadioButton) dialog.findViewById(R.id.flashRad)).setChecked(true);
			break;
		case 2:
			((RadioButton) dialog.findViewById(R.id.screenRad))
					.setChecked(true);
			break;
		case 3:
			((RadioButton) dialog.findViewById(R.id.trainRad)).setChecked(true);
			break;
		case 4:
			((RadioButton) dialog.findViewById(R.id.bulbRad)).setChecked(true);
			break;
		case 5:
			((RadioButton) dialog.findViewById(R.id.strobRad)).setChecked(true);
			break;
		case 6:
			((RadioButton) dialog.findViewById(R.id.colorRad)).setChecked(true);
			break;
		case 7:
			((RadioButton) dialog.findViewById(R.id.policeRad))
					.setChecked(true);
			break;
		}

		if (appPrefs.getInt("appMode", 1) == 1) {
			dialog.findViewById(R.id.flashRad).setVisibility(View.GONE);
			dialog.findViewById(R.id.strobRad).setVisibility(View.GONE);
		}

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// With nothing checked the id is -1, no case matches, and the commit writes no
				// change, so the stored value stays.
				int id = radioGroup.getCheckedRadioButtonId();
				switch (id) {
				case R.id.flashRad:
					editor.putInt("loadAct", 1);
					break;
				case R.id.screenRad:
					editor.putInt("loadAct", 2);
					break;
				case R.id.trainRad:
					editor.putInt("loadAct", 3);
					break;
				case R.id.bulbRad:
					editor.putInt("loadAct", 4);
					break;
				case R.id.strobRad:
					editor.putInt("loadAct", 5);
					break;
				case R.id.colorRad:
					editor.putInt("loadAct", 6);
					break;
				case R.id.policeRad:
					editor.putInt("loadAct", 7);
					break;
				}
				editor.commit();
			}
		});
		dialog.show();
	}

	/**
	 * Not cancelable, so only the Ok button closes it.
	 */
	private void createAboutDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("About");
		builder.setCancelable(false);
		builder.setMessage(getString(R.string.about_info_flashlight));
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Opens the URL held in the given string resource with any app that handles ACTION_VIEW; if no
	 * such app exists, a short toast is shown instead of letting the exception escape.
	 */
	private void goUrl(int id) {
		String url = getString(id);
		Intent brows = new Intent(Intent.ACTION_VIEW);
		Uri u = Uri.parse(url);

		brows.setData(u);
		try {
			startActivity(brows);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getBaseContext(),
					getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT)
					.show();
		}
	}

}
