/*
 * Shows the result chart full screen: on each resume it hands Calculation's static timeLine and
 * countryLimit to the ChartView.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import android.app.Activity;
import android.os.Bundle;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.support.Calculation;
import pl.weldevo.collection_tools_free.bestBreathAlyser.views.ChartView;

public class FullChartActivity extends Activity {
	ChartView chartView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_breathalyser_fullout_layout);
		
		chartView = (ChartView) findViewById(R.id.out_view);
		

	}
	
	@Override 
	protected void onPostResume(){
		super.onPostResume();
		// onPostResume runs after onResume completes, so the chart is redrawn from the current
		// static values every time this screen returns.
		chartView.presentData(Calculation.timeLine, Calculation.countryLimit);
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
