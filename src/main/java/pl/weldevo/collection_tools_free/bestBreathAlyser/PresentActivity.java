/*
 * PresentActivity shows the result of a calculation held in static fields of Calculation: a chart
 * of the timeline against the country limit, nine text lines, and a peak counter. Text sizes are
 * set once in onCreate from the screen height. Data and fonts are applied in onPostResume, so each
 * return to the screen redraws from whatever Calculation currently holds. Tapping the chart opens
 * FullChartActivity.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.support.Calculation;
import pl.weldevo.collection_tools_free.bestBreathAlyser.views.ChartView;
import pl.weldevo.netigenads.AdmobManager;

public class PresentActivity extends Activity {
		
	TextView prom_counter, textLine1, textLine2, textLine3, textLine4, textLine5, textLine6, textLine7, textLine8, textLine9;
	ChartView chartView;
	private int screenWidth;
	private int screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_breathalyser_out_layout);
		
		chartView = (ChartView) findViewById(R.id.out_view);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		textLine1 = (TextView) findViewById(R.id.t_line1);
		textLine2 = (TextView) findViewById(R.id.t_line2);
		textLine3 = (TextView) findViewById(R.id.t_line3);
		textLine4 = (TextView) findViewById(R.id.t_line4);
		textLine5 = (TextView) findViewById(R.id.t_line5);
		textLine6 = (TextView) findViewById(R.id.t_line6);
		textLine7 = (TextView) findViewById(R.id.t_line7);
		textLine8 = (TextView) findViewById(R.id.t_line8);
		textLine9 = (TextView) findViewById(R.id.t_line9);
		
		// The factor is 0.13 × 0.17 = 0.0221 of the screen height, so a 1920 px display gives
		// about 42.4 px text.
		textLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.17f);
		textLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.17f);
		textLine3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.17f);
		textLine4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.17f);
		textLine5.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.17f);
		textLine6.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.17f);
		textLine7.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.17f);
		textLine8.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.17f);
		textLine9.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.17f);
		
		prom_counter = (TextView) findViewById(R.id.prom_counter);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fontPromile.otf");
        prom_counter.setTypeface(myTypeface);
        // The counter uses 0.13 × 0.44 = 0.0572 of the height, so a 1920 px display gives about
        // 109.8 px.
        prom_counter.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.44f);
        final Activity activity = this;
        chartView.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent i = new Intent(activity, FullChartActivity.class);
		    	startActivity(i);
		   }
		});
	}
	
    @Override
    protected void onPostResume() {
    	super.onPostResume();
    	// Reads static Calculation state on every resume, so timeLine, countryLimit and
    	// textMessage must be set before this activity shows. getTextLines must return at least
    	// nine entries, or lines[8] throws.
    	chartView.presentData(Calculation.timeLine, Calculation.countryLimit);
    	String [] lines = Calculation.textMessage.getTextLines();
    	textLine1.setText(lines[0]);
    	textLine2.setText(lines[1]);
    	textLine3.setText(lines[2]);
    	textLine4.setText(lines[3]);
    	textLine5.setText(lines[4]);
    	textLine6.setText(lines[5]);
    	textLine7.setText(lines[6]);
    	textLine8.setText(lines[7]);
    	textLine9.setText(lines[8]);
    	// The font is loaded from assets again on each resume and applied to all nine lines.
    	Typeface myTypeface = Typeface.createFromAsset(getAssets(), "dolarPromile.otf");
        textLine1.setTypeface(myTypeface);
        textLine2.setTypeface(myTypeface);
        textLine3.setTypeface(myTypeface);
        textLine4.setTypeface(myTypeface);
        textLine5.setTypeface(myTypeface);
        textLine6.setTypeface(myTypeface);
        textLine7.setTypeface(myTypeface);
        textLine8.setTypeface(myTypeface);
        textLine9.setTypeface(myTypeface);
    	// The peak value is shown as-is, followed by " %".
    	prom_counter.setText(Calculation.textMessage.maxPromile+" %");
    }
	
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// The same guarded banner resume as in MenuActivity, skipped when the layout has no
    	// adsLayout.
    	if (findViewById(R.id.adsLayout) != null) {		
    	AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));
    	}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
       
    }
    @Override
    protected void onStart() {
        super.onStart();
       
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
