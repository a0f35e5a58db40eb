/*
 * Shows two alternating signal lights at full screen brightness. onCreate loads the on and off
 * drawables and starts a background thread. After one second the thread posts a swap to a
 * main-thread Handler every 1.2 s, flipping switchLight each time. onResume saves the window
 * brightness, forces it to maximum and keeps the screen on, and onPause restores both. The thread
 * lives from onCreate to onDestroy, so it keeps posting while the activity is paused.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class TrainLightActivity extends Activity {

	ImageView botLight, topLight;
	Drawable light_on, light_off;
	/**
	 * True means the next swap lights the bottom lamp; the swap thread flips it after each post.
	 */
	boolean switchLight = true;

	/**
	 * Created in onCreate on the main thread, so the posted runnables run there, where the views
	 * may be changed.
	 */
	Handler hx;
	Thread swap;

	public SharedPreferences appPrefs;
	public SharedPreferences.Editor editor;

	private int screenWidth = 0;
	private int screenHeight = 0;

	float initialBrightness;
	ImageView setts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.best_flashlight_train_layout);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();

		topLight = (ImageView) findViewById(R.id.topLight);
		botLight = (ImageView) findViewById(R.id.botLight);
		hx = new Handler();
		light_on = getResources().getDrawable(R.drawable.swiatlo_on);
		light_off = getResources().getDrawable(R.drawable.swiatlo_off);
		setts = (ImageView) findViewById(R.id.settings);

		final Activity activity = this;
		setts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				MenuActivity.lastActivity = activity;
				Intent intent = new Intent(activity, MenuActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// Started once in onCreate, not in onResume. The loop thread is interrupted in onDestroy.
		start();
	}

	private void start() {
		// rx1 lights the bottom lamp and rx2 the top; the first swap, one second in, runs rx1
		// because switchLight starts true.
		final Runnable rx1 = new Runnable() {
			public void run() {
				topLight.setImageDrawable(light_off);
				botLight.setImageDrawable(light_on);
			}
		};

		final Runnable rx2 = new Runnable() {
			public void run() {
				topLight.setImageDrawable(light_on);
				botLight.setImageDrawable(light_off);
			}
		};

		// Alternates the two lights on the UI thread
		swap = new Thread(new Runnable() {
			public void run() {
				try {
					// Initial one-second delay before the first swap. An interrupt here ends the
					// thread before the loop starts.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				while (true) {
					if (switchLight)
						hx.post(rx1);
					else
						hx.post(rx2);

					switchLight = !switchLight;
					try {
						Thread.sleep(1200);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		});
		swap.start();
	}

	/**
	 * Returns the window's brightness override; the platform default of -1 means no override.
	 */
	private float getBrightness() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		return lp.screenBrightness;
	}

	private void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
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
		setBrightness(initialBrightness);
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

		// Saved on every resume before the override is applied, so onPause returns the window to
		// its earlier value; e.g. -1 hands brightness back to the system.
		initialBrightness = getBrightness();
		setBrightness(1f);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wakes the swap thread from its sleep so it exits; runnables that were already posted may
		// still run.
		swap.interrupt();
	}

	@Override
	public void onBackPressed() {
		// Same quitAsc choice as the other light screens: the exit dialog by default, plain back
		// otherwise.
		if (appPrefs.getBoolean("quitAsc", true))
			MenuActivity.showExitDialog(this);
		else {
			super.onBackPressed();
			finish();
		}
	}

}
