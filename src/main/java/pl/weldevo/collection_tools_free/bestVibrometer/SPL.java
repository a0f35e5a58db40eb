/*
 * Measures vibration with the accelerometer and shows it as a number, a level label and a
 * GraphView trace. Sensor events only update currentValue. While collection is on, a Handler tick
 * samples that value every 50 ms, pushes it to the graph and shows it divided by four; every
 * eleventh tick it also refreshes the max/average and the level label. onResume loads the
 * calibration percentage and registers the sensor; onPause unregisters it and stops the ticks. The
 * back key opens a popup (or the options menu on old API levels) with quit, rating, links, about
 * and a calibration slider saved in shared preferences.
 */
package pl.weldevo.collection_tools_free.bestVibrometer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class SPL extends Activity implements SensorEventListener
{
	/**
	 * Menu.NONE is 0, so these ids are 1 to 6; onMenuItemSelected switches on them.
	 */
	public static final int MENU_ABOUT = Menu.NONE + 1;
	public static final int MENU_RATE_ME = Menu.NONE + 2;
	public static final int MENU_CALIBRATE = Menu.NONE + 3;
	public static final int MENU_FACEBOOK = Menu.NONE + 4;
	public static final int MENU_WEBSITE = Menu.NONE + 5;
	public static final int MENU_QUIT = Menu.NONE + 6;

	/**
	 * Assigned in onCreate; the editor is used by the calibration popup's OK button.
	 */
	public static SharedPreferences appPrefs;
	public static SharedPreferences.Editor editor;

	/**
	 * Calibration multiplier in percent, so 120 scales readings by 1.2; it is reloaded from
	 * "calib" on every onResume.
	 */
	public int CALIBETE = 120;
	float WYSOKOSC_STICKA = 0.3f;
	/**
	 * true means collection is stopped; callStartMethod flips it.
	 */
	boolean but_togle = true;
	Drawable togle_on, togle_off;
	float currentAngle = 0;
	TextView ekranik, valueText;
	ImageView pow_togle, but_settings;
	Handler updateHandler;
	Runnable updateRunnable;
	/**
	 * currentValue is the latest reading, written by getAccelerometer and read by each tick;
	 * maxValue and avgValue are in the displayed (divided by four) scale and are reset when
	 * collection stops.
	 */
	float currentValue, maxValue = 0, avgValue = 1;
	private GraphView graphView;
	private SensorManager sensorManager;
	private int screenWidth, screenHeight;

	//Popup
	PopupWindow menuPopup = null;
	PopupWindow aboutPopup = null;
	PopupWindow calibratePopup = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.best_vibrometer_miernik_layout);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		togle_on = getResources().getDrawable(R.drawable.on);
		togle_off = getResources().getDrawable(R.drawable.off);

		ekranik = (TextView) findViewById(R.id.vib_name);
		valueText = (TextView) findViewById(R.id.miernik);
		pow_togle = (ImageView) findViewById(R.id.power);
		but_settings = (ImageView) findViewById(R.id.but_settings);

		// The handler and runnable must exist before callStartMethod posts the first tick. The
		// tick reaches graphView, which is assigned later in onCreate, but the post lands on this
		// thread's queue and cannot run before onCreate returns.
		initUpdateHandrer();

		pow_togle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				callStartMethod();
			}
		});

		//Start data collection
		callStartMethod();

		but_settings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		// Text sizes are fractions of the screen height in pixels; a 1920 px screen gives about
		// 175 px for the value and 40 px for the label.
		valueText.setText("0.00");
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							  screenHeight * 0.13f * 0.7f);
		ekranik.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							screenHeight * 0.07f * 0.3f);

		Typeface myTypeface =
				Typeface.createFromAsset(getAssets(), "font.ttf");
		valueText.setTypeface(myTypeface);

		//Chart
		graphView = (GraphView) findViewById(R.id.graph_view);

		setDevice();

		// sensorManager and appPrefs are first used in onResume, which runs after onCreate.
		sensorManager =
				(SensorManager) getSystemService(SENSOR_SERVICE);

		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();
	}

	//Start or stop data collection
	private void callStartMethod()
	{
		// The field starts true, so the call from onCreate starts collection; stopping restores
		// max 0 and avg 1 so the next run starts fresh.
		if (but_togle)
		{
			but_togle = false;
			pow_togle.setImageDrawable(togle_on);
			startUpdateHandler();
		}
		else
		{
			but_togle = true;
			pow_togle.setImageDrawable(togle_off);
			stopUpdateHandler();

			maxValue = 0;
			avgValue = 1;
			valueText.setText("0.00");
		}
	}

	//Checks specific conditions for some devices
	//(e.g. Samsung) and applies those
	private void setDevice()
	{
		// Takes the first word of the capitalized name and compares it case-sensitively; a
		// manufacturer "samsung" is capitalized to "Samsung" and matches.
		String dev_name = getDeviceName().split(" ")[0];

		if (dev_name.compareTo("Samsung") == 0 ||
				dev_name.compareTo("HTC") == 0)
			GraphView.isSamsung = true;
	}

	public String getDeviceName()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the manufacturer when the model already begins with it.
		if (model.startsWith(manufacturer))
		{
			return capitalize(model);
		}
		else
		{
			return capitalize(manufacturer) + " " + model;
		}
	}

	private String capitalize(String s)
	{
		// Null or empty input gives "", so setDevice's split still yields one element.
		if (s == null || s.length() == 0)
		{
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first))
		{
			return s;
		}
		else
		{
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	//Stops data collection
	public void stopUpdateHandler()
	{
		// Drops the pending tick; run reposts only from inside itself, so the chain ends.
		updateHandler.removeCallbacks(updateRunnable);
	}

	//Starts data collection
	public void startUpdateHandler()
	{
		// First tick comes after 100 ms; then run() reposts itself every 50 ms until
		// removeCallbacks. A tick already waiting is dropped first, so only one chain runs.
		updateHandler.removeCallbacks(updateRunnable);
		updateHandler.postDelayed(updateRunnable, 100);
	}

	//Initialization of the update handler
	public void initUpdateHandrer()
	{
		updateHandler = new Handler();
		updateRunnable = new Runnable()
		{
			// Tick countdown: the level label refreshes on every 11th tick, about every 550 ms.
			public int ncc = 11;

			@Override
			public void run()
			{
				// The graph gets the raw value while the text shows value/4, matching GraphView's
				// scale, where 40 is labelled 10.0.
				graphView.addDataPoint(currentValue);
				String mtxt = String.format("%.2f",
											(currentValue / 4));

				valueText.setText(mtxt);
				countValues(currentValue / 4);

				--ncc;
				if (ncc == 0)
				{
					caseName(currentValue / 4);
					ncc = 11;
				}
				updateHandler.postDelayed(updateRunnable, 50);
			}
		};
	}

	//Max values and average values
	public void countValues(float cv)
	{
		if (cv > maxValue)
			maxValue = cv;

		// The average is the midpoint of the running maximum and the current value, not a mean
		// over samples: max 6 and current 2 give 4.
		avgValue = (maxValue + cv) / 2;
	}

	//Assigns level title and color
	public void caseName(float cv)
	{
		String sx;
		int cx;
		// Bands on the displayed value are up to 2, up to 5, up to 7, up to 9 and above; each
		// color has alpha 150 of 255.
		if (cv <= 2)
		{
			sx = getString(R.string.sc12);
			cx = Color.argb(150, 108, 221, 255);
		}
		else if (cv <= 5)
		{
			sx = getString(R.string.sc35);
			cx = Color.argb(150, 83, 255, 124);
		}
		else if (cv <= 7)
		{
			sx = getString(R.string.sc67);
			cx = Color.argb(150, 255, 254, 110);
		}
		else if (cv <= 9)
		{
			sx = getString(R.string.sc89);
			cx = Color.argb(150, 255, 175, 51);
		}
		else
		{
			sx = getString(R.string.sc10);
			cx = Color.argb(150, 255, 25, 50);
		}
		//Average value and max value
		String tavg = String.format("%.2f", avgValue);
		String tmax = String.format("%.2f", maxValue);

		ekranik.setText(sx + "\n" + "\n avg: " + tavg +
								"\t max: " + tmax);
		ekranik.setBackgroundColor(cx);
	}

	//Override back button
	@Override
	public void onBackPressed()
	{
		// super is not called, so back never leaves directly. Leaving goes through the quit button
		// or MENU_QUIT via doBackPress. On newer API levels the press does nothing while the popup
		// is open.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
			openOptionsMenu();

		else if (menuPopup == null)
			menuExit();
	}

	/**
	 * Gives listeners the default back handling that the override skips.
	 */
	public void doBackPress()
	{
		super.onBackPressed();
	}

	//Creation of Popup
	private void menuExit()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View pwLayout = inflater.inflate(R.layout
												 .best_vibrometer_exit, null);

		menuPopup = new PopupWindow(pwLayout,
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);

		menuPopup.setBackgroundDrawable(new BitmapDrawable());

		pwLayout.findViewById(R.id.quit)
				.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						menuPopup.dismiss();
						menuPopup = null;

						// Runs the default back handling, then opens MainActivity and finishes
						// this activity.
						doBackPress();
						//Start MainActivity
						Intent mIntent = new Intent(getBaseContext(),
													MainActivity.class);
						startActivity(mIntent);
						finish();
					}
				});

		pwLayout.findViewById(R.id.rate)
				.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						// The store link is the market prefix plus the package string. The
						// analytics event is sent only after startActivity succeeds, and any
						// exception shows the toast. This button leaves the popup open.
						String urlz1 = getString(R.string.market_url);
						String urlz2 =
								getString(R.string.rate_package);
						String url = urlz1 + urlz2;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri u = Uri.parse(url);
						intent.setData(u);
						try
						{
							startActivity(intent);

							AnalyticsTrackers.getInstance(SPL.this.getApplicationContext()).get()
									.send(new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me")
											.setLabel(url)
											.build());

						}
						catch (Exception e)
						{
							Toast.makeText(getBaseContext(),
										   getString(
												   R.string
														   .msg_browsernotfound),
										   Toast.LENGTH_SHORT).show();
						}
					}
				});

		pwLayout.findViewById(R.id.facebook)
				.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						menuPopup.dismiss();
						menuPopup = null;
						goUrl(R.string.facebook_url);
					}
				});

		pwLayout.findViewById(R.id.website)
				.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						menuPopup.dismiss();
						menuPopup = null;
						goUrl(R.string.website_url);
					}
				});

		pwLayout.findViewById(R.id.about)
				.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						menuPopup.dismiss();
						menuPopup = null;

						MenuAbout();
					}
				});

		pwLayout.findViewById(R.id.calibrete)
				.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						menuPopup.dismiss();
						menuPopup = null;

						MenuCalibrate();
					}
				});

		pwLayout.findViewById(R.id.others)
				.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						menuPopup.dismiss();
						menuPopup = null;

						goUrl(R.string.allaps_url);
					}
				});

		menuPopup.setOnDismissListener(new PopupWindow
				.OnDismissListener()
		{
			public void onDismiss()
			{
				// Clearing it on every dismissal, including taps outside, lets the next back press
				// build a new popup.
				menuPopup = null;
			}
		});

		menuPopup.setFocusable(true);
		menuPopup.showAtLocation(findViewById(R.id.lay_root),
								 Gravity.CENTER, 0, 0);
	}

	//Menu about (popup)
	private void MenuAbout()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View pwLayout = inflater.inflate(R.layout
												 .best_vibrometer_about, null);

		aboutPopup = new PopupWindow(pwLayout,
									 LayoutParams.MATCH_PARENT,
									 LayoutParams.WRAP_CONTENT);
		// All Tap to Close

		aboutPopup.setBackgroundDrawable(new BitmapDrawable());

		Button b1 = (Button) pwLayout.findViewById(R.id.buttonOK);
		b1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				aboutPopup.dismiss();
				aboutPopup = null;
			}
		});

		aboutPopup.setFocusable(true);
		aboutPopup.showAtLocation(findViewById(R.id.lay_root),
								  Gravity.CENTER, 0, 0);
	}

	//Menu calibrate (popup)
	private void MenuCalibrate()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View pwLayout = inflater.inflate(R.layout
												 .best_vibrometer_calibrate, null);
		calibratePopup = new PopupWindow(pwLayout,
										 LayoutParams.MATCH_PARENT,
										 LayoutParams.WRAP_CONTENT);

		// All Tap to Close
		calibratePopup.setBackgroundDrawable(new BitmapDrawable());

		final TextView tx_mod = (TextView) pwLayout
				.findViewById(R.id.modif);
		String mod_msg = "multiply: " + CALIBETE + " %";
		tx_mod.setText(mod_msg);

		final SeekBar sxc = (SeekBar) pwLayout.findViewById(R.id
																	.calib_bar);
		// Slider progress is the percentage minus 50 (120 becomes 70); onProgressChanged and OK
		// add the 50 back.
		sxc.setProgress( CALIBETE-50 );

		sxc.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
										  int progress, boolean fromUser)
			{
				int px = progress + 50;
				String mod_msg = "multiply: " + px + " %";
				tx_mod.setText(mod_msg);
			}
		});

		Button b1 = (Button) pwLayout.findViewById(R.id.cal_ok);
		b1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				calibratePopup.dismiss();
				calibratePopup = null;

				// The new value applies from the next sensor event, because getAccelerometer reads
				// CALIBETE each time, and it is saved for onResume.
				CALIBETE = sxc.getProgress();
				CALIBETE = CALIBETE + 50;

				editor.putInt("calib", CALIBETE);
				editor.apply();
			}
		});

		Button b2 = (Button) pwLayout.findViewById(R.id.cal_cancel);
		b2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel keeps the old value; slider changes are discarded.
				calibratePopup.dismiss();
				calibratePopup = null;
			}
		});

		calibratePopup.setFocusable(true);
		calibratePopup.showAtLocation(findViewById(R.id.lay_root),
									  Gravity.CENTER, 0, 0);
	}

	//Opening web page (using intent)
	// id - link resource ID
	private void goUrl(int id)
	{
		// Only ActivityNotFoundException is caught here, unlike the rate handlers, which catch any
		// exception.
		String url = getString(id);

		Intent brows = new Intent(Intent.ACTION_VIEW);

		Uri u = Uri.parse(url);
		brows.setData(u);
		try
		{
			startActivity(brows);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(getBaseContext(),
						   getString(R.string.msg_browsernotfound),
						   Toast.LENGTH_SHORT).show();
		}
	}

	//Adds options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Six fixed items; on old API levels onBackPressed opens this menu instead of the popup.
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE,
				 getString(R.string.about));
		menu.add(Menu.NONE, MENU_RATE_ME, Menu.NONE,
				 getString(R.string.rate_me));
		menu.add(Menu.NONE, MENU_CALIBRATE, Menu.NONE,
				 getString(R.string.calibrate));
		menu.add(Menu.NONE, MENU_FACEBOOK, Menu.NONE,
				 getString(R.string.facebook));
		menu.add(Menu.NONE, MENU_WEBSITE, Menu.NONE,
				 getString(R.string.website));
		menu.add(Menu.NONE, MENU_QUIT, Menu.NONE,
				 getString(R.string.quit));
		return true;
	}

	//Listener of options menu position
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_ABOUT:
				MenuAbout();
				return true;
			case MENU_RATE_ME:
				String urlz1 = getString(R.string.market_url);
				String urlz2 = getString(R.string.rate_package);
				String url = urlz1 + urlz2;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);
				intent.setData(u);
				try
				{
					startActivity(intent);

					AnalyticsTrackers.getInstance(SPL.this.getApplicationContext()).get()
							.send(new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me")
									.setLabel(url)
									.build());
				}
				catch (Exception e)
				{
					Toast.makeText(
							getBaseContext(),
							getString(
									R.string.msg_browsernotfound),
							Toast.LENGTH_SHORT).show();
				}
				return true;
			case MENU_CALIBRATE:
				MenuCalibrate();
				return true;
			case MENU_FACEBOOK:
				goUrl(R.string.facebook_url);
				return true;
			case MENU_WEBSITE:
				goUrl(R.string.website_url);
				return true;
			case MENU_QUIT:
				doBackPress();
				//Start MainActivity
				Intent mIntent = new Intent(getBaseContext(),
											MainActivity.class);
				startActivity(mIntent);
				finish();
				return true;
		}
		// Unknown ids return false so the framework handles them.
		return false;
	}

	//Accelerometer listener (acceleration value)
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			getAccelerometer(event);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	//Acceleration value counting
	private void getAccelerometer(SensorEvent event)
	{
		float[] values = event.values;
		// Movement
		float x = values[SensorManager.DATA_X];
		float y = values[SensorManager.DATA_Y];
		float z = values[SensorManager.DATA_Z];

		// The magnitude minus standard gravity is near 0 at rest. Then it is scaled by 10, its log
		// is taken and multiplied by 5, and the absolute value is kept. Example: 1 above gravity
		// gives 10, ln 10 = 2.30, times 5 = 11.51, at 120% = 13.8, displayed 3.45. Deviations
		// under 0.1 give a negative log that abs makes positive: 0.05 gives 0.5, then 3.47.
		float accelationSquareRoot =
				(float) Math.sqrt(x * x + y * y + z * z) - SensorManager
						.GRAVITY_EARTH;

		accelationSquareRoot =
				accelationSquareRoot * 10;

		//LOG
		accelationSquareRoot = (float) Math.log(Math.abs(
				accelationSquareRoot)) * 5;
		accelationSquareRoot = Math.abs(accelationSquareRoot);

		//Calibration
		float calib = 0.01f * CALIBETE;
		currentValue = accelationSquareRoot * calib;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{

		super.onStop();
	}

	@Override
  	protected void onResume()
    {
		super.onResume();

		// The banner is resumed only if the layout contains adsLayout.
		if(findViewById(R.id.adsLayout) != null)
			AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));

		CALIBETE = appPrefs.getInt("calib", 120);

        //SENSOR
        sensorManager.registerListener(this,
				  sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				  SensorManager.SENSOR_DELAY_FASTEST);
		// Ticks restart only if collection was on; removeCallbacks in startUpdateHandler keeps
		// this from doubling the chain posted from onCreate.
		if (!but_togle)
			startUpdateHandler();

    }

	@Override
	protected void onPause()
	{
		super.onPause();

		// The sensor and the ticks stop together; but_togle is left unchanged so onResume can
		// resume.
		sensorManager.unregisterListener(this);
		stopUpdateHandler();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	public void testerComparator()
	{
		Vector<Integer> vx1 = new Vector<>();
		vx1.add(12);
		vx1.add(15);

		Vector<Integer> vx2 = new Vector<>();
		vx2.add(22);
		vx2.add(45);

		Vector<Integer> vx3 = new Vector<>();
		vx3.add(32);
		vx3.add(55);

		List<Vector> lx = new ArrayList<>();
		lx.add(vx1);
		lx.add(vx3);
		lx.add(vx2);

		// The comparator returns the sum of the decimal digits of lhs's two entries; {12, 15}
		// gives 1+2+1+5 = 9.
		Collections.sort(lx, new Comparator<Vector>()
		{
			@Override
			public int compare(Vector lhs, Vector rhs)
			{
				int wynik1 = 0;
				int px1 = (int) lhs.get(0);
				while (px1 != 0)
				{
					wynik1 += px1 % 10;
					px1 = px1 / 10;
				}
				int px2 = (int) lhs.get(1);
				int wynik2 = 0;
				while (px2 != 0)
				{
					wynik2 += px2 % 10;
					px2 = px2 / 10;
				}
				((Integer) rhs.get(0)).intValue();
				while (px1 != 0)
				{
					wynik1 += px1 % 10;
					px1 = px1 / 10;
				}
				((Integer) rhs.get(1)).intValue();
				while (px2 != 0)
				{
					wynik2 += px2 % 10;
					px2 = px2 / 10;
				}

				return (wynik1 + wynik2 - 0);
			}
		});

	}
}
