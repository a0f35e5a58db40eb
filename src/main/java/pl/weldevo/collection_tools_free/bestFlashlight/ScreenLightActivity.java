/*
 * Turns the screen into a light using a power button. Pressing it toggles between a lit state
 * (bright background drawable, "on" icons, logo hidden, full brightness, screen kept on) and an
 * unlit state (decoded background bitmap, "off" icons, logo shown, earlier brightness restored).
 * lightMode holds the current state, and onStart presses the button whenever the light is off. The
 * settings icon records this screen in MenuActivity.lastActivity and opens the menu. The bitmap is
 * decoded once in onCreate and released in onDestroy.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.weldevo.collection_tools_free.DecodeBitmap;
import pl.weldevo.collection_tools_free.Globals;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AdmobManager;

public class ScreenLightActivity extends Activity{

    public SharedPreferences appPrefs;
    public SharedPreferences.Editor editor;

    ImageView backScreen;
    Drawable backScreen_on;
    ImageView power;
    Drawable power_on;
    Drawable power_off;
    ImageView netiTools;

    /**
     * The unlit background. It is kept so that toggleLight can show it again without decoding, and
     * it is recycled in onDestroy.
     */
    Bitmap bmp;

    ImageView setts;
    Drawable setts_off, setts_on;

    /**
     * Saved when the light turns on and restored when it turns off. For example, -1 (no override)
     * is saved, 1f is forced, and turning off puts -1 back.
     */
    float currentBrightness;

    /**
     * True while lit. The power listener flips it and passes the new value to toggleLight.
     */
    boolean lightMode = false;

    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.best_flashlight_screen_layout);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //SharedPreferences
        appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        editor = appPrefs.edit();

        //DRAWABLES
        //power
        power_on = getResources().getDrawable(R.drawable.power3);
        power_off = getResources().getDrawable(R.drawable.power2_off);
        //settings
        setts_off = getResources().getDrawable(R.drawable.setts_click);
        setts_on = getResources().getDrawable(R.drawable.settings3);

        //IMAGEVIEWS
        setts = (ImageView) findViewById(R.id.settsBut);
        power = (ImageView) findViewById(R.id.powerBut);
        backScreen = (ImageView) findViewById(R.id.background);
        backScreen_on = getResources().getDrawable(R.drawable.screenlight_bcg);
        //LOGO
        netiTools = (ImageView) findViewById(R.id.netiTools);

        //BUTTONS LISTENERS
        initListeners();

        //BITMAPS
        loadBitmaps();

    }

    private void loadBitmaps(){
        // The requested size comes from Globals.screenWidth and Globals.screenHeight, cast to int,
        // not from this activity's own metrics fields.
        bmp = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tlo_miernik, (int) Globals.screenWidth, (int) Globals.screenHeight);
        backScreen.setImageBitmap(bmp);
    }

    /**
     * True selects the lit state and false the unlit one. Call it only with the value just stored
     * in lightMode, so the icons, brightness and flag stay in step.
     */
    private void toggleLight(boolean isDown){
        if(isDown){
            backScreen.setImageDrawable(backScreen_on);
            power.setImageDrawable(power_on);
            setts.setImageDrawable(setts_on);
            netiTools.setVisibility(View.INVISIBLE);
            // Read before forcing 1f. Otherwise the unlit branch would restore full brightness
            // instead of the earlier value.
            currentBrightness = getBrightness();
            setBrightness(1f);
        }
        else{
            backScreen.setImageBitmap(bmp);
            power.setImageDrawable(power_off);
            setts.setImageDrawable(setts_off);
            netiTools.setVisibility(View.VISIBLE);
            setBrightness(currentBrightness);
        }
    }

    private float getBrightness(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        return lp.screenBrightness;
    }

    private void setBrightness(float brightness){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onStart() {
        // onCreate has already attached the power listener, so the simulated press below reaches
        // it.
        super.onStart();
        // Simulates a press on every start, so the light comes on automatically. A light that is
        // still on is left on, since a press would turn it off.
        if(!lightMode) power.performClick();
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
        if(findViewById(R.id.adsLayout)!=null) {
            AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is cleared first so it no longer holds the bitmap that is recycled just below.
        backScreen.setImageBitmap(null);
        if(bmp!=null){
            bmp.recycle();
            bmp = null;
        }
    }

    private void initListeners(){

        // The keep-screen-on flag is added when the light turns on and cleared when it turns off.
        power.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(!lightMode)
                {
                    lightMode = true;
                    toggleLight(lightMode);
                    //FLAG_KEEP_SCREEN_ON
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else
                {
                    lightMode = false;
                    toggleLight(lightMode);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }

        });

        final Activity activity = this;
        setts.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Recorded so that MenuActivity can finish this screen once a mode is picked.
                MenuActivity.lastActivity = activity;
                Intent intent = new Intent(activity, MenuActivity.class);
                startActivity(intent);
				finish();

            }

        });

    }

    @Override
    public void onBackPressed() {
        // When quitAsc is off, back finishes this screen and opens FlashLightActivity instead of
        // closing the app.
        if(appPrefs.getBoolean("quitAsc", true)){
            MenuActivity.showExitDialog(this);
        }
        else{
            super.onBackPressed();
            Intent intent = new Intent(this, FlashLightActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
