/*
 * Runs a torch screen: a power button switches the camera flash through CameraFlash and keeps the
 * screen on while it is lit, and a battery readout follows system broadcasts. The camera is opened
 * in onResume and released in onPause, so it is held only while the screen is in front. flashMode
 * mirrors the torch state and drives the button icon. The battery receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class FlashLightActivity extends Activity {
	
	/**
	 * True while the torch is meant to be on; each press of the power button flips it.
	 */
	boolean flashMode = false;
	ImageView power,setts;
	public SharedPreferences appPrefs;
	public SharedPreferences.Editor editor; 
	CameraFlash cf;

	private TextView batteryTxt;
	private ImageView bateryImg;
	Drawable power_on;
	Drawable power_off;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.best_flashlight_flash_layout);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		appPrefs = getSharedPreferences("settings",MODE_PRIVATE);
		editor = appPrefs.edit();
		batteryTxt = (TextView) findViewById(R.id.bateryTxt);
		bateryImg = (ImageView) findViewById(R.id.bateryImg);
		// Text size in pixels is 4% of the screen height (0.4 * 0.2 * 0.5); a screen 1920 px tall
		// gives 76.8 px.
		batteryTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.4f*0.2f*0.5f);
		
		// The battery broadcast is sticky, so the receiver gets the current state right after
		// registering; that is why the views it touches are looked up above first.
		registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		power_on=getResources().getDrawable(R.drawable.power2_on);
		
		power_off=getResources().getDrawable(R.drawable.power2_off);
		
		setts = (ImageView) findViewById(R.id.settsBut);
		power = (ImageView) findViewById(R.id.powerBut);
		
			// Only constructed here; the support flags are set in onResume by initCamera.
			cf=new CameraFlash(this);

		initListeners();
		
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
		
		// Releases the camera whenever the screen leaves the foreground; togleLight does nothing
		// until onResume opens the camera again.
		cf.stopCamera();
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		if (findViewById(R.id.adsLayout) != null)
			AdmobManager.getInstance(this).onBannerAdResume(
					(RelativeLayout) findViewById(R.id.adsLayout));
		
		cf.initCamera();
		cf.startCamera();
		// Simulates a press after reopening the camera. The camera released in onPause took the
		// torch with it, so flashMode is cleared first and the press switches the torch on.
		flashMode = false;
		power.performClick();
		
	}

	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		unregisterReceiver(mBatInfoReceiver);
		
	}

	private void initListeners() {


		power.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Turning the torch on also sets keep-screen-on and turning it off clears it, so
				// the display stays awake only while the torch is lit.
				if(flashMode == false)
				{
					flashMode = true;
					
					cf.togleLight(flashMode);
					power.setImageDrawable(power_on);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
				}
				else
				{
					flashMode = false;
					cf.togleLight(flashMode);
					power.setImageDrawable(power_off);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
				}
				
			}
		});
		
		final Activity activity = this;
		setts.setOnClickListener(new View.OnClickListener() {

		
			@Override
			public void onClick(View v) {
				MenuActivity.lastActivity = activity;
				Intent intent = new Intent(activity,
						MenuActivity.class);

				startActivity(intent);
				finish();
				
			}
		});
		
		
	}
	
	
	
	@Override
	public void onBackPressed() 
	{
		
		if (appPrefs.getBoolean("quitAsc", true)) {

			MenuActivity.showExitDialog(this);
		}
		else
		{
			
			super.onBackPressed();
			// With the exit prompt turned off, Back leaves for the workshop menu, as the prompt's
			// "Yes" does.
			Intent intent = new Intent(this,
					MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	 
	private int screenWidth,screenHeight;
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      // Shows the level extra as a percentage, defaulting to 0 when it is absent. It also sets
	      // the battery image's layout weight to level/100; for example, 75 gives 0.75.
	      int level = intent.getIntExtra("level", 0);
	      batteryTxt.setText(String.valueOf(level) + "%");
	      LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) bateryImg.getLayoutParams();
	      lp.weight=level*0.01f;
	      bateryImg.setLayoutParams(lp);
	    }
	  };
	int bannerHeightPixels = 0;

	 
	 
	
	
}
