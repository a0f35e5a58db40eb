/*
 * Runs a compass screen. Accelerometer and magnetometer readings are smoothed by a low-pass filter
 * and combined into an azimuth. The azimuth turns the needle and its shadow, and is printed with a
 * compass letter. The user can drag the dial to turn it, and the dial's rotation (modAng) is
 * subtracted from the printed reading. onCreate builds the views and the sensor listener; onResume
 * registers the listener and onPause unregisters it. The back key opens an options menu or an exit
 * popup, depending on the platform version.
 */
package pl.weldevo.collection_tools_free.bestCompass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import pl.weldevo.collection_tools_free.DecodeBitmap;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class SPL extends Activity {
	/**
	 * Views looked up in onCreate; tarcza is the draggable dial, and wskazowka with
	 * wskazowka_shadow form the needle pair that rotates together.
	 */
	ImageView wskazowka, wskazowka_shadow, but_settings, tarcza_okrag, tarcza_blysk, tarcza,back;
	/**
	 * Static, so the last created instance's preferences are shared; assigned in onCreate before
	 * onResume reads them.
	 */
	public static SharedPreferences appPrefs;
	public static SharedPreferences.Editor editor;
	/**
	 * Overwritten in onResume from the "calib" preference, with 120 as the default.
	 */
	public int CALIBETE = 120;
	float[] tablica = new float[4];
	private SensorManager sensorService;
	private Sensor  mAccelerometer, mMagnetometer;
	private SensorEventListener mySensorEventListener;
	String mtxt = "";
	Bitmap bmp;
	/**
	 * cax and bax are the current and previous finger angles in degrees; ex is the angle at
	 * touch-down minus the dial's rotation so far; aex is that rotation kept between drags; modAng
	 * is the rotation subtracted from the reading.
	 */
	float cax = 0, bax = 0, ex = 0, aex = 0, modAng = 0;
	float curAngle = 0;
	private int screenHeight, screenWidth;
	/**
	 * cAzym and bAzym hold the current and previous reversed azimuth, so each sensor event can
	 * work out the needle's step.
	 */
	float cAzym = 0, bAzym = 0, curAzimuth = 0;
	/**
	 * pw is non-null only while the exit popup is open, and apw only while the about popup is
	 * open.
	 */
	PopupWindow pw = null, apw = null, acw = null;

	private Handler mHandler = new Handler();

	private float[]  geomagnetic,accel;
	static final float ALPHA = 0.15f; // smoothing factor of the low-pass filter

	
	/**
	 * Calculates the average angle (in radians) from a list of angles (also in
	 * radians).
	 * 
	 * @param angles
	 *            an array of float values representing angles.
	 * @param totalTerm
	 *            Since this can be a subset of a list of angles this indicates
	 *            how many are to be used from the first index of the array.
	 * @return the average of the angles passed in.
	 */
	public static final float averageAngle(float[] angles, int totalTerm) {
		// Summing unit vectors avoids the wrap problem: 350° and 10° sum to a vector pointing at
		// 0°, where a plain mean would give 180°. totalTerm must not exceed angles.length, and
		// zero makes both quotients NaN.
		float x = 0, y = 0;
		for (int i = 0; i < totalTerm; i++) {
			x += Math.sin(angles[i]);
			y += Math.cos(angles[i]);
		}
		return (float) Math.atan2(x / totalTerm, y / totalTerm);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view id below must exist in this layout, or findViewById returns null and the
		// casts that follow fail on first use.
		setContentView(R.layout.best_compass_compass_layout);

		// Get screen size of device
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		tv = (TextView) findViewById(R.id.miernik);
		but_settings = (ImageView) findViewById(R.id.but_settings);
		wskazowka = (ImageView) findViewById(R.id.wskazowka);
		tarcza_okrag = (ImageView) findViewById(R.id.ramka);
		tarcza_blysk = (ImageView) findViewById(R.id.tarcza_blysk);
		wskazowka_shadow = (ImageView) findViewById(R.id.cien_wska);
		back = (ImageView)findViewById(R.id.background);

		but_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();

			}
		});

		tv.setText("0.00");
		// Text size is 6.5% of the screen height in pixels, e.g. 124.8 px on a 1920-pixel-high
		// screen.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f * screenHeight * 0.5f);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		tv.setTypeface(myTypeface);

		// Runs before the preferences are opened; it only inspects the device name.
		setDevice();
		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();

		// Only builds the listener; it is registered in onResume.
		initSensorListener();

		// Must be looked up before loadBitmaps, which sets this view's image.
		tarcza = (ImageView) findViewById(R.id.tarcza);

		loadBitmaps();

		tarcza.setOnTouchListener(new View.OnTouchListener() {

			float x, y;

			private double getDegreesFromTouchEvent(float x, float y,
					View view) {
				// The y difference is flipped so up is positive: a touch straight above the centre
				// gives atan2(positive, 0) = 90°. Results lie in (-180, 180].
				double delta_x = (x - view.getWidth() / 2);
				double delta_y = (view.getHeight() / 2 - y);

				double radians = Math.atan2(delta_y, delta_x);

				return Math.toDegrees(radians);
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x = event.getX();
				y = event.getY();

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					double af = getDegreesFromTouchEvent(x, y, v);
					// Negated so a clockwise drag gives a growing angle, matching
					// RotateAnimation's clockwise-positive degrees.
					af = -af;
					bax = cax;
					cax = (float) af;
					float dx = cax - bax;
					
					tarcza.postInvalidate();
					// Rotates the dial from the finger angle relative to ex, plus one more step
					// dx. With ex = 10, bax = 40 and cax = 50, it turns from 40° to 50°.
					tarcza.startAnimation(getRotateAnimation(400, (cax - ex), (cax+dx-ex), tarcza));
						modAng = (cax+dx) - ex;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Folding the accumulated rotation aex into the reference makes a new drag
					// continue from where the dial stopped, not snap back to zero.
					ex = (float) (getDegreesFromTouchEvent(x, y, v));
					ex = -ex - aex;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					double af = getDegreesFromTouchEvent(x, y, v);
					af = -af;
					bax = cax;
					cax = (float) af;
					float dx = cax - bax;
					aex = (cax+dx) - ex;
					// Kept within (-360, 360) so the stored rotation does not grow without bound
					// over many drags.
					aex = aex % 360F;
				}
				return true;
			}
		});

	}
	private void loadBitmaps()
	{
		// The dial images are decoded for a quarter of the screen size. bmp is reused, so it ends
		// up holding only the last bitmap decoded here.
		bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tarcza, screenWidth/4, screenHeight/4);
		tarcza.setImageBitmap(bmp);
		bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tarcza_ramka, screenWidth/4, screenHeight/4);
		tarcza_okrag.setImageBitmap(bmp);
		bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tarcza_blysk, screenWidth/4, screenHeight/4);
		tarcza_blysk.setImageBitmap(bmp);

		// The background is requested square at the screen width.
		bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tlo_miernik, screenWidth, screenWidth);
		back.setImageBitmap(bmp);
	}
	
	protected float[] lowPass( float[] input, float[] output ) {
	    // The first reading seeds the filter: with no previous output, the new values are returned
	    // as they are. Later values move 15% toward the input, e.g. output 10 and input 20 give
	    // 11.5.
	    if ( output == null ) return input;
	     
	    for ( int i=0; i<input.length; i++ ) {
	        output[i] = output[i] + ALPHA * (input[i] - output[i]);
	    }
	    return output;
	}

	private RotateAnimation getRotateAnimation(int duration, float af, float bf, ImageView wska) {
		RotateAnimation stickMove =null;
			// Pivots on the view's measured centre, so the view must already be laid out for the
			// rotation to be centred.
			float px = wska.getMeasuredWidth() / 2;
			float py = wska.getMeasuredHeight() / 2;
			stickMove = new RotateAnimation(af,bf, px, py);

		stickMove.setDuration(0);
		// Both fill flags keep the view drawn at the end angle after the animation, and this is
		// what holds the needle and dial in place between events.
		stickMove.setFillAfter(true);
		stickMove.setFillBefore(true);

		return stickMove;

	}

	public void initSensorListener() {
		mySensorEventListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Stays 0 until both sensors have reported at least once, so early events print
				// and point as if at north.
				float azimuthInDegress = 0;
				   if (event.sensor == mAccelerometer) {
						// Each event's values are cloned because lowPass may keep the array it is
						// given as the filter state.
						accel = lowPass(event.values.clone(), accel);
						
	                   System.arraycopy(accel, 0, mLastAccelerometer, 0, accel.length);
	                   mLastAccelerometerSet = true;
	               } else if (event.sensor == mMagnetometer) {
						geomagnetic = lowPass(event.values.clone(), geomagnetic);
						
	                   System.arraycopy(geomagnetic, 0, mLastMagnetometer, 0, geomagnetic.length);
	                   mLastMagnetometerSet = true;
	               }
	               if (mLastAccelerometerSet && mLastMagnetometerSet) {
	            	    // The rotation matrix needs both the latest gravity and the latest field
	            	    // vectors, which is why both flags must be set.
	            	    SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
	 		            	   
	           			SensorManager.getOrientation(mR, mOrientation);
	           			float azimuthInRadians = mOrientation[0];
	           			// Adding 360 before the modulo maps the (-180, 180] output to [0, 360):
	           			// -90° becomes 270°.
	           			azimuthInDegress = (float)(Math.toDegrees(azimuthInRadians)+360)%360;
	           			
	           			mCurrentDegree = -azimuthInDegress;
	           			}

			
				curAzimuth = (360 - azimuthInDegress);
				
				bAzym = cAzym;
				cAzym = curAzimuth;

				
				// Java's float % keeps the dividend's sign, so the loop lifts negative results
				// into [0, 360). For example, an azimuth of 30° gives cAzym 330; with modAng 90
				// this gives 240, which the flip turns into 120, shown as "120 E°".
				float azym = (cAzym - modAng) % 360;

				while (azym < 0) {
					azym += 360;
				}
				
				// After the flip the value lies in (0, 360]; the modulo turns exactly 360 into 0,
				// so a north reading gets its N letter too.
				azym = (360f - azym) % 360;

				// Each 90° sector centred on a cardinal point gets its letter; the printed number
				// is truncated, not rounded.
				if (azym >= 0 && azym < 45)
					mtxt = ((int) (azym)) + " N°";
				else if (azym >= 45 && azym < 135)
					mtxt = ((int) (azym)) + " E°";
				else if (azym >= 135 && azym < 225)
					mtxt = ((int) (azym)) + " S°";
				else if (azym >= 225 && azym < 315)
					mtxt = ((int) (azym)) + " W°";
				else if (azym >= 315 && azym < 360)
					mtxt = ((int) (azym)) + " N°";
				tv.setText(mtxt);
				
				// The step is wrapped into [-180, 180] so the needle takes the short way: moving
				// from 350 to 10 gives -340 +360 = 20.
				float da = cAzym - bAzym;
				
				if(da > 180)
					da = -(360F-da);
				else if(da <-180)
					da += 360F;
				
				wskazowka.startAnimation(getRotateAnimation(100, curAngle, curAngle+ (da ), wskazowka));
				wskazowka_shadow.startAnimation(getRotateAnimation(100, curAngle, curAngle + (da ), wskazowka_shadow));
			
				// curAngle keeps accumulating without a modulo, so each animation starts exactly
				// where the previous one ended.
				curAngle = (curAngle + da );
				

			}
		};
	}

	/**
	 * Latest filtered vectors copied out of the filter state, with flags recording that each
	 * sensor has delivered at least once.
	 */
	private float[]  mLastAccelerometer = new float[3];
    private float[]  mLastMagnetometer = new float[3];
    private boolean  mLastAccelerometerSet = false;
    private boolean  mLastMagnetometerSet = false;
    /**
     * A 3×3 rotation matrix filled by getRotationMatrix, and the azimuth, pitch and roll in
     * radians from getOrientation.
     */
    private float[]  mR = new float[9];
    private float[]  mOrientation = new float[3];
    private float    mCurrentDegree = 0f;
	
	private int i = 0;

	public String number(float f) {
		// Pads to five characters: 5.0 becomes "005.0" and 12.3 becomes "012.3". The decimal
		// separator follows the default locale.
		String nr = String.format("%.1f", f);

		if (nr.length() == 3)
			nr = "00" + nr;
		else if (nr.length() == 4)
			nr = "0" + nr;

		return nr;
	}

	private void setDevice() {

		// Only the first word is compared, and the match is exact and case-sensitive, so a
		// manufacturer reported as "samsung" matches after capitalize.
		String dev_name = getDeviceName().split(" ")[0];

		if (dev_name.compareTo("Samsung") == 0 || dev_name.compareTo("HTC") == 0)
			GraphView.isSamsung = true;

	}

	/** Returns the consumer friendly device name */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker when the model name already includes it.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			// Only the first character changes: "htc" becomes "Htc", which does not equal "HTC".
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	
	TextView tv;

	@Override
	public void onBackPressed() {
		// Up to Honeycomb the options menu is shown; later versions open the exit popup, but only
		// if none is already open.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
			openOptionsMenu();
		else {
			if (pw == null)
				menuExit();
		}
	}

	public void doBackPress() {

		// Gives the popup and menu handlers access to the default back behaviour, which
		// onBackPressed here replaces.
		super.onBackPressed();

	}

	private void menuExit() {
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View pwLayout = inflater.inflate(R.layout.best_compass_exit, null);

		pw = new PopupWindow(pwLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The empty background together with setFocusable lets an outside touch or the back key
		// dismiss the popup, which clears pw through the dismiss listener.
		pw.setBackgroundDrawable(new BitmapDrawable());

		pwLayout.findViewById(R.id.quit)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// pw is cleared before leaving so a later back press can open a fresh
						// popup.
						pw.dismiss();
						pw = null;
						doBackPress();
						Intent mIntent = new Intent(getBaseContext(),
								MainActivity.class);
						startActivity(mIntent);
						finish();
					}
				});

		pwLayout.findViewById(R.id.rate)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String market = getString(R.string.market_url);
						String url = market + getString(R.string.rate_package);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri u = Uri.parse(url);
						intent.setData(u);
						// The analytics event is sent only after startActivity returns. Catching
						// Exception also covers a missing store or browser, and any failure in
						// sending the event.
						try {
							startActivity(intent);
							AnalyticsTrackers.getInstance(
									getApplicationContext()).get()
									.send(new HitBuilders.EventBuilder()
									.setCategory("Rate me")
									.setAction("Kliknięto rate me")
									.setLabel(url).build());
						} catch (Exception e) {
							Toast.makeText(getBaseContext(),
									getString(R.string.msg_browsernotfound),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		pwLayout.findViewById(R.id.facebook)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pw.dismiss();
						pw = null;
						goUrl(R.string.facebook_url);
					}
				});

		pwLayout.findViewById(R.id.website)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pw.dismiss();
						pw = null;
						goUrl(R.string.website_url);
					}
				});

		pwLayout.findViewById(R.id.about)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pw.dismiss();
						pw = null;
						MenuAbout();
					}
				});

		pwLayout.findViewById(R.id.others)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pw.dismiss();
						pw = null;
						goUrl(R.string.allaps_url);
					}
				});
		// Keeps pw in step with the popup however it closes, so onBackPressed's null check stays
		// correct.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pw = null;
			}
		});
		pw.setFocusable(true);

		pw.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);

	}

	private void MenuAbout() {
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View pwLayout = inflater.inflate(R.layout.best_compass_about, null);

		// The about popup spans the full width but is not tracked by the back-key check, which
		// looks only at pw.
		apw = new PopupWindow(pwLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		apw.setBackgroundDrawable(new BitmapDrawable());

		Button b1 = (Button) pwLayout.findViewById(R.id.buttonOK);

		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apw.dismiss();
				apw = null;
			}
		});

		apw.setFocusable(true);
		apw.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
	}

	private void goUrl(int url_id) {

		String url = getString(url_id);
		Intent brows = new Intent(Intent.ACTION_VIEW);
		Uri u = Uri.parse(url);
		brows.setData(u);
		// Only a missing handler for the URL is caught; it is reported with a toast instead of a
		// crash.
		try {
			startActivity(brows);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getBaseContext(),
					getString(R.string.msg_browsernotfound),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids must match the cases in onMenuItemSelected.
		menu.add(0, MENU_ABOUT, 0, getString(R.string.about));
		menu.add(0, MENU_RATE_ME, 0, getString(R.string.rate_me));
		menu.add(0, MENU_FACEBOOK, 0, getString(R.string.facebook));
		menu.add(0, MENU_WEBSITE, 0, getString(R.string.website));
		menu.add(0, MENU_QUIT, 0, getString(R.string.quit));
		return true;
	}

	public static final int MENU_ABOUT = 1, MENU_RATE_ME = 2, MENU_FACEBOOK = 3,
			MENU_WEBSITE = 4, MENU_QUIT = 5;

	// Menu click listener
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		case MENU_ABOUT:
			MenuAbout();
			return true;
		case MENU_RATE_ME:
			String market = getString(R.string.market_url);
			String url = market + getString(R.string.rate_package);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			intent.setData(u);
			try {
				startActivity(intent);
				AnalyticsTrackers.getInstance(
						getApplicationContext()).get()
						.send(new HitBuilders.EventBuilder()
						.setCategory("Rate me")
						.setAction("Kliknięto rate me").setLabel(url)
						.build());
			} catch (Exception e) {
				Toast.makeText(getBaseContext(),
						getString(R.string.msg_browsernotfound),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		case MENU_FACEBOOK:
			goUrl(R.string.facebook_url);
			return true;
		case MENU_WEBSITE:
			goUrl(R.string.website_url);
			return true;
		case MENU_QUIT:
			doBackPress();
			Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
			startActivity(mIntent);
			finish();
			return true;
		}

		// Ids not added in onCreateOptionsMenu are reported as unhandled.
		return false;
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

		if (findViewById(R.id.adsLayout) != null)
			AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) (findViewById(R.id.adsLayout)));
		// Sensors are looked up on each resume, so sensorService is set before onPause uses it.
		CALIBETE = appPrefs.getInt("calib", 120);
        sensorService = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = sensorService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER );
        mMagnetometer = sensorService.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Both sensors are needed for the rotation matrix; if either is missing, the screen closes
        // after a toast.
        if (mAccelerometer != null && mMagnetometer != null) {
            sensorService.registerListener(mySensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorService.registerListener(mySensorEventListener, mMagnetometer, SensorManager.SENSOR_DELAY_GAME);
        } else {
            Toast.makeText(this, "ORIENTATION Sensor not found", Toast.LENGTH_LONG).show();
            finish();
        }
		

	}

	@Override
	protected void onPause() {

		super.onPause();

		// Unregistering stops sensor callbacks from running in the background and updating views
		// that are not visible.
		sensorService.unregisterListener(mySensorEventListener,mAccelerometer);
		sensorService.unregisterListener(mySensorEventListener,mMagnetometer);

	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The images are detached first, so no view is still drawing the bitmap recycled below.
		tarcza.setImageBitmap(null);
		tarcza_blysk.setImageBitmap(null);
		tarcza_okrag.setImageBitmap(null);
		back.setImageBitmap(null);

		// bmp holds only the last bitmap decoded in loadBitmaps, the background; the other bitmaps
		// are only detached from their views.
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}

	}


	public void testerComparator() {

		Vector<Integer> vx1 = new Vector<Integer>();
		vx1.add(12);
		vx1.add(15);

		Vector<Integer> vx2 = new Vector<Integer>();
		vx2.add(22);
		vx2.add(45);

		Vector<Integer> vx3 = new Vector<Integer>();
		vx3.add(32);
		vx3.add(55);

		List<Vector> lx = new ArrayList<Vector>();

		lx.add(vx1);
		lx.add(vx3);
		lx.add(vx2);

		Collections.sort(lx, new Comparator<Vector>() {
			@Override
			public int compare(Vector xk1, Vector xk2) {

				int px1 = (Integer) xk1.get(0);
				int wynik1 = 0;
				// Sums the decimal digits, e.g. 15 gives 5 + 1 = 6.
				while (px1 != 0) {
					wynik1 += (px1 % 10);
					px1 /= 10;
				}
				int px2 = (Integer) xk1.get(1);
				int wynik2 = 0;
				while (px2 != 0) {
					wynik2 += (px2 % 10);
					px2 /= 10;
				}

				((Integer) xk2.get(0)).intValue();

				while (px1 != 0) {
					wynik1 += (px1 % 10);
					px1 /= 10;
				}
				((Integer) xk2.get(1)).intValue();

				while (px2 != 0) {
					wynik2 += (px2 % 10);
					px2 /= 10;
				}

				return wynik1 + wynik2 - 0;
			}
		});

	}

}
