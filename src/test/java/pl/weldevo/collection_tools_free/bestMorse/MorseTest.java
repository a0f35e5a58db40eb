/*
 * Robolectric tests drive the Morse screen, SPL, through its views: sending text as torch flashes,
 * reading light pulses from camera preview frames, calibrating both, zoom, the settings screen and
 * the exit menu. Timing values and support flags live in static fields of SPL, MorseFlashEmiter,
 * MorseCrossairInterpreter and SettingsActivity. They are reset before every test, and any
 * emitting thread is stopped after it. Each test calls start first, then clicks views and checks
 * the output text, the camera's flash mode and the button drawables. Flash timing is measured by
 * polling the camera from the test thread while the app's own thread switches it in real time.
 */
package pl.weldevo.collection_tools_free.bestMorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;

@RunWith(RobolectricTestRunner.class)
public class MorseTest {
    /**
     * The Robolectric application, used for the package manager and to build the activity intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and kept so a test can pause and resume the same activity.
     */
    private ActivityController<SPL> ctl;
    /**
     * Null until start runs, which the teardown checks before stopping emission.
     */
    private SPL a;

    @Before
    public void resetStatics() {
        // A test that changes these statics would otherwise pass its values on to the next one.
        // These are the defaults whose labels the settings test expects: for example, edot_time 10
        // and edash_time 40 read 200 and 800 ms at 20 ms per unit.
        SPL.cameraSupport = false;
        SPL.flashlightSupport = false;
        SPL.isPrevieving = false;
        MorseFlashEmiter.emitTimer = 10;
        MorseCrossairInterpreter.THRESHOLD = 210;
        MorseCrossairInterpreter.reciveTimer = 5;
        // Minimum and maximum seen light start at opposite ends of the 0..255 range. Calibrating
        // over frames of 20 and 250 then yields their midpoint, 135.
        MorseCrossairInterpreter.max_light = 0;
        MorseCrossairInterpreter.min_light = 255;
        SettingsActivity.rdot_time = 5;
        SettingsActivity.rdash_time = 20;
        SettingsActivity.edot_time = 10;
        SettingsActivity.edash_time = 40;
        SettingsActivity.lhold = 210;
    }

    @After
    public void stopThreads() {
        // Stops a flash sequence or calibration blink that a test left running, so it does not
        // keep switching the torch afterwards.
        if (a != null && a.morseEmiter != null) {
            a.morseEmiter.stopEmitingSignal();
        }
    }

    private void start(boolean camera) {
        // Camera and flash features must be set before the activity is built, because its creation
        // checks them; the two dialogs seen right after start without a camera show this. setup()
        // takes the activity through create, start and resume.
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, camera);
        ctl = Robolectric.buildActivity(SPL.class, new Intent(app, SPL.class)).setup();
        a = ctl.get();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private String out() {
        // Idling the main looper first runs any posted updates, so the text read reflects the
        // latest output.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.tv_out)).getText().toString();
    }

    private static String line(char c, String code) {
        // Expected output row for one character: two non-breaking spaces, the lowercase letter, a
        // space, four non-breaking spaces, a space, then its dots and dashes and a newline.
        return "\u00a0\u00a0" + c + " \u00a0\u00a0\u00a0\u00a0 " + code + "\n";
    }

    private boolean keepsScreenOn() {
        // True while the window carries FLAG_KEEP_SCREEN_ON, which the tests expect only while
        // emission runs.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private String torch() {
        // Current flash mode of the activity's camera: "torch" when lit, "off" when dark.
        return a.camera.getParameters().getFlashMode();
    }

    /** Polls the torch and returns {mode, millis} at each torch/off change, until n or maxMs. */
    private List<Object[]> watchTorch(int n, long maxMs) throws InterruptedException {
        List<Object[]> seen = new ArrayList<>();
        // Starting from "off" means only a change to "torch" can be the first entry, so the list
        // alternates torch, off, torch and so on.
        String last = "off";
        // Milliseconds taken from the monotonic nanosecond clock, so wall-clock changes do not
        // affect the spans.
        long t0 = System.nanoTime() / 1000000;
        long now = t0;
        while (seen.size() < n && now - t0 < maxMs) {
            // String.valueOf turns a null mode into the text "null", which the filter below drops
            // instead of throwing.
            String m = String.valueOf(torch());
            // Parameters.set removes then puts, so a read racing a write may see null
            if (!m.equals(last) && (m.equals("torch") || m.equals("off"))) {
                seen.add(new Object[] {m, now});
                last = m;
            }
            // A 1 ms poll is fine enough to tell an 80 ms dot from a 320 ms dash.
            Thread.sleep(1);
            now = System.nanoTime() / 1000000;
        }
        return seen;
    }

    @Test
    public void emitShowsCodesAndFlashesSosThenStops() throws Exception {
        start(true);
        MorseFlashEmiter.emitTimer = 4; // 80 ms dot, 320 ms dash
        ((EditText) a.findViewById(R.id.msg_in)).setText("SOS!");
        click(R.id.start);
        assertSame(a.start_on, ((ImageView) a.findViewById(R.id.start)).getDrawable());
        assertTrue(keepsScreenOn());
        // The '!' yields neither an output row nor a flash, so SOS gives nine flashes and eighteen
        // torch changes.
        List<Object[]> seen = watchTorch(18, 8000);
        assertEquals(line('s', "...") + line('o', "---") + line('s', "..."), out());
        assertEquals(18, seen.size());
        StringBuilder on = new StringBuilder();
        StringBuilder gaps = new StringBuilder();
        // Entries pair up as torch at even indexes and off at odd ones. A lit span under 200 ms,
        // between 80 and 320, counts as a dot. A dark span under 160 ms before the next flash
        // counts as a gap inside a letter.
        for (int i = 0; i < 18; i += 2) {
            assertEquals("torch", seen.get(i)[0]);
            assertEquals("off", seen.get(i + 1)[0]);
            long lit = (Long) seen.get(i + 1)[1] - (Long) seen.get(i)[1];
            on.append(lit < 200 ? 'S' : 'L');
            if (i + 2 < 18) {
                long dark = (Long) seen.get(i + 2)[1] - (Long) seen.get(i + 1)[1];
                gaps.append(dark < 160 ? 's' : 'l');
            }
        }
        // three short, three long, three short; a longer dark gap between letters
        assertEquals("SSSLLLSSS", on.toString());
        // Eight gaps between nine flashes; the third and sixth are the breaks between letters.
        assertEquals("sslsslss", gaps.toString());
        // The end of emission reaches the UI through the main looper, so the test waits and idles
        // before checking the idle drawable, the screen flag and the torch.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(a.start_off, ((ImageView) a.findViewById(R.id.start)).getDrawable());
        assertFalse(keepsScreenOn());
        assertEquals("off", torch());
    }

    @Test
    public void withoutCameraTwoDialogsAndTextOnly() {
        // With neither feature the activity shows two alert dialogs, camera first and flash
        // second, and falls back to text output.
        start(false);
        List<String> titles = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            titles.add(shadowOf((AlertDialog) d).getTitle().toString());
        }
        assertEquals(Arrays.asList("No Camera", "No Camera Flash"), titles);
        ((EditText) a.findViewById(R.id.msg_in)).setText("Hi 5");
        click(R.id.start);
        // Letters show in lowercase, the space gets no row, and the digit 5 is five dots.
        assertEquals(line('h', "....") + line('i', "..") + line('5', "....."), out());
        assertNull(a.camera);
    }

    /** The camera is held by another app: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * For this test, Camera.open throws, as when another app holds the camera.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraLeavesTextOnlyAndNoCrash() {
        // The features are reported but opening fails, so cameraSupport ends false while emission
        // still writes the text.
        start(true);
        assertFalse(SPL.cameraSupport);
        ((EditText) a.findViewById(R.id.msg_in)).setText("e");
        click(R.id.start);
        assertEquals(line('e', "."), out());
        click(R.id.calib2); // instructions
        click(R.id.calib2); // test blink
        click(R.id.calib2); // stop
        // The whole calibration cycle runs without a camera and ends with the calibration button
        // in its off drawable.
        assertSame(a.calib_off, ((ImageView) a.findViewById(R.id.calib2)).getDrawable());
    }

    @Test
    public void stopEndsEmissionAtOnce() throws Exception {
        start(true);
        ((EditText) a.findViewById(R.id.msg_in)).setText("ttt");
        click(R.id.start);
        // Waits for the first dash of "ttt" to light. Stop must then turn the torch off at once,
        // and the check a second later shows the emitting thread does not light it again.
        assertEquals("torch", watchTorch(1, 2000).get(0)[0]);
        click(R.id.stop);
        assertEquals("off", torch());
        assertSame(a.start_off, ((ImageView) a.findViewById(R.id.start)).getDrawable());
        assertFalse(keepsScreenOn());
        Thread.sleep(1000);
        assertEquals("off", torch());
    }

    /** One camera frame per sample, 55 ms apart (the app takes at most one per 50 ms). */
    private void frames(String script) throws InterruptedException {
        for (String step : script.split(" ")) {
            // Each step is a letter and a count; for example, "D3" is three dark frames. B gives
            // brightness 250 and any other letter 20.
            int light = step.charAt(0) == 'B' ? 250 : 20;
            for (int i = Integer.parseInt(step.substring(1)); i > 0; i--) {
                // 640x480 pixels at 1.5 bytes each, the size of a YUV 4:2:0 preview frame. Filling
                // every byte gives a uniform image at that brightness.
                byte[] frame = new byte[640 * 480 * 3 / 2];
                Arrays.fill(frame, (byte) light);
                // The 55 ms sleep keeps frames farther apart than the 50 ms minimum, so no frame
                // is skipped.
                Thread.sleep(55);
                shadowOf(a.camera).invokePreviewCallback(frame);
            }
        }
    }

    @Test
    public void receiveLightPulsesAsSos() throws Exception {
        start(true);
        // Receiver mode shows the crosshair, hides the input field and starts the camera preview.
        click(R.id.reciver);
        assertEquals(View.VISIBLE, a.findViewById(R.id.celownik).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.msg_in).getVisibility());
        assertTrue(shadowOf(a.camera).isPreviewing());
        MorseCrossairInterpreter.reciveTimer = 2; // dot 1-2 samples, dash 3-8, letter gap 3-8
        click(R.id.start);
        shadowOf(Looper.getMainLooper()).idle(); // the output is cleared before frames arrive
        // With a dot of 1-2 samples, three single bright frames split by single dark ones make
        // 's', and four dark frames close it. Three four-frame flashes make 'o', and the final B1
        // begins the next letter.
        frames("D3 B1 D1 B1 D1 B1 D4 B4 D1 B4 D1 B4 D4 B1"); // starts in the dark
        assertEquals(line('s', "...") + line('o', "---"), out());
        // Two more single flashes complete the last 's', and fourteen dark frames close it. The
        // raw code puts four spaces before each letter and one space between its symbols.
        frames("D1 B1 D1 B1 D14");
        assertEquals("    . . .    - - -    . . .", a.morseInterpreter.code);
        assertEquals(line('s', "...") + line('o', "---") + line('s', "..."), out());
    }

    @Test
    public void zoomInAndOutWhenTheCameraHasZoom() {
        start(true);
        // Without a max-zoom parameter, zooming in leaves curZoom at 0. Once max-zoom is set to
        // 10, one click goes straight to 10 and the plus and minus icons swap.
        click(R.id.st_up);
        assertEquals(0, a.curZoom);
        a.camera.getParameters().set("max-zoom", "10");
        click(R.id.st_up);
        assertEquals(10, a.camera.getParameters().getZoom());
        assertSame(a.lupaP_on, ((ImageView) a.findViewById(R.id.st_up)).getDrawable());
        assertSame(a.lupaM_off, ((ImageView) a.findViewById(R.id.st_down)).getDrawable());
        click(R.id.st_down);
        assertEquals(0, a.camera.getParameters().getZoom());
        assertSame(a.lupaP_off, ((ImageView) a.findViewById(R.id.st_up)).getDrawable());
        assertSame(a.lupaM_on, ((ImageView) a.findViewById(R.id.st_down)).getDrawable());
    }

    private PopupWindow popup() {
        // The popup most recently shown in the application: the instructions, about or exit menu
        // popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void firstCalibrationClickShowsInstructionsOnce() {
        start(true);
        // The first calibration click only opens the instructions; calibrate_em stays false until
        // a later click.
        click(R.id.calib2);
        PopupWindow ins = popup();
        assertTrue(ins.isShowing());
        assertFalse(a.calibrate_em);
        ins.getContentView().findViewById(R.id.oks).performClick();
        assertFalse(ins.isShowing());
        click(R.id.calib2);
        // No new instructions popup appears: the second click starts calibration, and the third
        // stops it.
        assertSame(ins, popup());
        assertTrue(a.calibrate_em);
        click(R.id.calib2);
    }

    @Test
    public void calibrationBlinksTorchAndSetsLightThreshold() throws Exception {
        start(true);
        click(R.id.calib2); // instructions
        MorseFlashEmiter.emitTimer = 1; // 80 ms on, 80 ms off
        click(R.id.calib2);
        assertSame(a.calib_on, ((ImageView) a.findViewById(R.id.calib2)).getDrawable());
        // Two blinks give four changes, ending with off.
        List<Object[]> seen = watchTorch(4, 2000);
        assertEquals(4, seen.size());
        assertEquals("off", seen.get(3)[0]);
        // Stopping turns the torch off, and it stays off 300 ms later.
        click(R.id.calib2);
        assertSame(a.calib_off, ((ImageView) a.findViewById(R.id.calib2)).getDrawable());
        assertEquals("off", torch());
        Thread.sleep(300);
        assertEquals("off", torch());

        // In receiver mode the calibration button samples light. Frames of 20 and 250 give (20 +
        // 250) / 2 = 135 as the new threshold, saved under "light_hold".
        click(R.id.reciver);
        click(R.id.calib);
        assertSame(a.calib_on, ((ImageView) a.findViewById(R.id.calib)).getDrawable());
        frames("D2 B2 D1");
        assertEquals(135f, MorseCrossairInterpreter.THRESHOLD, 0.01f);
        assertEquals(135, SPL.appPrefs.getInt("light_hold", 0));
    }

    @Test
    public void settingsAreStoredAndInForceOnResume() {
        start(false);
        // Back opens the exit menu popup, whose settings item starts SettingsActivity.
        a.onBackPressed();
        popup().getContentView().findViewById(R.id.menu_settings).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), i.getComponent().getClassName());
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
        assertEquals("200 800 150 600", labels(s));
        // Each step moves a dot by one unit, 20 ms for emission and 30 ms for reception, and sets
        // its dash to four dots. Emit goes from 10 to 9 units, 180 and 720 ms, and receive from 5
        // to 6 units, also 180 and 720 ms.
        s.findViewById(R.id.edot_dec).performClick();
        s.findViewById(R.id.rdot_enc).performClick();
        ((SeekBar) s.findViewById(R.id.seek_hold)).setProgress(240);
        assertEquals("180 720 180 720", labels(s));
        assertEquals(36, SettingsActivity.edash_time);
        assertEquals(24, SettingsActivity.rdash_time);
        // The values take effect on resume: emitTimer and reciveTimer copy the dot units 9 and 6,
        // and THRESHOLD takes the 240 set on the seek bar.
        ctl.pause().resume();
        assertEquals(9, MorseFlashEmiter.emitTimer);
        assertEquals(6, MorseCrossairInterpreter.reciveTimer);
        assertEquals(240f, MorseCrossairInterpreter.THRESHOLD, 0f);

        // bounds: emit dot 40..700 ms in steps of 20, receive dot 30..720 in steps of 30
        for (int k = 0; k < 40; k++) {
            s.findViewById(R.id.edot_dec).performClick();
            s.findViewById(R.id.rdot_enc).performClick();
        }
        // Forty steps reach the bounds: the emit dot stops at 2 units (40 ms, dash 160) and the
        // receive dot at 24 (720 ms, dash 2880).
        assertEquals("40 160 720 2880", labels(s));
        for (int k = 0; k < 40; k++) {
            s.findViewById(R.id.edot_enc).performClick();
            s.findViewById(R.id.rdot_dec).performClick();
        }
        // Going the other way, emit stops at 35 units (700, 2800) and receive at 1 (30, 120).
        assertEquals("700 2800 30 120", labels(s));

        s.findViewById(R.id.reset).performClick();
        // Reset restores the default labels and timers, while the light threshold is expected to
        // stay at 240.
        assertEquals("200 800 150 600", labels(s));
        ctl.pause().resume();
        assertEquals(10, MorseFlashEmiter.emitTimer);
        assertEquals(5, MorseCrossairInterpreter.reciveTimer);
        assertEquals(240f, MorseCrossairInterpreter.THRESHOLD, 0f);
    }

    private static String labels(SettingsActivity s) {
        // Emit dot, emit dash, receive dot and receive dash labels, in that order, joined by
        // single spaces.
        int[] ids = {R.id.edot_tv, R.id.edash_tv, R.id.rdot_tv, R.id.rdash_tv};
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() > 0 ? " " : "").append(((TextView) s.findViewById(id)).getText());
        }
        return b.toString();
    }

    private String nextUrl() {
        // Checks that the menu item started a view intent and returns the address it opens.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void menuPopupQuitAboutSettingsRateAndLinks() {
        start(false);
        a.onBackPressed();
        popup().getContentView().findViewById(R.id.about).performClick();
        PopupWindow about = popup();
        about.getContentView().findViewById(R.id.buttonOK).performClick();
        assertFalse(about.isShowing());
        // closing about always opens the instructions
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.oks).performClick();

        a.onBackPressed();
        // Rate leaves the menu open, so the next link is clicked without pressing Back again.
        popup().getContentView().findViewById(R.id.rate).performClick();
        assertEquals(a.getString(R.string.market_url) + a.getString(R.string.rate_package), nextUrl());
        popup().getContentView().findViewById(R.id.facebook).performClick();
        assertEquals(a.getString(R.string.facebook_url), nextUrl());
        a.onBackPressed();
        popup().getContentView().findViewById(R.id.website).performClick();
        assertEquals(a.getString(R.string.website_url), nextUrl());
        a.onBackPressed();
        popup().getContentView().findViewById(R.id.others).performClick();
        assertEquals(a.getString(R.string.allaps_url), nextUrl());
        a.onBackPressed();
        popup().getContentView().findViewById(R.id.menu_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.onBackPressed();
        // Quit starts MainActivity and finishes this activity.
        popup().getContentView().findViewById(R.id.quit).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
