/*
 * Shows a live magnetometer reading as a swinging needle, a numeric field magnitude, three
 * per-axis values and a scrolling plot, with sound feedback and vibration. The power button flips
 * isStarted through startButton. Switching on registers this activity for magnetic field events;
 * switching off unregisters it and resets every display. onResume calls startButton, and onPause
 * runs the same shutdown. Each sensor event is reduced to its magnitude, which feeds the sound
 * machine on a fast timer and the needle, texts, plot and vibration on a slower one. A double tap
 * on the plot opens a full-screen plot activity and takes its plot data back. A menu reaches
 * settings, which rebuild the sound machine, plus about, rating, web links and quit.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Calendar;

import pl.weldevo.collection_tools_free.DecodeBitmap;
import pl.weldevo.collection_tools_free.Globals;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestMetalDetector.sound.ISoundMachine;
import pl.weldevo.collection_tools_free.bestMetalDetector.sound.SoundStateMachineBulider;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class MainMenu extends Activity implements SensorEventListener, OnTouchListener, PlotDoubleTabObserver,
		SettingsListener {
	//constants
	public static final String PLOT_DATA_EXTRAS_KEY = "plot_data_extras";
	/**
	 * Intent extra keys for the full-screen plot activity; onActivityResult also reads the plot
	 * data key back from its result.
	 */
	public static final String PLOT_TONE_EXTRA_KEY = "plot_tone_extras";
	public static final String PLOT_DIR_EXTRAS_KEY = "app_data_extras";
	public static final String PLOT_TH1_EXTRAS_KEY = "plot_th1_extras";
	
	private static final String TEXT_MY_FONT = "font.ttf";
	/**
	 * Together with MAX_DEG this sets the needle's swing: a reading at either end of the scale
	 * turns it by half of (MAX_DEG + screen width × this), e.g. (88 + 1080 × 0.017) / 2 = 53.18
	 * degrees on a 1080-pixel-wide screen.
	 */
	private static final float DEG_CORRECTION_COEFF = 0.017f;
	/**
	 * Top of the reading scale. Larger magnitudes are clamped to it for the needle and the main
	 * text, and its midpoint 150 leaves the needle upright.
	 */
	private static final float MAX_VALUE = 300.0f;
	private static final float MAX_DEG = 88.0f;
	/**
	 * Text sizes are the screen height times these, e.g. a 1920-pixel-high screen gives 69.12 for
	 * the axis values and 92.16 for the main value.
	 */
	private static final float TEXT_SIZE_COEFF = 0.036000002f;
	private static final float TEXT_SIZE_MAIN = 0.048000004f;

	/**
	 * The display path (plot, texts, needle, vibration) runs at most once per this period, and the
	 * sound path at most once per READ_EVENT_TIME_PERIOD_SOUND.
	 */
	public static final long READ_EVENT_TIME_PERIOD = 150; //[ms]
	public static final long READ_EVENT_TIME_PERIOD_SOUND = 10; //[ms]

	//interns
	MainMenu myActivity;
	/**
	 * onCreate sets this activity as its doubleTabObserver; onTouch passes every plot touch to its
	 * detector.
	 */
	private PlotDoubleTabListener doubleTabListener; 
	ISoundMachine soundStateMachine;
	
	/**
	 * startIntervalReadEvent times the display path and startIntervalReadEventPlot times the sound
	 * path, both in milliseconds; startButton sets both to the current time when switching on.
	 */
	private long startIntervalReadEvent;
	private long startIntervalReadEventPlot;

	//popups
	PopupWindow apw;
	PopupWindow pw;
	//system
	private boolean isStarted;
	/**
	 * Set while the full-screen plot is being opened so that onUserLeaveHint does not stop the
	 * sound; onActivityResult clears it.
	 */
	private boolean returnInFullScreen;
	private SensorManager sensorManager;

	//engine
	float currentAngle;
	PointF arrowRotatePkt;

	//lib
	Bitmap bmp;
	ImageView arrow;
	private ImageView back;
	DisplayMetrics displayMetrics;
	AppData appData;
	PlotView plotView;
	private ImageView powerImageView;		
	TextViewFormatter textViewX;
	TextViewFormatter textViewY;
	TextViewFormatter textViewZ;
	TextViewFormatter textViewMain;
	Vibrator vibrator;

	//menu
	public static final int MENU_SETTINGS = Menu.FIRST;
	public static final int MENU_ABOUT = Menu.FIRST + 1;
	public static final int MENU_RATE_ME = Menu.FIRST + 2;
	public static final int MENU_FACEBOOK = Menu.FIRST + 3;
	public static final int MENU_WEBSITE = Menu.FIRST + 4;
	public static final int MENU_QUIT = Menu.FIRST + 5;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_metal_detector_main);

		displayMetrics = getResources().getDisplayMetrics();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


		textViewX = new TextViewFormatter(this, (TextView)findViewById(R.id.textview_x));
		textViewY = new TextViewFormatter(this, (TextView)findViewById(R.id.textview_y));
		textViewZ = new TextViewFormatter(this, (TextView)findViewById(R.id.textview_z));
		back = (ImageView)findViewById(R.id.background_metal);

		textViewMain = new TextViewFormatter(this, ((TextView)findViewById(R.id.textview_main)));
		textViewMain.setTextSize(displayMetrics.heightPixels * TEXT_SIZE_MAIN);
		textViewX.setTextSize(displayMetrics.heightPixels * TEXT_SIZE_COEFF);
		textViewY.setTextSize(displayMetrics.heightPixels * TEXT_SIZE_COEFF);
		textViewZ.setTextSize(displayMetrics.heightPixels * TEXT_SIZE_COEFF);
		textViewMain.setFont(TEXT_MY_FONT);
		textViewX.setFont(TEXT_MY_FONT);
		textViewY.setFont(TEXT_MY_FONT);
		textViewZ.setFont(TEXT_MY_FONT);

		textViewMain.setColor(Color.WHITE);
		textViewX.setColor(Color.GREEN);
		textViewY.setColor(Color.BLUE);
		textViewZ.setColor(Color.RED);

		textViewMain.setZero();
		textViewX.setZero();
		textViewY.setZero();
		textViewZ.setZero();

		returnInFullScreen = false;
		sensorManager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);

		doubleTabListener = new PlotDoubleTabListener(this);
		doubleTabListener.doubleTabObserver = this;

		plotView = (PlotView)findViewById(R.id.plot);
		plotView.setOnTouchListener(this);

		arrow = (ImageView)findViewById(R.id.arrow);

		// The pivot X is half the arrow's width, resolved when the animation starts, as the view is
		// not measured yet in onCreate. The pivot Y is 30% of the screen height.
		arrowRotatePkt = new PointF(0.5f, (float)(getResources().getDisplayMetrics().heightPixels * 0.3));

		isStarted = false;
		currentAngle = 0;

		// A value of 0 sends the needle to the far negative end, the resting position while the
		// detector is off.
		arrow.startAnimation(getRotateAnimation(300, 0));
		myActivity = this;
		appData = new AppData(this);

		// Built from the current settings; channgeSettings replaces it when the settings change.
		soundStateMachine = SoundStateMachineBulider.bulid(appData, this);

		// Lets the hardware volume keys control the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		powerImageView = (ImageView)findViewById(R.id.powerButton);

		loadBitmaps();
	}

	// Load background bitmap
	private void loadBitmaps(){
		// Decoded against the screen size held in Globals; the field keeps the bitmap so onDestroy
		// can recycle it.
		bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(),
				R.drawable.tlo_miernik_bez_srubek, (int)Globals.screenWidth, (int)Globals.screenHeight);
		back.setImageBitmap(bmp);
	}

	/**
	 * Builds a 0.5-second-or-shorter needle swing from currentAngle to the angle for value, which
	 * is read on the 0..300 scale. The angle grows with the distance from 150 and is negative
	 * below it. Example on a 1080-pixel-wide screen: value 50 gives aValue 100, sign -1 and angle
	 * 106.36 × 100 / 300 = 35.45, so the target is -35.45 degrees.
	 */
	private RotateAnimation getRotateAnimation(int durationMs, float value) {

		float aValue;

		if (value < 150) {
			aValue = 150 - value;
		} else {
			aValue = value - 150;
		}

		float sign = value < 150 ? -1 : 1;

		float angle = (MAX_DEG + (displayMetrics.widthPixels *  DEG_CORRECTION_COEFF)) * aValue / MAX_VALUE;

		// The bracketed term is c - |c|·signum(c), which is zero for any sign, e.g. -20 - 20·(-1)
		// = 0. The target is therefore an absolute angle, not one added to the previous angle.
		float toAngle = (currentAngle - Math.abs(currentAngle) * Math.signum(currentAngle)) + sign * angle;

		RotateAnimation r = new RotateAnimation(currentAngle, toAngle, Animation.RELATIVE_TO_SELF, arrowRotatePkt.x, Animation.ABSOLUTE, arrowRotatePkt.y);

		// Stored so the next animation starts where this one ends; with fill-after the needle
		// stays at the target between updates.
		currentAngle = toAngle;
		r.setStartOffset(0);
		r.setDuration(durationMs);
		r.setRepeatCount(0);
		r.setFillAfter(true);
		return r;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	//SensorEventListener
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {


		// Events arriving while switched off, or from any other sensor, are dropped.
		if(sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && isStarted) {

			long currentTime = Calendar.getInstance().getTimeInMillis();

			float x = sensorEvent.values[0];
			float y = sensorEvent.values[1];
			float z = sensorEvent.values[2];

			// Total field magnitude, e.g. axes (30, 40, 0) give 50.
			float sq = (float) Math.sqrt(x * x + y * y + z * z);

			// The sound path gets the unclamped magnitude and the shorter period, so it reacts
			// faster than the display.
			if(currentTime - startIntervalReadEventPlot > READ_EVENT_TIME_PERIOD_SOUND)
			{
				soundStateMachine.update(sq);
				// The timer restarts at the time the work finished, not at the event time, so
				// processing time adds to the gap.
				startIntervalReadEventPlot = Calendar.getInstance().getTimeInMillis();
			}

			if(currentTime - startIntervalReadEvent > READ_EVENT_TIME_PERIOD)
			{
				plotView.update(x, y, z);
				textViewX.displayValue(x);
				textViewY.displayValue(y);
				textViewZ.displayValue(z);

				// Readings of 300 or more pin the needle and the main text at MAX_VALUE; the plot
				// and axis texts still get the raw values.
				if(sq < MAX_VALUE) {
					arrow.startAnimation(getRotateAnimation(150, sq));
					textViewMain.displayValue(sq);
				} else {
					arrow.startAnimation(getRotateAnimation(150, MAX_VALUE));
					textViewMain.displayValue(MAX_VALUE);
				}

				// Checked only in the display path, so a strong field vibrates for 100 ms at most
				// once per display update.
				if(sq > appData.getTh2()) {
					vibrator.vibrate(100);
				}

				startIntervalReadEvent = Calendar.getInstance().getTimeInMillis();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {

	}

	/**
	 * The view argument is ignored, so doBackPress can call this with null.
	 */
	public void powerClick(View v) {
		startButton();
	}

	
	/**
	 * Flips the power state. Off unregisters the sensor, resets every display and stops the sound.
	 * On registers for magnetic field events at game rate and restarts the sound.
	 */
	public void startButton() {
		isStarted = !isStarted;
		if(!isStarted) {
			sensorManager.unregisterListener(this);
			powerImageView.setImageResource(R.drawable.off);

			arrow.startAnimation(getRotateAnimation(300, 0));
			textViewMain.setZero();
			textViewX.setZero();
			textViewY.setZero();
			textViewZ.setZero();
			plotView.clearPlot();

			soundStateMachine.stop();

		} else {
			powerImageView.setImageResource(R.drawable.on);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);

			// Both timers start now, so the first sound and display updates wait one full period.
			startIntervalReadEventPlot = Calendar.getInstance().getTimeInMillis();
			startIntervalReadEvent = startIntervalReadEventPlot;
			soundStateMachine.restart();
		}
	}

	public void settingsClick(View v) {
		// Up to that API level the options menu is used; on later ones the popup menu is shown,
		// and not again while one is already open.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			openOptionsMenu();
		} else {
			if(pw == null) {
				menuExit();
			}
		}
	}

	public void weldevoClick(View v) {
		goUrl(R.string.website_url);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		doubleTabListener.mDetector.onTouchEvent(motionEvent);
		// The gesture detector only observes; the result comes from the activity's own touch
		// handling.
		return super.onTouchEvent(motionEvent);
	}

	@Override
	public void doubleTab(MotionEvent e) {
		// Sensor and sound are stopped before the child opens. The plot data, tone, direction and
		// first threshold go with it so it can draw and play on its own.
		returnInFullScreen = true;
		// full screen
		Intent intent = new Intent(getApplicationContext(),FullScreenPlotActivity.class);
		intent.putExtra(PLOT_DATA_EXTRAS_KEY, plotView.plotData);
		intent.putExtra(PLOT_TONE_EXTRA_KEY, appData.getRingTone());
		intent.putExtra(PLOT_DIR_EXTRAS_KEY, appData.getDir());
		intent.putExtra(PLOT_TH1_EXTRAS_KEY, appData.getTh1());

		soundStateMachine.stop();
		sensorManager.unregisterListener(this);

		startActivityForResult(intent, FULL_SCREEN_REQUEST_CODE);
	}

	/**
	 * Matched in onActivityResult to recognise the full-screen plot's result.
	 */
	public static final int FULL_SCREEN_REQUEST_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		returnInFullScreen = false;

		if (requestCode == FULL_SCREEN_REQUEST_CODE) 
		{
			// Restores any plot data that was changed in full screen. data is null if the child
			// finished without a result, and the plot is then kept.
			PlotData plotData = data == null ? null : (PlotData)data.getSerializableExtra(PLOT_DATA_EXTRAS_KEY);
			if(plotData != null)
				plotView.plotData = plotData;

			// Sensor and sound resume only if the detector is still marked as switched on.
			if(isStarted) {
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
				soundStateMachine.restart();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(findViewById(R.id.adsLayout)!=null){
			AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));
		}
		
		// startButton flips isStarted, so whether this switches the detector on depends on the
		// flag onPause left.
		startButton();		
	}

	@Override
	public  void onPause() {
		super.onPause();
		// Flips the flag directly instead of calling startButton, then repeats that method's
		// switch-off steps unconditionally.
		isStarted = !isStarted;
		sensorManager.unregisterListener(this);
		powerImageView.setImageResource(R.drawable.off);

		arrow.startAnimation(getRotateAnimation(300, 0));
		textViewMain.setZero();
		textViewX.setZero();
		textViewY.setZero();
		textViewZ.setZero();
		plotView.clearPlot();

		soundStateMachine.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The view lets go of the bitmap before it is recycled, since a recycled bitmap cannot be
		// drawn.
		back.setImageBitmap(null);
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
	}

	@Override
	protected void onUserLeaveHint() {
		// Leaving through the home button stops the sound, except while the full-screen plot is
		// being opened.
		if(!returnInFullScreen)
			soundStateMachine.stop();
	}

	//hide menu put in to popUp
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// The item ids match the cases in onMenuItemSelected; the order added is the order shown.
		menu.add(0, MENU_SETTINGS, 0, getString(R.string.sett));
		menu.add(0, MENU_ABOUT, 0, getString(R.string.about));
		menu.add(0,  MENU_RATE_ME, 0, getString(R.string.rate_me));
		menu.add(0,  MENU_FACEBOOK, 0, getString(R.string.facebook));
		menu.add(0,  MENU_WEBSITE, 0, getString(R.string.website));
		menu.add(0,  MENU_QUIT, 0, getString(R.string.quit));

		return true;
	}	

	@Override
	public boolean onMenuItemSelected (int featureId, MenuItem item){

		boolean result = true;
		switch(item.getItemId()) {
		case MENU_SETTINGS:

			Settings s = new Settings(myActivity, appData);
			s.setChangedListener(myActivity);
			s.showMenu();
			break;
		case MENU_ABOUT:
			MenuAbout();
			break;
		case MENU_RATE_ME:
			// The store link is the configured market prefix plus this package name.
			String url = getString(R.string.market_url) + getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			intent.setData(u);
			try {
				startActivity(intent);
				// The analytics event is sent only after startActivity returns. Any exception,
				// including a missing handler, ends in the toast instead.
				AnalyticsTrackers.getInstance(getApplicationContext()).get().send(
						new HitBuilders.EventBuilder()
								.setCategory("Rate me")
								.setAction("Kliknięto rate me")
								.setLabel(url)
								.build());
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
			}
			break;
		case MENU_FACEBOOK:
			goUrl(R.string.facebook_url);
			break;
		case MENU_WEBSITE:
			goUrl(R.string.website_url);
			break;
		case MENU_QUIT:
			// Quitting returns to the main activity and finishes this one, without stopping the
			// sound here.
			Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
			startActivity(mIntent);
			finish();
			break;
		default:
			result = false;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it opens the menu, and leaving goes through the quit item or
		// doBackPress.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			openOptionsMenu();
		} else {
			if(pw == null) {
				menuExit();
			}
		}

	}

	/**
	 * Leaves through the default back handling, then switches the detector off if it is running.
	 */
	public void doBackPress() {
		super.onBackPressed();
		if(isStarted) {
			//turn off if is turn on
			powerClick(null);
		}
	}

	private void MenuAbout() {

		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View pwLayout = layoutInflater.inflate(R.layout.best_metal_detector_about, null);
		// Full-width about popup, shown focusable and centred on the main layout; its OK button
		// dismisses it and clears apw.
		apw =  new PopupWindow(pwLayout,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);		

		apw.setBackgroundDrawable(new BitmapDrawable());

		Button b1 = (Button) pwLayout.findViewById(R.id.buttonOK);

		b1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				apw.dismiss();
				apw = null;
			}
		});	

		apw.setFocusable(true);

		apw.showAtLocation(findViewById(R.id.mainRelativeLayout), 
				Gravity.CENTER, 0, 0);   
	}

	private void menuExit() {

		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		final View pwLayout = layoutInflater.inflate(R.layout.best_metal_detector_settings, null);
		// pw stays non-null while this popup is open, which keeps settingsClick and onBackPressed
		// from opening a second one.
		pw =  new PopupWindow(pwLayout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);		

		pw.setBackgroundDrawable(new BitmapDrawable());

		pwLayout.findViewById(R.id.quit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				pw = null;
				// Sound is stopped before leaving, unlike the options-menu quit.
				soundStateMachine.stop();
				Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
				startActivity(mIntent);
				finish();
			}
		});

		pwLayout.findViewById(R.id.rate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.market_url) + getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);
				intent.setData(u);
				try {
					startActivity(intent);
					AnalyticsTrackers.getInstance(getApplicationContext()).get().send(
							new HitBuilders.EventBuilder()
									.setCategory("Rate me")
									.setAction("Kliknięto rate me")
									.setLabel(url)
									.build());
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),Toast.LENGTH_SHORT).show();
				}
			}
		});

		pwLayout.findViewById(R.id.settings).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity receives the changed settings through channgeSettings.
				Settings s = new Settings(myActivity, appData);
				s.setChangedListener(myActivity);
				s.showMenu();
				pw.dismiss();
				pw = null;
			}
		});

		pwLayout.findViewById(R.id.facebook).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				pw = null;
				goUrl(R.string.facebook_url);
			}
		});

		pwLayout.findViewById(R.id.website).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				pw = null;
				goUrl(R.string.website_url);
			}
		});

		pwLayout.findViewById(R.id.about).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				pw = null;
				MenuAbout();
			}
		});

		pwLayout.findViewById(R.id.others).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				pw = null;
				goUrl(R.string.allaps_url);
			}
		});

		// Clears pw also when the popup closes by an outside touch or back, so the menu can be
		// opened again.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pw = null;
			}
		});

		pw.setFocusable(true);

		pw.showAtLocation(findViewById(R.id.mainRelativeLayout), 
				Gravity.CENTER, 0, 0);   
	}

	/**
	 * Opens the URL from a string resource. Only a missing browser is caught and shown as a toast.
	 */
	private void goUrl(int id){
		String url = getString(id);
		Intent brows = new Intent(Intent.ACTION_VIEW);
		Uri u = Uri.parse(url);
		brows.setData(u);
		try {
			startActivity(brows);
		}
		catch (ActivityNotFoundException ex) {
		    Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
		}
	}

	//setChangedListener
	@Override
	public void channgeSettings(AppData _data) {
		appData = _data;
		// The old machine gets the new first threshold and is stopped before it is replaced, so it
		// does not keep playing. The new machine is built from the new data.
		soundStateMachine.setTh(appData.getTh1());
		soundStateMachine.stop();
		soundStateMachine = SoundStateMachineBulider.bulid(appData, myActivity);
	}

}
