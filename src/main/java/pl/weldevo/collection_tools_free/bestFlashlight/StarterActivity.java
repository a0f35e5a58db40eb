/*
 * Sends the app to the user's default light screen and then closes itself. On first run it probes
 * the camera through CameraFlash and stores appMode: 2 with camera and flash, 1 otherwise. It also
 * fills in loadAct when none is stored. onCreate reads both keys once, setup uses them in
 * onResume, and loadDefaultActivity maps loadAct 1–7 to an activity.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class StarterActivity extends Activity {

	public SharedPreferences appPrefs;
	public SharedPreferences.Editor editor;

	private CameraFlash cf;

	/**
	 * 0 means not yet stored; both are read in onCreate and updated by setup.
	 */
	int appMode = 0, loadAct = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();

		appMode = appPrefs.getInt("appMode", 0);
		loadAct = appPrefs.getInt("loadAct", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setup();
	}

	private void setup() {
		if (findViewById(R.id.adsLayout) != null) {
			AdmobManager.getInstance(this).onBannerAdResume(
					(RelativeLayout) findViewById(R.id.adsLayout));
		}

		// First run: pick the mode depending on camera flash availability
		if (appMode == 0) {
			cf = new CameraFlash(this);
			cf.initCamera();

			if (cf.cameraSupport && cf.flashlightSupport)
				appMode = 2;
			else
				appMode = 1;

			editor.putInt("appMode", appMode);
			editor.commit();
		}

		// A missing default depends on the mode: the screen light (2) without flash and the camera
		// flash (1) with it. For example, mode 2 with loadAct 0 stores and opens 1.
		if (appMode == 1 && loadAct == 0) {
			loadAct = 2;
			editor.putInt("loadAct", loadAct);
			editor.commit();
		}

		if (appMode == 2 && loadAct == 0) {
			loadAct = 1;
			editor.putInt("loadAct", loadAct);
			editor.commit();
		}

		loadDefaultActivity();
	}

	/**
	 * Starts the activity that matches loadAct and finishes; for a value outside 1–7 nothing is
	 * started and only the final finish runs.
	 */
	private void loadDefaultActivity() {
		switch (loadAct) {
		case 1:
			Intent flashIntent = new Intent(this, FlashLightActivity.class);
			startActivity(flashIntent);
			finish();
			break;
		case 2:
			Intent screenIntent = new Intent(this, ScreenLightActivity.class);
			startActivity(screenIntent);
			finish();
			break;
		case 3:
			Intent trainIntent = new Intent(this, TrainLightActivity.class);
			startActivity(trainIntent);
			finish();
			break;
		case 4:
			Intent bulbIntent = new Intent(this, BulbLightActivity.class);
			startActivity(bulbIntent);
			finish();
			break;
		case 5:
			Intent strobIntent = new Intent(this, StrobLightActivity.class);
			startActivity(strobIntent);
			finish();
			break;
		case 6:
			Intent colorIntent = new Intent(this, ColorLightActivity.class);
			startActivity(colorIntent);
			finish();
			break;
		case 7:
			Intent policeIntent = new Intent(this, PoliceLightActivity.class);
			startActivity(policeIntent);
			finish();
			break;
		}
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

}
