/*
 * Runs the main screen: a layered animated scene with looping background music and randomly timed
 * sound effects, plus a grid that starts one of eleven tool activities. onCreate binds the views,
 * decodes the bitmaps, loads the SoundPool samples, starts the animations and the music, and then
 * applies the saved sound setting. The flash, TV and steam effects are self-reposting Runnables on
 * one Handler; onPause clears them and onResume posts them again. The back key or menu icon opens
 * an exit popup, or the options menu on old API levels, whose entries open links, an about popup
 * or a ViewPagerFragment. Fragment commits happen only while a flag set in onStart and cleared in
 * onStop is true.
 */
package pl.weldevo.collection_tools_free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Random;

import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

@SuppressLint({"NewApi", "InlinedApi"})
public class MainActivity extends Activity {
	ImageView tlo, sciana, sciana_druga, kolo_duze, kolo_male;
	RelativeLayout animacja_podloga_ikonki;
	// Animates the floor and its icons. clickShowAll asks it whether it is still animating before
	// opening the grid, and onDestroy stops its callbacks and releases its icons view's SoundPool.
	FloorViewAnimation fv;

	// One Handler carries every timed effect chain, so a single removeCallbacksAndMessages(null)
	// cancels all of them at once.
	Handler mHandler = new Handler();
	Random random = new Random();

	// Bounds in milliseconds for the lamp flashes, each drawn as min + nextInt(max - min + 1), so
	// both ends are included: the off time falls in 500..3000 and the on time in 100..1500.
	int maxOFF = 3000;
	int minOFF = 500;
	int maxON = 1500;
	int minON = 100;
	// Off-time bounds for the TV and steam chains, drawn the same way, giving 4000..10000 ms.
	int maxOFFTv = 10000;
	int minOFFTv = 4000;
	int minSoundID = 0;
	int maxSoundID = 2;
	
	// Sample ids returned by sp.load in onCreate. The three lamp channels all play soundId.
	int soundId; int paraSound_Id;
	int gridSound_downId;
	int gridSound_upId;

	// Stream ids returned by sp.play, one slot per channel: 0 to 2 are the lamps, 3 is steam, 4 is
	// the grid going down and 5 is the grid going up. Each stop call uses its slot to end that
	// channel's last stream.
	int[] soundsIdInt;

	ImageView ogien;
	ImageView podloga;
	ImageView podloga_lewa;
	ImageView srodkowy_blysk;
	ImageView lewy_blysk;
	ImageView prawy_blysk;
	ImageView czerwony_blysk;
	ImageView ikona_dzwieki;
	ImageView ikona_showAll;
	ImageView tv_blysk1;
	ImageView tv_blysk2;
	ImageView para;
	LinearLayout gridViewLayout;
	GridView gridview;
	ImageView wall_impuls1;
	
	// Reused for every bitmap decoded in loadBitmaps, so afterwards it points only at the last one
	// (the right flash), which is the one onDestroy recycles.
	Bitmap bmp;
	// Alias of this, passed to the static startActivity helper and finished in actionOnClick.
	Activity spl = this;

	/*sounds*/
	private MediaPlayer soundPlayer;
	// Up to 10 simultaneous streams on the music stream. It is created when the field is
	// initialised and released in onDestroy.
	SoundPool sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

	/* MENU */
	public static final int MENU_ABOUT = Menu.FIRST;
	// Option-menu ids run consecutively from Menu.FIRST and are matched in onMenuItemSelected.
	public static final int MENU_RATE_ME = Menu.FIRST + 1;
	public static final int MENU_FACEBOOK = Menu.FIRST + 2;
	public static final int MENU_WEBSITE = Menu.FIRST + 3;
	public static final int MENU_QUIT = Menu.FIRST + 4;
	
	/* Preferences */
	public static final String MyPREFERENCES = "MyPrefs" ;
	// Opened in onCreate on the private "MyPrefs" file. It must be set before getPreferences runs
	// at the end of onCreate.
	SharedPreferences sharedpreferences;

	// Phase toggles for the three lamp chains: true means the next run shows the flash. They start
	// false, so each chain's first run hides its lamp and waits an off interval.
	private boolean flag = false; // lewy - 1 
	private boolean flag1 = false; //srodkowy-2 
	private boolean flag2 = false;// prawy -3 
	// True while the matching TV frame animation is running.
	private boolean flagTv1 = false; //tv1 
	private boolean flagTv2 = false; //tv2 
	// Inverted phase for the steam chain: true means the next run starts the steam frames and
	// sound.
	private boolean flagPara = false;

	// Turns a grid tap into actionOnClick with the tapped position.
	OnItemClickListener myOnItemClickListener = new OnItemClickListener()
	{
	    @Override
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			actionOnClick(parent, position);
	    }
	};	
	
	// Non-null while the exit popup is shown. showMenu opens a new one only when this is null, so
	// it is cleared on every dismissal path.
	PopupWindow pw = null;
	PopupWindow apw = null;
	PopupWindow acw = null;

	// Pixel size of the display, captured in onCreate. It is copied to Globals and used as the
	// target size for bitmap decoding.
	private int screenWidth = 0;
	private int screenHeight = 0;
	// Preference key holding the stored sound state; see getPreferences for what its value means.
	public static final String sound = "sound";
	public static final String music = "music";
	
	// After setSounds runs, true means the effects and music are audible.
	private boolean isPlaySounds = true;
	private boolean isShowGridView = false;
	// Finishes this activity and then starts the tool chosen by its grid position, so this screen
	// is not left on the back stack under the tool.
	private void actionOnClick(AdapterView<?> parent, int position) {
        Intent myIntent;
        myIntent = startActivity(spl, position);
        spl.finish();
        startActivity(myIntent);
	}
	
	// Requests CAMERA and then three permission groups, one at a time with request codes 0 to 3,
	// each only when its check does not report granted. The answers arrive in
	// onRequestPermissionsResult.
	@TargetApi(Build.VERSION_CODES.M)
	private void checkForGrantedPermissions(){

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA},
					0);
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission_group.LOCATION)
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission_group.LOCATION},
					1);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission_group.MICROPHONE)
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission_group.MICROPHONE},
					2);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission_group.STORAGE)
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission_group.STORAGE},
					3);
		}
	}
	
	// Static helper that only builds an Intent: positions 0 to 10 each map to one tool's entry
	// activity, and any other position falls back to the same target as 0. The caller decides when
	// to start it.
	public static Intent startActivity(Activity act, int pos) {
		Intent myIntent;
		
		switch (pos)
		{
		case 0:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestCompass.SPL.class);
			break;
		case 1:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestFlashlight.StarterActivity.class);
			break;
		case 2:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestlevel.MainMenuTest.class);
			break;
		case 3:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestTuner.SPL.class);
			break;
		case 4:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestSoundMeter.SPL.class);
			break;
		case 5:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestLoupe.MainMenu.class);
			break;
		case 6:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestVibrometer.SPL.class);
			break;
		case 7:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestMetalDetector.MainMenu.class);
			break;
		case 8:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestRuler.MainMenu.class);
			break;
		case 9:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestBreathAlyser.MenuActivity.class);
			break;
		case 10:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestMorse.SPL.class);
			break;
		default:
			myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestCompass.SPL.class);

		}
        return myIntent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.collection_tools_main_layout);

		tlo = (ImageView) findViewById(R.id.tlo);
		sciana = (ImageView) findViewById(R.id.sciana_czarna);
		sciana_druga = (ImageView) findViewById(R.id.sciana_druga);
		kolo_duze = (ImageView) findViewById(R.id.zebate_duze);
		kolo_male = (ImageView) findViewById(R.id.zebate_male);
		ogien = (ImageView) findViewById(R.id.ogien_img);
		podloga = (ImageView) findViewById(R.id.floor_img);
		podloga_lewa = (ImageView) findViewById(R.id.floor_img_left);
		animacja_podloga_ikonki = (RelativeLayout) findViewById(R.id.ikony_layout3);
		srodkowy_blysk = (ImageView) findViewById(R.id.srodkowy_blysk);
		lewy_blysk = (ImageView) findViewById(R.id.lewy_blysk);
		prawy_blysk = (ImageView) findViewById(R.id.prawy_blysk);
		ikona_dzwieki = (ImageView) findViewById(R.id.sounds_icon);
		ikona_showAll = (ImageView) findViewById(R.id.showAll_icon);
		tv_blysk1 = (ImageView) findViewById(R.id.tv_blysk1_img);
		tv_blysk2 = (ImageView) findViewById(R.id.tv_blysk2_img);
		czerwony_blysk = (ImageView) findViewById(R.id.czerwony_blysk);
		gridViewLayout = (LinearLayout) findViewById(R.id.gridViewLayout);
		wall_impuls1 = (ImageView) findViewById(R.id.wall_impuls1);
		para = (ImageView) findViewById(R.id.para);

		// One slot for each of the six sound channels used by the play and stop methods.
		soundsIdInt = new int[6];

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Publishes the screen size through Globals.
		Globals.screenHeight = screenHeight;
		Globals.screenWidth = screenWidth;

		/* Grid View load */
		gridview = (GridView) findViewById(R.id.gridLayout); 
		gridview.setAdapter(new GridViewAdapter(this, screenWidth));
		// Six columns across the screen, for example 1080 / 6 = 180 px per column.
		gridview.setColumnWidth(screenWidth/6);
		gridview.setOnItemClickListener(myOnItemClickListener);

		para.setBackgroundColor(Color.TRANSPARENT);
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		// Needs the screen size, the icons layout and both floor images, so it is built after they
		// are bound.
		fv = new FloorViewAnimation(this, screenWidth, screenHeight, animacja_podloga_ikonki, podloga, podloga_lewa);

		// load the sound
		soundId = sp.load(this, R.raw.spawanie_4, 0);
		paraSound_Id = sp.load(this, R.raw.para_wodna, 0);
		gridSound_downId = sp.load(this, R.raw.sciana_zjezdza, 0);
		gridSound_upId = sp.load(this, R.raw.sciana_wyjezdza, 0);

		// setupSound must run before getPreferences, because setSounds calls soundPlayer.setVolume
		// on the player that setupSound creates.
		loadBitmaps();
		initWheelAnimation();
		initFlashAndTvAnimation();
		initFlameAnimation();
		initBackgroundAnimation();
		setupSound();
		getPreferences();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the first result is checked, since each request made in this class asks for a
		// single permission. A denial shows a toast and closes the activity.
		if (!(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)){
			Toast.makeText(this, "This app won't work without access permission", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fragments may be committed only between onStart and onStop. Committing after the state
		// has been saved throws IllegalStateException.
		canCommitFragments = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		canCommitFragments = false;
	}

	@Override
  protected void onResume() {
      super.onResume();
      // Resumes the banner only when the layout contains an ads container.
      if(findViewById(R.id.adsLayout)!=null)
        AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));
      // Restarts the music that onPause paused.
      if(soundPlayer!=null)
    	  soundPlayer.start();
      if(mHandler!=null)
      {
    	  // Pending chains are cleared before new ones are posted, so two copies of each chain
    	  // never run. This also replaces the chains posted in onCreate, because onResume always
    	  // follows onCreate.
    	  removeCallbacks();
    	  initFlashAndTvAnimation();
      }
  }
	@Override
	protected void onPause() {
	    super.onPause();
	    // Stops every effect stream, pauses the music, and cancels the chains so nothing fires
	    // while the screen is not visible.
	    if(soundPlayer!=null)
	    {
		  stopSounds();
		  soundPlayer.pause();
	    }
	    removeCallbacks();
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
		// Stops and frees the music, then clears the ImageViews before recycling bmp so no view
		// draws a recycled bitmap, then cancels this class's and fv's callbacks and releases both
		// SoundPools.
		if(soundPlayer.isPlaying())
		{
		  stopSounds();
		  soundPlayer.pause();
		}
		soundPlayer.release();
		tlo.setImageBitmap(null);
		sciana.setImageBitmap(null);
		sciana_druga.setImageBitmap(null);
		kolo_duze.setImageBitmap(null);
		kolo_male.setImageBitmap(null);
		lewy_blysk.setImageBitmap(null);
		srodkowy_blysk.setImageBitmap(null);
		prawy_blysk.setImageBitmap(null);
		if(bmp!=null)
		{
			bmp.recycle();
			bmp=null;
		}
		removeCallbacks();
		fv.removeAllCallbacks();
		fv.iconsView.hooks.sp.release();
		sp.release();
	}

	/**
	 * pliks dzwiekowe
	 */
	public void playSound1() {
		// Stops this channel's previous stream, then plays at Globals.soundVolume on both sides
		// with priority 1, no loop and normal rate. The new stream id is stored for the next stop.
		stopSound1();
		soundsIdInt[0] = sp.play(soundId, Globals.soundVolume, Globals.soundVolume, 1, 0, 1f);
	}
	private void stopSound1() {
		sp.stop(soundsIdInt[0]); }

	/*-----------------------------*/
	public void playSound2() { 
		stopSound2();
		// Same sample as channel 0 but its own slot, so all three lamps can sound at once.
		soundsIdInt[1] = sp.play(soundId, Globals.soundVolume, Globals.soundVolume, 1, 0, 1f);
	}
	private void stopSound2() {
		sp.stop(soundsIdInt[1]); }
	/*-----------------------------*/
	public void playSound3() { 
		stopSound3();
		soundsIdInt[2] = sp.play(soundId, Globals.soundVolume, Globals.soundVolume, 1, 0, 1f);
	}
	private void stopSound3() { 
		sp.stop(soundsIdInt[2]);
	}
	/*-----------------------------*/
	/*-----------------------------*/
	public void playSound4() { 
		stopSound4();
		// Steam sample, kept in slot 3.
		soundsIdInt[3] = sp.play(paraSound_Id, Globals.soundVolume, Globals.soundVolume, 1, 0, 1f);
	}
	private void stopSound4() { 
		sp.stop(soundsIdInt[3]);
	}
	/*-----------------------------*/
	public void playSoundDown() { 
		// The wall sounds stop each other, so the down and up sounds never overlap.
		stopSoundDown();
		stopSoundUp();
		soundsIdInt[4] = sp.play(gridSound_downId, Globals.soundVolume, Globals.soundVolume, 1, 0, 1f);
	}
	private void stopSoundDown() { 
		sp.stop(soundsIdInt[4]);
	}
	/*-----------------------------*/
	public void playSoundUp() { 
		stopSoundUp();
		stopSoundDown();
		soundsIdInt[5] = sp.play(gridSound_upId, Globals.soundVolume, Globals.soundVolume, 1, 0, 1f);
	}
	private void stopSoundUp() { 
		sp.stop(soundsIdInt[5]);
	}
	/*-----------------------------*/
	/*-----------------------------*/
	private void stopSounds()
	{
		// Stops all six channels. It is used by onPause, onDestroy and the mute branch of
		// setSounds.
		sp.stop(soundsIdInt[0]);
		sp.stop(soundsIdInt[1]);
		sp.stop(soundsIdInt[2]);
		sp.stop(soundsIdInt[3]);
		sp.stop(soundsIdInt[4]);
		sp.stop(soundsIdInt[5]);
	}

	private void setupSound()
	{
	  // The looping background track is found by its resource name at runtime. Its volume here is
	  // replaced by setSounds soon after.
	  int id = this.getResources().getIdentifier("fabryka", "raw", this.getPackageName());
	  soundPlayer = MediaPlayer.create(getApplicationContext(), id);
	  soundPlayer.setVolume(Globals.soundVolume/100, Globals.soundVolume/100);
	  soundPlayer.start();
	  soundPlayer.setLooping(true);
	}

	// SharedPreferences
	public void getPreferences()
    {
   	// The stored value is the state before the toggle that setSounds applies. false, which is also
   	// the default on first launch, makes setSounds turn sounds on, and true makes it turn them
   	// off, so the last choice comes back.
   	isPlaySounds = sharedpreferences.getBoolean(sound, false);
   	setSounds();
    }	

	// Widgets animation
	private void loadBitmaps()
	{
	  	// Each image is decoded for the size it is shown at: the background at full screen, the
	  	// walls at a quarter, the gears at an eighth of the width square, and the flashes at a
	  	// quarter of the width by half the height. On 1080x1920, for example, the gears target
	  	// 135x135.
	  	bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.background, screenWidth, screenHeight);
		tlo.setImageBitmap(bmp);
	  	bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.wall, screenWidth/4, screenHeight/4);
		sciana.setImageBitmap(bmp);
	  	bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.wall_second, screenWidth/4, screenHeight/4);
		sciana_druga.setImageBitmap(bmp);
	  	bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.gearwheel_big, screenWidth/8, screenWidth/8);
		kolo_duze.setImageBitmap(bmp);
	  	bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.gearwheel_small, screenWidth/8, screenWidth/8);
		kolo_male.setImageBitmap(bmp);
	
	  	bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.rozblysk_m, screenWidth/4, screenHeight/2);
		srodkowy_blysk.setImageBitmap(bmp);
		
	  	bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.rozblysk_l, screenWidth/4, screenHeight/2);
		lewy_blysk.setImageBitmap(bmp);
		
	  	bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.rozblysk_p, screenWidth/4, screenHeight/2);
		prawy_blysk.setImageBitmap(bmp);
	}
	
	// elements animation
	private void initWheelAnimation()
	{
		// Both gear animations come from anim resources and start at once.
		Animation animationS = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.kolo_male_anim);
	    Animation animationB = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.kolo_duze_anim);

		kolo_male.startAnimation(animationS);
		kolo_duze.startAnimation(animationB);
	}
	
	
	/**
	 * animacja lamp z sygnalizacja dzwiekowa
	 */
	private void initFlashAndTvAnimation()
	{
        // Lamp chain: each run flips the flag, shows or hides the flash, starts or stops its
        // sound, and reposts itself for a fresh random interval. For example, a first run at 1700
        // ms hides the lamp and waits 2000 ms; the next run shows it, plays the sound and waits
        // 400 ms.
        mHandler.postDelayed( new Runnable() {
            public void run()
            {
            	int randomNumberOFF = minOFF + random.nextInt(maxOFF - minOFF + 1);
            	int randomNumberON = minON + random.nextInt(maxON - minON + 1);
            	int i = minSoundID + random.nextInt(maxSoundID - minSoundID + 1);
            	if(flag)
            	{
            		lewy_blysk.setVisibility(View.VISIBLE);
                flag = false;
                	playSound1();
                    mHandler.postDelayed(this, randomNumberON);
                }
            	else
            	{
            		lewy_blysk.setVisibility(View.INVISIBLE);
                flag = true;
                	stopSound1();
                    mHandler.postDelayed(this, randomNumberOFF);
                }
            }
        }, 1700);
        
        mHandler.postDelayed( new Runnable() {
            public void run() 
            {
            	int randomNumberOFF = minOFF + random.nextInt(maxOFF - minOFF + 1);
            	int randomNumberON = minON + random.nextInt(maxON - minON + 1);
    	    	int i = minSoundID + random.nextInt(maxSoundID - minSoundID + 1);
            	if(flag1)
            	{
            		srodkowy_blysk.setVisibility(View.VISIBLE);
                flag1 = false;
                	playSound2();
                    mHandler.postDelayed(this, randomNumberON);
                } 
            	else
            	{
            		srodkowy_blysk.setVisibility(View.INVISIBLE);
                flag1 = true;
                	stopSound2();
                    mHandler.postDelayed(this, randomNumberOFF);
                }
            }
        }, 1500);
        
        mHandler.postDelayed( new Runnable() {
            public void run() 
            {
            	int randomNumberOFF = minOFF + random.nextInt(maxOFF - minOFF + 1);
            	int randomNumberON = minON + random.nextInt(maxON - minON + 1);
    	    	int i = minSoundID + random.nextInt(maxSoundID - minSoundID + 1);

            	if(flag2)
            	{ 
            		prawy_blysk.setVisibility(View.VISIBLE);
                flag2 = false;
                	playSound3();
                    mHandler.postDelayed(this, randomNumberON);
                }
            	else
            	{
            		prawy_blysk.setVisibility(View.INVISIBLE);
                flag2 = true;
                	stopSound3();
                    mHandler.postDelayed(this, randomNumberOFF);
                }
            }
        }, 1000);
        
        // The background must be an AnimationDrawable for this cast. The chain starts the frames,
        // runs them for 5000 ms, then stops them for a random 4000..10000 ms.
        tv_blysk1.setBackgroundResource(R.drawable.tv_left);
	    final AnimationDrawable frameAnimation = (AnimationDrawable) tv_blysk1.getBackground();
        mHandler.postDelayed( new Runnable() {
            public void run()
            {
            	int randomNumberOFF = minOFFTv + random.nextInt(maxOFFTv - minOFFTv + 1);

            	if(flagTv1)
            	{
            		frameAnimation.stop();
              	    tv_blysk1.clearAnimation();
            		flagTv1 = false;
                    mHandler.postDelayed(this, randomNumberOFF);
                }
            	else
            	{
            		frameAnimation.start();
                flagTv1 = true;
                    mHandler.postDelayed(this, 5000);
                }
            }
        }, 1000);
        
        // Mirrors the left TV chain, starting 1000 ms later.
        tv_blysk2.setBackgroundResource(R.drawable.tv_right);
	    final AnimationDrawable frameAnimation1 = (AnimationDrawable) tv_blysk2.getBackground();
        mHandler.postDelayed( new Runnable() {
            public void run()
            {
            	int randomNumberOFF = minOFFTv + random.nextInt(maxOFFTv - minOFFTv + 1);
            	
            	if(flagTv2)
            	{
            		frameAnimation1.stop();
              	    tv_blysk2.clearAnimation();
            		flagTv2 = false;
                    mHandler.postDelayed(this, randomNumberOFF);
                }
            	else{
            		frameAnimation1.start();
                flagTv2 = true;
                	mHandler.postDelayed(this, 5000);
                }
            }
        }, 2000);
        
        // Unlike the TV chains, the first run at 500 ms takes the stop branch. The steam frames
        // and sound then play for 2000 ms after each random 4000..10000 ms pause.
        para.setBackgroundResource(R.drawable.para_anim);
	    final AnimationDrawable frameAnimation2 = (AnimationDrawable) para.getBackground();
        mHandler.postDelayed( new Runnable() {
            public void run()
            {
            	int randomNumberOFF = minOFFTv + random.nextInt(maxOFFTv - minOFFTv + 1);
            	
            	if(flagPara)
            	{
            		frameAnimation2.start();
            		playSound4();
                flagPara = false;
                    mHandler.postDelayed(this, 2000);
                }
            	else{
            		frameAnimation2.stop();
            		// The frames are drawn as the background, so the image source is cleared as
            		// well.
            		para.setImageResource(0);
              	    para.clearAnimation();
            		stopSound4();
                	flagPara = true;
                    mHandler.postDelayed(this, randomNumberOFF);
                }
            }
        }, 500);

	}

	
	private void initBackgroundAnimation()
	{
		// Pulses opacity between 0.2 and 1 every 2000 ms, reversing forever. One Animation
		// instance drives both views.
		AlphaAnimation animation = new AlphaAnimation(0.2f, 1);
		animation.setDuration(2000);        
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		czerwony_blysk.startAnimation(animation);
		wall_impuls1.startAnimation(animation);
	}
	
	private void initFlameAnimation()
	{
		// Scales x from 0.95 to 1.0 and y from 1.0 to 0.9 around the view's top-left corner, the
		// default pivot of this constructor, reversing every 1000 ms.
		ScaleAnimation animation = new ScaleAnimation(0.95f, 1.0f, 1.0f, 0.9f);
		animation.setDuration(1000);        
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		ogien.startAnimation(animation);
	}
	
	private void removeCallbacks()
	{
		// A null token removes every pending Runnable and message on this Handler.
		if(mHandler!=null)
			mHandler.removeCallbacksAndMessages(null);
	}

	/* *******************************************************************************************
	 * ACTIONS
	 ****************************************************************************************** */
	public void clickTurnSounds(View v) {
	    // Each tap flips the sound state through setSounds, which also saves it.
	    setSounds();
	}
	   
	public void clickShowMenu(View v) {
		showMenu();
	}
	
	// Closing the grid is always allowed. Opening it only happens when fv is not animating, so a
	// tap during the floor animation does nothing. Each path plays its own wall sound and restarts
	// or stops fv's background.
	public void clickShowAll(View v) {
		   if(isShowGridView){
			   isShowGridView = false;
			   gridview.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gridview_from_center);
				gridview.setAnimation(anim);
				playSoundUp();
				anim.start();
				gridViewLayout.setBackgroundColor(Color.parseColor("#00000000"));
				fv.startBacgroundAfterGridView();
		   }
		   else//gridview visibility
			   if(!isShowGridView)
			   if(!fv.isAnimating()){
			   isShowGridView = true;
				gridview.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gridview_from_top);
				gridview.setAnimation(anim);
				playSoundDown();
			   anim.start();
				gridViewLayout.setBackgroundColor(Color.parseColor("#B1000000"));
				fv.stopBacgroundForGridView();
		   }
	}
	
	public void setSounds()
	{		
	    // The state is toggled and saved with commit, which writes synchronously before returning.
	    Editor editor = sharedpreferences.edit();

	    if(isPlaySounds==false)
	    {
			 Globals.soundVolume = 50;
			 Globals.musicVolume = 50;
			 ikona_dzwieki.setImageResource(R.drawable.sounds_on);
		
			 isPlaySounds = true;
			 editor.putBoolean(sound, false);
		     editor.commit();
	    }
	    else if(isPlaySounds==true)
	    {
			 stopSounds();
			 Globals.soundVolume = 0;
			 Globals.musicVolume = 0;
			 ikona_dzwieki.setImageResource(R.drawable.sounds_off);
		
			 isPlaySounds = false;
			 editor.putBoolean(sound, true);
		     editor.commit();
	    }
		 // Music volume is applied after both branches from Globals.musicVolume divided by 100.
		 soundPlayer.setVolume(Globals.musicVolume/100, Globals.musicVolume/100);
	}
	
	// Back never reaches the default handling here: it closes the open ViewPager fragment or else
	// opens the menu, and returns true to consume the key.
	public boolean onKeyDown(int keycode, KeyEvent e) {
	    switch (keycode) {
		    case KeyEvent.KEYCODE_BACK:
		    	if(isViewPagerOpened())
		    		closeViewPagerFragment();
		    	else
		    		showMenu();
		    	return true;
	    }
	    return super.onKeyDown(keycode, e);
	}
	
	public void showMenu()
	{
        // On HONEYCOMB and older the options menu is used. Newer versions get the popup, opened
        // only when none is already showing.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB)
        	openOptionsMenu();
        else
        {
    	  if(pw==null)
        	menuExit();
        }
	}
	
	public void doBackPress()
	{
		// Calls the default back handling directly, skipping the interception in onKeyDown, so
		// that the quit paths can close the activity.
		super.onBackPressed();
	}
	
	/* *******************************************************************************************
	 * MENU
	 ****************************************************************************************** */
	private void menuExit()
	{
		// Builds the exit popup. Most entries dismiss it and null pw before acting, so showMenu
		// can open it again.
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View pwLayout = inflater.inflate(R.layout.collection_tools_exit, null);
		
		pw = new PopupWindow(pwLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that taps outside close the popup.
		pw.setBackgroundDrawable(new BitmapDrawable());
				
         // Closing the application
		pwLayout.findViewById(R.id.quit).setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			  pw.dismiss();
			  pw = null;
			  doBackPress();
			  finish(); } });

		pwLayout.findViewById(R.id.rate).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The store link is the market string followed by the package string. The
				// analytics event is sent only when startActivity did not throw.
				String market = getString(R.string.market_url);
				String url = market+getString(R.string.rate_package);
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        Uri u = Uri.parse(url);
		        intent.setData(u);
				try {
			        startActivity(intent);
			        AnalyticsTrackers.getInstance(getApplicationContext()).get().send(
				      new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me")
				      			.setLabel(url)
				      			.build());
				} catch (Exception e) { Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show(); } }  });

		pwLayout.findViewById(R.id.facebook).setOnClickListener(new OnClickListener() {
		public void onClick(View v) { 
			  pw.dismiss();
			  pw = null;
			  goUrl(R.string.facebook_url); } });

		pwLayout.findViewById(R.id.website).setOnClickListener(new OnClickListener() {
		public void onClick(View v) { 
			  pw.dismiss();
			  pw = null;
			  goUrl(R.string.website_url); } });
		
		pwLayout.findViewById(R.id.about).setOnClickListener(new OnClickListener() {
		public void onClick(View v) { 
			  pw.dismiss();
			  pw = null;
			  MenuAbout(); } });

		pwLayout.findViewById(R.id.others).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
				pw = null;
				openMoreApps();
			}
		});

		// Also clears pw when the popup closes through an outside tap or back.
		pw.setOnDismissListener(new OnDismissListener() {
		public void onDismiss() { pw = null; } });
		
		// Focusable, so the popup receives keys and touches while it is shown.
		pw.setFocusable(true);
		pw.showAtLocation(findViewById(R.id.scena), Gravity.CENTER, 0, 0);
	}
	
	/* *******************************************************************************************
	 * MENU ABOUT
	 ****************************************************************************************** */
	private void MenuAbout()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View pwLayout = inflater.inflate(R.layout.collection_tools_about, null);
		// Full-width about popup, closed and cleared by its OK button.
		apw = new PopupWindow(pwLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		apw.setBackgroundDrawable(new BitmapDrawable());
		Button b1 = (Button) pwLayout.findViewById(R.id.buttonOK);
	    b1.setOnClickListener(new OnClickListener()
		  {
			public void onClick(View v)
			{
				apw.dismiss();
				apw = null;
			}
		  });
		apw.setFocusable(true);
		apw.showAtLocation(findViewById(R.id.scena), Gravity.CENTER, 0, 0);
	}
	
	/* *******************************************************************************************
	 * SHOW URL 
	 ****************************************************************************************** */
	private void goUrl(int id)
	{
		// Opens the URL stored in the given string resource. It catches only the case where no
		// activity can handle it, and shows a toast then.
		String url = getString(id);
		Intent brows = new Intent(Intent.ACTION_VIEW);
		Uri u = Uri.parse(url);
		brows.setData(u);
		try {  startActivity(brows); }
		catch (android.content.ActivityNotFoundException e)
			{ Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show(); }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Five entries whose ids match the cases in onMenuItemSelected.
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
		// Returns true for the five known ids and false for anything else.
		boolean retValue = false;
		
		switch (item.getItemId())
		{
			case MENU_ABOUT:
				MenuAbout();
				retValue = true;
				break;
			case MENU_RATE_ME:
				String market = getString(R.string.market_url);
				String url = market+getString(R.string.rate_package);
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        Uri u = Uri.parse(url);
		        intent.setData(u);
				try {
					startActivity(intent);
					AnalyticsTrackers.getInstance(this).get().send(
						new HitBuilders.EventBuilder()
								.setCategory("Link")
								.setAction("Rate")
								.setLabel(url)
								.setValue(1)
								.build());
				} catch (Exception e) { Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show(); }
				retValue = true;
				break;
			case MENU_FACEBOOK:
				goUrl(R.string.facebook_url);
				retValue = true;
				break;
			case MENU_WEBSITE:
				goUrl(R.string.website_url);
				retValue = true;
				break;
			case MENU_QUIT:
				// Runs default back handling, then finish, as the popup's quit entry does.
				doBackPress();
				finish();
				retValue = true;
				break;
		}
	  return retValue;
	}
	private FragmentTransaction fragmentTransaction;
	// A non-null value means the pager fragment is open. It is set in openViewPager and cleared in
	// closeViewPagerFragment.
	private ViewPagerFragment viewPagerFragment;
	private boolean canCommitFragments;

	private void openViewPager(){
		try {
			// Replaces the placeholder with a new fragment only while commits are allowed. Any
			// exception is reported to analytics with its message instead of being thrown.
			if (canCommitFragments) {
				fragmentTransaction = getFragmentManager().beginTransaction();
				viewPagerFragment = new ViewPagerFragment();
				fragmentTransaction.replace(R.id.fragments_placeholder, viewPagerFragment).commit();
			}
		}catch (Exception e){
			AnalyticsTrackers.getInstance(this).get().send(new HitBuilders.EventBuilder()
			                                                              .setCategory("Catch exception")
			                                                              .setLabel("openViewPager(): " + e.getMessage())
			                                                              .build());
		}
	}
	private boolean isViewPagerOpened(){
		return viewPagerFragment != null;
	}
	private void closeViewPagerFragment(){
		// Does nothing when commits are not allowed, which leaves the fragment recorded as open.
		if(!(viewPagerFragment == null)&&canCommitFragments){
			fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.remove(viewPagerFragment);
			fragmentTransaction.commit();
			viewPagerFragment = null;
		}
	}
	public void openMoreApps(){
		// Sets the pager's current item to 1 through ViewPagerFragment's static method before the
		// fragment is created.
		ViewPagerFragment.setCurrentItem(1);
		openViewPager();
	}





}
