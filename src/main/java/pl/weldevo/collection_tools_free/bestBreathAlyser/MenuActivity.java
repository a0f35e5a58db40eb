/*
 * MenuActivity shows a menu of five text entries, each opening another screen or an "about" popup.
 * On creation it loads the drink list and the limits list through two controllers. It seeds
 * default rows and saves them on the first run, as tracked by the "firstLoad" flag in the
 * "settings" preferences. It also seeds them when a later read fails or yields no rows. The back
 * key opens the options menu on old platforms and an exit popup on newer ones. The popup and the
 * menu offer the same actions: rate, three links, and quit to MainActivity. The popupWindow field
 * is shared by both popups and is null when none is showing.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.AlkoholController;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.LimitsController;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class MenuActivity extends Activity {
	
	
	TextView calc, reflex, alktypes, limits, history, about;
	/**
	 * Holds whichever popup (about or exit) is open. Every dismiss path resets it to null, and
	 * onBackPressed relies on that null to decide whether it may open the exit popup.
	 */
	PopupWindow popupWindow;
	/**
	 * Item ids are passed to Menu.add and matched again in onMenuItemSelected, so each must stay
	 * distinct.
	 */
	public static final int MENU_RATE_ME = 2;
	public static final int MENU_OTHERS = 3;
	public static final int MENU_FACEBOOK = 4;
	public static final int MENU_WEBSITE = 5;
	public static final int MENU_QUIT = 6;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * The "settings" file; here it only stores the firstLoad flag that getData checks.
	 */
	public SharedPreferences appPrefs;
	public SharedPreferences.Editor editor;
	public LimitsController lims;
	public AlkoholController alk;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_breathalyser_menu_layout);
		
		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();
		//get display size
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
	
		calc = (TextView) findViewById(R.id.m_calc);
		reflex = (TextView) findViewById(R.id.m_reflex);
		alktypes = (TextView) findViewById(R.id.m_alktypes);
		limits = (TextView) findViewById(R.id.m_limits);
		about = (TextView) findViewById(R.id.m_about);
		
		// The factor is 0.13 × 0.20 = 0.026 of the screen height in pixels, so a 1920 px tall
		// display gives 49.92 px text. The same size is used for all five entries.
		calc.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.20f);
		reflex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.20f);
		alktypes.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.20f);
		limits.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.20f);
		about.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*screenHeight*0.20f);
		
		// Both controllers must exist before getData runs, because it reads and fills their data
		// lists.
		lims = new LimitsController(getApplicationContext());
		alk = new AlkoholController(getApplicationContext());
		
		setupListeners();
		getData();
		
	}
	
	/**
	 * The outer Activity is captured in a final local because inside each anonymous listener
	 * "this" means the listener, not the activity.
	 */
	private void setupListeners(){
		final Activity activity = this;
		calc.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent i = new Intent(activity, CalculateActivity.class);
		       	startActivity(i);
		    }
		});
		
		reflex.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent i = new Intent(activity, ReflexTextActivity.class);
		       	startActivity(i);
		   }
		});
		
		alktypes.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent i = new Intent(activity, AlkoholActivity.class);
		       	startActivity(i);
		   }
		});
		
		limits.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent i = new Intent(activity, LimitsActivity.class);
		       	startActivity(i);
		   }
		});
		
		about.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	menuAbout();
		 }
		});
	}
	
	/**
	 * Decides whether the lists come from storage or from built-in defaults. A first run seeds
	 * both lists straight away. Any later run reads stored data and falls back to the defaults per
	 * list, so a failure in one list does not reset the other.
	 */
	private void getData(){
		boolean firstLoad = appPrefs.getBoolean("firstLoad", true);
		if (firstLoad){
			setupLimitsData();
			setupAlkoholData();
			// The flag is committed only after both seed methods return, so a run that fails
			// before this point seeds again on the next launch.
			editor.putBoolean("firstLoad", false);
			editor.commit();
		}
		else {
			// The lists are emptied before reading so that the size checks below count only rows
			// loaded by readData.
			if (alk.data.size() != 0)
				alk.data.clear();
			if (lims.data.size() != 0)
				lims.data.clear();
			boolean alkoholLoaded = alk.readData();
			boolean limitsLoaded = lims.readData();
			
			// Defaults are used when readData returns false, or when it returns true but leaves
			// zero rows. Only a successful read with at least one row keeps the loaded list.
			if (alkoholLoaded) {
				if (alk.data.size() == 0) setupAlkoholData();
			}
			else setupAlkoholData();
			
			// The same rule applies to limits: the empty then-branch keeps a non-empty loaded
			// list, and every other outcome seeds the defaults.
			if (limitsLoaded)
				if (lims.data.size() != 0); else setupLimitsData();
			else setupLimitsData();		
		}
	}

	/**
	 * Names repeat with different numbers (three "Bottle of vodka" rows, for example), so a name
	 * alone does not identify a row. The list is written out at once, so the next launch's
	 * readData can find it.
	 */
	private void setupAlkoholData(){
		alk.data.add(new AlkoholController.AlkoholRow("Pint of beer", 300, 5f));
		alk.data.add(new AlkoholController.AlkoholRow("Pint of beer", 500, 5f));
		alk.data.add(new AlkoholController.AlkoholRow("Glass of wine", 100, 12f));
		alk.data.add(new AlkoholController.AlkoholRow("Glass of wine", 150, 12f));
		alk.data.add(new AlkoholController.AlkoholRow("Bottle of wine", 750, 12f));
		alk.data.add(new AlkoholController.AlkoholRow("Shot of vodka", 25, 40f));
		alk.data.add(new AlkoholController.AlkoholRow("Shot of vodka", 50, 40f));
		alk.data.add(new AlkoholController.AlkoholRow("Big shot of vodka", 100, 40f));
		alk.data.add(new AlkoholController.AlkoholRow("Bottle of vodka", 250, 40f));
		alk.data.add(new AlkoholController.AlkoholRow("Bottle of vodka", 500, 40f));
		alk.data.add(new AlkoholController.AlkoholRow("Bottle of vodka", 700, 40f));
		alk.writeData();
	}
	
	/**
	 * Limits are stored per country, all in per mille. Rows are written as soon as the list is
	 * built.
	 */
	private void setupLimitsData(){
			lims.data.add(new LimitsController.LimitRow("Albania", 0f));
			lims.data.add(new LimitsController.LimitRow("Andorra", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Austria", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Belgium", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Belarus", 0f));
			lims.data.add(new LimitsController.LimitRow("Bulgaria", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Croatia", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Czech Republic", 0f));
			lims.data.add(new LimitsController.LimitRow("Denmark", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Estonia", 0f));
			lims.data.add(new LimitsController.LimitRow("Finland", 0.5f));
			lims.data.add(new LimitsController.LimitRow("France", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Greece", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Spain", 0.5f));
			lims.data.add(new LimitsController.LimitRow("The Netherlands", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Ireland", 0.8f));
			lims.data.add(new LimitsController.LimitRow("Iceland", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Lithuania", 0.4f));
			lims.data.add(new LimitsController.LimitRow("Luxembourg", 0.8f));
			lims.data.add(new LimitsController.LimitRow("Latvia", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Macedonia", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Malta", 0.8f));
			lims.data.add(new LimitsController.LimitRow("Germany", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Norway", 0.2f));
			lims.data.add(new LimitsController.LimitRow("Poland", 0.2f));
			lims.data.add(new LimitsController.LimitRow("Portugal", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Russia", 0.3f));
			lims.data.add(new LimitsController.LimitRow("Romania", 0f));
			lims.data.add(new LimitsController.LimitRow("Slovakia", 0f));
			lims.data.add(new LimitsController.LimitRow("Slovenia", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Switzerland", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Sweden", 0.2f));
			lims.data.add(new LimitsController.LimitRow("Turkey", 0.5f));
			lims.data.add(new LimitsController.LimitRow("Ukraine", 0f));
			lims.data.add(new LimitsController.LimitRow("Hungary", 0f));
			lims.data.add(new LimitsController.LimitRow("United Kingdom", 0.8f));
			lims.data.add(new LimitsController.LimitRow("United States", 0.8f));
			lims.data.add(new LimitsController.LimitRow("Italy", 0.5f));
			lims.writeData();
	}
	
	/**
	 * Inflates the about layout into a focusable popup centred over root_lay. The OK button and
	 * the dismiss listener both close the popup and clear the shared field. The about text is
	 * given the font loaded from the "dolarPromile.otf" asset.
	 */
	private void menuAbout() {
		// We need to get the instance of the LayoutInflater
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.best_breathalyser_about,
				null);
		// MATCH_PARENT for both width and height, so the popup covers the whole window.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		Button b1 = (Button) layout.findViewById(R.id.buttonOK);
		b1.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss() also fires the dismiss listener set below, which clears the field
				// again. Clearing it here as well lets onBackPressed open the exit popup next
				// time.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				popupWindow = null;

			}
		});
		TextView cont_text = (TextView) layout.findViewById(R.id.cont_text);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"dolarPromile.otf");
		cont_text.setTypeface(myTypeface);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// This listener runs for every way the popup closes, not only the OK button, so
				// the field is reset even when the popup is closed without the button. Calling
				// dismiss on a popup that is already closing does nothing further here.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

				popupWindow = null;
			}
		});

		// Focus is needed for the popup to receive touches and key events before showAtLocation
		// places it.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(findViewById(R.id.root_lay), Gravity.CENTER, 0,
				0);
	
	}
	
	/**
	 * Builds the exit popup the same way as menuAbout, with five actions. Each action first
	 * dismisses the popup and nulls the field, then quits, rates or opens a link.
	 */
	private void menuExit() {
		// We need to get the instance of the LayoutInflater
				LayoutInflater inflater = (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.best_breathalyser_exit,
						null);
				popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				final View quit = layout.findViewById(R.id.quit);
				quit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}

						popupWindow = null;	
						Intent mIntent = new Intent(getBaseContext(),
								MainActivity.class);
						startActivity(mIntent);
						// MainActivity is started and this menu is then finished, so back from
						// MainActivity does not return here.
						finish();
												

					}
				});
				final View rate = layout.findViewById(R.id.rate);
				rate.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}

						popupWindow = null;
						// The store link is two string resources concatenated: market_url followed
						// by rate_package.
						String market = getString(R.string.market_url);
						String url = market + getString(R.string.rate_package);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri u = Uri.parse(url);
						intent.setData(u);
						// The analytics event is sent only if startActivity returns normally. Any
						// exception, including one from the tracker, is caught and shown as the
						// browser-not-found toast.
						try {
							startActivity(intent);						
							AnalyticsTrackers.getInstance(getApplicationContext()).get().send(
									new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me")
											.setLabel(url)
											.build()); 
						} catch (Exception e) {
							Toast.makeText(getBaseContext(),
									getString(R.string.msg_browsernotfound),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
				final View facebook = layout
						.findViewById(R.id.facebook);
				facebook.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}

						popupWindow = null;
						goUrl(R.string.facebook_url);

					}
				});
				final View website = layout
						.findViewById(R.id.website);
				website.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}

						popupWindow = null;
						goUrl(R.string.website_url);
					}
				});
				final View others = layout
						.findViewById(R.id.others);
				others.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}

						popupWindow = null;					
						goUrl(R.string.allaps_url);
					}
				});
				// Same reset rule as in menuAbout. Without it, a popup closed other than through
				// its buttons would leave the field non-null, and onBackPressed would never open
				// the exit popup again.
				popupWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}

						popupWindow = null;
					}
				});

				popupWindow.setFocusable(true);
				popupWindow.showAtLocation(findViewById(R.id.root_lay),
						Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Resolves the string resource to a URI and opens it with ACTION_VIEW. Only
	 * ActivityNotFoundException is turned into a toast; other exceptions propagate.
	 */
	private void goUrl(int id) {
		String url = getString(id);
		Intent brows = new Intent(Intent.ACTION_VIEW);
		Uri u = Uri.parse(url);
		brows.setData(u);
		try {
			startActivity(brows);
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(getBaseContext(),
					getString(R.string.msg_browsernotfound),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// At or below Honeycomb the back key opens the options menu. On newer versions it opens
		// the exit popup only when no popup is showing, and otherwise does nothing. The activity
		// is never finished from here.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB) {
		
			this.openOptionsMenu();
		}
		else {
			if (popupWindow == null) {
				menuExit();
			}
		}
}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// All five items use Menu.NONE as their order, so they appear in the order they are added.
		menu.add(Menu.NONE, MENU_RATE_ME, Menu.NONE,
				getString(R.string.rate_me));
		menu.add(Menu.NONE, MENU_OTHERS, Menu.NONE,
				getString(R.string.others));
		menu.add(Menu.NONE, MENU_FACEBOOK, Menu.NONE,
				getString(R.string.facebook));
		menu.add(Menu.NONE, MENU_WEBSITE, Menu.NONE,
				getString(R.string.website));
		menu.add(Menu.NONE, MENU_QUIT, Menu.NONE,
				getString(R.string.quit));
		return true;
	}

	/**
	 * Returns true for the five known ids and false for any other, leaving that item unhandled.
	 * The Rate me case repeats the exit popup's rate action, including its analytics event and
	 * toast.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_RATE_ME:
			String market = getString(R.string.market_url);
			String url = market + getString(R.string.rate_package);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			intent.setData(u);
			try {
				startActivity(intent);					
				AnalyticsTrackers.getInstance(getApplicationContext()).get().send(
				        new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me")
				        .setLabel(url)
				        .build()); 
			} catch (Exception e) {
				Toast.makeText(getBaseContext(),
						getString(R.string.msg_browsernotfound),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		case MENU_OTHERS:
			goUrl(R.string.allaps_url);
			return true;
		case MENU_FACEBOOK:
			goUrl(R.string.facebook_url);
			return true;
		case MENU_WEBSITE:
			goUrl(R.string.website_url);
			return true;
		case MENU_QUIT:
			Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
			startActivity(mIntent);
			finish();
			return true;
		}
		return false;
	}
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// The banner is resumed only when the layout contains adsLayout; without the check the
    	// cast would be applied to a null view.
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
