/*
 * Robolectric tests for the lights that use the display: screen, bulb, colour, police and train.
 * They check the window brightness and keep-screen-on flag, background colours, the images swapped
 * by the power button, swipe and drag gestures, and the lamp and flashing threads. Those screens
 * change colours and images from their own threads, whose updates run only when the main looper is
 * idled. So the tests sleep in real time and idle in bounded loops until the expected state shows.
 * lifecycle calls then check that leaving a screen restores brightness and stops its threads.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import pl.weldevo.collection_tools_free.R;

/** Screen, bulb, colour, police and train lights: the screens that light up the display. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightsTest {
    /**
     * Short name for the flag that keeps the display on while a light shows.
     */
    private static final int KEEP_ON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    @Before
    public void reset() {
        MenuActivity.lastActivity = null;
    }

    private static float brightness(Activity a) {
        // 1 is full brightness; BRIGHTNESS_OVERRIDE_NONE (-1) leaves brightness to the system
        // setting.
        return a.getWindow().getAttributes().screenBrightness;
    }

    private static boolean keepOn(Activity a) {
        return shadowOf(a.getWindow()).getFlag(KEEP_ON);
    }

    private static int colour(View v) {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static void idle() {
        // Updates posted from background threads run on the main looper only when it is idled
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One touch event; a move waits 60 ms first, as the app handles at most one move per 50 ms of real time. */
    private static void touch(View v, int action, float x, float y) throws InterruptedException {
        if (action == MotionEvent.ACTION_MOVE) Thread.sleep(60);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void swipe(View v, float x0, float x1) throws InterruptedException {
        // Both events use y=500, so the gesture has no vertical part and only counts as a
        // horizontal swipe.
        touch(v, MotionEvent.ACTION_DOWN, x0, 500);
        touch(v, MotionEvent.ACTION_MOVE, x1, 500);
    }

    /** Waits (at most 3 s) until the colour animation's last frame shows, then lets the animation thread end. */
    private static void waitColour(View v, int rgb) throws InterruptedException {
        // Polls at most 30 times, 100 ms apart, idling each time so queued animation frames are
        // drawn.
        for (int i = 0; i < 30 && colour(v) != rgb; i++) {
            Thread.sleep(100);
            idle();
        }
        Thread.sleep(50);
        idle();
        assertEquals(rgb, colour(v));
    }

    @Test
    public void screenLightTurnsWhiteAtFullBrightnessAndPowerRestores() {
        ActivityController<ScreenLightActivity> c = Robolectric.buildActivity(ScreenLightActivity.class).setup();
        ScreenLightActivity a = c.get();
        // On start the screen light sets full brightness, shows the on images, hides netiTools and
        // keeps the display on.
        assertEquals(1f, brightness(a), 0f);
        assertSame(a.backScreen_on, a.backScreen.getDrawable());
        assertSame(a.power_on, a.power.getDrawable());
        assertSame(a.setts_on, a.setts.getDrawable());
        assertEquals(View.INVISIBLE, a.netiTools.getVisibility());
        assertTrue(keepOn(a));

        a.findViewById(R.id.powerBut).performClick();
        // Turning it off gives brightness back to the system and shows the bitmap bmp as
        // background.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(a), 0f);
        assertNotNull(a.bmp);
        assertSame(a.bmp, ((BitmapDrawable) a.backScreen.getDrawable()).getBitmap());
        assertSame(a.power_off, a.power.getDrawable());
        assertSame(a.setts_off, a.setts.getDrawable());
        assertEquals(View.VISIBLE, a.netiTools.getVisibility());
        assertFalse(keepOn(a));

        // Leaving with the light on and coming back keeps it on.
        a.findViewById(R.id.powerBut).performClick();
        c.pause().stop().restart().resume(); // restart runs onStart too
        // The light was on when the screen was left, so restarting restores full brightness and
        // the on image.
        assertEquals(1f, brightness(a), 0f);
        assertSame(a.power_on, a.power.getDrawable());
        assertTrue(keepOn(a));
    }

    @Test
    public void bulbSwipeStepsColourAndVerticalDragSetsBrightnessAndBulbAlpha() throws Exception {
        BulbLightActivity a = Robolectric.buildActivity(BulbLightActivity.class).setup().get();
        View root = a.findViewById(R.id.rootLay);
        View bulb = a.findViewById(R.id.bulbImg);
        // The bulb light starts on opaque red; one swipe steps to the next colour.
        assertEquals(0xffff0000, colour(root));
        swipe(root, 100, 200);
        // The unset window brightness counts as full (level 1), so the level swipe changes nothing.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(a), 0f);
        waitColour(root, Color.rgb(3, 252, 0));

        // A new touch at y=500 spans 500..800.
        touch(root, MotionEvent.ACTION_DOWN, 100, 500);
        touch(root, MotionEvent.ACTION_MOVE, 100, 660); // level 11
        // These values fit brightness = 1 − 0.05 × level: level 11 gives 0.45 and level 1 gives
        // 0.95, while level 20 would give 0 and shows as 0.01; the bulb's alpha follows the same
        // value.
        assertEquals(0.45f, brightness(a), 1e-4f);
        assertEquals(0.45f, bulb.getAlpha(), 1e-4f);
        touch(root, MotionEvent.ACTION_MOVE, 100, 200); // above the span: level 1
        assertEquals(0.95f, brightness(a), 1e-4f);
        assertEquals(0.95f, bulb.getAlpha(), 1e-4f);
        touch(root, MotionEvent.ACTION_MOVE, 100, 900); // below the span: level 20
        assertEquals(0.01f, brightness(a), 1e-4f);
        assertEquals(Color.rgb(3, 252, 0), colour(root)); // vertical drags keep the colour
    }

    @Test
    public void colourSwipeGoesForwardOncePerTouchAndWrapsAfterTwelve() throws Exception {
        ColorLightActivity a = Robolectric.buildActivity(ColorLightActivity.class).setup().get();
        View root = a.findViewById(R.id.rootLay);
        assertTrue(keepOn(a));
        swipe(root, 300, 200); // a left swipe also steps forward
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(a), 0f); // and keeps the brightness
        touch(root, MotionEvent.ACTION_MOVE, 450, 500); // same touch: no second step
        swipe(root, 100, 300); // while the animation runs: ignored
        waitColour(root, Color.rgb(3, 252, 0));
        // currentColor is the index into the twelve colours, 0 to 11; one step moves it from 0 to
        // 1.
        assertEquals(1, a.currentColor);

        swipe(root, 100, 200);
        waitColour(root, Color.rgb(0, 3, 252));

        // Setting the field directly jumps to the last colour, so the next step must wrap to index
        // 0.
        a.currentColor = 11; // the last of the twelve colours
        swipe(root, 100, 200);
        waitColour(root, Color.rgb(254, 0, 3));
        assertEquals(0, a.currentColor);

        // The colour light uses the same vertical drag levels as the bulb.
        touch(root, MotionEvent.ACTION_DOWN, 100, 500);
        touch(root, MotionEvent.ACTION_MOVE, 100, 660);
        assertEquals(0.45f, brightness(a), 1e-4f);
        touch(root, MotionEvent.ACTION_MOVE, 100, 200);
        assertEquals(0.95f, brightness(a), 1e-4f);
    }

    @Test
    public void policeFlashesBlueAndRedAtFullBrightnessAndLeavingRestores() throws Exception {
        ActivityController<PoliceLightActivity> c = Robolectric.buildActivity(PoliceLightActivity.class).setup();
        PoliceLightActivity a = c.get();
        View root = a.findViewById(R.id.rootLay);
        assertTrue(keepOn(a));
        Set<Integer> seen = new HashSet<>();
        // Up to 150 samples about 15 ms apart, stopping early once three different colours have
        // been seen.
        for (int i = 0; i < 150 && seen.size() < 3; i++) {
            Thread.sleep(15);
            idle();
            seen.add(colour(root));
        }
        assertTrue(seen.toString(), seen.contains(Color.BLACK) && seen.contains(Color.BLUE) && seen.contains(Color.RED));
        // Exactly three: the flashes show no colour other than black, blue and red.
        assertEquals(3, seen.size());
        assertEquals(1f, brightness(a), 0f);

        c.pause();
        // Pausing stops the flashing thread; join waits up to 1 s for it, and idle applies its
        // last posted update.
        a.lights.join(1000);
        idle();
        assertFalse(a.lights.isAlive());
        assertEquals(Color.BLACK, colour(root));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(a), 0f);
        assertFalse(keepOn(a));
    }

    private static void awaitTop(TrainLightActivity a, Object lamp) throws InterruptedException {
        // Waits at most about 4 s, polling every 100 ms, for the top lamp to show the wanted
        // image.
        for (int i = 0; i < 40 && a.topLight.getDrawable() != lamp; i++) {
            Thread.sleep(100);
            idle();
        }
        assertSame(lamp, a.topLight.getDrawable());
    }

    @Test
    public void trainLampsSwapWhileScreenIsFullyBright() throws Exception {
        ActivityController<TrainLightActivity> c = Robolectric.buildActivity(TrainLightActivity.class).setup();
        TrainLightActivity a = c.get();
        assertEquals(1f, brightness(a), 0f);
        assertTrue(keepOn(a));
        awaitTop(a, a.light_off); // first swap after 1 s
        assertSame(a.light_on, a.botLight.getDrawable());
        awaitTop(a, a.light_on); // and back 1.2 s later
        assertSame(a.light_off, a.botLight.getDrawable());

        c.pause();
        // Pausing already gives brightness back to the system and drops keep-screen-on.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(a), 0f);
        assertFalse(keepOn(a));

        // Once the screen is gone the lamps stop swapping.
        c.stop().destroy();
        idle();
        // The snapshot is taken after destroy; 1.3 s is longer than the 1.2 s swap interval, so a
        // still-running lamp thread would have changed it.
        Object top = a.topLight.getDrawable();
        Thread.sleep(1300);
        idle();
        assertSame(top, a.topLight.getDrawable());
    }
}
