/*
 * Robolectric tests of the shell in a landscape 640x360 dp configuration. They cover the splash
 * animation and its handoff, the show-all grid, the hook pick that passes through
 * PermissionActivity, cancelled and edge gestures, the mapping of tags to tools, the mute toggle
 * and its stored preference, the back-key exit menu, and DecodeBitmap's sampling. Fake time moves
 * only when idle advances the main looper, so animations and posted work run only as far as a test
 * asks. setUp fixes the global volumes and gives every media source a one-minute length, and it
 * keeps the last created player in music.
 */
package pl.weldevo.collection_tools_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The shell's jobs: splash, grid, conveyor, sounds and exit menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ShellTest {

    /**
     * Package prefix joined to the short class names below to form full component names.
     */
    private static final String P = "pl.weldevo.collection_tools_free.";
    /** The tools in the order of the grid and of Globals.iconsDrawable. */
    private static final String[] TOOLS = {"bestCompass.SPL", "bestFlashlight.StarterActivity",
            "bestlevel.MainMenuTest", "bestTuner.SPL", "bestSoundMeter.SPL", "bestLoupe.MainMenu",
            "bestVibrometer.SPL", "bestMetalDetector.MainMenu", "bestRuler.MainMenu",
            "bestBreathAlyser.MenuActivity", "bestMorse.SPL"};
    /**
     * The same four permissions that PermissionActivity checks, in the same order, so the list it
     * requests can be compared as a whole.
     */
    private static final String[] DANGEROUS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Shadow of the most recently created MediaPlayer, stored by the create listener; the sound
     * test reads its channel volumes.
     */
    private ShadowMediaPlayer music;

    @Before
    public void setUp() {
        // Fixed global volumes, so that the sound test's expected 0.5 level does not depend on
        // what an earlier test left behind.
        Globals.soundVolume = 80;
        Globals.musicVolume = 100;
        // Every data source reports a 60000 ms duration, so no player is left without media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = shadow);
    }

    /**
     * Advances the main looper by ms of fake time and runs each runnable and animation frame due
     * in that window.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MainActivity main() {
        // setup drives the activity from create through resume and makes it visible; the short
        // idle lets work posted at start run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(50);
        return main;
    }

    private static String started(Activity activity) {
        // Consumes the next recorded start, so a second call returns the one after it; it throws a
        // NullPointerException when nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Throws a ClassCastException when the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void splashAnimatesItsLogoAndHandsOnToMainActivity() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ImageView logo = splash.findViewById(R.id.loader_logo);
        // Each 3 s loop shows all ten frames, wherever it starts.
        Set<Bitmap> frames = new HashSet<>();
        // Thirty samples 100 ms apart span 3 s of fake time, and the set counts only distinct
        // bitmaps, so a frame seen twice counts once.
        for (int step = 0; step < 30; step++) {
            idle(100);
            frames.add(bitmapOf(logo));
        }
        assertEquals(10, frames.size());
        // By the end of sampling, the splash has already started MainActivity and called finish.
        assertEquals(P + "MainActivity", started(splash));
        assertTrue(splash.isFinishing());
        // Once destroyed, no frame is put back on the emptied logo.
        controller.pause().stop().destroy();
        idle(3000);
        assertNull(bitmapOf(logo));
    }

    @Test
    public void showAllTogglesTheGridAndEachItemOpensItsTool() {
        MainActivity main = main();
        View showAll = main.findViewById(R.id.showAll_icon);
        View overlay = main.findViewById(R.id.gridViewLayout);
        GridView grid = main.findViewById(R.id.gridLayout);
        // The first click shows the grid and dims the overlay to 0xB1000000, which is black at
        // alpha 0xB1; the second hides the grid and sets the colour to fully transparent 0.
        showAll.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(0xB1000000, ((ColorDrawable) overlay.getBackground()).getColor());
        showAll.performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(0, ((ColorDrawable) overlay.getBackground()).getColor());

        showAll.performClick();
        // A third click leaves the grid shown, and 600 ms of fake time runs whatever that click
        // posted.
        idle(600);
        assertEquals(TOOLS.length, grid.getAdapter().getCount());
        for (int pos = 0; pos < TOOLS.length; pos++) {
            // Items are built straight from the adapter with no view to reuse, so each one comes
            // from the new-view branch.
            ImageView item = (ImageView) grid.getAdapter().getView(pos, null, grid);
            assertEquals(Globals.iconsDrawableName[pos], shadowOf(item.getDrawable()).getCreatedFromResId());
            // Each click records one start, and started consumes it, so every position is checked
            // against its own intent only.
            grid.performItemClick(item, pos, pos);
            assertEquals(P + TOOLS[pos], started(main));
        }
        // A pick finishes MainActivity, yet later clicks on the same grid still start their tools.
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappedIconIsCarriedByAHookThenPermissionActivityOpensItsTool() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = main();
        int w = main.getResources().getDisplayMetrics().widthPixels;
        int[] icons = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon7};
        float before = main.findViewById(R.id.icon1).getX();
        idle(500);
        // After 500 ms the first slot must have moved by more than 0.1 px, which shows the
        // conveyor runs.
        assertNotEquals(before, main.findViewById(R.id.icon1).getX(), 0.1f);

        ImageView target = null;
        for (int id : icons) {
            ImageView icon = main.findViewById(id);
            // A slot qualifies when its tag is nonzero (0 marks an empty slot) and its left edge
            // lies between 15% and 70% of the width; with w = 640 that is between 96 and 448 px.
            // The last slot that qualifies wins.
            if ((Integer) icon.getTag() != 0 && icon.getX() > 0.15f * w && icon.getX() < 0.7f * w) {
                target = icon;
            }
        }
        assertNotNull(target);
        // The tag's index in Globals.iconsDrawable gives the tool's position in TOOLS; the ints
        // are boxed so that indexOf compares them with the Integer tag.
        int tool = Arrays.asList(Arrays.stream(Globals.iconsDrawable).boxed().toArray()).indexOf(target.getTag());
        // Aims 5% of the width to the right of the icon's left edge, which is inside the icon.
        float x = target.getX() + 0.05f * w;
        View surface = main.findViewById(R.id.ikony_layout3);
        long t = SystemClock.uptimeMillis();
        // A down and an up 20 ms apart at the same point form a tap on the conveyor surface.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 20, 0));
        // Gives the whole pick sequence 4.5 s of fake time to finish before its effects are
        // checked.
        idle(4500);
        // A pick vibrates once, for 100 ms.
        assertArrayEquals(new long[] {100},
                shadowOf((Vibrator) app.getSystemService(Activity.VIBRATOR_SERVICE)).getPattern());
        // Only the hook sent to the icon moved, and it opened its claw.
        int moved = 0;
        for (int id : new int[] {R.id.chwytak1_img, R.id.chwytak2_img, R.id.chwytak3_img}) {
            ImageView hook = main.findViewById(id);
            // A hook counts as moved when it still holds an animation.
            if (hook.getAnimation() != null) {
                moved++;
                assertEquals(R.drawable.hook_open_long, shadowOf(hook.getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(1, moved);
        // The pick opens PermissionActivity with the tool's full class name in the extra "name",
        // and MainActivity finishes.
        Intent permission = shadowOf(main).getNextStartedActivity();
        assertEquals(P + "PermissionActivity", permission.getComponent().getClassName());
        assertEquals(P + TOOLS[tool], permission.getStringExtra("name"));
        assertTrue(main.isFinishing());

        // With every permission granted, PermissionActivity requests nothing and forwards to the
        // tool straight from onCreate.
        shadowOf(app).grantPermissions(DANGEROUS);
        PermissionActivity forward = Robolectric.buildActivity(PermissionActivity.class, permission).setup().get();
        assertEquals(P + TOOLS[tool], started(forward));
        assertTrue(forward.isFinishing());
    }

    private static void touch(View surface, int action, float x) {
        // Down time and event time are both the current uptime; the touch is at y = 20 with no
        // meta state.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20, 0));
    }

    /** The middle of a tool's icon (not the empty pallet) well inside the screen. */
    private static float toolIconX(MainActivity main, int w) {
        for (int id : new int[] {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon7}) {
            View icon = main.findViewById(id);
            // The same slot test as in the tap test, except that the first slot that qualifies is
            // returned.
            if ((Integer) icon.getTag() != 0 && icon.getX() > 0.15f * w && icon.getX() < 0.7f * w) {
                return icon.getX() + 0.05f * w;
            }
        }
        throw new AssertionError("no tool icon on screen");
    }

    private static void assertConveyorRunsAndNothingWasPicked(MainActivity main) {
        View icon = main.findViewById(R.id.icon1);
        float before = icon.getX();
        idle(600);
        // The conveyor still moves and the vibrator never received a pattern, so nothing was
        // picked.
        assertNotEquals(before, icon.getX(), 0.1f);
        assertNull(shadowOf((Vibrator) main.getSystemService(Activity.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void cancelledPressesOnAnIconPickNothingAndTheConveyorRunsOnUntilDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Lets the conveyor run for 550 ms before a slot is chosen.
        idle(550);
        int w = main.getResources().getDisplayMetrics().widthPixels;
        View surface = main.findViewById(R.id.ikony_layout3);
        float x = toolIconX(main, w);
        // Two gestures in a row taken over by a parent, as a scrolling container does.
        for (int i = 0; i < 2; i++) {
            touch(surface, MotionEvent.ACTION_DOWN, x);
            // A cancel after each down must drop the press without a pick.
            touch(surface, MotionEvent.ACTION_CANCEL, x);
        }
        assertConveyorRunsAndNothingWasPicked(main);
        // Once destroyed, the conveyor's own loops stop.
        controller.pause().stop().destroy();
        View icon = main.findViewById(R.id.icon1);
        float stopped = icon.getX();
        // After destroy, 600 ms of fake time must leave the first slot within 0.1 px of where it
        // stopped.
        idle(600);
        assertEquals(stopped, icon.getX(), 0.1f);
    }

    @Test
    public void gesturesCrossingTheLeftStripNeitherCrashNorStopTheConveyor() {
        MainActivity main = main();
        idle(500);
        int w = main.getResources().getDisplayMetrics().widthPixels;
        View surface = main.findViewById(R.id.ikony_layout3);
        // The first press lands in the ignored strip and the finger then drags onto the conveyor.
        touch(surface, MotionEvent.ACTION_DOWN, 0.02f * w);
        touch(surface, MotionEvent.ACTION_MOVE, 0.5f * w);
        touch(surface, MotionEvent.ACTION_UP, 0.5f * w);
        // A drag pressed on an icon is lifted inside the strip.
        touch(surface, MotionEvent.ACTION_DOWN, toolIconX(main, w));
        idle(150);
        touch(surface, MotionEvent.ACTION_MOVE, 0.3f * w);
        touch(surface, MotionEvent.ACTION_UP, 0.02f * w);
        // Neither gesture may throw, pick a tool or stop the conveyor.
        assertConveyorRunsAndNothingWasPicked(main);

        // A slot's drawable set as a background is the slot's icon.
        IconsViewAnimation icons = main.fv.iconsView;
        View view = new View(main);
        icons.setDrawableFromList(view, 3);
        assertEquals((int) icons.iconsOnScreen.get(3), shadowOf(view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void permissionActivityAsksForMissingPermissionsAndOpensTheToolWhateverTheAnswer() {
        // TOOLS[8] is bestRuler.MainMenu; PermissionActivity is started directly, with none of the
        // permissions granted.
        Intent intent = new Intent().putExtra("name", P + TOOLS[8]);
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // Because nothing is granted, all four permissions are requested together, in
        // PermissionActivity's order.
        assertEquals(Arrays.asList(DANGEROUS),
                Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(asking).getNextStartedActivity().getAction());
        int[] denied = new int[DANGEROUS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Delivering an all-denied result by hand still forwards to the tool and finishes.
        asking.onRequestPermissionsResult(0, DANGEROUS, denied);
        assertEquals(P + TOOLS[8], started(asking));
        assertTrue(asking.isFinishing());
    }

    @Test
    public void conveyorTagsMapToTheirToolsAndTheEmptyPalletToNothing() {
        // The activity is only built, not set up, because it serves only as the Context for the
        // intents.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ImageView icon = new ImageView(activity);
        for (int i = 0; i < TOOLS.length; i++) {
            icon.setTag(Globals.iconsDrawable[i]);
            // Each tool's drawable used as a tag must map to the tool at the same index.
            assertEquals(P + TOOLS[i], Globals.startActivity(activity, icon).getComponent().getClassName());
        }
        // A tag of 0 and the empty pallet's drawable both give no intent at all.
        icon.setTag(0);
        assertNull(Globals.startActivity(activity, icon));
        icon.setTag(R.drawable.paleta_pusta);
        assertNull(Globals.startActivity(activity, icon));
    }

    @Test
    public void soundsIconTogglesImagePreferenceAndMusicVolume() {
        MainActivity main = main();
        ImageView sounds = main.findViewById(R.id.sounds_icon);
        // An unmuted start shows sounds_on and plays the music at 0.5 per channel.
        assertEquals(R.drawable.sounds_on, shadowOf(sounds.getDrawable()).getCreatedFromResId());
        assertEquals(0.5f, music.getLeftVolume(), 0.001f);

        sounds.performClick();
        assertEquals(R.drawable.sounds_off, shadowOf(sounds.getDrawable()).getCreatedFromResId());
        // Here a stored "sound" of true means muted, and both channels drop to 0.
        assertTrue(main.getSharedPreferences("MyPrefs", 0).getBoolean("sound", false));
        assertEquals(0f, music.getLeftVolume(), 0.001f);
        assertEquals(0f, music.getRightVolume(), 0.001f);

        // A new start keeps the stored mute.
        MainActivity again = main();
        assertEquals(R.drawable.sounds_off,
                shadowOf(((ImageView) again.findViewById(R.id.sounds_icon)).getDrawable()).getCreatedFromResId());
        // The new activity's player is now in music, and it starts at 0 because of the stored
        // flag.
        assertEquals(0f, music.getLeftVolume(), 0.001f);

        ((View) again.findViewById(R.id.sounds_icon)).performClick();
        // A second toggle clears the flag and brings the volume back to 0.5.
        assertTrue(!again.getSharedPreferences("MyPrefs", 0).getBoolean("sound", true));
        assertEquals(0.5f, music.getLeftVolume(), 0.001f);
    }

    private static View back(MainActivity main) {
        // Back is sent straight to onKeyDown; the method returns the content of the popup held in
        // pw, or null when pw is empty.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(50);
        return main.pw == null ? null : main.pw.getContentView();
    }

    private static String viewed(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Consumes the next start, requires it to be a view intent and returns its URI.
        return intent.getDataString();
    }

    private static Button findButton(View view, String text) {
        // Depth-first search that returns the first Button whose text equals text, or null when
        // there is none.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backOpensTheExitMenuWithAboutMoreAppsLinksAndQuit() {
        MainActivity main = main();
        // About replaces the exit popup, leaving pw null, with the about popup apw; the popup's OK
        // button then clears apw.
        back(main).findViewById(R.id.about).performClick();
        assertNull(main.pw);
        assertTrue(main.apw.isShowing());
        main.apw.getContentView().findViewById(R.id.buttonOK).performClick();
        assertNull(main.apw);

        // More apps puts ViewPagerFragment into fragments_placeholder, and its all-apps button
        // opens the all-apps URL.
        back(main).findViewById(R.id.others).performClick();
        idle(50);
        View pager = main.getFragmentManager().findFragmentById(R.id.fragments_placeholder).getView();
        findButton(pager, main.getString(R.string.shell_all_apps)).performClick();
        assertEquals(main.getString(R.string.allaps_url), viewed(main));
        // Back while the pager is open removes the pager and opens no popup.
        back(main);
        assertNull(main.getFragmentManager().findFragmentById(R.id.fragments_placeholder));
        assertNull(main.pw);

        View menu = back(main);
        assertTrue(main.pw.isShowing());
        menu.findViewById(R.id.rate).performClick();
        // The rate link is a fixed URL that carries the app's own package id.
        assertEquals("https://play.google.com/store/apps/details?id=pl.weldevo.collection_tools_free", viewed(main));
        menu.findViewById(R.id.facebook).performClick();
        assertEquals(main.getString(R.string.facebook_url), viewed(main));
        back(main).findViewById(R.id.website).performClick();
        assertEquals(main.getString(R.string.website_url), viewed(main));

        // Quit finishes MainActivity.
        back(main).findViewById(R.id.quit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void decodeBitmapSubsamplesByPowersOfTwoAndNotForAnUnknownSize() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // background.png is 320x180: 160/4 > 40 and 90/4 > 20, but 160/8 is not above 40.
        Bitmap quarter = DecodeBitmap.decodeSampledBitmapFromResource(res, R.drawable.background, 40, 20);
        // A sample size of 4 turns 320x180 into 80x45.
        assertEquals(80, quarter.getWidth());
        assertEquals(45, quarter.getHeight());
        // A requested size of 0 skips subsampling, so the full 320x180 comes back.
        Bitmap whole = DecodeBitmap.decodeSampledBitmapFromResource(res, R.drawable.background, 0, 0);
        assertEquals(320, whole.getWidth());
        assertEquals(180, whole.getHeight());
    }
}
