/*
 * Turns the screen into a police light that flashes blue, then red, in bursts of three. A
 * background thread sleeps between steps and posts every colour and brightness change to the main
 * thread through hx. The thread is created in onResume and interrupted in onPause. On interruption
 * it posts a reset to black and restores the saved brightness. While it runs, brightness is forced
 * to full and the screen is kept on.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class PoliceLightActivity extends Activity{

    public SharedPreferences appPrefs;
    public SharedPreferences.Editor editor;

    ImageView setts;
    LinearLayout background;

    /**
     * The window brightness saved when the loop starts and put back when the thread is
     * interrupted. A negative value means there is no override, so restoring it returns control to
     * the system setting.
     */
    float brightness;

    private int screenWidth;
    private int screenHeight;

    Thread lights;
    /**
     * Created while the activity is being constructed on the main thread, so its posts run on the
     * UI thread. That is the only thread that may touch the views and window attributes.
     */
    Handler hx = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.best_flashlight_color_layout);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //SharedPreferences
        appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        editor = appPrefs.edit();

        //LINEARLAYOUT
        background = (LinearLayout) findViewById(R.id.rootLay);
        // Starts black so nothing is lit before the first post from the loop.
        background.setBackgroundColor(Color.BLACK);

        //IMAGEVIEWS
        setts = (ImageView) findViewById(R.id.settings);

        //LISTENERS
        final Activity activity = this;
        setts.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            	// Recorded so that MenuActivity can finish this screen once a mode is picked.
            	MenuActivity.lastActivity = activity;
                Intent intent = new Intent(activity, MenuActivity.class);
                startActivity(intent);
				finish();
            }

        });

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
        // Interrupting the thread makes its current or next sleep throw InterruptedException,
        // which ends the loop. onResume always runs before onPause, so lights is already assigned
        // here.
        lights.interrupt();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(findViewById(R.id.adsLayout)!=null) {
            AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));
        }
        // Each resume starts a fresh thread. The previous one was interrupted in the pause before
        // it.
        start();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One pass of the loop shows black for 250 ms, then colour, black, colour, black, colour at 60
     * ms each. That is 250 + 5 × 60 = 550 ms per burst of three flashes, after which the colour
     * switches.
     */
    private void start(){
		lights = new Thread(new Runnable(){
			
			@Override
			public void run() {
				// Posted because window attributes must be changed on the UI thread. It saves the
				// old brightness before forcing 1f.
				hx.post(new Runnable() {

					@Override
					public void run() {
						brightness = getBrightness();
						setBrightness(1f);
					}
				});
				boolean sw = true;
				int col = Color.BLUE;
				// Flash the current colour three times, then switch between blue and red
				while(true)
				{
					
					// A final copy is needed because the anonymous Runnables can only capture
					// effectively final locals, while col changes each pass.
					final int currentColor = col;
					
					try {
						hx.post(new Runnable() {

							@Override
							public void run() {
		        					background.setBackgroundColor(Color.BLACK);
							}
						});
						
						// Sleeping here blocks only the background thread, not the UI.
						Thread.sleep(250);
						
						hx.post(new Runnable() {

							@Override
							public void run() {
		        					background.setBackgroundColor(currentColor);
							}
						});
						
						Thread.sleep(60);
						
						hx.post(new Runnable() {

							@Override
							public void run() {
		        					background.setBackgroundColor(Color.BLACK);
							}
						});
						
						Thread.sleep(60);

						hx.post(new Runnable() {

							@Override
							public void run() {
		        					background.setBackgroundColor(currentColor);
							}
						});
						
						Thread.sleep(60);

						hx.post(new Runnable() {

							@Override
							public void run() {
		        					background.setBackgroundColor(Color.BLACK);
							}
						});
						
						Thread.sleep(60);
						
						hx.post(new Runnable() {

							@Override
							public void run() {
		        					background.setBackgroundColor(currentColor);
							}
						});
						
						Thread.sleep(60);
						
					} 
					catch (InterruptedException e) {
						// An interrupt during any sleep lands here. Posting the reset and breaking
						// out ends the thread. An interrupt that arrives between sleeps stays
						// flagged, so the next sleep throws at once.
						hx.post(new Runnable() {

							@Override
							public void run() {
		        					background.setBackgroundColor(Color.BLACK);
		        					setBrightness(brightness);
							}
						});
						break;
					}
					
					// Alternates colours: the first burst is blue, the second red, and so on.
					if(sw){
						sw = false;
						col = Color.RED;
					}
					else{
						sw = true;
						col = Color.BLUE;
					}
					
				}
				
			}});
		lights.start();
    }

    private float getBrightness(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        return lp.screenBrightness;
    }

    private void setBrightness(float brightness){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // quitAsc defaults to true, so the exit dialog is shown unless that option was turned off.
        if(appPrefs.getBoolean("quitAsc", true)){
            MenuActivity.showExitDialog(this);
        }
        else{
            super.onBackPressed();
            finish();
        }
    }

}
