/*
 * Shows a splash screen with a ten-frame logo animation while analytics, Paper storage and the ads
 * engine start, and hands the move to MainActivity to AdmobManager. onCreate measures the screen,
 * decodes each image downscaled to a screen fraction, fills the layout, and schedules every logo
 * frame change on one Handler ahead of time. onDestroy cancels those pending changes before
 * recycling the frame bitmaps and the bitmaps held by ImageViews under the root layout.
 */
package pl.weldevo.collection_tools_free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;

import io.paperdb.Paper;

import pl.weldevo.netigenads.AdmobManager;
import pl.weldevo.netigenads.AnalyticsTrackers;
import pl.weldevo.netigenads.WeldevoAdsEngine;

public class SplashActivity extends Activity {
    /**
     * Logo frames are decoded square, at this fraction of the screen width on both sides.
     */
    private final double LOGO_DIM_X = 0.232;
    private final int ANIM_FRAMES = 10;

    private int screenWidth, screenHeight;
    private Bitmap[] logoBitmaps;
    private ImageView logo;
    private final Handler handler = new Handler();
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_ad_loader);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Runs after the screen size is read, since every bitmap is sized from it.
        logoAnimStuff();
        startLoadingStuff();
        //Google Analytics
        AnalyticsTrackers.getInstance(getApplicationContext());
        Paper.init(this);
        WeldevoAdsEngine.initialize(getApplicationContext());
        WeldevoAdsEngine.getInstance().requestMoreApps(200);
    }

    /**
     * Frames must load before setUpLayout, which shows frame 0.
     */
    private void logoAnimStuff() {
        loadLogos();
        setUpLayout();
        startLogoAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void startLoadingStuff() {

        AdmobManager admobManager = AdmobManager.getInstance(this);
        //is the first displayed screen of the app
        admobManager.splashScreenOnCreate(getApplicationContext());
        admobManager.waitOrShowFullScreen(new Intent(getBaseContext(), MainActivity.class), true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending frame changes first keeps a late runnable from setting a bitmap
        // recycled just below.
        handler.removeCallbacksAndMessages(null);
        if (logoBitmaps != null) {
            for (Bitmap bitmap : logoBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        clearMemory((ViewGroup) findViewById(R.id.loader_root));
    }

    /**
     * Decodes twice: bounds only, to pick a power-of-two sample size, then the downsampled image,
     * scaled to exactly reqWidth by reqHeight. With reqWidth 0 the aspect ratio is kept: an 800 by
     * 400 decode with reqHeight 200 gives scale 2 and width 400.
     */
    private Bitmap getScaledBitmap(int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //Przy pierwszym dekodowaniu chce tylko dowiedziec sie jakie sa wymiary
        BitmapFactory.decodeResource(getResources(), resId, options);
        //Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap tmp = BitmapFactory.decodeResource(getResources(), resId, options);
        int height = tmp.getHeight();
        double scale = height / (double) reqHeight;
        if (reqWidth == 0) {
            int sugWidth = (int) (tmp.getWidth() / scale);
            return Bitmap.createScaledBitmap(tmp, sugWidth, reqHeight, true);
        } else {
            return Bitmap.createScaledBitmap(tmp, reqWidth, reqHeight, true);
        }
    }

    /**
     * For 2000 by 1000 against 300 by 300 the halves are 1000 and 500. The loop doubles to 2, then
     * stops because 250 is not above 300.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Walks the view tree depth first, releasing the bitmap of every ImageView at any level.
     */
    private void clearMemory(final ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ImageView) {
                releaseBitmap((ImageView) childAt);
            }
            if (childAt instanceof ViewGroup) {
                clearMemory((ViewGroup) childAt);
            }
        }
    }

    private void releaseBitmap(final ImageView imageView) {
        if (imageView != null) {
            // Requires each ImageView to hold a BitmapDrawable or nothing.
            final BitmapDrawable bDrawable = (BitmapDrawable) imageView.getDrawable();
            if (bDrawable != null) {
                final Bitmap bitmap = bDrawable.getBitmap();
                // The bitmap is detached from the view before it is recycled.
                imageView.setImageBitmap(null);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    private void loadLogos() {
        logoBitmaps = new Bitmap[ANIM_FRAMES];
        for (int i = 0; i < ANIM_FRAMES; i++) {
            // Frames are looked up by resource name, loader_logo1 to loader_logo10.
            int resId = super.getResources().getIdentifier("loader_logo" + (i + 1), "drawable", super.getPackageName());
            logoBitmaps[i] = getScaledBitmap(resId, (int) (screenWidth * LOGO_DIM_X), (int) (screenWidth * LOGO_DIM_X));
        }
    }

    private void setUpLayout() {
        ImageView bg = (ImageView) super.findViewById(R.id.loader_bg);
        bg.setImageBitmap(getScaledBitmap(R.drawable.loader_bg_landscape, screenWidth, screenHeight));
        ImageView weldevo = (ImageView) super.findViewById(R.id.loader_weldevo);
        final double TEXT_DIM_X = 0.329, TEXT_DIM_Y = 0.178;
        // Replaces the layout's params: the text image takes 32.9 percent of the width and 17.8
        // percent of the height, centred.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((int) (screenWidth * TEXT_DIM_X), (int) (screenHeight * TEXT_DIM_Y));
        lp2.gravity = Gravity.CENTER;
        weldevo.setLayoutParams(lp2);
        weldevo.setImageBitmap(getScaledBitmap(R.drawable.loader_weldevo, (int) (screenWidth * TEXT_DIM_X),
                (int) (screenHeight * TEXT_DIM_Y)));
        logo = (ImageView) super.findViewById(R.id.loader_logo);
        final double LOGO_DIM_Y = 0.413;
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams((int) (screenWidth * LOGO_DIM_X), (int) (screenHeight * LOGO_DIM_Y));
        lp3.gravity = Gravity.CENTER;
        logo.setLayoutParams(lp3);
        logo.setImageBitmap(logoBitmaps[0]);
    }

    private void startLogoAnimation() {
        // Schedules 950 frame changes at once. Each run of ten frames 100 ms apart follows a 2000
        // ms pause, so a cycle lasts 3000 ms and cycle k starts at 2000 + 3000k ms. The last
        // frame, in cycle 94, shows at 284900 ms.
        final int ANIM_PAUSE = 2000, ANIM_FREQ = 100;
        int time = 0;
        for (int i = 0; i < 950; i++) {
            // Copied to a final so each runnable keeps its own frame index.
            final int j = i % ANIM_FRAMES;
            if (j == 0) {
                time += ANIM_PAUSE;
            }
            // The runnables still pending are removed when the activity is destroyed.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    logo.setImageBitmap(logoBitmaps[j]);
                }
            };
            handler.postDelayed(runnable, time);
            time += ANIM_FREQ;
        }
    }

}
