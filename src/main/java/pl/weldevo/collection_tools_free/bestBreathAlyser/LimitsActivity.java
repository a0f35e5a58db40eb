/*
 * Screen listing the stored country limits: two header labels sized to the screen height, then one
 * inflated item row per entry in the static LimitsController.data, showing its name and limit. The
 * list is built once, from a Runnable posted in onCreate, so it shows the data as it was when the
 * screen was created. The add image opens InputLimitActivity and finishes this screen, which is
 * recreated when that screen goes back.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.LimitsController;
import pl.weldevo.netigenads.AdmobManager;

public class LimitsActivity extends Activity {

	ImageView b_add;

	private int screenWidth, screenHeight;

	TextView l_cname, l_limit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.best_breathalyser_limits_layout);

		// Header text is 0.0234 of the screen height in pixels; item rows below use the slightly
		// smaller 0.13 × 0.16 = 0.0208, about 40 px on a 1920 px screen.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;



		l_cname = (TextView) findViewById(R.id.l_cname);
		l_limit = (TextView) findViewById(R.id.l_limit);
		l_cname.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);
		l_limit.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);

		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"dolarPromile.otf");
		l_cname.setTypeface(myTypeface);
		l_limit.setTypeface(myTypeface);

		b_add = (ImageView) this.findViewById(R.id.b_add);
		b_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is finished rather than kept in the back stack; InputLimitActivity
				// returns by starting a new LimitsActivity.
				Intent a = new Intent(LimitsActivity.this,
						InputLimitActivity.class);
				LimitsActivity.this.startActivity(a);
				LimitsActivity.this.finish();
			}
		});

		// Posting to a Handler on the main thread defers appendList until after onCreate has
		// returned, when the content view is already set.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				appendList();
			}
		});
	}

	private void appendList() {

		LayoutInflater pwLI = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout scrList = (LinearLayout) this.findViewById(R.id.list_lims);
		for (int i = 0; i < LimitsController.data.size(); i++) {
			
			// Inflated with no parent, so the list_lims container applies its own default layout
			// parameters when the row is added.
			View alk_item = pwLI.inflate(R.layout.best_breathalyser_limits_item, null);
			TextView tf1 = (TextView) alk_item.findViewById(R.id.i_cname);
			TextView tf2 = (TextView) alk_item.findViewById(R.id.i_limit);

			tf1.setText(LimitsController.data.get(i).name);
			tf2.setText(LimitsController.data.get(i).limit+" \u0024");

			tf1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
					* 0.16f);
			tf2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
					* 0.16f);

			Typeface myTypeface = Typeface.createFromAsset(getAssets(),
					"dolarPromile.otf");
			tf1.setTypeface(myTypeface);
			tf2.setTypeface(myTypeface);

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

		// The banner is resumed only if the layout contains an adsLayout view.
		if (findViewById(R.id.adsLayout) != null)
			AdmobManager.getInstance(this).onBannerAdResume(
					(RelativeLayout) findViewById(R.id.adsLayout));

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
