/*
 * Shows drink entries from the shared static list AlkoholController.data as inflated rows with
 * name, volume in ml and percent, plus an add button that opens InputAlkoholActivity. onCreate
 * reads the screen size, sizes and styles the three header labels, wires the button, then calls
 * appendList to build the rows. The button finishes this screen, so the rows are built again from
 * the current list the next time it is created. onResume resumes the banner ad only when the
 * layout holds an adsLayout view.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.AlkoholController;
import pl.weldevo.netigenads.AdmobManager;

public class AlkoholActivity extends Activity {

	/**
	 * Pixel height of the display, read once in onCreate and used to scale every label's text
	 * size.
	 */
	private int screenHeight;
	private int screenWidth;
	TextView l_title;
	TextView l_cap;
	TextView l_vol;
	
	ImageView b_add;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_breathalyser_alkohol_layout);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		l_title = (TextView) findViewById(R.id.l_title);
		l_cap = (TextView) findViewById(R.id.l_cap);
		l_vol = (TextView) findViewById(R.id.l_vol);
		
		// Header text size is 13% of the screen height times 0.18, for example 1920 px gives 1920
		// × 0.13 × 0.18 ≈ 44.9 px.
		l_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13F * 0.18F);
		l_cap.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13F * 0.18F);
		l_vol.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13F * 0.18F);
		
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "dolarPromile.otf");
		l_title.setTypeface(myTypeface);
		l_cap.setTypeface(myTypeface);
		l_vol.setTypeface(myTypeface);
		
		b_add = (ImageView) findViewById(R.id.b_add);
		
		final Activity activity = this;
		b_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, InputAlkoholActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack.
				finish();
			}
		});
		appendList();
	}
	
	private void appendList(){
		
		LayoutInflater pwLI = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout scrList = (LinearLayout) findViewById(R.id.list_alk);
		
		// An empty list adds no rows and leaves only the headers; each entry adds exactly one row
		// in list order.
		for (int i = 0; i < AlkoholController.data.size(); i++) {
			
			View alk_item = pwLI.inflate(R.layout.best_breathalyser_alkohol_item,
					null);
			
			TextView tf1 = (TextView) alk_item.findViewById(R.id.i_title);
			TextView tf2 = (TextView) alk_item.findViewById(R.id.i_cap);
			TextView tf3 = (TextView) alk_item.findViewById(R.id.i_vol);
			
			tf1.setText(AlkoholController.data.get(i).name);
			tf2.setText(AlkoholController.data.get(i).ml + " ml");
			tf3.setText(AlkoholController.data.get(i).vol + " %");
			
			// Row text uses 0.16 instead of 0.18, so rows are slightly smaller than headers, for
			// example 1920 px gives about 39.9 px.
			tf1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13F * 0.16F);
			tf2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13F * 0.16F);
			tf3.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13F * 0.16F);
			
			Typeface myTypeface = Typeface.createFromAsset(getAssets(), "dolarPromile.otf");
			tf1.setTypeface(myTypeface);
			tf2.setTypeface(myTypeface);
			tf3.setTypeface(myTypeface);
			
			scrList.addView(alk_item);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The null check skips the ad call for layouts that have no adsLayout view.
		if (findViewById(R.id.adsLayout) != null)
			AdmobManager.getInstance(this).onBannerAdResume(
					(RelativeLayout) findViewById(R.id.adsLayout));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
