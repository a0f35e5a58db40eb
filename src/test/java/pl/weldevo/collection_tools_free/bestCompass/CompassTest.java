/*
 * Tests the compass activity SPL with simulated sensors: fake accelerometer and magnetometer
 * events go through the shadow SensorManager, and the heading text and needle angle are read back.
 * The sensors are created in @Before but registered with addSensor only inside the tests that need
 * them, so the test without them sees the activity's missing-sensor path. Each heading case builds
 * and destroys its own activity so that readings do not carry over. Other tests drag the dial with
 * touch events, check how the graph trims its points, and walk through the settings popup.
 */
package pl.weldevo.collection_tools_free.bestCompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    /**
     * JUnit creates a new instance for each test, so this is read again every time.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SensorManager sm;
    private Sensor acc;
    private Sensor mag;

    @Before
    public void sensors() {
        sm = app.getSystemService(SensorManager.class);
        // Not registered yet; each test adds these itself when it wants the sensors present.
        acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    }

    private ActivityController<SPL> start() {
        return Robolectric.buildActivity(SPL.class, new Intent(app, SPL.class)).setup();
    }

    /** Device flat; the magnetometer vector is in device axes. */
    private String face(SPL a, float mx, float my) {
        // Gravity on z alone means the device lies flat.
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(acc, new float[] {0, 0, 9.81f}).build());
        // z stays at -40, so only mx and my change the heading in these tests.
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(mag, new float[] {mx, my, -40}).build());
        // The text is read right after the events, so the tests expect the listener to update the
        // display at once.
        return ((TextView) a.findViewById(R.id.miernik)).getText().toString();
    }

    @Test
    public void headingShowsDegreesAndLetterAndTurnsTheNeedle() {
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(mag);
        // magnetometer x, y; expected text; expected needle angle (minus the azimuth, short way)
        Object[][] cases = {
            {-10f, 17.3205f, "30 N°", -30f},
            {-30f, 0f, "90 E°", -90f},
            {0f, -30f, "180 S°", -180f},
            {30f, 0f, "270 W°", 90f},
            {10f, 17.3205f, "330 N°", 30f},
            {-1f, 30f, "1 N°", -1.91f},
        };
        // Example: (-10, 17.3205) is 20 times (-sin 30°, cos 30°), a 30° heading shown as "30 N°"
        // with the needle at -30; for 270° the needle goes to +90, the short way round, and for
        // (-1, 30) the 1.91° azimuth displays as "1".
        for (Object[] c : cases) {
            ActivityController<SPL> ctl = start();
            SPL a = ctl.get();
            // Before any sensor event the reading shows 0.00.
            assertEquals("0.00", ((TextView) a.findViewById(R.id.miernik)).getText().toString());
            assertEquals(c[2], face(a, (Float) c[0], (Float) c[1]));
            assertEquals((Float) c[3], a.curAngle, 0.05f);
            assertTrue(a.findViewById(R.id.wskazowka).getAnimation() instanceof RotateAnimation);
            assertTrue(a.findViewById(R.id.cien_wska).getAnimation() instanceof RotateAnimation);
            // Full teardown, so the next case starts with a new activity and listener.
            ctl.pause().stop().destroy();
        }
    }

    @Test
    public void headingLettersSwitchAtTheSectorBounds() {
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(mag);
        // azimuths just inside each sector: 44 N, 46 E, 134 E, 136 S, 224 S, 226 W, 314 W, 316 N
        int[] deg = {44, 46, 134, 136, 224, 226, 314, 316};
        String[] want = {"44 N°", "46 E°", "134 E°", "136 S°", "224 S°", "226 W°", "314 W°", "316 N°"};
        for (int i = 0; i < deg.length; i++) {
            ActivityController<SPL> ctl = start();
            // The extra 0.5 keeps each azimuth off a whole number, so truncation gives exactly
            // deg[i], on either side of 45, 135, 225 and 315.
            double r = Math.toRadians(deg[i] + 0.5);
            // east is device -x when flat with this field, north is +y
            String text = face(ctl.get(), (float) (-30 * Math.sin(r)), (float) (30 * Math.cos(r)));
            assertEquals(want[i], text);
            ctl.pause().stop().destroy();
        }
    }

    @Test
    public void draggingTheDialOffsetsTheReading() {
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(mag);
        SPL a = start().get();
        // Idle so that layout runs and the dial has a size for the touch geometry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30 N°", face(a, -10f, 17.3205f));
        View dial = a.findViewById(R.id.tarcza);
        // Touches lie on a circle around the dial centre whose radius is half the dial's
        // half-width.
        int cx = dial.getWidth() / 2, cy = dial.getHeight() / 2, r = cx / 2;
        assertTrue(cx > 0);
        long t = SystemClock.uptimeMillis();
        // The press starts at angle 0 on that circle, to the right of the centre.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + r, cy, 0));
        // drag a quarter turn counter-clockwise on the screen in 1 degree steps
        for (int d = 1; d <= 90; d++) {
            double rad = Math.toRadians(d);
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE,
                    cx + (float) (r * Math.cos(rad)), cy - (float) (r * Math.sin(rad)), 0));
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 91, MotionEvent.ACTION_UP, cx, cy - r, 0));
        assertTrue(dial.getAnimation() instanceof RotateAnimation);
        // the dial ends one step past the finger (the code extrapolates the last step)
        assertEquals(-91f, a.modAng, 0.01f);
        // the next sensor event reads the heading against the dial: (30 - 91) mod 360
        assertEquals("299 W°", face(a, -10f, 17.3205f));
    }

    @Test
    public void graphClearPointDropsTheOldestThreeValues() {
        GraphView g = new GraphView(app);
        // With only the two starting samples, clearPoint leaves both in place.
        g.clearPoint(); // only the two starting samples
        assertEquals(2, g.data.size());
        g.data.add(1f);
        g.data.add(2f);
        g.data.add(3f);
        // Five samples (the two starting ones, then 1, 2 and 3); dropping the oldest three leaves
        // 2 and 3.
        g.clearPoint();
        assertEquals(java.util.Arrays.asList(2f, 3f), g.data);
    }

    @Test
    public void noCompassSensorShowsToastAndCloses() {
        SPL a = start().get();
        // No sensors were added in this test, so the activity shows a toast and finishes itself.
        assertEquals("ORIENTATION Sensor not found", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    private View popupItem(int id) {
        // Popups are found through the application shadow as the most recent one shown, not
        // through a field of SPL.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        return pw.getContentView().findViewById(id);
    }

    private String nextUrl(SPL a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void menuPopupQuitAboutRateAndLinks() {
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(mag);
        SPL a = start().get();
        a.findViewById(R.id.but_settings).performClick();
        // About is opened from the settings popup and then closed with OK.
        popupItem(R.id.about).performClick();
        View ok = popupItem(R.id.buttonOK);
        // A reference is kept to this window because, after OK, the latest popup may be a
        // different one.
        PopupWindow about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ok.performClick();
        assertFalse(about.isShowing());

        // A back press shows the popup with the rate, link and quit buttons.
        a.onBackPressed();
        popupItem(R.id.rate).performClick();
        assertEquals(a.getString(R.string.market_url) + a.getString(R.string.rate_package), nextUrl(a));
        // No back press first: the popup must still be showing after the rate button.
        popupItem(R.id.facebook).performClick();
        assertEquals(a.getString(R.string.facebook_url), nextUrl(a));
        a.onBackPressed();
        popupItem(R.id.website).performClick();
        assertEquals(a.getString(R.string.website_url), nextUrl(a));
        a.onBackPressed();
        popupItem(R.id.others).performClick();
        assertEquals(a.getString(R.string.allaps_url), nextUrl(a));

        a.onBackPressed();
        popupItem(R.id.quit).performClick();
        // Quit leaves through an explicit intent to MainActivity and finishes SPL.
        Intent main = shadowOf(a).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
