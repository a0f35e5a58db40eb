/*
 * Runs the bubble level screen: it registers an accelerometer listener, turns each smoothed
 * reading into display-oriented axes and passes them through ManagementAngle to ManagementPlot and
 * TextDisplayManager. Readings flow from AccelerometerEventListener into
 * accelerometerSensorUpdate, which must update the angle object before the plot and text read it.
 * The listener is registered in onCreate and onResume and unregistered in onPause. Settings, back
 * and menu actions open either a popup menu or the system options menu, depending on the platform
 * level. That menu offers calibration, links, an about box and a quit path back to MainActivity.
 */
package pl.weldevo.collection_tools_free.bestlevel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pl.weldevo.collection_tools_free.DecodeBitmap;
import pl.weldevo.collection_tools_free.Globals;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class MainMenuTest extends Activity implements AccelerometerEventListenerObserver {

    private static final String ACCELEROMETR_APP_LOG = "accel_log";
    ImageView kolo;
    ImageView bck;
    ImageView main_circle;
    ManagementAngle managmentAngle;
    ManagementPlot managementPlot;
    /**
     * Popup opened by menuExit; null means none is showing, which settingsClick and onBackPressed
     * check before opening another.
     */
    PopupWindow pw = null;
    // about window
    PopupWindow apw = null;
    PopupWindow acw = null;

    private Sensor accelerometer;
    private SensorManager sensorManager;
    /**
     * Holds this activity for use inside anonymous listeners, where this refers to the listener
     * instead.
     */
    private Activity ctx;
    TextDisplayManager textManager;
    Bitmap bmp;

    private AccelerometerEventListener accelerometerListener;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // set Screen to Layout (once)
        setContentView(R.layout.best_level_main);
        // Keeps the display awake while the level is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        main_circle = (ImageView) findViewById(R.id.main_circle);
        ImageView horizontal_circle = (ImageView) findViewById(R.id.horizontal_circle);
        ImageView vertical_circle = (ImageView) findViewById(R.id.vertical_circle);

        // size the bubbles relative to the screen width
        main_circle.getLayoutParams().width = (int)(getResources().getDisplayMetrics().widthPixels * 0.08f);
        main_circle.getLayoutParams().height = (int)(getResources().getDisplayMetrics().widthPixels * 0.08f);

        horizontal_circle.getLayoutParams().width = (int)(getResources().getDisplayMetrics().widthPixels * 0.08f);
        horizontal_circle.getLayoutParams().height = (int)(getResources().getDisplayMetrics().widthPixels * 0.08f);

        vertical_circle.getLayoutParams().width = (int)(getResources().getDisplayMetrics().widthPixels * 0.08f);
        vertical_circle.getLayoutParams().height = (int)(getResources().getDisplayMetrics().widthPixels * 0.08f);


        bck = (ImageView) findViewById(R.id.tlo);
        kolo = (ImageView) findViewById(R.id.kolo);

        //load schematic images from resources
        loadBitmaps();

        // ManagementPlot receives the three sized bubble views, the display metrics and this
        // activity.
        managementPlot = new ManagementPlot(main_circle, horizontal_circle,vertical_circle, getResources().getDisplayMetrics(),this);
        managmentAngle = new ManagementAngle();
        managmentAngle.getCorrectionValue(PreferenceManager.getDefaultSharedPreferences(this)); // reading correction from shared preference

        ctx = this;

        // create new text display manager
        textManager = new TextDisplayManager(this);

        // initialize sensor manager and register sensor listener
        accelerometerListener = new AccelerometerEventListener();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered at the normal sensor rate; onResume registers it again through initSensors,
        // and onPause removes it.
        sensorManager.registerListener(accelerometerListener,
                accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);

         // accelerometer class is observed by this class
        accelerometerListener.addObserver( this);

    }

    /**
     * Decodes the background at full screen size and the ruler at a quarter of it, using the sizes
     * in Globals. Afterwards bmp holds the ruler bitmap, which is the one onDestroy recycles.
     */
    private void loadBitmaps() {
        bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(),R.drawable.tlo_miernik,(int)Globals.screenWidth,(int)Globals.screenHeight);
        bck.setImageBitmap(bmp);
        bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(),R.drawable.ekran1_ruler, (int)Globals.screenWidth/4, (int)Globals.screenHeight/4);
        kolo.setImageBitmap(bmp);

    }

    /**
     * Starts calibration in ManagementAngle with this activity as context.
     */
    public void calibrateClick (View v){
        managmentAngle.startCalibration(this);
    }

    public void calibrateResetClick (View v){
        managmentAngle.resetCalibration(this);
    }

    /**
     * On HONEYCOMB or lower the system options menu is shown; on later releases the popup opens
     * only when pw is null, so repeated taps don't stack popups.
     */
    public void settingsClick (View v){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
             openOptionsMenu();
        else{
            if (pw == null){
                menuExit();
                    }
        }
    }

      /**
     * When user rotates the phone, the axes are swapped according to the display rotation.
     *
     * @param x
     * @param y
     * @param z
     */
    @Override
    public void accelerometerSensorUpdate(float x, float y, float z) {
        // yy starts as y for the default case; xx is assigned in every branch.
        float xx; float yy=y;

      // Remaps device axes to screen axes for the current rotation. Example: at ROTATION_90 a
      // reading of x = 2, y = 5 becomes xx = -5, yy = 2, while at ROTATION_0 it becomes xx = -2,
      // yy = 5.
      switch(getWindowManager().getDefaultDisplay().getRotation()){
            case Surface.ROTATION_90:  xx=-y; yy=x;
                                       break;
            case Surface.ROTATION_180: xx=-x; yy=-y;
                                       break;
            case Surface.ROTATION_270: xx=y; yy=-x;
                                       break;
         default: xx=-x;
			break;
	}
       // The angle must be updated first because the plot and the text both read from it.
       managmentAngle.update(xx,yy,z);
        managementPlot.update(managmentAngle);

        //displays axis X,Y values
        textManager.update(managmentAngle);
    }


    @Override
    public void onResume() {

        // Registers the listener again before the activity resumes, undoing the unregister in
        // onPause.
        initSensors();
        super.onResume();

        // The banner is resumed only when the layout contains an ads container.
        if ( findViewById(R.id.adsLayout) != null ) {
            AdmobManager.getInstance(this).onBannerAdResume( (RelativeLayout)findViewById(R.id.adsLayout) );
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor events while the screen is not in the foreground.
        sensorManager.unregisterListener(accelerometerListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The image views are cleared first so they no longer reference the bitmap recycled below.
        bck.setImageBitmap(null);
        kolo.setImageBitmap(null);

         if (bmp!=null)
		 {
        	bmp.recycle();
        	bmp = null;
		 }        
    }

    @Override
	public void onStart() {
	    super.onStart();   
	}

    @Override
	public void onStop() {
	    super.onStop();
	    
	}

    @Override
    public void onBackPressed() {

        // Back does not leave the screen directly: it opens the options menu or the popup, and
        // leaving happens through its quit item. super is not called here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
		  openOptionsMenu();
           else{
            if (pw == null)
               menuExit();
           }

        return;
    }

    /**
     * Runs the default back behaviour that onBackPressed bypasses.
     */
    public void doBackPress() {
    	super.onBackPressed();    	
    }

    /**
     * Opens the URL stored in string resource id in any app that handles ACTION_VIEW. When no such
     * app exists, a toast reports that no browser was found.
     */
    private void goUrl(int id)
	{	    	 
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
	         Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
	    }
	}
    
    /**
     * Builds the popup menu and shows it centred on the main layout. Every button that acts
     * dismisses the popup. pw is reset by the dismiss listener, and some buttons also clear it
     * before starting their action.
     */
    private void menuExit()
	{
	    final View pwLayout = 
	    		((LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.best_level_exit, null);	    	    
		pw = new PopupWindow(pwLayout, WindowManager.LayoutParams.WRAP_CONTENT,
											WindowManager.LayoutParams.WRAP_CONTENT);	
		pw.setBackgroundDrawable(new BitmapDrawable());
		
		pwLayout.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
				// Quit returns to MainActivity and finishes this screen.
				MainMenuTest.this.pw = null;
				Intent mIntent= new Intent(getBaseContext(), MainActivity.class);
				MainMenuTest.this.startActivity(mIntent);
				MainMenuTest.this.finish();
				}
			});
		pwLayout.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String market = getString(R.string.market_url);
				// The store link is the market prefix followed by this package name.
				String url = market + getPackageName(); 									    	 			   	    	
				Intent intent = new Intent(Intent.ACTION_VIEW);
			    Uri u = Uri.parse(url);
			    intent.setData(u);
			    try
			    {
			        startActivity(intent);
					// The analytics event is sent only after the store activity has started; any
					// exception, including one from the tracker, shows the browser toast.
					Tracker t = AnalyticsTrackers.getInstance(getApplicationContext()).get();
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Rate me")
							.setAction("Kliknięto rate me")
							.setLabel(url)
							.build());
			    }
			    catch (Exception e)
			    {
			         Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
			    }
				
				}
			});				
		pwLayout.findViewById(R.id.calibrete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // ctx is used because this, inside the listener, is not the activity.
				 managmentAngle.startCalibration(ctx);
			     pw.dismiss();
				}
			});
		pwLayout.findViewById(R.id.resetCalibrate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				managmentAngle.resetCalibration(ctx);
			    pw.dismiss();
				}
			});
		
		pwLayout.findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
				pw = null;
				goUrl(R.string.facebook_url);				
				}
			});
		pwLayout.findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
				pw = null;
				goUrl(R.string.website_url);
				}
			});
		pwLayout.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
				pw = null;
				MenuAbout();				
				}
			});
		pwLayout.findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
				pw = null;				
				goUrl(R.string.allaps_url);
				}
			});
		
		// Clears pw on every dismissal, however it happens, so a new popup can be opened later.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            	 pw = null;
            }
        });
		// Focus lets the popup receive touches and the back key ahead of the activity.
		pw.setFocusable(true);		
		pw.showAtLocation(findViewById(R.id.main_screen_layout), Gravity.CENTER, 0, 0);
		
		
	}

    /**
     * Shows the about box at full width and centred; its OK button dismisses it and clears apw.
     */
    private void MenuAbout()
	{
	    final View pwLayout = ((LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.best_level_about, null);	    
	   	    
		apw = new PopupWindow(pwLayout, WindowManager.LayoutParams.FILL_PARENT,
											WindowManager.LayoutParams.WRAP_CONTENT);	
		apw.setBackgroundDrawable(new BitmapDrawable());
		
		Button b1 = (Button) pwLayout.findViewById(R.id.buttonOK);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				apw.dismiss();
				apw = null;				
			}
		});		
		
		apw.setFocusable(true);
		apw.showAtLocation(findViewById(R.id.main_screen_layout), Gravity.CENTER, 0, 0);
	    
	}
    
    /**
     * Item ids added in onCreateOptionsMenu and matched in onMenuItemSelected; each must stay
     * unique.
     */
    public static final int MENU_CALIBRATE = 1;
    public static final int MENU_RESET_CALIBRATE = 2;    
    public static final int MENU_ABOUT = 3;  
    public static final int MENU_RATE_ME = 4;
    public static final int MENU_FACEBOOK = 5;
    public static final int MENU_WEBSITE = 6;    
    public static final int MENU_QUIT = 7;


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, MENU_CALIBRATE, 0, getString(R.string.calibrate));
        menu.add(0, MENU_RESET_CALIBRATE, 0, getString(R.string.Rcalibrate));
        menu.add(0, MENU_ABOUT, 0, getString(R.string.about));
        menu.add(0, MENU_RATE_ME, 0, getString(R.string.rate_me));
        menu.add(0, MENU_FACEBOOK, 0, getString(R.string.facebook));
        menu.add(0, MENU_WEBSITE, 0, getString(R.string.website));
        menu.add(0, MENU_QUIT, 0, getString(R.string.quit));
        return true;
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {

        // Rate and quit repeat the popup's behaviour; unknown ids return false so the platform
        // treats the item as unhandled.
        switch (item.getItemId())
        {
            case MENU_CALIBRATE:
                    managmentAngle.startCalibration(ctx);
                    break;
            case MENU_RESET_CALIBRATE:
                    managmentAngle.resetCalibration(ctx);
                    break;
            case MENU_ABOUT:    
                    MenuAbout();   
                    break;
            case MENU_RATE_ME:      	    			 						    		
            		String market = getString(R.string.market_url);
            		String url = market + getPackageName(); 									    	 			   	    	
        			Intent intent = new Intent(Intent.ACTION_VIEW);
        		    Uri u = Uri.parse(url);
        		    intent.setData(u);
        		    try
        		    {
        		        startActivity(intent);
						Tracker t = AnalyticsTrackers.getInstance(getApplicationContext()).get();

						t.send(new HitBuilders.EventBuilder()
								.setCategory("Rate me")
								.setAction("Kliknięto rate me")
								.setLabel(url)
								.build());

					}
        		    catch (Exception e)
        		    {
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
        		    Intent mIntent= new Intent(getBaseContext(), MainActivity.class);
        		    startActivity(mIntent);           		        		        		        		  
                    finish();
                    break;
            default:
                return false;
        }
        
        return true;
    }

    public void weldevoLogoClick(View v) {
        goUrl(R.string.website_url);
    }

    /**
     * Gets the sensor manager again and registers the listener with the accelerometer found in
     * onCreate.
     */
    void initSensors(){
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(accelerometerListener,
                accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);

    }
}
