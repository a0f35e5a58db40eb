/*
 * Shows the menu of light modes and the exit and rating helpers shared by the light screens.
 * Tapping a mode starts that mode's activity, then finishes both the menu and the screen stored in
 * the static lastActivity. The light screens set lastActivity just before they open the menu.
 * initVisibles hides entries using the shared "settings" preferences, and hides a whole row once
 * all three of its entries are hidden. Back from the menu, and "Yes" in the exit dialog, both lead
 * to MainActivity.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class MenuActivity extends Activity {

    /**
     * The light screen that opened the menu. Callers assign it before starting MenuActivity. The
     * mode listeners finish it, and rateMe uses it as the context for analytics.
     */
    public static Activity lastActivity;

    LinearLayout flash;
    LinearLayout screen;
    LinearLayout train;
    LinearLayout bulb;
    LinearLayout strob;
    LinearLayout color;
    LinearLayout police;
    LinearLayout setts;
    LinearLayout row1;
    LinearLayout row2;

    /**
     * Loaded from preferences in onCreate. A value of 1 makes initVisibles hide the flash and
     * strobe entries.
     */
    int appMode = 0;
    public SharedPreferences appPrefs;
    public SharedPreferences.Editor editor;
    int loadAct = 0;

	/**
	 * Builds the exit dialog with three buttons. "Yes" starts MainActivity and finishes act, "Rate
	 * me" opens the store page through rateMe, and "No" only closes the dialog.
	 */
	public static void showExitDialog(final Activity act){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
		alertDialogBuilder.setTitle("Exit");

		// With cancelable off, the back key and outside taps do not dismiss the dialog, so one of
		// the three buttons must be chosen.
		alertDialogBuilder.setCancelable(false);

		// On tapping yes button
		alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
                Intent mIntent = new Intent(act.getBaseContext(), MainActivity.class);
                act.startActivity(mIntent);
				act.finish();
			}
		});

		alertDialogBuilder.setNeutralButton("Rate me", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				rateMe(act);
			}
		});

		// On tapping no button
		alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// Create the alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// Show alert dialog
		alertDialog.show();
	}


	/**
	 * Joins the market_url and rate_package string resources into one URL and opens it with
	 * ACTION_VIEW. If startActivity throws, for example because nothing can handle the URL, the
	 * toast is shown instead.
	 */
	public static void rateMe( Activity act){
		String market = act.getString(R.string.market_url);
		String url = market + act.getString(R.string.rate_package);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri u = Uri.parse(url);
		intent.setData(u);
		try {
			act.startActivity(intent);
			// Runs only after startActivity returns normally. Any exception thrown here also ends
			// up in the catch and shows the same toast.
			AnalyticsTrackers.getInstance(lastActivity).get().send(new HitBuilders.EventBuilder("Rate me", "Kliknięto rate me").setLabel(url).build());
		}catch (Exception e){
			Toast.makeText(act,
					act.getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the menu to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.best_flashlight_menu_layout);
        // Each light screen reads and writes the same "settings" file.
        appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        editor = appPrefs.edit();

        // Both keys default to 0 when absent. With appMode 0, only the per-mode options decide
        // what is hidden.
        appMode = appPrefs.getInt("appMode", 0);
        loadAct = appPrefs.getInt("loadAct", 0);

        flash = (LinearLayout) findViewById(R.id.menu_latarka_flash);
        screen = (LinearLayout) findViewById(R.id.menu_latarka);
        train = (LinearLayout) findViewById(R.id.menu_swiatla);
        bulb = (LinearLayout) findViewById(R.id.menu_zarowka);
        strob = (LinearLayout) findViewById(R.id.menu_stroboskop);
        color = (LinearLayout) findViewById(R.id.menu_kolorowe_swiatla);
        police = (LinearLayout) findViewById(R.id.menu_swiatla_policyjne);
        setts = (LinearLayout) findViewById(R.id.menu_ustawienia);
        row1 = (LinearLayout) findViewById(R.id.menu_row1);
        row2 = (LinearLayout) findViewById(R.id.menu_row2);


        initListeners();
        // Must run after the preferences are loaded and the views are looked up, because it reads
        // both.
        initVisibles();


    }

    /**
     * Every mode entry starts its activity, then finishes lastActivity and the menu, so only the
     * new light screen stays in the back stack. These listeners need lastActivity to be non-null
     * when tapped.
     */
    public void initListeners(){
        final Activity activity = this;
        screen.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ScreenLightActivity.class);
                startActivity(intent);
				// Ends the screen that opened the menu. The menu is then finished on the next
				// line.
				lastActivity.finish();
				finish();

            }

        });

        flash.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FlashLightActivity.class);
                startActivity(intent);
				lastActivity.finish();
				finish();

            }

        });

        train.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TrainLightActivity.class);
                startActivity(intent);
				lastActivity.finish();
				finish();

            }

        });
        bulb.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BulbLightActivity.class);
                startActivity(intent);
				lastActivity.finish();
				finish();

            }

        });

        strob.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StrobLightActivity.class);
                startActivity(intent);
				lastActivity.finish();
				finish();

            }

        });

        color.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ColorLightActivity.class);
                startActivity(intent);
				lastActivity.finish();
				finish();

            }

        });

        police.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PoliceLightActivity.class);
                startActivity(intent);
				lastActivity.finish();
				finish();

            }

        });

        setts.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Unlike the mode entries, the settings entry does not finish lastActivity.
                Intent intent = new Intent(activity, SettingsActivity.class);
                startActivity(intent);
				finish();

            }

        });

    }

    /**
     * Index map for visables: 0 flash, 1 screen, 2 train, 3 bulb, 4 strob, 5 color, 6 police.
     * Example: with appMode 1, flags 0 and 4 turn false. If screenOpt and trainOpt are also false,
     * flags 0 to 2 are all false and row1 is hidden. Police (index 6) is not part of either row
     * check.
     */
    private void initVisibles(){

        boolean[] visables = new boolean[]{true, true, true, true, true, true, true};

        // Mode 1 hides flash and strobe whatever their own options say.
        if(appMode==1){
            flash.setVisibility(View.GONE);
            visables[0]=false;
            strob.setVisibility(View.GONE);
            visables[4]=false;
        }

        // Each option defaults to true when its key is missing, so an empty preferences file shows
        // every entry.
        if(!appPrefs.getBoolean("flashOpt", true)){
            flash.setVisibility(View.GONE);
            visables[0]=false;
        }
        if(!appPrefs.getBoolean("screenOpt", true)){
            screen.setVisibility(View.GONE);
            visables[1]=false;
        }
        if(!appPrefs.getBoolean("trainOpt", true)){
            train.setVisibility(View.GONE);
            visables[2]=false;
        }
        if(!appPrefs.getBoolean("bulbOpt", true)){
            bulb.setVisibility(View.GONE);
            visables[3]=false;
        }
        if(!appPrefs.getBoolean("strobOpt", true)){
            strob.setVisibility(View.GONE);
            visables[4]=false;
        }
        if(!appPrefs.getBoolean("colorOpt", true)){
            color.setVisibility(View.GONE);
            visables[5]=false;
        }
        if(!appPrefs.getBoolean("policeOpt", true)){
            police.setVisibility(View.GONE);
            visables[6]=false;
        }

        // A row is hidden only when all three of its entries are hidden. One visible entry keeps
        // the row.
        if(!visables[0] && !visables[1] && !visables[2]){
            row1.setVisibility(View.GONE);
        }
        if(!visables[3] && !visables[4] && !visables[5]){
            row2.setVisibility(View.GONE);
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

    @Override
    protected void onResume() {
        super.onResume();

        // findViewById returns null when the current layout has no view with this id, and then the
        // banner call is skipped.
        if(findViewById(R.id.adsLayout)!=null) {
            AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the menu. The code then starts MainActivity, so
        // back never returns to the light screen that opened the menu.
        super.onBackPressed();

        // Launch the MainActivity
        Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(mIntent);
        finish();
    }

}
