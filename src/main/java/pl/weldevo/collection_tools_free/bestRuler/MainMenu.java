/*
 * Activity hosting the ruler in two layouts, a main screen and a full-screen one, each with its
 * own RulerView that reports readings back through update(RuleData). Unit and scale type come from
 * default shared preferences, and updateView pushes them into both views. The four arrow listeners
 * feed update(RulerMode, boolean, int), which moves shared start offsets and re-applies them to
 * both views. Switching layouts copies line positions across, and the switch from full screen back
 * to main can also shift the main scale. Back presses and the options menu lead to popups, links
 * or a return to MainActivity.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class MainMenu extends Activity implements IRuleObserver, RuleArrowObserver, View.OnClickListener {

	private static final String BEST_RULER_LOG_TAG = "LOG_RULER_TAG";

	/**
	 * Item ids added in onCreateOptionsMenu and matched in onMenuItemSelected; their values only
	 * need to be distinct from each other.
	 */
	public final static int MENU_QUIT = 5;
	public final static int MENU_ABOUT = 1;
	public final static int MENU_RATE_ME = 2;
	public final static int MENU_FACEBOOK = 3;
	public final static int MENU_WEBSITE = 4;

	/**
	 * Request code for the settings screen; onActivityResult reloads preferences for this code
	 * whatever the result code is.
	 */
	private final static int SETTINGS_RESULT_CODE = 1;

	SharedPreferences sp;

	/**
	 * Preference key for the RuleScreenMode name; onResume writes it and onCreate reads it back.
	 */
	private final static String SCREEN_MODE = "screen_mode";
	private ScreenChooser screenChooser;
	private RulerView main_screen_view;
	private RulerView full_screen_view;
	/**
	 * Latest reading received from either RulerView in update(RuleData).
	 */
	private RuleData currentRuleDate;
	private RulerUnit currentUnit;
	private RuleViewType currentRuleViewType;

	/**
	 * Start offsets shared by both RulerViews; arrow ticks keep them within 0 to 900, setConfig
	 * resets them to 0, and onClick may add to them without that clamp.
	 */
	private float startValueHorizontal;
	private float startValueVertical;

	private TextDisplayManager textManager;

	RuleArrowOnTouchListener arrow_top_obserwer;
	RuleArrowOnTouchListener arrow_down_obserwer;
	RuleArrowOnTouchListener arrow_left_obserwer;
	RuleArrowOnTouchListener arrow_right_obserwer;

	/**
	 * Exit popup; it is non-null while shown, which stops onBackPressed from opening a second one.
	 */
	PopupWindow pw = null;
	/**
	 * About popup; its OK button dismisses it and sets this back to null.
	 */
	PopupWindow apw = null;
	PopupWindow acw = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_ruler_main);
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		// Restores the layout saved by onResume, defaulting to MAIN when nothing has been saved
		// yet.
		screenChooser = new ScreenChooser((LinearLayout) findViewById(R.id.main_screen_layout), (RelativeLayout) findViewById(R.id.full_screen_layout));
		String screenMode = sp.getString(SCREEN_MODE, RuleScreenMode.MAIN.toString());
		screenChooser.setScreenMode(screenMode);

		main_screen_view = (RulerView) findViewById(R.id.main_screen_view);
		full_screen_view = (RulerView) findViewById(R.id.full_screen_view);

		textManager = new TextDisplayManager(this, main_screen_view, full_screen_view);

		// Indywidualne obserwery do strzalek
		arrow_left_obserwer = new RuleArrowOnTouchListener(RulerMode.VERTICAL,
				false, this);
		arrow_right_obserwer = new RuleArrowOnTouchListener(RulerMode.VERTICAL,
				true, this);
		arrow_down_obserwer = new RuleArrowOnTouchListener(
				RulerMode.HORIZONTAL, true, this);
		arrow_top_obserwer = new RuleArrowOnTouchListener(
				RulerMode.HORIZONTAL, false, this);

		ImageView arrow_left = (ImageView) findViewById(R.id.arrow_left);
		ImageView arrow_right = (ImageView) findViewById(R.id.arrow_right);
		ImageView arrow_top = (ImageView) findViewById(R.id.arrow_top);
		ImageView arrow_down = (ImageView) findViewById(R.id.arrow_down);

		ImageView closeFullScreen = (ImageView) findViewById(R.id.button_full_screen_close_clicked);

		closeFullScreen.setOnClickListener(this);

		// Left and right arrows change the vertical offset and top and down change the horizontal
		// one; right and down count up, left and top count down.
		arrow_left.setOnTouchListener(arrow_left_obserwer);
		arrow_right.setOnTouchListener(arrow_right_obserwer);
		arrow_top.setOnTouchListener(arrow_top_obserwer);
		arrow_down.setOnTouchListener(arrow_down_obserwer);

		// Dodaj obserwera do view
		main_screen_view.addObserver(this);
		full_screen_view.addObserver(this);

		// Load saved pref
		setConfig();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The banner is resumed only when the current layout contains an adsLayout view.
		if (findViewById(R.id.adsLayout) != null)
			AdmobManager.getInstance(this).onBannerAdResume(
					(RelativeLayout) findViewById(R.id.adsLayout));

		// Because this runs on every resume, the next onCreate restores whichever layout was
		// active at the last resume, not any switch made after it.
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(SCREEN_MODE, screenChooser.getScreenMode());
		ed.commit();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reads unit and scale type from preferences, where missing keys give "" and so map to
	 * centimeters and both scales, then zeroes the start offsets without pushing them to the
	 * views.
	 */
	private void setConfig() {

		currentUnit = RuleUtils.unitInString(sp.getString("unit", ""));
		currentRuleViewType = RuleUtils.modeInString(sp.getString(
				"ruleViewType", ""));

		updateView();

		startValueHorizontal = 0;
		startValueVertical = 0;

	}

	/**
	 * Opens UserSettingsActivity under SETTINGS_RESULT_CODE so that onActivityResult reloads the
	 * unit and scale type when it returns.
	 */
	public void button_settings_clicked(View v) {

		Intent settingsIntent = new Intent(getApplicationContext(),
				UserSettingsActivity.class);
		startActivityForResult(settingsIntent,
				SETTINGS_RESULT_CODE);
	}

	/**
	 * Copies the main view's line position into the full-screen view before the full layout is
	 * shown.
	 */
	public void button_full_screen_clicked(View v) {

		full_screen_view.setCurrentLinePosition(main_screen_view);

		screenChooser.setScreenMode(RuleScreenMode.FULL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both line positions are read before updateView and written back after it, so a settings
		// change keeps the lines at their pixel positions; updateStartValue then re-applies the
		// current offsets to both views.
		if (requestCode == SETTINGS_RESULT_CODE) {
			float verticalPos = main_screen_view.lineV.currentPos;
			float horizontalPos = main_screen_view.lineH.currentPos;

			sp = PreferenceManager.getDefaultSharedPreferences(this);
			currentUnit = RuleUtils.unitInString(sp.getString("unit", ""));

			currentRuleViewType = RuleUtils.modeInString(sp.getString("ruleViewType", ""));
			// update layout
			updateView();

			main_screen_view.lineV.currentPos = verticalPos;
			main_screen_view.lineH.currentPos = horizontalPos;
			main_screen_view.refreshPosition();

			updateStartValue();

		}
	}

	/**
	 * Both offsets go to both views, but only the main view gets refreshPosition here.
	 */
	private void updateStartValue() {
		main_screen_view.setStartValue(startValueHorizontal,
				startValueVertical);
		full_screen_view.setStartValue(startValueHorizontal,
				startValueVertical);
		main_screen_view.refreshPosition();
	}

	@Override
	// Update z RulerView
	public void update(RuleData data) {

		// Kept as the latest reading; text is then drawn only for the layout ScreenChooser reports
		// as showing, and the two checks run independently.
		currentRuleDate = data;

		// Wyswietlanie tekstu
		if (screenChooser.isMainScreen()) {
			textManager.displayMainScreen(data);

		}
		if (screenChooser.isFullScreen()) {
			textManager.displayFullScreen(data);
		}
	}

	/**
	 * Applies currentUnit and currentRuleViewType to both views, and the view type to the text
	 * manager, so all three stay in step.
	 */
	public void updateView() {

		main_screen_view.setUnit(currentUnit);
		main_screen_view.setTypeView(currentRuleViewType);
		full_screen_view.setUnit(currentUnit);
		full_screen_view.setTypeView(currentRuleViewType);

		textManager.setTypeView(currentRuleViewType);

	}

	/**
	 * Called on each repeat tick of an arrow listener, with a step of counter * 2 that grows while
	 * the arrow is held. Holding right for three ticks adds 2, 4 and 6, taking startValueVertical
	 * from 0 to 12. Holding left from 3 subtracts 2 and then 4, giving 1 and then -3, which is
	 * clamped to 0.
	 */
	@Override
	public void update(RulerMode mode, boolean increment, int counter) {
		float incrementValue;
		incrementValue = counter * 2;

		if (mode == RulerMode.VERTICAL) {
			if (increment) {
				startValueVertical += incrementValue;
				if (startValueVertical > 900)
					startValueVertical = 900;
			} else {
				startValueVertical -= incrementValue;
				if (startValueVertical < 0)
					startValueVertical = 0;
			}
		}

		if (mode == RulerMode.HORIZONTAL) {
			if (increment) {
				startValueHorizontal += incrementValue;
				if (startValueHorizontal > 900)
					startValueHorizontal = 900;
			} else {
				startValueHorizontal -= incrementValue;
				if (startValueHorizontal < 0)
					startValueHorizontal = 0;
			}
		}
		updateStartValue();
	}

	/**
	 * Registered in onCreate only on the close button of the full layout. Before the main layout
	 * returns, each axis checks, through positonInUnit on the main scale, whether the full-screen
	 * line lies past that scale's maxLenghtUnit.
	 */
	@Override
	// Klikniecie zamkniecia full screen wykonuje dopasowanie miarki mniejszej do
	// wiekszej
	public void onClick(View view) {

		// Horizontal
		if (main_screen_view.scaleH.positonInUnit(full_screen_view.lineV) > main_screen_view.scaleH.maxLenghtUnit) {
			// The horizontal case shifts by half the remaining span, floored: with maxLenghtUnit
			// 10 and start value 3, dl = floor(7 / 2) = 3. One start offset grows by dl, the
			// full-screen line moves back by scaleH.getCountInterval(dl), and the main scale's
			// start advances by dl.
			float dl = (float) Math.floor((main_screen_view.scaleH.maxLenghtUnit - main_screen_view.scaleH.getStartValue()) / 2);
			startValueVertical += dl;
			full_screen_view.lineV.currentPos -= full_screen_view.scaleH.getCountInterval(dl);
			main_screen_view.scaleH.addStartValue(dl);
		}

		// Vertical
		if (main_screen_view.scaleV.positonInUnit(full_screen_view.lineH) > main_screen_view.scaleV.maxLenghtUnit) {
			// The vertical case shifts by the whole remaining span, floored: with maxLenghtUnit
			// 15.5 and start value 3, dl = floor(12.5) = 12.
			float dl = (float) Math.floor(main_screen_view.scaleV.maxLenghtUnit - main_screen_view.scaleV.getStartValue());
			startValueHorizontal += dl;
			full_screen_view.lineH.currentPos -= full_screen_view.scaleV.getCountInterval(dl);
			main_screen_view.scaleV.addStartValue(dl);
		}

		// The main lines take the full-screen positions after any shift above, and
		// updateStartValue pushes the offsets to both views before the layout switches.
		main_screen_view.setCurrentLinePosition(full_screen_view.lineH.currentPos, full_screen_view.lineV.currentPos);
		updateStartValue();

		screenChooser.setScreenMode(RuleScreenMode.MAIN);
	}

	/**
	 * Back first leaves the full layout. Otherwise it opens the options menu on HONEYCOMB and
	 * older, and on newer versions it shows the exit popup unless one is already open, so the
	 * activity is never closed from here.
	 */
	@Override
	public void onBackPressed() {
		if (screenChooser.isFullScreen()) {
			// back to main screen
			screenChooser.setScreenMode(RuleScreenMode.MAIN);
		} else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB) {
			openOptionsMenu();
		} else {
			if (pw == null)
				menuExit();
		}

	}

	/**
	 * Runs Activity's own back handling, bypassing the override above; both quit paths call it
	 * before starting MainActivity and finishing.
	 */
	public void doBackPress() {
		super.onBackPressed();
	}

	/**
	 * Opens the URL held in the given string resource; when no app can handle the intent, a short
	 * toast is shown instead.
	 */
	private void goUrl(int id) {
		String url = getString(id);
		Intent brows = new Intent(android.content.Intent.ACTION_VIEW);
		Uri u = Uri.parse(url);
		brows.setData(u);

		try {
			startActivity(brows);
		} catch (ActivityNotFoundException e) {
			Toast toast = Toast
					.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),
							Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	/**
	 * Builds the exit popup centred on the main layout. Every button except rate dismisses it and
	 * clears pw, and the dismiss listener clears pw too, so Back can open the popup again.
	 */
	private void menuExit() {

		LayoutInflater pwInflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View pwLayout = pwInflater
				.inflate(R.layout.best_ruler_exit, null);

		pw = new PopupWindow(pwLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new BitmapDrawable());

		pwLayout.findViewById(R.id.quit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						pw = null;
						doBackPress();
						Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
						startActivity(mIntent);
						finish();
					}
				});

		// RateMe
		pwLayout.findViewById(R.id.rate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The store link is market_url with the package name appended. The
						// analytics event is sent only after startActivity returns, and an
						// exception in either step shows the same toast.
						String market = getString(R.string.market_url);
						String url = market + getPackageName();
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW);
						Uri u = Uri.parse(url);
						intent.setData(u);
						try {
							startActivity(intent);
							Tracker t = AnalyticsTrackers
									.getInstance(getApplicationContext()).get();
							t.send(new HitBuilders.EventBuilder(
									"Rate me", "Kliknięto rate me")
									.setLabel(url).build());

						} catch (Exception e) {
							Toast toast = Toast
									.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),
											Toast.LENGTH_SHORT);
							toast.show();
						}

					}
				});

		pwLayout.findViewById(R.id.facebook).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						pw = null;
						goUrl(R.string.facebook_url);
					}
				});
		pwLayout.findViewById(R.id.website).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						pw = null;
						goUrl(R.string.website_url);
					}
				});

		pwLayout.findViewById(R.id.about).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						pw = null;
						MenuAbout();
					}
				});

		pwLayout.findViewById(R.id.others).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						pw = null;
						goUrl(R.string.allaps_url);
					}
				});

		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pw = null;
			}
		});

		// Focusable so the popup takes key input while it is open.
		pw.setFocusable(true);
		pw.showAtLocation(findViewById(R.id.main_screen_layout), Gravity.CENTER, 0, 0);
	}

	/**
	 * Shows the about popup at full width, centred on the main layout.
	 */
	private void MenuAbout() {

		LayoutInflater pwInflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View pwLayout = pwInflater.inflate(R.layout.best_ruler_about, null);

		apw = new PopupWindow(pwLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		apw.setBackgroundDrawable(new BitmapDrawable());

		Button b1 = (Button) pwLayout.findViewById(R.id.buttonOK);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apw.dismiss();
				apw = null;
			}
		});

		apw.setFocusable(true);
		apw.showAtLocation(findViewById(R.id.main_screen_layout), Gravity.CENTER, 0, 0);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// All items share group 0 and order 0, and each uses one of the MENU_ constants as its id.
		menu.add(0, MENU_ABOUT, 0, getString(R.string.about));
		menu.add(0, MENU_RATE_ME, 0, getString(R.string.rate_me));
		menu.add(0, MENU_FACEBOOK, 0, getString(R.string.facebook));
		menu.add(0, MENU_WEBSITE, 0, getString(R.string.website));
		menu.add(0, MENU_QUIT, 0, getString(R.string.quit));

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Rate me repeats the exit popup's rate logic; unknown ids return false so other menu
		// handling can still run.
		switch (item.getItemId()) {
			case MENU_ABOUT:
				MenuAbout();
				return true;
			case MENU_RATE_ME:
				String market = getString(R.string.market_url);
				String url = market + getPackageName();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);
				intent.setData(u);
				try {
					startActivity(intent);
					Tracker t = AnalyticsTrackers
							.getInstance(getApplicationContext()).get();
					t.send(new HitBuilders.EventBuilder(
							"Rate me", "Kliknięto rate me")
							.setLabel(url).build());

				} catch (Exception e) {
					Toast toast = Toast
							.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),
									Toast.LENGTH_SHORT);
					toast.show();
				}
				return true;
			case MENU_FACEBOOK:
				goUrl(R.string.facebook_url);
				return true;
			case MENU_WEBSITE:
				goUrl(R.string.website_url);
				return true;
			// Does the same as the popup's quit button, without a popup to dismiss.
			case MENU_QUIT:
				doBackPress();
				Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
				startActivity(mIntent);
				finish();
				return true;
		}

		return false;

	}

	/**
	 * A tap on the logo opens the same website link as the menu entry.
	 */
	public void weldevoLogoClick(View v) {
		goUrl(R.string.website_url);
	}

}
