/*
 * Drives the vibrometer screen under Robolectric: it feeds a shadow accelerometer events, advances
 * the main looper so the screen's timed ticks run, then reads back the shown value, level label,
 * graph data and popups. Each test builds a fresh activity through setup(), which needs the
 * accelerometer that sensor() registers before it. shake() is the common step: send one event,
 * idle, and return the meter text. The popup helpers always read the most recently shown popup
 * window, so clicks have to follow the order in which the menus open.
 */
package pl.weldevo.collection_tools_free.bestVibrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;

/** NATIVE graphics: GraphView's text-fitting loop never ends under LEGACY. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VibrometerTest {
    /**
     * Application context shared by the sensor lookup and by the intents that start the screens.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SensorManager sm;
    private Sensor acc;

    @Before
    public void sensor() {
        // Runs before each test so that an accelerometer exists when the activity is set up;
        // without it the sent events would reach no listener.
        sm = app.getSystemService(SensorManager.class);
        acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
    }

    private ActivityController<SPL> start() {
        // setup() takes the activity through create, start and resume, so ticks are already being
        // posted when a test begins.
        return Robolectric.buildActivity(SPL.class, new Intent(app, SPL.class)).setup();
    }

    private static void idle(long ms) {
        // Advances the paused main looper by the given time, which runs any ticks the screen has
        // posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String shake(SPL a, float x, float y, float z) {
        // 100 ms is enough for a tick to copy the new reading into the meter text, as the
        // assertions below rely on.
        return shake(a, x, y, z, 100);
    }

    private String shake(SPL a, float x, float y, float z, long ms) {
        // The same event goes to every registered listener, and the meter is read only after
        // idling so that a posted tick has had time to run.
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(acc, new float[] {x, y, z}).build());
        idle(ms);
        return ((TextView) a.findViewById(R.id.miernik)).getText().toString();
    }

    private static View popupItem(int id) {
        // Takes the newest popup the app has shown and asserts that it is still open, so a click
        // on a dismissed popup fails here instead of later.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        return pw.getContentView().findViewById(id);
    }

    @Test
    public void accelerationShowsValueGraphPointAndLevelLabel() {
        SPL a = start().get();
        GraphView g = (GraphView) a.findViewById(R.id.graph_view);
        int n = g.data.size();
        // Worked number: |a| is 10.80665, 1 above gravity. 1 * 10 = 10, ln 10 = 2.3026, * 5 =
        // 11.513, * 1.2 = 13.8155 (currentValue), and / 4 = 3.454, shown as 3.45.
        assertEquals("3.45", shake(a, 0, 0, 10.80665f));
        // One event plus 100 ms adds three graph entries, and the middle one is the raw value plus
        // 40.
        assertEquals(n + 3, g.data.size());
        assertEquals(40f + a.currentValue, g.data.get(n + 1), 0.001f);
        assertEquals(13.8155f, a.currentValue, 0.001f);
        idle(700); // the label follows every 11th tick
        TextView label = (TextView) a.findViewById(R.id.vib_name);
        // The expected label is the level name for 3.45, then avg and max of the readings, which
        // are both 3.45 because only one value was sent.
        assertEquals(a.getString(R.string.sc35) + "\n\n avg: 3.45\t max: 3.45", label.getText().toString());
        assertEquals(Color.argb(150, 83, 255, 124), ((ColorDrawable) label.getBackground()).getColor());
    }

    @Test
    public void readingFormulaAndLevelBounds() {
        SPL a = start().get();
        // (x, y, z) -> shown value and level name: |ln|(|a| - g) * 10| * 5| * 1.2 / 4
        Object[][] cases = {
            {0f, 0f, 9.90665f, "0.00", R.string.sc12},
            {3f, 4f, 0f, "5.81", R.string.sc67},
            {0f, 0f, 40f, "8.57", R.string.sc89},
            {0f, 0f, 109.80665f, "10.36", R.string.sc10},
            // a tiny deviation is folded up to the value of 1 m/s2 (abs of the log)
            {0f, 0f, 9.81665f, "3.45", R.string.sc35},
        };
        // Each case waits 800 ms, past the 11-tick label period, so the label has caught up before
        // it is checked. For example, a deviation of 0.1 gives ln 1 = 0, so 0.00. For (3,4,0), |a|
        // = 5, |5 - 9.80665| * 10 = 48.07, ln = 3.873, and * 6 / 4 = 5.81.
        for (Object[] c : cases) {
            assertEquals(c[3], shake(a, (Float) c[0], (Float) c[1], (Float) c[2], 800));
            String label = ((TextView) a.findViewById(R.id.vib_name)).getText().toString();
            // Only the level name before the first line break is compared, since avg and max
            // change from case to case.
            assertTrue(label, label.startsWith(a.getString((Integer) c[4]) + "\n"));
        }
        // after 3 s of ticks the graph still keeps at most about 130 values
        GraphView g = (GraphView) a.findViewById(R.id.graph_view);
        // Five cases of 800 ms each have run, so this bound shows that older graph values are
        // dropped rather than kept.
        assertTrue(g.data.size() <= 131);
    }

    @Test
    public void powerButtonStopsAndRestartsMeasuring() {
        SPL a = start().get();
        ImageView power = (ImageView) a.findViewById(R.id.power);
        // Measuring starts switched on. The icon is compared by identity with the drawable object
        // held in togle_on.
        assertSame(a.togle_on, power.getDrawable());
        assertEquals("3.45", shake(a, 0, 0, 10.80665f));
        power.performClick();
        assertSame(a.togle_off, power.getDrawable());
        // While measuring is off, a new event leaves the meter at 0.00, and the further idle below
        // shows that later ticks do not bring the reading back.
        assertEquals("0.00", shake(a, 0, 0, 10.80665f));
        idle(500);
        assertEquals("0.00", ((TextView) a.findViewById(R.id.miernik)).getText().toString());
        // Switching on again takes readings from the next event, without restarting the screen.
        power.performClick();
        assertSame(a.togle_on, power.getDrawable());
        assertEquals("3.45", shake(a, 0, 0, 10.80665f));
    }

    @Test
    public void leavingTheScreenStopsTheTicksAndComingBackRestartsThem() {
        ActivityController<SPL> ctl = start();
        SPL a = ctl.get();
        ctl.pause();
        // Pausing must remove the posted tick runnable. hasCallbacks checks the handler's queue
        // directly.
        assertFalse("no ticks while paused", a.updateHandler.hasCallbacks(a.updateRunnable));
        ctl.resume();
        assertEquals("3.45", shake(a, 0, 0, 10.80665f));
        a.findViewById(R.id.power).performClick(); // measuring off stays off
        // With measuring switched off, a resume must not post the tick again.
        ctl.pause().resume();
        assertFalse(a.updateHandler.hasCallbacks(a.updateRunnable));
        // After stop and destroy nothing is left queued, so no tick runs against a finished
        // screen.
        ctl.pause().stop().destroy();
        assertFalse("none after leaving", a.updateHandler.hasCallbacks(a.updateRunnable));
    }

    private void openCalibrate(SPL a) {
        // Calibration sits inside the settings popup. Each click opens a new popup, and popupItem
        // then reads from that newest one.
        a.findViewById(R.id.but_settings).performClick();
        popupItem(R.id.calibrete).performClick();
    }

    @Test
    public void calibrateScalesReadingsAndCancelKeepsThem() {
        ActivityController<SPL> ctl = start();
        SPL a = ctl.get();
        openCalibrate(a);
        TextView modif = (TextView) popupItem(R.id.modif);
        SeekBar bar = (SeekBar) popupItem(R.id.calib_bar);
        // Progress 70 shows 120 %, 50 shows 100 % and 0 shows 50 %, so the shown percent is
        // progress + 50 in these cases.
        assertEquals("multiply: 120 %", modif.getText().toString());
        assertEquals(70, bar.getProgress());
        bar.setProgress(50);
        assertEquals("multiply: 100 %", modif.getText().toString());
        popupItem(R.id.cal_ok).performClick();
        // At 100 % the default 1.2 factor drops out: 11.513 / 4 = 2.878, shown as 2.88.
        assertEquals("2.88", shake(a, 0, 0, 10.80665f));

        openCalibrate(a);
        bar = (SeekBar) popupItem(R.id.calib_bar);
        // The bar reopens at the confirmed value, which shows that OK stored it.
        assertEquals(50, bar.getProgress());
        bar.setProgress(0);
        assertEquals("multiply: 50 %", ((TextView) popupItem(R.id.modif)).getText().toString());
        popupItem(R.id.cal_cancel).performClick();
        // Cancel discards the 50 % setting, and readings stay at the 100 % result.
        assertEquals("2.88", shake(a, 0, 0, 10.80665f));

        // the stored factor is in force after coming back to the screen
        ctl.pause().resume();
        assertEquals("2.88", shake(a, 0, 0, 10.80665f));
    }

    @Test
    public void soundMeterCalibrationLeavesVibrometerReadingsAlone() {
        // The sound meter is a different class with the same simple name, so its full name is
        // written out.
        ActivityController<pl.weldevo.collection_tools_free.bestSoundMeter.SPL> sound =
                Robolectric.buildActivity(pl.weldevo.collection_tools_free.bestSoundMeter.SPL.class,
                        new Intent(app, pl.weldevo.collection_tools_free.bestSoundMeter.SPL.class)).setup();
        // A back press on the sound meter opens its menu popup, and from there its own calibration
        // is set to 50 % and confirmed.
        sound.get().onBackPressed();
        popupItem(R.id.calibrete).performClick();
        ((SeekBar) popupItem(R.id.calib_bar)).setProgress(0);
        popupItem(R.id.cal_ok).performClick();
        sound.pause().stop().destroy();

        SPL a = start().get();
        // The vibrometer still shows the default 120 % result, so the two screens keep separate
        // factors.
        assertEquals("3.45", shake(a, 0, 0, 10.80665f));
        openCalibrate(a);
        assertEquals("multiply: 120 %", ((TextView) popupItem(R.id.modif)).getText().toString());
    }

    private String nextUrl(SPL a) {
        // Takes the next intent the activity started, checks that it is a VIEW intent and returns
        // its URL.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void menuPopupQuitAboutRateAndLinks() {
        SPL a = start().get();
        a.onBackPressed();
        popupItem(R.id.about).performClick();
        PopupWindow about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // OK on the about popup must dismiss that popup itself.
        popupItem(R.id.buttonOK).performClick();
        assertFalse(about.isShowing());

        a.findViewById(R.id.but_settings).performClick();
        popupItem(R.id.rate).performClick();
        assertEquals(a.getString(R.string.market_url) + a.getString(R.string.rate_package), nextUrl(a));
        // Rate leaves the popup open, so Facebook is clicked in the same popup. The later links
        // reopen the menu with a back press.
        popupItem(R.id.facebook).performClick();
        assertEquals(a.getString(R.string.facebook_url), nextUrl(a));
        a.onBackPressed();
        popupItem(R.id.website).performClick();
        assertEquals(a.getString(R.string.website_url), nextUrl(a));
        a.onBackPressed();
        popupItem(R.id.others).performClick();
        assertEquals(a.getString(R.string.allaps_url), nextUrl(a));

        a.onBackPressed();
        // Quit starts the main menu and finishes this screen.
        popupItem(R.id.quit).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
