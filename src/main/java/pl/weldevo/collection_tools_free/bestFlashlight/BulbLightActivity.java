/*
 * Turns the screen into a coloured lamp: vertical drags set the window brightness and fade the
 * bulb image along with it, and a horizontal swipe of more than 70 px starts a colour sweep on the
 * root layout. onTouch saves the touch-down point and the current level. On moves at least 50 ms
 * apart, it maps the finger's height to one of 20 levels. Sweeps run on a worker thread that reads
 * colorTypeVal and colorTypeMod and posts each step to the UI handler. canAnimateColor stays false
 * until that thread ends, so sweeps never overlap.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestFlashlight.animsold.ViewHelper;
import pl.weldevo.netigenads.AdmobManager;

public class BulbLightActivity extends Activity implements View.OnTouchListener {

	
	public SharedPreferences appPrefs;
	public SharedPreferences.Editor editor;

	RelativeLayout background;
	
	float ex0,ey0,cx,cy;
	 private long eventTimeShow;
	 private final long EVENT_TIME_LIMIT=50;//ms
	/**
	 * Set at each touch-down and cleared when a swipe starts a sweep, so one gesture advances the
	 * colour only once.
	 */
	boolean colorMod;
	 ImageView bulb,setts;
	 float currentBrightness=0.5f;
	int  currentBrightnessLevel =1;
	/**
	 * Index of the colour the next sweep starts from; it cycles 0..11 over the 12 table rows.
	 */
	int currentColor=0;

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.best_flashlight_bulb_layout);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;


		appPrefs = getSharedPreferences("settings",MODE_PRIVATE);
		editor = appPrefs.edit();

		background=(RelativeLayout) findViewById(R.id.rootLay);
		background.setOnTouchListener(this);
		bulb=(ImageView)findViewById(R.id.bulbImg);

		setts=(ImageView)findViewById(R.id.settings);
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
		
		/**
		 * set default color for background
		 */
		background.setBackgroundColor(Color.RED);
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
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (findViewById(R.id.adsLayout)!=null)
			AdmobManager.getInstance(this).onBannerAdResume( (RelativeLayout)findViewById(R.id.adsLayout));
		
	}

	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	private float getBrightness() {
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    return lp.screenBrightness;
	}

	private void setBrightness(float brightness) {
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.screenBrightness = brightness;
	    getWindow().setAttributes(lp);
	}
	
	/**
	 * maps the position cur between bot and top to a level from 1 to 20
	 */
	private int calculateBrightLevel(float bot,float top,float cur)
	{
		// Counts steps of len until cur falls within one, so the level is ceil((cur - bot) / len).
		// Example: bot 100 and top 400 give len 15; cur 130 stops at i=2, since 130 is not above
		// 130.
		float len=(top-bot)/20;
		int i=0;
		
		if (cur<=bot)
			i=1;
		else if (cur>=top)
			i=20;
		else
		{
			for (;(cur>i*len+bot)&&(cur<top);i++)
			{
			}
		}
		return i;
	}
	
	
	
	public boolean onTouch(View v, MotionEvent as) {
		/**
		 * check which parameter is changed
		 */
		
		if (as.getAction() == MotionEvent.ACTION_DOWN)
		{
			ex0 = as.getX();ey0 = as.getY();
			// The window brightness is stored inverted, so this undoes the 1 - val applied when it
			// is set. While no brightness has been set the window value is negative (system
			// default), so the result is above 1; that counts as full brightness.
			currentBrightness=1-getBrightness();
			if (currentBrightness>1)currentBrightness=0;
			colorMod=true;
		}
		
		else if(as.getAction()==MotionEvent.ACTION_MOVE)
		{
			
			if(System.currentTimeMillis()-eventTimeShow>EVENT_TIME_LIMIT)
			{
				eventTimeShow=System.currentTimeMillis();
				cx=as.getX();
				cy=as.getY();
				if (cx-ex0 > 70)
				{
					if(colorMod==true&&canAnimateColor)
					{
						colorMod=false;
						canAnimateColor=false;
						
						animateColor(currentColor,true);
						// The index moves on at once, so the next sweep starts from the colour
						// this one is heading for.
						currentColor++;
						if (currentColor>11)currentColor=0;
						
					}
				}
				if (cx-ex0 < -70)
				{
				
					if(colorMod==true&&canAnimateColor)
					{
					
						colorMod=false;
						canAnimateColor=false;
						
						animateColor(currentColor,true);
						currentColor++;
						if (currentColor>11)currentColor=0;
					}
				}
				

				// Builds a 300 px band with ey0 placed currentBrightness of the way from op2 to
				// op1, so the touch-down point maps to the level already set and nothing jumps.
				// Example: 0.5 gives op2 = ey0 - 150 and op1 = ey0 + 150; a drag 60 px down gives
				// level 14.
				float op1=(ey0+(1-currentBrightness)*300);
				float op2=(ey0-currentBrightness*300);
				
				
				int k=calculateBrightLevel(op2,op1,cy);
				if (k!=currentBrightnessLevel)
				
				{
					// Level 14 gives val 0.7 and window brightness 0.3, so dragging down dims the
					// screen. At level 20, val is capped at 0.99 to keep the window value off 0.
					float val=0.05f*k;
					if (val==0)val=0.01f;
					if (val==1)val=0.99f;
					setBrightness(1 - val);
					// The bulb's alpha follows the window value, so the bulb fades as the screen
					// dims.
					setBulbVisibility(1-val);
					currentBrightnessLevel=k;
				
				}
			}
			
		}
		// Consumes every event so moves keep arriving for the whole gesture.
		return true;
	}
	private void setBulbVisibility(float f) {
		ViewHelper.setAlpha(bulb,f);
		
	}
	

	private int screenWidth,screenHeight;
	
	/**
	 * Created with the activity on the main thread, so posted colour steps run where the view may
	 * be changed.
	 */
	Handler handler=new Handler();
	private boolean canAnimateColor=true;
	/**
	 * Step rule per channel for each colour index: 2 and -2 move the channel by the full offset, 1
	 * and -1 by half, and 0 holds it. Row 0 takes red (255,0,0) to (3,252,0) at the last step,
	 * near the next row's green.
	 */
	private int[][] colorTypeMod={	{-2,2,0},
									{0,-2,2},
									{2,2,-2},
									{-2,0,2},
									{2,-2,0},
									
									{0,1,-2},
									{-2,1,1},
									{2,-2,0},
									
									{-1,2,-1},
									{-1,-1,2},
									{1,-1,0},
									{1,0,-2},
									};
	private int[][] colorTypeVal={	{255,0,0},
									{0,255,0},
									{0,0,255},
									{255,255,0},
									{0,255,255},
									{255,0,255},
									
									{255,128,0},
									{0,255,128},
									{255,0,128},
									{128,255,0},
									{0,128,255},
									{128,0,255}
									};
	/**
	 * Passing dir false mirrors the rule; any rule value outside -2..2 yields 0.
	 */
	private int aproxColor(int num, int i, int intv, int last,boolean dir)
	{

		int val = colorTypeMod[num][i];
		if (!dir)val=-val;
		if (val == 1)
			return last + intv / 2;
		else if (val == -1)
			return last - intv / 2;
		else if (val == 0)
			return last;
		else if (val == 2)
			return last + intv;
		else if (val == -2)
			return last - intv;
		else
			return 0;
	}
	
	private void animThColor(final int num, final int sr, final int sg, final int sb, final boolean dir) {
		
		new Thread()
		{
			public void run() {
				// Runs 64 steps of 4 (k from 0 to 252) with a 10 ms sleep each, so a sweep takes
				// at least about 640 ms.
				for (int k = 0; k < 255; k+=4) {
					final int r=aproxColor(num, 0, k, sr,dir);
					final int g=aproxColor(num, 1, k, sg,dir);
					final int b=aproxColor(num, 2, k, sb,dir);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							background.setBackgroundColor(Color.argb(255, r, g,b));
							
						}
					});
					
					try {
						sleep(10);
					} catch (InterruptedException e) {
						break;
					}
				}
				// Reached after the loop ends or is interrupted, so swipes are re-enabled either
				// way.
				canAnimateColor=true;
			}
		}.start();
		
	}

	/**color animation
	 */

	private void animateColor(int color,boolean dir) {
		int sr =  colorTypeVal[color][0];
		int sg =  colorTypeVal[color][1];
		int sb =  colorTypeVal[color][2];

		animThColor(color, sr, sg, sb,dir);

	}



	
	@Override
	public void onBackPressed() {
		
		// quitAsc defaults to true, so the exit prompt shows unless the setting has been turned
		// off.
		if (appPrefs.getBoolean("quitAsc", true)) {

			MenuActivity.showExitDialog(this);
		}
		else
		{
			super.onBackPressed();
			finish();
		}
	}
	
	 
	 
}
