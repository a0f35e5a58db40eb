/*
 * Drives the bubble-level screen under Robolectric, turning accelerometer readings into the shown
 * X and Y angles, bubble images and bubble positions, and checks the calibration offsets kept in
 * default shared preferences. Readings arrive in one of two ways. Some go through the shadow
 * sensor manager and so pass the screen's listener, with its start-up delay. Others call
 * accelerometerSensorUpdate directly, which skips the listener. Tests read results from the
 * managementPlot and managmentAngle fields, and the popup helpers use the newest popup window the
 * app has shown.
 */
package pl.weldevo.collection_tools_free.bestlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;

/** Bubble level (issue 6), at Robolectric's 320 px wide portrait screen. */
@RunWith(RobolectricTestRunner.class)
public class BubbleLevelTest {

    /**
     * Resource ids of the two bubble images. In the assertions below, red appears when an axis
     * reads level and grey when it is tilted.
     */
    private static final int RED = R.drawable.kulka_czerwona;
    private static final int GREY = R.drawable.kulka_szara;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns a level screen that has gone through create, start and resume and is ready to take
     * sensor events.
     */
    private MainMenuTest open() throws InterruptedException {
        MainMenuTest a = Robolectric.buildActivity(MainMenuTest.class,
                new Intent(app, MainMenuTest.class)).setup().get();
        Thread.sleep(150); // the listener drops events for its first 100 ms of wall-clock time
        return a;
    }

    private static void tilt(Activity a, int times, float x, float y, float z) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // Builds one event and sends it the given number of times. The timestamp is fixed, so
        // repeats are identical readings and only the screen's filtering changes what is shown.
        SensorEvent ev = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).setTimestamp(1).build();
        for (int i = 0; i < times; i++) {
            shadowOf(sm).sendSensorEventToListeners(ev);
        }
    }

    private static String angles(Activity a) {
        return ((TextView) a.findViewById(R.id.textView_angleX)).getText() + " "
                + ((TextView) a.findViewById(R.id.textView_angleY)).getText();
    }

    private static int image(Activity a, int id) {
        ImageView v = (ImageView) a.findViewById(id);
        // Returns 0 when the image has been cleared, otherwise the drawable resource the view was
        // set from, for comparison with RED and GREY.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The bubble is hidden with setImageBitmap(null). */
    private static Bitmap shownBitmap(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.main_circle)).getDrawable()).getBitmap();
    }

    private static void clickButton(Activity a, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views by their shown text. get(0) throws if nothing on screen carries that text,
        // which fails the test.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private View menu(Activity a) {
        // A back press opens the options popup, and its content view is returned so items can be
        // clicked.
        a.onBackPressed();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void tiltSetsAnglesAndMovesBubbles() throws Exception {
        MainMenuTest a = open();
        tilt(a, 2, 0, 0, 9.81f); // flat
        // For a flat reading all three bubbles are red and both plots sit at their centre, 0.
        assertEquals("0° 0°", angles(a));
        assertEquals(RED, image(a, R.id.main_circle));
        assertEquals(RED, image(a, R.id.horizontal_circle));
        assertEquals(RED, image(a, R.id.vertical_circle));
        assertEquals(0, a.managementPlot.mainPlot.currentX);
        assertEquals(0f, a.managementPlot.horizontalPlotAngle.currentX, 0);

        tilt(a, 60, 4.905f, 0, 8.496f); // 30° sideways; the low-pass filter settles on it
        assertEquals("30° 0°", angles(a));
        assertEquals(GREY, image(a, R.id.horizontal_circle));
        // At this screen width, 30° maps to an offset of 25 on the horizontal plot and 19 on the
        // main plot.
        assertEquals(25f, a.managementPlot.horizontalPlotAngle.currentX, 0);
        assertEquals(RED, image(a, R.id.vertical_circle));
        assertEquals(0f, a.managementPlot.verticalPlot.currentY, 0);
        assertEquals(GREY, image(a, R.id.main_circle));
        assertEquals(19, a.managementPlot.mainPlot.currentX);
    }

    @Test
    public void forwardTiltMovesVerticalBubbleFromFirstReadingAndFlipsAtOnce() throws Exception {
        MainMenuTest a = open();
        // A single event, with no repeats, already gives 30°, because the forward axis follows the
        // first reading instead of settling over many.
        tilt(a, 1, 0, 4.905f, 8.496f);
        assertEquals("0° 30°", angles(a));
        assertEquals(-25f, a.managementPlot.verticalPlot.currentY, 0);
        assertEquals(-19, a.managementPlot.mainPlot.currentY);
        assertEquals(GREY, image(a, R.id.vertical_circle));

        // Called directly, bypassing the listener. The sign of the bubble offsets flips on the
        // very next reading.
        a.accelerometerSensorUpdate(0, -4.905f, 8.496f); // tilted the other way
        assertEquals(25f, a.managementPlot.verticalPlot.currentY, 0);
        assertEquals(19, a.managementPlot.mainPlot.currentY);
    }

    @Test
    public void landscapeShowsTheTiltOfBothAxes() throws Exception {
        MainMenuTest a = open();
        for (int rotation : new int[] {Surface.ROTATION_90, Surface.ROTATION_270}) {
            // Each landscape rotation is set on the shadow display before its reading is sent.
            shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(rotation);
            a.accelerometerSensorUpdate(4.905f, 0, 8.496f); // 30° along the device's x axis
            // In either landscape rotation, the tilt along the device's x axis is shown as the
            // second angle.
            assertEquals("rotation " + rotation, "0° 30°", angles(a));
        }
    }

    @Test
    public void zAngleIsInDegrees() {
        ManagementAngle angle = new ManagementAngle();
        // With y and z equal the result is 45 when given in degrees, where radians would give
        // about 0.785.
        angle.update(0, 1, 1);
        assertEquals(45f, angle.getZ_angle(), 0.01f);
    }

    @Test
    public void nearVerticalAxisSwitchesToTiltAgainstGravityAndHidesMainBubble() throws Exception {
        MainMenuTest a = open();
        a.accelerometerSensorUpdate(0, 9.81f, 0); // standing upright
        assertEquals("0° 90°", angles(a));
        // Upright, the main bubble is hidden (null bitmap) while its plot position is still set.
        // The vertical plot goes to -76.
        assertEquals(-59, a.managementPlot.mainPlot.currentY);
        assertNull(shownBitmap(a));
        assertEquals(-76f, a.managementPlot.verticalPlot.currentY, 0);

        a.accelerometerSensorUpdate(3, 4, 0); // upright on a corner: both atan2 angles are 90°
        assertEquals("37° 53°", angles(a));
        assertNull(shownBitmap(a));
        assertEquals(31f, a.managementPlot.horizontalPlotAngle.currentX, 0);
    }

    @Test
    public void calibrationTurnsMeansIntoStoredOffsets() throws Exception {
        MainMenuTest a = open();
        // atan(1 / 9.76) is about 5.85°, shown rounded as 6° on each axis.
        tilt(a, 1, 1, 1, 9.76f);
        assertEquals("6° 6°", angles(a));
        clickButton(a, R.string.calibrate);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("Calibration", a.managmentAngle.txPopup.getText().toString());
        // 101 readings after the click leave the popup open.
        tilt(a, 101, 1, 1, 9.76f);
        assertTrue(popup.isShowing());
        tilt(a, 1, 1, 1, 9.76f); // the 102nd reading ends it
        assertFalse(popup.isShowing());
        assertEquals("0° 0°", angles(a));
        assertEquals(RED, image(a, R.id.main_circle));
        assertEquals(0f, a.managementPlot.horizontalPlotAngle.currentX, 0);
        // The sampled mean is stored with opposite signs per axis, -5.85 for X and 5.85 for Y, and
        // applying it to later readings gives 0°.
        assertEquals(-5.85f, prefs().getFloat("MEAN_X", 0), 0.01f);
        assertEquals(5.85f, prefs().getFloat("MEAN_Y", 0), 0.01f);

        // A new activity reads the stored offsets when it starts.
        MainMenuTest again = open(); // opened again: the offsets are in force
        tilt(again, 1, 1, 1, 9.76f);
        assertEquals("0° 0°", angles(again));
    }

    @Test
    public void resetCalibrationReturnsStoredOffsetsToZero() throws Exception {
        // Offsets written before the activity opens are in force from its first reading.
        prefs().edit().putFloat("MEAN_X", -5.85f).putFloat("MEAN_Y", 5.85f).commit();
        MainMenuTest a = open();
        tilt(a, 1, 1, 1, 9.76f);
        assertEquals("0° 0°", angles(a));
        menu(a).findViewById(R.id.resetCalibrate).performClick();
        assertEquals("Resetting", a.managmentAngle.txPopup.getText().toString());
        // Resetting samples 102 readings, as calibration does, and then stores zeros.
        tilt(a, 102, 1, 1, 9.76f);
        assertEquals("6° 6°", angles(a));
        // The default of 1 in getFloat shows that 0 was actually written, not that the key is
        // missing.
        assertEquals(0f, prefs().getFloat("MEAN_X", 1), 0);
        assertEquals(0f, prefs().getFloat("MEAN_Y", 1), 0);
    }

    @Test
    public void upwardJumpDuringCalibrationRestartsSampling() throws Exception {
        MainMenuTest a = open();
        menu(a).findViewById(R.id.calibrete).performClick();
        // Ten level readings come first, then a jump of 5.85°. Calling the method directly skips
        // the listener's start-up delay.
        for (int i = 0; i < 10; i++) a.accelerometerSensorUpdate(0, 0, 9.81f);
        a.accelerometerSensorUpdate(-1, 0, 9.76f); // X angle rises by 5.85°
        assertEquals("Calibration\nDo not move your phone", a.managmentAngle.txPopup.getText().toString());
        for (int i = 0; i < 49; i++) a.accelerometerSensorUpdate(-1, 0, 9.76f);
        assertEquals("Calibration\nDo not move your phone", a.managmentAngle.txPopup.getText().toString());
        a.accelerometerSensorUpdate(-1, 0, 9.76f); // 50 samples held
        assertEquals("Calibration", a.managmentAngle.txPopup.getText().toString());
        // Counting from the reading after the jump, 49 + 1 + 51 = 101 readings keep the correction
        // going and the 102nd ends it, the same count as in the plain calibration test.
        for (int i = 0; i < 51; i++) a.accelerometerSensorUpdate(-1, 0, 9.76f);
        assertTrue(a.managmentAngle.duringCorrection);
        a.accelerometerSensorUpdate(-1, 0, 9.76f);
        assertFalse(a.managmentAngle.duringCorrection);
        assertEquals("0° 0°", angles(a)); // only the readings after the jump were averaged
    }

    @Test
    public void menuPopupAndLogoOpenTheirTargets() throws Exception {
        MainMenuTest a = open();
        menu(a).findViewById(R.id.about).performClick();
        PopupWindow about = shadowOf(app).getLatestPopupWindow();
        assertTrue(about.isShowing());
        about.getContentView().findViewById(R.id.buttonOK).performClick();
        assertFalse(about.isShowing());

        // Expected URL for each menu item. The rate link here is built from the app's package
        // name.
        String[][] links = {
            {"rate", a.getString(R.string.market_url) + a.getPackageName()},
            {"facebook", a.getString(R.string.facebook_url)},
            {"website", a.getString(R.string.website_url)},
            {"others", a.getString(R.string.allaps_url)}};
        int[] ids = {R.id.rate, R.id.facebook, R.id.website, R.id.others};
        for (int i = 0; i < ids.length; i++) {
            menu(a).findViewById(ids[i]).performClick();
            // Each pass reopens the menu with a back press, clicks the item and checks the URL of
            // the VIEW intent it started. The item name labels a failure.
            assertEquals(links[i][0], links[i][1], shadowOf(a).getNextStartedActivity().getDataString());
        }
        // The logo text is a button that opens the website.
        clickButton(a, R.string.ruler_level_logo);
        assertEquals(a.getString(R.string.website_url), shadowOf(a).getNextStartedActivity().getDataString());

        shadowOf(app).checkActivities(true); // no browser installed
        // With no activity able to handle the URL, Robolectric throws ActivityNotFoundException on
        // start. The screen handles it and shows the browser-not-found toast instead.
        menu(a).findViewById(R.id.facebook).performClick();
        assertEquals(a.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());

        // Quit starts the main menu and finishes the level screen.
        menu(a).findViewById(R.id.quit).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
