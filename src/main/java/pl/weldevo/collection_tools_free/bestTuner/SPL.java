/*
 * Runs a portrait tuner screen with three modes, and the button listeners keep only one on at a
 * time. Auto mode listens and names the nearest note, sound mode listens and measures against one
 * chosen note, and play mode drives a SoundGenerator tone; the string and piano buttons also play
 * recorded samples through a SoundPool. Both listening modes share one AudioRecord from
 * findAudioRecord. Each reads it on a background thread, runs FFTHandler on each block and posts
 * the result through mHandler to the UI thread. The chosen note lives in public static fields, and
 * a note index is octave * 12 + SOUND_ID_G. loadSettings must run before the recorder is built,
 * and onResume and onPause pair SoundPool setup and release and restart or stop the active mode.
 */
package pl.weldevo.collection_tools_free.bestTuner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.NoiseSuppressor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class SPL extends Activity 
{
	/**
	 * Shared with the static editor below; both are set in onCreate before loadSettings or
	 * setInitialSettings read or write them.
	 */
	public static SharedPreferences appPrefs;
	public static SharedPreferences.Editor editor;

	/**
	 * SOUND_ID_G holds the selected note as 1 to 12, kept in range by the arrow wrap-around, and
	 * the code passes SOUND_ID_G - 1 to getSoundOptName. OCTAVE and NAMEING mirror octave and
	 * nameing after loadSettings. CENTS is passed as the cents argument of every FFTHandler call
	 * here but is never assigned in this class.
	 */
	public static int SOUND_ID_G = 3, OCTAVE = 3, CENTS = 0, NAMEING = 0;

	/**
	 * Filled by loadSettings; sensitivity scales the block size, e.g. 1.5 gives 90000 samples, and
	 * hertz becomes FFTHandler.baseSound.
	 */
	public static float sensitivity = 1;
	public static int octave  = 3; // from 2 to 6
	public static float cPitch = 0;
	public static float hertz = 440.0f;
	public static int nameing =  0;
	public static int samples = 0;

	/**
	 * Samples read per block by both listening loops and the base of the recorder buffer size; the
	 * 80000 start value is replaced by 60000 * sensitivity in loadSettings, which onCreate calls
	 * before initRecorder.
	 */
	public int dataSampleSize = 80000;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Each mode button's listener clears and stops the other two flags' modes before starting its
	 * own; onPause and onResume use these flags to know which listening mode to stop or restart.
	 */
	boolean bAutoClicked = false;
	boolean tSoundClicked = false;
	boolean tPlayClicked = false;

	TextView tvFreq, tvSound,line;
	GraphView graphView;
	ImageView but_auto;
	ImageView but_sound;
	ImageView but_play;
	ImageView but_settings;
	ImageView but_left_ar;
	ImageView but_right_ar;

	LinearLayout s1,s2,s3,s4,s5,s6,pianoA,pianoDraw,gen;
	ImageView bck;
	TextView sound1,sound2,sound3,sound4,sound5,sound6,pianoSound;

	Drawable but_left_ar_on, but_left_ar_off, but_right_ar_on, but_right_ar_off;
	Drawable but_auto_on, but_auto_off, but_sound_on, but_sound_off, but_play_on, but_play_off;

	int BufferElements2Rec =  80000;
	SoundPool soundPool;
	/**
	 * SoundPool ids returned by load in initSoundPool; releaseSoundPool in onPause frees the pool,
	 * and onResume loads them again.
	 */
	int soundFile1,soundFile2,soundFile3,soundFile4,soundFile5,soundFile6,pianoFile;;

	/**
	 * Settings findAudioRecord stored for the combination that initialized; xrate is the sample
	 * rate handed to each new FFTHandler and stays 0 until a recorder is found.
	 */
	short xaudioFormat;
	int xbufferSize;
	short xchannelConfig;
	int xrate;

	Bitmap source;
	/**
	 * pw is non-null while the exit popup is open, which keeps onBackPressed from opening a second
	 * one; apw holds the about popup.
	 */
	PopupWindow pw = null,apw=null, acw=null;
	private Thread recordingThread2 = null;
	/**
	 * Volatile because the UI thread clears it while the sound-mode thread reads it as its loop
	 * condition; isRecording plays the same role for auto mode.
	 */
	private volatile boolean isRecording2 = false;
	SoundGenerator soundGenerator;

	private AudioRecord recorder = null;
	private Thread recordingThread = null;
	private volatile boolean isRecording = false;

	/**
	 * Created on the UI thread, so its messages and posted Runnables run there. The listening
	 * threads post UI updates here, and because it is handed to SoundGenerator in onCreate, any
	 * message with what == 1 sent to it calls playStop.
	 */
	private Handler mHandler =  new Handler(){public void handleMessage(Message msg) {if (msg.what == 1) playStop();}};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.best_tuner_tuner_layout);

		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		tvFreq = (TextView) findViewById(R.id.v_freq);
		tvSound = (TextView) findViewById(R.id.v_sound);
		graphView = (GraphView) findViewById(R.id.graph_view);
		line = (TextView) findViewById(R.id.line);
		line.setText("1-line octave");
		tvSound.setText("A");
		// Both readouts are sized in pixels as 0.13 * 0.35 of screen height, e.g. 1920 px gives
		// about 87 px.
		tvSound.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f *0.35f);

		tvFreq.setText("0000,0");
		tvFreq.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f *0.35f);
		
		// The octave line is shown only while sound mode is on, as the sound button toggles it.
		line.setVisibility(View.INVISIBLE);
		Typeface myTypeface = Typeface.createFromAsset(this.getAssets() ,"font.ttf");
		tvFreq.setTypeface(myTypeface);
		tvSound.setTypeface(myTypeface);


		but_auto = (ImageView) findViewById(R.id.t_auto);
		but_play = (ImageView) findViewById(R.id.t_play);
		but_sound = (ImageView) findViewById(R.id.t_sound);
		but_settings = (ImageView) findViewById(R.id.t_settings);
		but_left_ar  = (ImageView) findViewById(R.id.ar_left);
		but_right_ar = (ImageView) findViewById(R.id.ar_right);


		s1 = (LinearLayout) findViewById(R.id.s1);
		s2 = (LinearLayout) findViewById(R.id.s2);
		s3 = (LinearLayout) findViewById(R.id.s3);
		s4 = (LinearLayout) findViewById(R.id.s4);
		s5 = (LinearLayout) findViewById(R.id.s5);
		s6 = (LinearLayout) findViewById(R.id.s6);
		pianoA = (LinearLayout) findViewById(R.id.x2);
		pianoDraw = (LinearLayout) findViewById(R.id.p1);
		gen = (LinearLayout) findViewById(R.id.x3);
		// The generator panel is shown by playStart and hidden by playStop.
		gen.setVisibility(View.INVISIBLE);

		sound1 = (TextView) findViewById(R.id.st1);
		sound2 = (TextView) findViewById(R.id.st2);
		sound3 = (TextView) findViewById(R.id.st3);
		sound4 = (TextView) findViewById(R.id.st4);
		sound5 = (TextView) findViewById(R.id.st5);
		sound6 = (TextView) findViewById(R.id.st6);
		pianoSound = (TextView) findViewById(R.id.xx2);

		but_auto_on  = getResources().getDrawable(R.drawable.auto_on);
		but_auto_off = getResources().getDrawable(R.drawable.auto_off);
		but_sound_on = getResources().getDrawable(R.drawable.sound_on);
		but_sound_off= getResources().getDrawable(R.drawable.sound_off);
		but_play_on  = getResources().getDrawable(R.drawable.play_on);
		but_play_off = getResources().getDrawable(R.drawable.play_off);

		but_left_ar_on  = getResources().getDrawable(R.drawable.strzalka_w_lewo);
		but_left_ar_off = getResources().getDrawable(R.drawable.strzalka_w_lewo_off);
		but_right_ar_on  = getResources().getDrawable(R.drawable.strzalka_w_prawo);
		but_right_ar_off = getResources().getDrawable(R.drawable.strzalka_w_prawo_off);

		bck = (ImageView) findViewById(R.id.tlo);
		// inScaled false decodes the resource without density scaling; createScaledBitmap then
		// stretches it to exactly the screen size without filtering. onDestroy recycles the
		// result.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		source = BitmapFactory.decodeResource(this.getResources(), R.drawable.tlo_miernik, options);
		source = Bitmap.createScaledBitmap(source, screenWidth, screenHeight, false);
		bck.setImageBitmap(source);



		// Preferences must exist before loadSettings. loadSettings also writes the string labels
		// and octave line, so every view is looked up above.
		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();

		// Order matters: loadSettings sets dataSampleSize, which initRecorder uses for the buffer
		// size, and initRecorder sets xrate, which the listeners pass to each new FFTHandler.
		loadSettings();
		initRecorder();
		initListeners();

		soundGenerator = new SoundGenerator(mHandler);
		// This runs after loadSettings, so on a first run the defaults are written only after this
		// load; onResume, which follows onCreate, loads again once they are committed.
		setInitialSettings();
	}

	/**
	 * Wires the three mode buttons, the settings button and the string and piano buttons. Each
	 * string button sets SOUND_ID_G, then in play mode retunes the generator at octave 2;
	 * otherwise it shows the note at a fixed octave and plays that string's sample.
	 */
	private void initListeners() 
	{
		but_auto.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Turning auto on first stops sound and play mode, so no other mode uses the
				// recorder or the tone generator at the same time.
				if (bAutoClicked == true) {
					bAutoClicked = false;
					autoStop();
				}
				else {
					bAutoClicked = true;

					if (tSoundClicked) {
						tSoundClicked = false;
						soundStop();
					}
					if (tPlayClicked) {
						tPlayClicked = false;
						playStop();
					}
					autoStart();
				}
			}
		});

		but_sound.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (tSoundClicked == true) {
					tSoundClicked = false;
					soundStop();
					line.setVisibility(View.INVISIBLE);
				}
				else {
					tSoundClicked = true;

					if (bAutoClicked) {
						bAutoClicked = false;
						autoStop();
					}

					if (tPlayClicked) {
						tPlayClicked = false;
						playStop();
					}
					soundStart();
					line.setVisibility(View.VISIBLE);
				}
			}
		});

		but_play.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (tPlayClicked == true) {
					tPlayClicked = false;
					playStop();
				}
				else {
					tPlayClicked = true;

					if (tSoundClicked) {
						tSoundClicked = false;
						soundStop();
					}

					if (bAutoClicked) {
						bAutoClicked = false;
						autoStop();
					}
					playStart();
					line.setVisibility(View.INVISIBLE);
					// Play mode shows no live reading, so the frequency readout is reset.
					tvFreq.setText("0000.0");
				}
			}
		});

		but_settings.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The settings button opens the same menu as the back key.
				onBackPressed();
			}
		});

		s1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Worked example: SOUND_ID_G 8 with octave 5 gives index 5 * 12 + 8 = 68 for the
				// sample display, or 2 * 12 + 8 = 32 in play mode.
				SOUND_ID_G = 8;
				FFTHandler FFT = new FFTHandler(xrate);
				if (tPlayClicked)
				{
					int octave = 2;
					getDataAndUpdate(FFT, octave, true, 0);
				}
				else
				{
					int octave = 5;
					getDataAndUpdate(FFT, octave, false, soundFile1);
				}
			}
		});
		s2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v){
				SOUND_ID_G = 3;
				FFTHandler FFT = new FFTHandler(xrate);
				if (tPlayClicked)
				{
					int octave = 2;
					getDataAndUpdate(FFT, octave, true, 0);
				}
				else
				{
					int octave = 5;
					getDataAndUpdate(FFT, octave, false, soundFile2);
				}
			}
		});

		s3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SOUND_ID_G = 10;
				FFTHandler FFT = new FFTHandler(xrate);
				if (tPlayClicked)
				{
					int octave = 2;
					getDataAndUpdate(FFT, octave, true, 0);
				}
				else
				{
					int octave = 4;
					getDataAndUpdate(FFT, octave, false, soundFile3);
				}
			}
		});

		s4.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SOUND_ID_G = 5;
						FFTHandler FFT = new FFTHandler(xrate);
						if (tPlayClicked)
						{
							int octave = 2;
							getDataAndUpdate(FFT, octave, true, 0);
						}
						else
						{
							int octave = 4;
							getDataAndUpdate(FFT, octave, false, soundFile4);
						}
					}
				});

		s5.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				SOUND_ID_G = 1;
				FFTHandler FFT = new FFTHandler(xrate);
				if (tPlayClicked)
				{
					int octave = 2;
					getDataAndUpdate(FFT, octave, true, 0);
				}
				else
				{
					int octave = 4;
					getDataAndUpdate(FFT, octave, false, soundFile5);
				}
			}
		});

		s6.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SOUND_ID_G = 8;
				FFTHandler FFT = new FFTHandler(xrate);
				if (tPlayClicked)
				{
					int octave = 2;
					getDataAndUpdate(FFT, octave, true, 0);
				}
				else
				{
					int octave = 3;
					getDataAndUpdate(FFT, octave, false, soundFile6);
				}
			}
		});

		pianoA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SOUND_ID_G = 3;
				FFTHandler FFT = new FFTHandler(xrate);
				if (tPlayClicked)
				{
					int octave = 2;
					getDataAndUpdate(FFT, octave, true, 0);
				}
				else
				{
					int octave = 3;
					getDataAndUpdate(FFT, octave, false, pianoFile);
				}
			}
		});
		pianoDraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SOUND_ID_G = 3;
				FFTHandler FFT = new FFTHandler(xrate);
				if (tPlayClicked)
				{
					int octave = 2;
					getDataAndUpdate(FFT, octave, true, 0);
				}
				else
				{
					int octave = 3;
					getDataAndUpdate(FFT, octave, false, pianoFile);
				}
			}
		});

	}
	/**
	 * Both branches show the same target for index oct * 12 + SOUND_ID_G, with min and max lying
	 * getCendedDiference below and above it and a reading of 0. Play then retunes the running
	 * generator to the target; otherwise sound is a SoundPool id to play.
	 */
	public void getDataAndUpdate(FFTHandler FFT,int oct,boolean play,int sound){
		float gFreq,trg,minFreq,maxFreq;
		String sname;
		if (play) {
			sname = FFT.getSoundOptName((SOUND_ID_G-1), NAMEING);
			gFreq =  FFT.soundFreq( oct * 12 + SOUND_ID_G , CENTS);
			minFreq = gFreq - FFT.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);
			trg = gFreq;
			maxFreq = gFreq + FFT.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);
			updateUI_PresentHZ(0.f, sname, minFreq, trg, maxFreq);
			soundGenerator.regenData(trg);
		}
		else {
			sname = FFT.getSoundOptName((SOUND_ID_G-1), NAMEING);
			gFreq =  FFT.soundFreq( oct * 12 + SOUND_ID_G , CENTS);
			minFreq = gFreq - FFT.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);
			trg = gFreq;
			maxFreq = gFreq + FFT.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);
			updateUI_PresentHZ(0.f, sname, minFreq, trg, maxFreq);
			playSound(sound);
		}
	}

	public void initSoundPool(){
		// At most one stream at a time, so starting a new sample stops the one still playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		pianoFile = soundPool.load(this, R.raw.ap, 1);
		soundFile1 = soundPool.load(this, R.raw.s1, 1);
		soundFile2 = soundPool.load(this, R.raw.s2, 1);
		soundFile3 = soundPool.load(this, R.raw.s3, 1);
		soundFile4 = soundPool.load(this, R.raw.s4, 1);
		soundFile5 = soundPool.load(this, R.raw.s5, 1);
		soundFile6 = soundPool.load(this, R.raw.s6, 1);
	}

	public void releaseSoundPool(){
		// After release the pool must not be used until initSoundPool builds a new one in
		// onResume.
		soundPool.autoPause();
		soundPool.release();
	}

	public void playSound(int soundId){
		// The playback rate follows the reference pitch, e.g. 442 / 440 gives about 1.0045, so the
		// samples shift with the A setting.
		float rate = FFTHandler.baseSound/440;
		soundPool.play(soundId, 1, 1, 0, 0,rate);
	}

	public void enableArrows(boolean enable) 
	{
		// One FFTHandler, built with the xrate known at this call, is captured by both arrow
		// listeners.
		final FFTHandler FFT = new FFTHandler(xrate);

		if (enable) {
			but_left_ar.setImageDrawable(but_left_ar_on);
			but_right_ar.setImageDrawable(but_right_ar_on);

			but_right_ar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The right arrow moves up a semitone; 0 wraps to 12.
					--SOUND_ID_G;
					// Wraps so SOUND_ID_G stays within 1 to 12: 1 minus one gives 0, which becomes
					// 12.
					if ( SOUND_ID_G == 0)
						SOUND_ID_G = 12;

					String soundName = FFT.getSoundOptName(SOUND_ID_G-1, NAMEING);
					// The display octave is 6 - OCTAVE, e.g. OCTAVE 3 gives index 3 * 12 +
					// SOUND_ID_G, but play mode always uses octave 2.
					int oct = 6 - OCTAVE;
					if (tPlayClicked)
						oct = 2;
					float gFerq = FFT.soundFreq(oct * 12 + SOUND_ID_G, CENTS);
					float min = gFerq - FFT.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);
					float trg = gFerq;
					float max = gFerq + FFT.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);

					tvSound.setText(soundName);
					graphView.updateData(0.f, min, trg, max, soundName);
					if (tPlayClicked) {
						FFTHandler fftTmp = new FFTHandler(xrate);
						// SOUND_ID_G + 24 equals the octave-2 index, so the tone matches the
						// target drawn above.
						trg = fftTmp.soundFreq(SOUND_ID_G + 24, CENTS);
						soundGenerator.regenData(trg);
					}
				}
			});

			but_left_ar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The left arrow moves down a semitone; 13 wraps to 1.
					++SOUND_ID_G;
					// 12 plus one gives 13, which becomes 1.
					if ( SOUND_ID_G == 13)
						SOUND_ID_G = 1;

					String sname = FFT.getSoundOptName(SOUND_ID_G-1, NAMEING);
					int oct = 6 - OCTAVE;
					if (tPlayClicked)
						oct = 2;
					float gFerq = FFT.soundFreq(oct * 12 + SOUND_ID_G, CENTS);
					float min = gFerq - FFT.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);
					float trg = gFerq;
					float max = gFerq + FFT.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);

					tvSound.setText(sname);
					graphView.updateData(0.f, min, trg, max, sname);
					if (tPlayClicked) {
						FFTHandler fftHandler = new FFTHandler(xrate);
						trg = fftHandler.soundFreq(SOUND_ID_G + 24, CENTS);
						soundGenerator.regenData(trg);
					}
				}
			});
			tvSound.setText(FFT.getSoundOptName((SOUND_ID_G-1), NAMEING));
		}
		else {
			// Disabled arrows get the off images and no listeners, so taps do nothing while auto
			// mode picks the note.
			but_left_ar.setImageDrawable(but_left_ar_off);
			but_right_ar.setImageDrawable(but_right_ar_off);

			but_left_ar.setOnClickListener(null);
			but_right_ar.setOnClickListener(null);
		}
	}	

	/**
	 * Arrows are disabled while auto mode runs because the note comes from detection; autoStop
	 * enables them again.
	 */
	public void autoStart() {
		but_auto.setImageDrawable(but_auto_on);
		enableArrows(false);
		startRecordingAuto();
	}

	public void autoStop() {
		but_auto.setImageDrawable(but_auto_off);
		enableArrows(true);
		stopRecordingAuto();
	}

	public void soundStart() {
		but_sound.setImageDrawable(but_sound_on);
		startRecordingSound();
	}

	public void soundStop() {
		but_sound.setImageDrawable(but_sound_off);
		stopRecordingSound();
	}

	public void playStart() {
		but_play.setImageDrawable(but_play_on);
		FFTHandler fftHandler = new FFTHandler(xrate);
		String sname = fftHandler.getSoundOptName((SOUND_ID_G-1), NAMEING);
		// Play mode always uses index SOUND_ID_G + 24, which is octave 2; e.g. SOUND_ID_G 3 gives
		// 27.
		float gFerq = fftHandler.soundFreq(SOUND_ID_G + 24, CENTS);
		float min = gFerq - fftHandler.getCendedDiference(SOUND_ID_G + 24, CENTS);
		float trg = gFerq;
		float max = gFerq + fftHandler.getCendedDiference(SOUND_ID_G + 24, CENTS);
		graphView.updateData(0.f, min, trg, max, sname);
		soundGenerator.generateSound(trg, 0);

		gen.setVisibility(View.VISIBLE);
	}

	public void playStop() {
		but_play.setImageDrawable(but_play_off);
		// Reached from the play button, from the auto and sound buttons, and from mHandler.
		soundGenerator.play();
		
		gen.setVisibility(View.INVISIBLE);
	}

	/**
	 * Body of the sound-mode thread. Each pass reads a block of dataSampleSize samples, estimates
	 * its frequency with FFTHandler, computes the target range for the selected note and posts
	 * both to the UI thread. It ends once isRecording2 is cleared.
	 */
	private void testAudioDataSound()
	{
		short sData[] = null;
		// 200 spare elements beyond the block read from the recorder.
		sData = new short[dataSampleSize + 200];
		final FFTHandler fftHandler = new FFTHandler(xrate);

		while (isRecording2) {
			// If recorder is null nothing is read and sData keeps its earlier content, which is
			// still analyzed.
			if (recorder != null){
				int read = recorder.read(sData, 0, dataSampleSize);
				if (read != AudioRecord.ERROR_BAD_VALUE) {
					recorder.read(sData, 0, dataSampleSize);
				}
			}

			final double freq = fftHandler.countFreqDouble(sData);

			// The target is recomputed every pass, so changes to SOUND_ID_G or OCTAVE made on the
			// UI thread show from the next block.
			final String sname = fftHandler.getSoundOptName((SOUND_ID_G-1), NAMEING);
			int oct = 6 - OCTAVE;
			final float gFerq = fftHandler.soundFreq(oct * 12 + SOUND_ID_G, CENTS);
			final float min = gFerq - fftHandler.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);
			final float trg = gFerq;
			final float max = gFerq + fftHandler.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);

			// Views may only be touched on the UI thread, so the update is posted to mHandler with
			// final copies of the values.
			mHandler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					updateUI_Continue((float) freq, sname, min, trg, max);
				}
			});
		}
	}

	/**
	 * Shows a reading with its target range, and skips everything when the target lies outside 27
	 * to 4186 Hz. Unlike updateUI_Continue it also shows a reading of 0, which is how a note
	 * change displays 0000.0.
	 */
	public void updateUI_PresentHZ(float freq, String sname, float min, float trg, float max) 
	{
		if (trg < 27.f || trg > 4186) 
		{
			return;
		} 
		else 
		{
			// Worked example: freq 440.26 rounds to 4403 tenths, giving 440 whole hertz and a
			// decimal of 0.3, so the text is 0440.3; %.1f follows the default locale, so the
			// separator can be a comma.
			int presentFq = Math.round(freq * 10) / 10;
			float dec = Math.round(freq * 10) % 10 / 10f;

			String mm = String.format("%04d", presentFq);
			String dd = String.format("%.1f", dec);        	
			// Drops the leading 0 of a value such as 0.3, leaving the separator and the digit.
			dd = dd.substring(1);
			mm += dd;
			tvFreq.setText(mm);
			tvSound.setText(sname);
			tvSound.postInvalidate();
			graphView.updateData(freq, min, trg, max, sname);
		}
	}

	/**
	 * Used for live readings from both listening loops.
	 */
	public void updateUI_Continue(float freq, String sname, float min, float trg, float max) {
		if (trg < 27.f || trg > 4186) {
			return;
		} else {
			int presentFq = Math.round(freq * 10) / 10;

			// Readings under 27 Hz, such as 0, or above 4186 Hz leave the display unchanged.
			if (presentFq < 27 || presentFq > 4186) {
				return;
			}

			float dec = Math.round(freq * 10) % 10 / 10f;

			String mm = String.format("%04d", presentFq);
			String dd = String.format("%.1f", dec);
			dd = dd.substring(1);
			mm += dd;
			tvFreq.setText(mm);
			tvSound.setText(sname);
			tvSound.postInvalidate();
			graphView.updateData(freq, min, trg, max, sname);
		}
	}

	/**
	 * Restarts the shared recorder or creates it. If none can be made, initRecorder has already
	 * queued an alert and the mode thread is not started.
	 */
	private void startRecordingSound() {

		if (recorder != null)
			recorder.startRecording();
		else {
			initRecorder();

			if (recorder == null)
				return;
			recorder.startRecording();
		}

		// The flag is set before the thread starts, or its loop would exit at once.
		isRecording2 = true;
		recordingThread2 = new Thread(new Runnable() {
			@Override
			public void run() {
				testAudioDataSound();
			}
		}, "AudioRecorder Thread");
		recordingThread2.start();
	}

	private void stopRecordingSound() {
		// Clearing the volatile flag ends the thread after its current pass; the thread is not
		// joined.
		isRecording2 = false;
		if (recorder != null)
			recorder.stop();
	}

	/**
	 * Body of the auto-mode thread. It works like testAudioDataSound, but the target is the note
	 * that FFTHandler.getSoundInd finds for the measured frequency, not the selected note.
	 */
	private void testAudioDataAuto()
	{
		short sData[] = null;
		sData = new short[dataSampleSize + 200];
		final FFTHandler fftHandler = new FFTHandler(xrate);

		while (isRecording) {
			if (recorder != null) {
				int read = recorder.read(sData, 0, dataSampleSize);
				if (read != AudioRecord.ERROR_BAD_VALUE) {
					recorder.read(sData, 0, dataSampleSize);
				}
			}


			final float freq = (float) fftHandler.countFreqDouble(sData);
			int i = fftHandler.getSoundInd(freq);
			// Any index above 72 is replaced by 39, the same index that 3 * 12 + 3 gives for the
			// starting OCTAVE and SOUND_ID_G values.
			if(i>72)i=39;
			final String sname = fftHandler.getSoundOptNameFromSoundIndex(i, NAMEING);
			final float gFreq = fftHandler.soundFreq(i, CENTS);
			final float min = gFreq - fftHandler.getCendedDiference(i, CENTS);
			final float trg = gFreq;
			final float max = gFreq + fftHandler.getCendedDiference(i, CENTS);

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateUI_Continue(freq, sname, min, trg, max);
				}
			});
		}
	}

	/**
	 * Builds the recorder only when none exists; the counter allows just one findAudioRecord call
	 * per invocation. On failure an alert is posted to mHandler and isRecording is cleared.
	 */
	public void initRecorder()
	{
		int i = 3;
		if (recorder == null && (i--) >= 0)
			recorder = findAudioRecord();
		if(recorder == null) {
			mHandler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					alert("Cannot initialize recorder. \n Check your microphone.");
				}
			});
			isRecording = false;
		}
	}

	/**
	 * Nulling the field makes a later start go through initRecorder and build a fresh recorder.
	 */
	public void releaseRecorder()
	{
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	void alert(String message){
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK",null);
		bld.create().show();
	}

	/**
	 * Same start sequence as startRecordingSound but for the auto-mode flag and thread; both modes
	 * share the one recorder.
	 */
	private void startRecordingAuto(){
		if (recorder != null)
			recorder.startRecording();
		else {
			initRecorder();

			if (recorder == null)
				return;
			recorder.startRecording();
		}

		isRecording = true;
		recordingThread = new Thread(new Runnable() {
			public void run() {
				testAudioDataAuto();
			}
		}, "AudioRecorder Thread");
		recordingThread.start();
	}

	private void stopRecordingAuto(){
		isRecording = false;
		if (recorder != null)
			recorder.stop();
	}


	@Override
	public void onBackPressed()
	{
		// On API level 11 and below the back key opens the options menu; above that it opens the
		// exit popup unless one is already open.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB)
		{
			openOptionsMenu();
		}
		else if(pw==null)
		{
			menuExit();
		}
	}

	/**
	 * Runs Activity's default back handling, which onBackPressed here replaces.
	 */
	public void doBackPress()
	{
		super.onBackPressed();
	}

	/**
	 * Builds the exit popup. Items that leave it dismiss it and clear pw first, and the dismiss
	 * listener clears pw when it closes any other way, so onBackPressed can open it again.
	 */
	private void menuExit()
	{
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View pwLayout =  layoutInflater.inflate(R.layout.best_tuner_exit, null);
		pw = new PopupWindow(pwLayout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new BitmapDrawable());

		View quit = pwLayout.findViewById(R.id.quit);      
		quit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				pw.dismiss();pw=null;
				// Quit runs the default back handling, then opens MainActivity and finishes this
				// activity.
				doBackPress();
				Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
				startActivity(mIntent);
				finish();
			}
		});
		
		View rate = pwLayout.findViewById(R.id.rate);      
		rate.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				String market = getString(R.string.market_url);
				String url = market + getString(R.string.rate_package);
				Intent intent=new Intent(Intent.ACTION_VIEW); 
				Uri u = Uri.parse(url); 
				intent.setData(u);
				// The analytics event is sent only if startActivity returned; any exception shows
				// the browser-not-found toast instead.
				try {
					startActivity(intent);
					AnalyticsTrackers.getInstance(SPL.this.getApplicationContext()).get()
							.send(new HitBuilders.EventBuilder("Rate me", "Klikni\u0119to rate me").setLabel(url).build());
				}catch (Exception e) {
					Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),Toast.LENGTH_SHORT).show();
				}
			}
		});
		View facebook = pwLayout.findViewById(R.id.facebook);      
		facebook.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				pw.dismiss();
				pw=null;
				goUrl(R.string.facebook_url);
			}
		});
		View website = pwLayout.findViewById(R.id.website);      
		website.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				pw.dismiss();
				pw=null;
				goUrl(R.string.website_url);
			}
		});
		View about = pwLayout.findViewById(R.id.about);      
		about.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				pw.dismiss();
				pw=null;
				MenuAbout();
			}
		});
		View settings= pwLayout.findViewById(R.id.menu_settings);      
		settings.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				pw.dismiss();
				pw=null;
				MenuSettings();
			}
		});
		View others= pwLayout.findViewById(R.id.others);      
		others.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				pw.dismiss();
				pw=null;
				goUrl(R.string.allaps_url);
			}
		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{		 
			@Override
			public void onDismiss() 
			{
				pw=null;
			}
		});

		pw.setFocusable(true);
		pw.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
	}

	private void MenuAbout() 
	{
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View pwLayout =  layoutInflater.inflate(R.layout.best_tuner_about, null);
		apw = new PopupWindow(pwLayout, android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		apw.setBackgroundDrawable(new BitmapDrawable());

		Button b1 = (Button)pwLayout.findViewById(R.id.buttonOK);    		
		b1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				apw.dismiss();
				apw=null;
			}
		});

		apw.setFocusable(true);
		apw.showAtLocation(findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
	}

	/**
	 * Opens the settings screen and finishes this one, so this instance does not come back.
	 */
	private void MenuSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Reads the stored options into the static fields and FFTHandler statics, then updates the
	 * string labels and octave line. Missing keys fall back to the given defaults, and hertz falls
	 * back to 0.
	 */
	private void loadSettings() {
		// OPTION_SET is assigned before the getOption calls that name each key.
		SettingsActivity.OPTION_SET = appPrefs.getInt("OPTION_SET", 0);
		sensitivity = appPrefs.getFloat(SettingsActivity.getOption(0), 1.0f);
		octave = appPrefs.getInt(SettingsActivity.getOption(1), 3);
		hertz = appPrefs.getFloat(SettingsActivity.getOption(2), 0.0f);
		cPitch = appPrefs.getFloat(SettingsActivity.getOption(3), 0.0f);
		nameing = appPrefs.getInt(SettingsActivity.getOption(4), 0);
		samples = appPrefs.getInt(SettingsActivity.getOption(5), 0);

		OCTAVE = octave;
		NAMEING = nameing;

		// E.g. sensitivity 1 gives 60000 samples per block; the same value goes to
		// FFTHandler.dataSize, so both match.
		dataSampleSize = (int)(60000.0f * sensitivity);
		FFTHandler.dataSize = (int)(60000.0f * sensitivity);
		// Values 0 and 1 differ only in the fifth label, B or H; any other value uses syllable
		// names.
		if(nameing==0){
			sound1.setText("E");
			sound2.setText("A");
			sound3.setText("D");
			sound4.setText("G");
			sound5.setText("B");
			sound6.setText("e1");
			pianoSound.setText("A");
		}
		else if(nameing==1)
		{
			sound1.setText("E");
			sound2.setText("A");
			sound3.setText("D");
			sound4.setText("G");
			sound5.setText("H");
			sound6.setText("e1");
			pianoSound.setText("A");
		}
		else
		{
			sound1.setText("mi");
			sound2.setText("la");
			sound3.setText("re");
			sound4.setText("sol");
			sound5.setText("si");
			sound6.setText("mi1");
			pianoSound.setText("la");
		}
		// Values outside 2 to 6 leave the line text unchanged.
		if(octave==2){
			line.setText("small octave");
		}
		else if(octave==3){
			line.setText("1-line octave");
		}
		else if(octave==4){
			line.setText("2-line octave");
		}
		else if(octave==5){
			line.setText("3-line octave");
		}
		else if(octave==6){
			line.setText("4-line octave");
		}
		FFTHandler.baseSound = hertz;
		FFTHandler.micSens = sensitivity;
	}

	/**
	 * Writes defaults for all three option sets only on the first run; tuner_init_opts is then stored as
	 * false so they are never overwritten.
	 */
	private void setInitialSettings() {
		// A missing key reads as true, which marks a first run.
		boolean initOpts = appPrefs.getBoolean("tuner_init_opts", true);

		if (initOpts) {
			editor.putFloat("mic_sens1", 1.0f);
			editor.putInt("octawe1", 3);
			editor.putFloat("hertz1", 440.0f);
			editor.putFloat("concert1", 0.0f);
			editor.putInt("note_name1", 0);
			editor.putInt("samp_sound1", 0);


			editor.putFloat("mic_sens2", 1.0f);
			editor.putInt("octawe2", 3);
			editor.putFloat("hertz2", 440.0f);
			editor.putFloat("concert2", 0.0f);
			editor.putInt("note_name2", 0);
			editor.putInt("samp_sound2", 0);


			editor.putFloat("mic_sens3", 1.0f);
			editor.putInt("octawe3", 3);
			editor.putFloat("hertz3", 440.0f);
			editor.putFloat("concert3", 0.0f);
			editor.putInt("note_name3", 0);
			editor.putInt("samp_sound3", 0);

			editor.putBoolean("tuner_init_opts", false);
			// commit writes synchronously, so the values are stored before this method returns.
			editor.commit();
		}
	}

	/**
	 * Opens the URL held in a string resource; if no activity can view it, a toast is shown
	 * instead of the exception escaping.
	 */
	private void goUrl(int id)
	{
		String url = getString(id);  
		Intent brows = new Intent (Intent.ACTION_VIEW);              
		Uri u = Uri.parse(url);    
		brows.setData(u);

		try {
			startActivity(brows);
		}catch (ActivityNotFoundException e) {
			Toast.makeText(getBaseContext(),getString(R.string.msg_browsernotfound),Toast.LENGTH_SHORT).show();
		}
	}		        

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Item ids are the MENU_ constants below, matched again in onMenuItemSelected.
		menu.add(0, MENU_ABOUT, 0, getString(R.string.about));
		menu.add(0, MENU_RATE_ME, 0,getString(R.string.rate_me));
		menu.add(0, MENU_SETTINGS, 0,getString(R.string.sett));
		menu.add(0, MENU_FACEBOOK, 0,getString(R.string.facebook));
		menu.add(0, MENU_WEBSITE, 0, getString(R.string.website));
		menu.add(0, MENU_QUIT, 0, getString(R.string.quit));
		return true;
	}


	public static final int MENU_ABOUT     = Menu.FIRST;
	public static final int MENU_RATE_ME       = Menu.FIRST + 1;
	public static final int MENU_SETTINGS  = Menu.FIRST + 2;
	public static final int MENU_FACEBOOK  = Menu.FIRST + 3;
	public static final int MENU_WEBSITE   = Menu.FIRST + 4;
	public static final int MENU_QUIT      = Menu.FIRST + 5;


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		// Ids this menu did not add return false, so other handling can take them.
		boolean bOptSelected = true;
		switch (item.getItemId()) 
		{

		case MENU_ABOUT:
			MenuAbout();
			break;
		case MENU_RATE_ME:
			String market = getString(R.string.market_url);
			String url = market + getString(R.string.rate_package);
			Intent intent=new Intent(Intent.ACTION_VIEW); 
			Uri u = Uri.parse(url); 
			intent.setData(u);
			try {
				startActivity(intent);
				AnalyticsTrackers.getInstance(SPL.this.getApplicationContext()).get()
						.send(new HitBuilders.EventBuilder("Rate me", "Klikni\u0119to rate me").setLabel(url).build());
			}catch (Exception e) {
				Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),Toast.LENGTH_SHORT).show();
			}

			break;
		case MENU_SETTINGS: 	
			MenuSettings();
			break;
		case MENU_FACEBOOK:
			goUrl(R.string.facebook_url);
			break;
		case MENU_WEBSITE:
			goUrl(R.string.website_url);
			break;
		case MENU_QUIT:                                               
			doBackPress();
			Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
			startActivity(mIntent);
			finish();
			break;
		default:
			bOptSelected = false;
			break;
		}
		return bOptSelected;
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
		// Pairs with onPause. It reloads settings and the SoundPool that onPause released, redraws
		// the target for the selected note, and restarts the tone or the listening mode that was
		// on.
		super.onResume();

		if(findViewById(R.id.adsLayout) != null)
				AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));

		loadSettings();
		initSoundPool();
		initStates();

		// Built with rate 0; here it only supplies the note name and target range.
		FFTHandler fftHandler = new FFTHandler(0);
		String sname = fftHandler.getSoundOptName((SOUND_ID_G-1), NAMEING);
		int oct = 6 - OCTAVE;
		float gFreq =  fftHandler.soundFreq(oct * 12 + SOUND_ID_G, CENTS);
		float minFreq = gFreq - fftHandler.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);
		float trg = gFreq;
		float maxFreq = gFreq + fftHandler.getCendedDiference(oct * 12 + SOUND_ID_G, CENTS);
		updateUI_PresentHZ(0.f, sname, minFreq, trg, maxFreq);

		if(soundGenerator.wasPlaying)
			soundGenerator.play();
		if (bAutoClicked)
			startRecordingAuto();
		if (tSoundClicked)
			startRecordingSound();
		enableArrows(true);
	}

	private void initStates() {

	}

	@Override
	protected void onPause() 
	{
		// A looping tone and a listening mode are stopped on pause; onResume restarts the tone
		// only if the generator reports wasPlaying, and the mode whose button is still on.
		if (soundGenerator.looping)
			soundGenerator.stop();
		if (bAutoClicked)
			stopRecordingAuto();
		if (tSoundClicked)
			stopRecordingSound();
		// The pool is released on every pause and recreated in onResume.
		releaseSoundPool();
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		// The image is cleared before recycling so the view never draws a recycled bitmap.
		releaseRecorder();
		bck.setImageBitmap(null);
		if (source != null) {
			source.recycle();
			source = null;
		}
		super.onDestroy();
	}

	/**
	 * Tried from highest to lowest; with two formats and two channel setups, up to 16 combinations
	 * are tried.
	 */
	private static int[] mSampleRates = new int[] { 44100, 22050, 11025, 8000 };
	/* Tries sample rates, formats and channel setups until a recorder initializes. */
	public AudioRecord findAudioRecord() {
		for (int rate : mSampleRates) {
			for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT }) {
				for (short channelConfig : new short[] {AudioFormat.CHANNEL_IN_MONO,AudioFormat.CHANNEL_IN_STEREO}) {
					try {
						// The buffer size comes from dataSampleSize rather than a queried minimum,
						// e.g. 60500 for sensitivity 1.
						int bufferSize = dataSampleSize + 500;
						if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
							AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat,bufferSize);
							// Construction can fail without throwing, so the state check decides.
							// Exceptions are swallowed and the next combination is tried.
							if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
								// Noise suppression is turned on only at API level 16 or higher
								// and when the device reports it available.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									if(NoiseSuppressor.isAvailable()){
										NoiseSuppressor.create(recorder.getAudioSessionId()).setEnabled(true);
									}
								}
								// The chosen settings are stored so later FFTHandler instances use
								// the recorder's actual sample rate.
								this.xrate = rate;
								this.xbufferSize = bufferSize;
								this.xaudioFormat = audioFormat;
								this.xchannelConfig = channelConfig;
								return recorder;
							}
						}
					} catch (Exception e) {}
				}
			}
		}
		// Returned when no combination initializes; initRecorder then posts the alert.
		return null;
	}
}
