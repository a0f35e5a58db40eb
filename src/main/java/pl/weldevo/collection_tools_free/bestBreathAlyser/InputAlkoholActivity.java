/*
 * Screen for entering a drink: a name, a capacity as a whole number and a strength as a decimal,
 * with labels and fields sized to the screen height and set in one font from the assets. Pressing
 * the add image parses and clamps the input, appends a row to the static list held by
 * AlkoholController, calls writeData on a controller instance, and then goes to the list screen
 * through onBackPressed. If either number fails to parse, a toast is shown, nothing is saved and
 * the user stays on this screen.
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
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.AlkoholController;
import pl.weldevo.netigenads.AdmobManager;

public class InputAlkoholActivity extends Activity {

	ImageView b_add;

	AlkoholController alks;

	private int screenWidth, screenHeight;

	TextView in_title, in_cap, in_vol;

	EditText ein_title, ein_cap, ein_vol;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.best_breathalyser_input_alkohol_layout);

		// Only the height is used below: every label and field gets 0.13 × 0.18 = 0.0234 of it in
		// pixels, so a 1920 px screen gives text of about 44.9 px.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		in_title = (TextView) findViewById(R.id.tin_title);
		in_cap = (TextView) findViewById(R.id.tin_mls);
		in_vol = (TextView) findViewById(R.id.tin_percent);
		in_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);
		in_cap.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);
		in_vol.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);

		ein_title = (EditText) findViewById(R.id.in_title);
		ein_cap = (EditText) findViewById(R.id.in_mls);
		ein_vol = (EditText) findViewById(R.id.in_percent);
		ein_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);
		ein_cap.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);
		ein_vol.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.13f
				* 0.18f);

		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"dolarPromile.otf");
		ein_title.setTypeface(myTypeface);
		ein_cap.setTypeface(myTypeface);
		ein_vol.setTypeface(myTypeface);
		in_title.setTypeface(myTypeface);
		in_cap.setTypeface(myTypeface);
		in_vol.setTypeface(myTypeface);

		// Built from the application context; the new row itself goes into the static
		// AlkoholController.data, and this instance is used only for the writeData call.
		alks = new AlkoholController(this.getApplicationContext());

		b_add = (ImageView) this.findViewById(R.id.b_add);
		b_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name has ';' and line breaks removed before it is stored; any other text is
				// accepted, including an empty name.
				String title = ein_title.getText().toString()
						.replace(";", "").replace("\n", "");

				// An empty or non-integer capacity is reported and nothing is saved.
				int cap = 1;
				try {
					cap = Integer.parseInt(ein_cap.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(InputAlkoholActivity.this.getApplicationContext(), "Incorrect data!", Toast.LENGTH_LONG).show();
					return;
				}

				// An unparsable strength is reported the same way.
				float vol = 1;
				try {
					vol = Float.parseFloat(ein_vol.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(InputAlkoholActivity.this.getApplicationContext(), "Incorrect data!", Toast.LENGTH_LONG).show();
					return;
				}

				// Values are clamped after parsing: strength to 1..100 and capacity to at least 1,
				// so 0.5 becomes 1, 150 becomes 100 and a capacity of -20 becomes 1.
				if (vol > 100)
					vol = 100;
				if (cap < 1)
					cap = 1;
				if (vol < 1)
					vol = 1;
				// The row is added to the shared static list before writeData is called on the
				// controller.
				AlkoholController.data.add(new AlkoholController.AlkoholRow(title, cap, vol));

				alks.writeData();

				Toast.makeText(InputAlkoholActivity.this.getApplicationContext(), "alcohol type added", Toast.LENGTH_LONG).show();

				// Leaving goes through the overridden onBackPressed, which opens a new
				// AlkoholActivity and finishes this screen.
				InputAlkoholActivity.this.onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The list screen is started explicitly and this one finished, because AlkoholActivity
		// finishes itself on leaving and is no longer in the back stack.
		Intent a = new Intent(this, AlkoholActivity.class);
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

		// The banner is resumed only when the layout holds an adsLayout view, and the cast
		// requires that view to be a RelativeLayout.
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
