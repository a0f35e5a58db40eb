/*
 * Screen for adding a country limit: a name and a decimal limit value, with two labels and two
 * fields sized to the screen height and set in the asset font. On a tap of the add image, the
 * value is parsed and clamped, and a row is appended to the static LimitsController.data. The
 * screen then calls writeData on a controller instance and reopens the list screen through
 * onBackPressed. A value that does not parse produces a toast and leaves the data unchanged.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.LimitsController;
import pl.weldevo.netigenads.AdmobManager;

public class InputLimitActivity extends Activity {

	ImageView b_add;

	LimitsController limits;

	private int screenWidth, screenHeight;

	TextView in_title, in_prom;

	EditText ein_title, ein_prom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.best_breathalyser_input_limit_layout);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		// Text sizes below are 0.0234 of the screen height in pixels, the same scale as the drink
		// input screen.
		screenHeight = metrics.heightPixels;

		in_title = (TextView) findViewById(R.id.tin_cname);
		in_prom = (TextView) findViewById(R.id.tin_promile);
		in_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);
		in_prom.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);


		ein_title = (EditText) findViewById(R.id.in_cname);
		ein_prom = (EditText) findViewById(R.id.in_promile);
		ein_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);
		ein_prom.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);

		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"dolarPromile.otf");
		ein_title.setTypeface(myTypeface);
		ein_prom.setTypeface(myTypeface);
		in_title.setTypeface(myTypeface);
		in_prom.setTypeface(myTypeface);

		limits = new LimitsController(this.getApplicationContext());

		b_add = (ImageView) this.findViewById(R.id.b_add);
		b_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Semicolons and line breaks are removed from the name before it is stored; an
				// empty name still passes.
				String title = ein_title.getText().toString()
						.replace(";", "").replace("\n", "");

				// An empty or unparsable limit is reported and nothing is saved.
				float prom = 0;
				try {
					prom = Float.parseFloat(ein_prom.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(InputLimitActivity.this.getApplicationContext(), "Incorrect data!", Toast.LENGTH_LONG).show();
					return;
				}
				// The limit is kept between 0 and 1: values above 1 become 1 and negative values 0.
				if(prom > 1)
					prom =1;
				if(prom < 0)
					prom = 0;
				// A row whose name is already in the list is appended as another entry, not merged
				// with the existing one.
				LimitsController.data.add(new LimitsController.LimitRow(title, prom));

				limits.writeData();

				Toast.makeText(InputLimitActivity.this.getApplicationContext(), "Country limit added", Toast.LENGTH_LONG).show();

				// Returns through the overridden onBackPressed below rather than finishing
				// directly, so LimitsActivity is rebuilt and lists the new row.
				InputLimitActivity.this.onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// LimitsActivity finishes itself when it opens this screen, so a fresh instance is started
		// here and this one is finished; that new instance builds its list from the updated static
		// data.
		Intent a = new Intent(this, LimitsActivity.class);
		this.startActivity(a);
		this.finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();


	}

	@Override
	protected void onResume() {
		super.onResume();

		// Banner resume runs only when the layout has an adsLayout view, which must be a
		// RelativeLayout.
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
