/*
 * Runs a camera-flash strobe whose on and off times come from two vertical seek bars. onResume
 * opens the camera and starts a background thread that toggles the light in a loop. onPause
 * interrupts and joins that thread, which switches the light off and stops the camera as it exits.
 * The thread is started only when CameraFlash reports both camera and flash support. Back either
 * shows the shared exit dialog or closes the screen, depending on the quitAsc setting.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class StrobLightActivity extends Activity {

	Thread strob;
	VerticalSeekBar bar1, bar2;
	CameraFlash cf;

	public SharedPreferences appPrefs;
	public SharedPreferences.Editor editor;

	private int screenWidth = 0;
	private int screenHeight = 0;

	ImageView setts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.best_flashlight_strob_layout);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();

		bar1 = (VerticalSeekBar) findViewById(R.id.verticalBar1);
		bar2 = (VerticalSeekBar) findViewById(R.id.verticalBar2);
		setts = (ImageView) findViewById(R.id.settings);

		cf = new CameraFlash(this);

		initListeners();
	}

	private void start() {
		strob = new Thread(new Runnable() {
			@Override
			public void run() {
				// bar1 sets the on-time, bar2 the off-time of each flash
				while (true) {
					cf.togleLight(true);
					try {
						// Higher progress gives a shorter phase: progress 100 waits 40 ms, 50
						// waits 290 ms and 0 waits 540 ms.
						Thread.sleep((100 - bar1.getProgress()) * 5 + 40);
					} catch (InterruptedException e) {
						// An interrupt during either sleep leaves the loop, so the cleanup below
						// runs after every stop request.
						break;
					}

					cf.togleLight(false);
					try {
						Thread.sleep((100 - bar2.getProgress()) * 5 + 40);
					} catch (InterruptedException e) {
						break;
					}
				}
				cf.togleLight(false);
				cf.stopCamera();
			}
		});

		// Without support the thread is created but never started; joining it in onPause then
		// returns at once because it is not alive.
		if (cf.cameraSupport && cf.flashlightSupport)
			strob.start();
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
	protected void onPause() {
		super.onPause();
		strob.interrupt();
		// The old thread releases the camera as it ends, so it must be done before onResume
		// opens the camera again.
		try {
			strob.join();
		} catch (InterruptedException e) {
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onBannerAdResume
		if (findViewById(R.id.adsLayout) != null) {
			AdmobManager.getInstance(this).onBannerAdResume(
					(RelativeLayout) findViewById(R.id.adsLayout));
		}

		// start() reads the support flags, so the camera is initialized first.
		cf.initCamera();
		cf.startCamera();
		start();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initListeners() {
		final Activity activity = this;
		setts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Recorded before the menu opens; this screen then finishes.
				MenuActivity.lastActivity = activity;
				Intent intent = new Intent(activity, MenuActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// quitAsc defaults to true, so the exit dialog shows unless the user turned it off in
		// settings.
		if (appPrefs.getBoolean("quitAsc", true))
			MenuActivity.showExitDialog(this);
		else {
			super.onBackPressed();
			finish();
		}
	}
}
