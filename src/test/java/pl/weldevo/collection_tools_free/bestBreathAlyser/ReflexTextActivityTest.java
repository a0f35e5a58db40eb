/*
 * Drives the reflex game and reads CarView's private fields by reflection, because those fields
 * are the only view the test has of the game state. open() reaches the activity from the menu and
 * lets the main looper run briefly; from then on the view runs its own thread, which the @After
 * hook stops by pausing the controller. Time moves on through idleFor on the main looper, and taps
 * are synthetic ACTION_DOWN events sent to the view.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.views.CarView;

/** CarView may be drawn here, which needs NATIVE graphics (its text fitting never ends in LEGACY). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReflexTextActivityTest extends BreathTestBase {
    /**
     * The textState values that the tests compare against.
     */
    static final int START = 0, CAUTION = 1, STOP = 2, TOO_EARLY = 3, TOO_LATE = 4;
    ActivityController<ReflexTextActivity> controller;
    ReflexTextActivity act;
    /**
     * Tells the After hook whether the controller still needs pausing, so a test that already
     * paused it is not paused twice.
     */
    boolean running;

    private void open() {
        MenuActivity m = openMenu();
        m.findViewById(R.id.m_reflex).performClick();
        controller = follow(m, ReflexTextActivity.class);
        act = controller.get();
        running = true;
        // A short idle lets start-up work posted to the main looper run.
        idle(Duration.ofMillis(10));
    }

    @After
    public void stopViewThread() {
        if (running) controller.pause();
    }

    @Test
    public void popupThenStopAfterAWaitThenTheReactionTime() throws Exception {
        open();
        assertTrue(act.apw.isShowing());
        act.apw.getContentView().findViewById(R.id.buttonOK).performClick();
        // Closing the popup sets the apw field to null.
        assertNull(act.apw);

        tap();
        assertEquals(CAUTION, field("textState"));
        // Steps one second at a time, for at most 12 s, until STOP shows, so the run does not
        // overshoot into TOO_LATE.
        for (int s = 0; s < 12 && (int) field("textState") != STOP; s++) idle(Duration.ofSeconds(1));
        assertEquals(STOP, field("textState"));
        // The lower bound of 0.29 s below assumes that this real wait is counted by the reaction
        // clock.
        Thread.sleep(300);
        tap();
        float reaction = (float) field("currentTime");
        assertTrue("reaction " + reaction, reaction >= 0.29f && reaction < 3f);
        // After a single try, the average equals that one reaction time.
        assertEquals(reaction, (float) field("avridgeTime"), 0f);
        assertEquals(2, field("state"));
        assertEquals(STOP, field("textState"));
    }

    @Test
    public void noTapShowsTooLateAndAnEarlyTapShowsTooEarly() throws Exception {
        open();
        tap();
        idle(Duration.ofSeconds(15)); // crossing within 11 s, then 3 s without a tap
        assertEquals(TOO_LATE, field("textState"));
        assertEquals(2, field("state"));

        // Pausing and then resuming starts the game over.
        controller.pause().resume(); // a fresh run
        idle(Duration.ofMillis(10));
        tap();
        tap(); // before the crossing
        assertEquals(TOO_EARLY, field("textState"));
        // An early tap records no time and leaves the average at zero.
        assertEquals(0f, (float) field("currentTime"), 0f);
        assertEquals(0f, (float) field("avridgeTime"), 0f);

        controller.pause();
        running = false; // pausing stopped the view thread, so the drawn frame is the state above
        View cv = act.cv;
        // Drawn after the pause, so the view thread cannot change the frame while it is read.
        Bitmap shot = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
        cv.draw(new Canvas(shot));
        // HUD banner at (w/23, 0.9 h): the orange TOO EARLY placeholder
        assertEquals(0xFFFF8800, shot.getPixel(cv.getWidth() / 23 + 3, (int) (cv.getHeight() * 0.9f) + 3));
    }

    private void tap() {
        long t = SystemClock.uptimeMillis();
        // Only a press is sent, with no release; the view acts on the press.
        act.cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private Object field(String name) throws Exception {
        // getDeclaredField finds only fields declared on CarView itself, not inherited ones.
        Field f = CarView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(act.cv);
    }
}
