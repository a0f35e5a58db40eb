/*
 * Fills the screen with a colour that sweeps to the next of 12 colours on each horizontal swipe of
 * more than 70 px, while vertical drags set the window brightness in 20 levels. onTouch keeps the
 * touch-down point and the level read back from the window. It handles at most one move per 50 ms
 * before mapping the finger's height to a level. A worker thread steps the background through
 * colorTypeVal and colorTypeMod and posts each colour through the UI handler, and canAnimateColor
 * blocks new sweeps until it finishes. The screen is kept on while the activity is resumed and
 * released on pause.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class ColorLightActivity extends Activity implements View.OnTouchListener {

	
	public SharedPreferences appPrefs;
	public SharedPreferences.Editor editor;

	LinearLayout background;
	
	/**
	 * Touch-down point (ex0, ey0) and the last sampled move point; both the swipe distance and the
	 * brightness band are measured from the touch-down point.
	 */
	float ex0,ey0,cx,cy;
	 /**
	  * Time of the last handled move; any later move within 50 ms of it is dropped.
	  */
	 private long eventTimeShow;
	 private final long EVENT_TIME_LIMIT=50;//ms
	boolean colorMod;
	 ImageView setts;
	 float currentBrightness=0.5f;
	/**
	 * Level last applied, from 1 to 20; the window is updated only when a new level differs from
	 * it.
	 */
	int  currentBrightnessLevel =1;
	int currentColor=0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.best_flashlight_color_layout);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;


		appPrefs = getSharedPreferences("settings",MODE_PRIVATE);
		editor = appPrefs.edit();

		background=(LinearLayout) findViewById(R.id.rootLay);
		background.setOnTouchListener(this);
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
		
		// The first sweep starts from colorTypeVal row 0, which is also red, so the first swipe
		// shows no jump.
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
		// Pairs with the flag added in onResume, so the screen can sleep while another screen is
		// in front.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (findViewById(R.id.adsLayout)!=null)
			AdmobManager.getInstance(this).onBannerAdResume( (RelativeLayout)findViewById(R.id.adsLayout));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
		// Returns the smallest i with cur <= bot + i*len, clamped to 1 or 20 outside the band.
		// Example: bot 0 and top 300 give len 15, and cur 31 gives 3.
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
			// Reverses the 1 - val inversion used when brightness is set. While the window still
			// uses the system default (a negative value), the result exceeds 1 and counts as full
			// brightness.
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
				// Left and right swipes behave the same: both sweep from the current colour to the
				// next one.
				if (cx-ex0 > 70)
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
				

				// The band spans 300 px, and ey0 sits currentBrightness of the way along it, so
				// the level at touch-down equals the level already set. Example: 0.2 gives op2 =
				// ey0 - 60 and op1 = ey0 + 240.
				float op1=(ey0+(1-currentBrightness)*300);
				float op2=(ey0-currentBrightness*300);
				
				
				int k=calculateBrightLevel(op2,op1,cy);
				if (k!=currentBrightnessLevel)
				
				{
					
					// Window brightness becomes 1 - 0.05*k, so the higher levels reached by
					// dragging down dim the screen; level 4 gives 0.8.
					float val=0.05f*k;
					if (val==0)val=0.01f;
					if (val==1)val=0.99f;
					setBrightness(1 - val);
					currentBrightnessLevel=k;
				
				}
			}
			
		}
		return true;
	}
	
	

	private int screenWidth,screenHeight;
	
	/**
	 * Bound to the main thread, so the colour steps posted by the worker run on the UI thread.
	 */
	Handler handler=new Handler();
	private boolean canAnimateColor=true;
	/**
	 * Rule per channel for each colour index: +-2 moves by the full offset k, +-1 by half, and 0
	 * holds. Row 11 takes (128,0,255) to (254,0,3) at the last step, close to red, which closes
	 * the cycle.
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
	private int aproxColor(int num, int i, int intv, int last,boolean dir)
	{

		int val = colorTypeMod[num][i];
		// Passing dir false flips every rule; a value outside -2..2 returns 0.
		if (!(dir==true))val=-val;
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
				// k runs from 0 to 252 in steps of 4, giving a 64-step sweep with 10 ms sleeps
				// that lasts roughly 640 ms or more.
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
						// Stopping on an interrupt still falls through to re-enable swipes.
						break;
					}
				}
				canAnimateColor=true;
			}
		}.start();
		
	}

	/**color animation
	 */

	private void animateColor(int color,boolean dir) {
		int startColor = getColorNew(color);
		int currentProgressColor = background.getDrawingCacheBackgroundColor();
		int sr =  colorTypeVal[color][0];
		int sg =  colorTypeVal[color][1];
		int sb =  colorTypeVal[color][2];

		animThColor(color, sr, sg, sb,dir);

	}
	
	
	
	
	
	
	/**
	 * Maps 1..6 to the six basic colours and any other number, including 0, to white.
	 */
	public int getColorNew(int colorNum) {
		int c=0;

		switch (colorNum) {
			case 1:
				
				c = Color.RED;
				break;
			case 2:
				c = Color.GREEN;
				break;
			case 3:
				c = Color.BLUE;
				break;
			case 4:
				c = Color.YELLOW;
				break;
			case 5:
				c = Color.CYAN;
				break;
			case 6:
				c = Color.MAGENTA;
				break;
			default:
				c = Color.WHITE;
				break;

		}
		return c;
	}

	
	@Override
	public void onBackPressed() {
		
		// quitAsc defaults to true, so the exit prompt shows unless the setting is off; otherwise
		// Back finishes the screen.
		if (appPrefs.getBoolean("quitAsc", true)) {

			MenuActivity.showExitDialog(this);
		}
		else
		{
			super.onBackPressed();
			finish();
		}
	}
	
	/**
	 * Opens the system chooser to send a fixed line of text.
	 */
	private void openShareDialog(){
	
	 Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
     sharingIntent.setType("plain/text");
     sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This is the text that will be shared.  uSerOne");
     startActivity(Intent.createChooser(sharingIntent, "Share using"));
 }
	 private void openImgDlg(){
         
         Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
         Uri screenshotUri = 
        		 Uri.parse("https://play.google.com/store/apps/details?id=com.weldevo.bestmusicset");
         sharingIntent.setType("image/png");
         sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
         startActivity(Intent.createChooser(sharingIntent, "Share image using"));
}
	 
	 
}
