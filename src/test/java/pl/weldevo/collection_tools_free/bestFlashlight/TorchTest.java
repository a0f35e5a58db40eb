/*
 * Robolectric tests for the starter and the screens that drive the camera LED: torch, battery
 * level and strobe. The PackageManager shadow sets the camera and flash features, which decide
 * both where the starter goes and whether the torch and strobe open a camera at all. The starter
 * saves appMode and loadAct in the "settings" preferences, and later launches read them back
 * instead of probing again. Each camera test keeps its own reference to the Camera, because
 * cf.camera is set to null once the screen is paused.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import pl.weldevo.collection_tools_free.R;

/** Starter, torch, battery level and strobe: the screens that drive the camera LED. */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        MenuActivity.lastActivity = null;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("settings", 0);
    }

    private void setFlash(boolean on) {
        // Both features are needed for the flash case; setting only FEATURE_CAMERA, as a later
        // test does, is the no-flash case.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, on);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, on);
    }

    private StarterActivity start() {
        return Robolectric.buildActivity(StarterActivity.class).setup().get();
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Gives the class name of the next started screen, or null when nothing was started.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void starterOpensTorchOnFirstRunWithFlash() {
        setFlash(true);
        StarterActivity a = start();
        assertEquals(FlashLightActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
        // First run with a flash stores mode 2 and default 1, the torch.
        assertEquals(2, prefs().getInt("appMode", 0));
        assertEquals(1, prefs().getInt("loadAct", 0));
    }

    @Test
    public void starterPicksScreenLightWithoutFlashAndOtherwiseTheStoredLight() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        StarterActivity a = start(); // camera but no flash
        // A camera without a flash stores mode 1 and default 2, the screen light.
        assertEquals(ScreenLightActivity.class.getName(), next(a));
        assertEquals(1, prefs().getInt("appMode", 0));
        assertEquals(2, prefs().getInt("loadAct", 0));

        Class<?>[] lights = {TrainLightActivity.class, BulbLightActivity.class, StrobLightActivity.class,
                ColorLightActivity.class, PoliceLightActivity.class};
        // Defaults 3 to 7 open lights[n − 3], so 3 is train and 7 is police.
        for (int n = 3; n <= 7; n++) {
            prefs().edit().putInt("loadAct", n).commit();
            assertEquals(lights[n - 3].getName(), next(start()));
        }
        // A stored mode is not probed again, even once a flash is there.
        setFlash(true);
        prefs().edit().putInt("appMode", 1).remove("loadAct").commit();
        // With loadAct removed, mode 1 still leads to the screen light.
        assertEquals(ScreenLightActivity.class.getName(), next(start()));
        assertEquals(1, prefs().getInt("appMode", 0));
        // An unknown default opens nothing but still closes the starter.
        prefs().edit().putInt("loadAct", 9).commit();
        a = start();
        assertNull(next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void torchTurnsOnWithTheScreenTogglesAndReleasesCamera() {
        setFlash(true);
        ActivityController<FlashLightActivity> c = Robolectric.buildActivity(FlashLightActivity.class).setup();
        FlashLightActivity a = c.get();
        // The reference is kept because pausing releases this camera and sets cf.camera to null.
        Camera cam = a.cf.camera;
        assertEquals("torch", cam.getParameters().getFlashMode());
        // The torch also starts the camera preview.
        assertTrue(shadowOf(cam).isPreviewing());
        assertSame(a.power_on, a.power.getDrawable());
        assertTrue(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

        a.findViewById(R.id.powerBut).performClick();
        assertEquals("off", cam.getParameters().getFlashMode());
        assertSame(a.power_off, a.power.getDrawable());
        assertFalse(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        a.findViewById(R.id.powerBut).performClick();
        assertEquals("torch", cam.getParameters().getFlashMode());

        // Pausing releases the camera and clears cf.camera.
        c.pause();
        assertTrue(shadowOf(cam).isReleased());
        assertNull(a.cf.camera);

        // Coming back with the torch on lights it again on the new camera.
        c.resume();
        // Resuming opens a new camera and turns the torch back on, since the power state stayed
        // on.
        assertEquals("torch", a.cf.camera.getParameters().getFlashMode());
        assertSame(a.power_on, a.power.getDrawable());
    }

    @Test
    public void torchWithoutFlashOpensNoCameraButStillToggles() {
        FlashLightActivity a = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        // With no camera features set, no camera is opened, yet the power button still switches
        // the on and off images.
        assertNull(a.cf.camera);
        assertSame(a.power_on, a.power.getDrawable());
        a.findViewById(R.id.powerBut).performClick();
        assertSame(a.power_off, a.power.getDrawable());
        assertFalse(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Test
    public void batteryLevelShowsPercentAndSizesBar() {
        // A sticky broadcast reaches the receiver as soon as it registers, so the screen shows 45
        // when it is created.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45));
        FlashLightActivity a = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        TextView txt = a.findViewById(R.id.bateryTxt);
        View bar = a.findViewById(R.id.bateryImg);
        assertEquals("45%", txt.getText().toString());
        // The bar's weight is level / 100: 45 gives 0.45.
        assertEquals(0.45f, ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 1e-6f);

        // A broadcast without a level counts as 0.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0%", txt.getText().toString());
        assertEquals(0f, ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 0f);
    }

    private static void drag(View bar, float y) {
        // A press and release at one point sets the bar's progress from y: the top gives 100 and
        // the bottom edge gives 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
    }

    /** How often the flash mode changes while polled every 10 ms for the given time. */
    private static int changes(Camera cam, long ms) throws InterruptedException {
        int n = 0;
        String last = cam.getParameters().getFlashMode();
        // Polls every 10 ms until a real-time deadline; a null mode never counts as a change.
        for (long end = System.nanoTime() + ms * 1000000; System.nanoTime() < end; Thread.sleep(10)) {
            String m = cam.getParameters().getFlashMode();
            if (m != null && !m.equals(last)) n++;
            last = m;
        }
        return n;
    }

    @Test
    public void strobeBlinksAtTheBarsPaceAndReleasesCameraOnLeave() throws Exception {
        setFlash(true);
        ActivityController<StrobLightActivity> c = Robolectric.buildActivity(StrobLightActivity.class).setup();
        StrobLightActivity a = c.get();
        Camera cam = a.cf.camera;
        assertTrue(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        // Bars at the bottom (0): 540 ms phases, so at most 3 changes in 1.2 s.
        assertTrue(changes(cam, 1200) <= 3);

        drag(a.bar1, 0); // top of each bar = 100 = 40 ms phases
        drag(a.bar2, 0);
        assertEquals(100, a.bar1.getProgress());
        assertEquals(100, a.bar2.getProgress());
        // At full speed, 40 ms phases allow many switches in 1.2 s, and at least 4 are required.
        int fast = changes(cam, 1200);
        assertTrue("changes: " + fast, fast >= 4);

        drag(a.bar2, a.bar2.getHeight()); // bottom edge = 0
        assertEquals(0, a.bar2.getProgress());

        c.pause();
        // Pausing stops the strobe thread; after it ends the flash is left off, the camera is
        // released and the display may sleep.
        a.strob.join(1000);
        assertFalse(a.strob.isAlive());
        assertEquals("off", cam.getParameters().getFlashMode());
        assertTrue(shadowOf(cam).isReleased());
        assertNull(a.cf.camera);
        assertFalse(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Test
    public void strobeWithoutFlashStartsNoThread() {
        ActivityController<StrobLightActivity> c = Robolectric.buildActivity(StrobLightActivity.class).setup();
        assertNull(c.get().cf.camera);
        // NEW means the thread was created but never started, because no camera was available.
        assertEquals(Thread.State.NEW, c.get().strob.getState());
        c.pause(); // interrupting the unstarted thread is harmless
    }
}
