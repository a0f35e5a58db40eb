/*
 * Edits the receive dot time, the emit dot time and a light threshold. It stores them in private
 * SharedPreferences and mirrors them in public static fields. Times are saved as units and shown
 * as milliseconds: a receive unit is 30 ms, an emit unit is 20 ms, and a dash is kept at four
 * dots. onCreate must open the preferences and find the views before loadOptions runs, because
 * loadOptions writes to both.
 */
package pl.weldevo.collection_tools_free.bestMorse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class SettingsActivity extends Activity{
	
	/**
	 * Assigned in onCreate. loadOptions and the setters dereference these, so they fail if called
	 * before it.
	 */
	public static SharedPreferences appPrefs;  // Shared preferences
	public static SharedPreferences.Editor editor;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Preference keys by index, as the setters use them: 0 is the emit dot, 1 is the receive dot
	 * and 2 is the light threshold.
	 */
	public static String[] option = {
		"edot",
		"rdot",
		"light_hold"
	};
	static public String getOption(int i) {
		return option[i];
	}
	TextView opt1, opt2, opt3, opt4 ,opt5,sinfo;
	TextView edot_tv, edash_tv, rdot_tv, rdash_tv, title;
	Button rdot_enc, rdot_dec, edot_enc, edot_dec, reset;
	public static int 
	rdot_time = 5,
	rdash_time = 20,
	
	edot_time = 10,
	edash_time = 40;
	
	/**
	 * Light threshold, stored as the raw seek bar progress.
	 */
	public static int lhold = 210;
	
	SeekBar light_hold;
	
	public void loadOptions() {
		rdot_time = appPrefs.getInt(getOption(1),rdot_time);
		// Dash times are derived and never saved; only the dot units and lhold are persisted.
		rdash_time = rdot_time  * 4;
		
		edot_time = appPrefs.getInt(getOption(0),edot_time);
		edash_time = edot_time * 4;
		
		lhold = appPrefs.getInt(getOption(2),lhold);
		
		// A stored receive unit of 5 shows 150 and 600.
		rdot_tv.setText(""+(rdot_time * 30));
		rdash_tv.setText(""+(rdash_time * 30));
		
		edot_tv.setText(""+(edot_time * 20));
		edash_tv.setText(""+(edash_time * 20));
		
		light_hold.setProgress(lhold);
	}
	
	public void setRdot(int value) {
		// Integer division back to units, so 150 gives 5. The buttons step by 30 from a multiple
		// of 30, so the division is exact.
		rdot_time = value/30;
		rdash_time = rdot_time * 4;
		editor.putInt(getOption(1), rdot_time );
		editor.commit();
	}
	
	public void setEdot(int value) {
		// Same conversion with 20 ms per unit, so 200 gives 10.
		edot_time = value/20;
		edash_time = edot_time * 4;
		editor.putInt(getOption(0), edot_time );
		editor.commit();
	}
	
	public void setHold(int value) {
		lhold = value;
		editor.putInt(getOption(2), value );
		editor.commit();
	}
	
	public void resetSet() {
		
		// Restores 10 emit units and 5 receive units, then reloads the labels. lhold is left
		// unchanged.
		setEdot(200);
		setRdot(150);
		loadOptions();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.best_morse_settings_layout);
	    
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		   
	    appPrefs = getSharedPreferences("settings",
				MODE_PRIVATE); 
		editor = appPrefs.edit();
		
		opt1 = (TextView) findViewById(R.id.opt1);
		opt2 = (TextView) findViewById(R.id.opt2);
		opt3 = (TextView) findViewById(R.id.opt3);
		opt4 = (TextView) findViewById(R.id.opt4);
		opt5 = (TextView) findViewById(R.id.opt5);
		sinfo = (TextView) findViewById(R.id.sinfo);
		reset = (Button) findViewById(R.id.reset);
		
		light_hold = (SeekBar) findViewById(R.id.seek_hold);
		
		// Text sizes are fractions of the screen height in pixels. These labels get about 2.2% of
		// it (0.6*0.165*0.22), the title 10% and the time labels about 3%.
		opt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		opt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		opt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		opt4.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		opt5.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		sinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		
		title = (TextView) findViewById(R.id.set_title);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenHeight*0.1f));
		
		
		
		rdot_tv = (TextView) findViewById(R.id.rdot_tv);
		rdash_tv = (TextView) findViewById(R.id.rdash_tv);
		
		rdot_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.166f*0.3f);
		rdash_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.166f*0.3f);
		
		rdot_enc = (Button) findViewById(R.id.rdot_enc);
		rdot_dec = (Button) findViewById(R.id.rdot_dec);
		
		edot_tv = (TextView) findViewById(R.id.edot_tv);
		edash_tv = (TextView) findViewById(R.id.edash_tv);
		
		edot_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.166f*0.3f);
		edash_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.166f*0.3f);
		
		edot_enc = (Button) findViewById(R.id.edot_enc);
		edot_dec = (Button) findViewById(R.id.edot_dec);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		edot_tv.setTypeface(myTypeface);
		edash_tv.setTypeface(myTypeface);
		rdot_tv.setTypeface(myTypeface);
		rdash_tv.setTypeface(myTypeface);
		
		// loadOptions runs before the listeners are attached, so its setProgress reaches no
		// listener and does not call setHold.
		loadOptions();
		initChangeListeners();
	}
	
	private void initChangeListeners() {
		
		light_hold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Saves on every progress step, not only when the drag ends.
				setHold(progress);
			}
		});
		
		rdot_enc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step starts from the label text, not from the stored unit.
				int i = Integer.parseInt(rdot_tv.getText().toString());
				// Stepping up stops once the shown value reaches 700. Counting in 30s, the highest
				// value is 720, reached from 690.
				if(i < (25*28) ) {
					i+=30;
					rdot_tv.setText(""+i);
					rdash_tv.setText(""+(i*4) );
					setRdot(i);
				}
			}

		});
		
		rdot_dec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(rdot_tv.getText().toString());
				// Counting down in 30s, 60 steps to 30, which is then the lowest value.
				if(i > (25*2) ) {
					i-=30;
					rdot_tv.setText(""+i);
					rdash_tv.setText(""+(i*4) );
					setRdot(i);
				}
			}

		});
		
		edot_enc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(edot_tv.getText().toString());
				// Counting in 20s, 680 steps to 700, which is the top. On the way down, 60 steps
				// to 40, which is the bottom.
				if(i < (25*28) ) {
					i+=20;
					edot_tv.setText(""+i);
					edash_tv.setText(""+(i*4) );

					setEdot(i);
				}
			}

		});

		edot_dec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(edot_tv.getText().toString());
				if(i > (25*2) ) {
					i-=20;
					edot_tv.setText(""+i);
					edash_tv.setText(""+(i*4) );
					setEdot(i);
				}
			}

		});

		
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetSet();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // The banner is resumed only when this layout contains the ads container.
	    if (findViewById(R.id.adsLayout) != null) {
	    	AdmobManager.getInstance(this).onBannerAdResume(
					(RelativeLayout) findViewById(R.id.adsLayout));
		}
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
	}
}
