/*
 * Robolectric tests that drive the loupe's main screen (MainMenu) and its full-screen screen
 * (FullScreenLoupe) through their views, then check the shadow camera, saved photo files, toasts,
 * popups and started intents. Before each test, setUp registers one back-facing camera with id 0,
 * so each activity built afterwards finds a camera; job9 clears it to test the absent case. The
 * helpers build the activity and then call surfaceCreated on the preview view by hand. Without
 * that call the screen takes no photo, as noPhotoBeforeTheSurfaceExists shows. Touches and the
 * main looper clock are driven step by step, so the repeating zoom tasks run in a known order.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;

@RunWith(RobolectricTestRunner.class)
public class LoupeTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static, so it keeps its value across tests; resetting it here lets job1
        // prove that surfaceCreated is what sets it.
        CameraPreview.isCreated = false;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is what zoomCamera, largePictureIsDecodedAtOneEighth and the activities'
        // preview open, so it must be registered before any of them runs.
        ShadowCamera.addCameraInfo(0, back);
    }

    // ---- host input and drive helpers ----

    private void feature(String name) {
        // Tests call this before building the activity that should see flash or autofocus; job3
        // and job5 first build one screen without the feature and then a second screen with it.
        shadowOf(app.getPackageManager()).setSystemFeature(name, true);
    }

    /** The camera reports zoom 0..30 (the shadow keeps parameters per camera id). */
    private void zoomCamera() {
        Camera c = Camera.open(0);
        Camera.Parameters q = c.getParameters();
        q.set("zoom-supported", "true");
        q.set("max-zoom", "30");
        // The values are stored for camera id 0 and releasing frees the id, so the activity's
        // preview later opens the same camera and sees max-zoom 30.
        c.setParameters(q);
        c.release();
    }

    /** Starts the loupe as the workshop menu does and lets the surface appear. */
    private MainMenu loupe() {
        // setup() runs the whole create, start and resume sequence, so the screen is resumed
        // before the surface is created.
        MainMenu act = Robolectric.buildActivity(MainMenu.class, new Intent(app, MainMenu.class)).setup().get();
        surface(act, R.id.cameraPreview);
        return act;
    }

    private static CameraPreview surface(Activity act, int id) {
        CameraPreview p = act.findViewById(id);
        // The view's own holder is passed in, and this call is where the preview starts; job1
        // checks isPreviewing right after it.
        p.surfaceCreated(p.getHolder());
        return p;
    }

    private static ShadowCamera cam(Activity act, int id) {
        // Reads the preview's package-visible mCamera field and wraps it in its shadow; the id
        // must belong to a CameraPreview or the cast fails.
        return shadowOf(((CameraPreview) act.findViewById(id)).mCamera);
    }

    private static int image(Activity act, int id) {
        // Returns the drawable resource id the ImageView was set from, so tests can compare it
        // with R.drawable ids such as the on and off button images.
        return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        // The latest popup created in the application; tests compare identities to tell a newly
        // opened popup from one already showing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void touch(View v, int action) {
        // Event and down time 0 at point (0, 0) are enough for the buttons' touch listeners, which
        // only look at the action.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void hold(View v, int steps) {
        touch(v, MotionEvent.ACTION_DOWN);
        for (int i = 0; i < steps; i++) idle(200); // one idle per step: a task re-posts from "now"
        touch(v, MotionEvent.ACTION_UP);
        // After release, the step already queued still runs once. In job2, holding minus for 2
        // steps from 26 therefore gives three steps of 2: 24, 22, then 20.
        idle(1000);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due within it, including tasks that re-post themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static File dir(String name) {
        // mkdirs fails silently if the folder already exists, so calling this twice with one name
        // is harmless.
        File d = new File(Environment.getExternalStorageDirectory(), name);
        d.mkdirs();
        return d;
    }

    private static File onlyPhoto(File d) {
        File[] files = d.listFiles();
        // Exactly one file must exist, so any test using this expects the screen to have saved a
        // single photo into that folder and nothing else.
        assertEquals(1, files.length);
        // The expected name is IMG_, eight digits, an underscore, six digits and .jpg; the actual
        // name is the failure message.
        assertTrue(files[0].getName(), files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        return files[0];
    }

    // ---- jobs ----

    @Test
    public void job1_previewStartsOnTheCameraAndLabelReadsX1() {
        MainMenu act = loupe();
        ShadowCamera c = cam(act, R.id.cameraPreview);
        assertTrue(c.isPreviewing());
        // The preview is turned 90 degrees for the back camera registered in setUp.
        assertEquals(90, c.getDisplayOrientation());
        assertTrue(CameraPreview.isCreated);
        assertEquals("x1", text(act, R.id.main_tvzoom));
    }

    @Test
    public void job2_sliderAndHeldPlusMinusZoom() {
        zoomCamera();
        MainMenu act = loupe();
        CameraPreview p = act.findViewById(R.id.cameraPreview);
        SeekBar seek = act.findViewById(R.id.main_seek_zoom);
        // The slider's range is taken from the camera's max-zoom of 30 set by zoomCamera.
        assertEquals(30, seek.getMax());
        // label x(progress / (30/4) + 1): a step every 7
        int[][] cases = {{0, 1}, {6, 1}, {7, 2}, {20, 3}, {28, 5}, {30, 5}};
        // 30/4 is 7 in integer arithmetic. So progress 20 gives 20/7 + 1 = 3, and 30 gives 4 + 1 =
        // 5. The progress itself goes to the camera zoom unchanged.
        for (int[] k : cases) {
            seek.setProgress(k[0]);
            assertEquals(k[0], p.mCamera.getParameters().getZoom());
            assertEquals("x" + k[1], text(act, R.id.main_tvzoom));
        }
        seek.setProgress(20);
        View plus = act.findViewById(R.id.main_plus_btn);
        touch(plus, MotionEvent.ACTION_DOWN);
        // Pressing plus does not step at once: at 199 ms the zoom is still 20, and the first step
        // of +2 comes at 200 ms.
        idle(199);
        assertEquals(20, p.getCurrentZoom());
        idle(1);
        assertEquals(22, p.getCurrentZoom());
        assertEquals(22, seek.getProgress());
        // The slider and label follow each step: 22/7 + 1 = 4.
        assertEquals("x4", text(act, R.id.main_tvzoom));
        idle(200);
        // A second 200 ms brings the next step, 22 to 24, with the repeat re-posted each time.
        assertEquals(24, p.mCamera.getParameters().getZoom());
        touch(plus, MotionEvent.ACTION_UP);
        idle(1000); // the step already queued runs once more, then the repeat stops
        assertEquals(26, p.getCurrentZoom());
        View minus = act.findViewById(R.id.main_minus_btn);
        hold(minus, 2); // two steps while held, one queued after release
        assertEquals(20, p.getCurrentZoom());
        assertEquals(20, seek.getProgress());
        // past the ends the camera refuses the step: 30 stays 30, 0 stays 0
        seek.setProgress(30);
        // One step from 30 would ask for 32, above max-zoom, and the zoom stays 30.
        hold(plus, 1);
        assertEquals(30, p.mCamera.getParameters().getZoom());
        seek.setProgress(0);
        hold(minus, 1);
        assertEquals(0, p.mCamera.getParameters().getZoom());
        assertEquals("x1", text(act, R.id.main_tvzoom));
    }

    @Test
    public void job3_lampSwitchesTorchAndImage_orToastsWithoutFlash() {
        MainMenu noFlash = loupe();
        // With no flash feature on the host, the lamp only shows a toast and leaves the camera's
        // flash mode as it was.
        noFlash.findViewById(R.id.main_focus_btn).performClick();
        assertEquals(app.getString(R.string.no_flash_light), ShadowToast.getTextOfLatestToast());
        assertEquals("auto", ((CameraPreview) noFlash.findViewById(R.id.cameraPreview)).mCamera.getParameters().getFlashMode());

        feature(PackageManager.FEATURE_CAMERA_FLASH);
        MainMenu act = loupe();
        Camera c = ((CameraPreview) act.findViewById(R.id.cameraPreview)).mCamera;
        // torch on while a frame is held: the preview runs again and the hold is shown released
        act.findViewById(R.id.main_keep_btn).performClick();
        act.findViewById(R.id.main_focus_btn).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, c.getParameters().getFlashMode());
        assertEquals(R.drawable.btn_lampa_on, image(act, R.id.main_focus_btn));
        assertEquals(R.drawable.btn_zatrzymaj, image(act, R.id.main_keep_btn));
        assertTrue(shadowOf(c).isPreviewing());
        assertTrue(act.findViewById(R.id.main_seek_zoom).isEnabled());
        act.findViewById(R.id.main_focus_btn).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, c.getParameters().getFlashMode());
        assertEquals(R.drawable.btn_lampa, image(act, R.id.main_focus_btn));
    }

    @Test
    public void job4_keepFreezesAndReleasesThePreview() {
        MainMenu act = loupe();
        CameraPreview p = act.findViewById(R.id.cameraPreview);
        View keep = act.findViewById(R.id.main_keep_btn);
        // Holding a frame stops the preview and disables the slider, so zoom cannot change while
        // the picture is frozen.
        keep.performClick();
        assertFalse(shadowOf(p.mCamera).isPreviewing());
        assertTrue(p.frameIsHold());
        assertFalse(act.findViewById(R.id.main_seek_zoom).isEnabled());
        assertEquals(R.drawable.btn_zatrzymaj_on, image(act, R.id.main_keep_btn));
        keep.performClick();
        assertTrue(shadowOf(p.mCamera).isPreviewing());
        assertFalse(p.frameIsHold());
        assertTrue(act.findViewById(R.id.main_seek_zoom).isEnabled());
        assertEquals(R.drawable.btn_zatrzymaj, image(act, R.id.main_keep_btn));
    }

    @Test
    public void job5_autofocusWaitPopupUntilFocused_orToastWithoutAutofocus() {
        MainMenu noAf = loupe();
        // With no autofocus feature, the button only toasts.
        noAf.findViewById(R.id.main_af_btn).performClick();
        assertEquals(app.getString(R.string.no_auto_focus_available), ShadowToast.getTextOfLatestToast());

        feature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        MainMenu act = loupe();
        Camera c = ((CameraPreview) act.findViewById(R.id.cameraPreview)).mCamera;
        // Holding a frame first checks that a focus request also ends the hold, restarting the
        // preview and re-enabling the slider once focus is reported.
        act.findViewById(R.id.main_keep_btn).performClick();
        act.findViewById(R.id.main_af_btn).performClick();
        PopupWindow wait = popup();
        assertTrue(wait.isShowing());
        assertEquals(app.getString(R.string.custom_auto_focus_wait_title),
                ((TextView) wait.getContentView().findViewById(R.id.custom_title)).getText().toString());
        assertTrue(shadowOf(c).hasRequestedAutoFocus());
        act.findViewById(R.id.main_af_btn).performClick(); // ignored while one is pending
        assertSame(wait, popup());
        // The shadow delivers a successful focus result to the pending callback; this is what
        // closes the wait popup.
        shadowOf(c).invokeAutoFocusCallback(true, c);
        assertFalse(wait.isShowing());
        assertTrue(shadowOf(c).isPreviewing());
        assertTrue(act.findViewById(R.id.main_seek_zoom).isEnabled());
        assertEquals(R.drawable.btn_zatrzymaj, image(act, R.id.main_keep_btn));
    }

    @Test
    public void job6_photoIsSavedCircleCropped_orFolderPopupWhenMissing() {
        MainMenu act = loupe();
        // With no Pictures folder on storage yet, the photo button toasts and opens the settings
        // popup with its folder spinner instead of saving.
        act.findViewById(R.id.main_photo_btn).performClick();
        assertEquals("Set the destination folder and then take the photo!", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        assertTrue(popup().getContentView().findViewById(R.id.settings_spinner_dir) instanceof Spinner);
        popup().dismiss();

        // Once the folder exists, the same click saves a photo into it and shows no popup.
        File pictures = dir(Environment.DIRECTORY_PICTURES);
        act.findViewById(R.id.main_photo_btn).performClick();
        // the camera's 960 px high picture is decoded at 1/2 for a screen under 0.75 of that
        assertEquals(50, BitmapFactory.decodeFile(onlyPhoto(pictures).getPath()).getWidth());
        assertEquals("Make capture image success!", ShadowToast.getTextOfLatestToast());
        assertFalse(popup().isShowing());
        assertTrue(cam(act, R.id.cameraPreview).isPreviewing());
    }

    @Test
    public void job7_settingsListsStorageFoldersAndSavesTheChoice() {
        // Two folders on the storage root become spinner entries; the loop finds Beta by its
        // string item.
        dir("Alpha");
        dir("Beta");
        MainMenu act = loupe();
        act.findViewById(R.id.main_menu_btn).performClick();
        popup().getContentView().findViewById(R.id.settings).performClick();
        View settings = popup().getContentView();
        Spinner spinner = settings.findViewById(R.id.settings_spinner_dir);
        int beta = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            if ("Beta".equals(spinner.getItemAtPosition(i))) beta = i;
        }
        assertTrue(beta >= 0);
        spinner.setSelection(beta);
        settings.findViewById(R.id.settings_save_button).performClick();
        assertFalse(popup().isShowing());
        // The choice is stored as dir_key in the shared preferences file, and the next photo is
        // written to that folder.
        assertEquals("Beta", app.getSharedPreferences("weldevo", 0).getString("dir_key", null));
        // the next photo goes to the chosen folder
        act.findViewById(R.id.main_photo_btn).performClick();
        onlyPhoto(new File(Environment.getExternalStorageDirectory(), "Beta"));
    }

    @Test
    public void job8_fullScreenOpensWithFolder_savesRectanglePhoto_closeReturns() {
        MainMenu act = loupe();
        act.findViewById(R.id.main_full_btn).performClick();
        // The full-screen screen is started with the folder in the dir_extras extra, Pictures
        // here, and is then built from that same intent.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(FullScreenLoupe.class.getName(), next.getComponent().getClassName());
        assertEquals(Environment.DIRECTORY_PICTURES, next.getStringExtra("dir_extras"));

        File pictures = dir(Environment.DIRECTORY_PICTURES);
        FullScreenLoupe full = Robolectric.buildActivity(FullScreenLoupe.class, next).setup().get();
        surface(full, R.id.cameraPreview_fullScreen);
        assertTrue(cam(full, R.id.cameraPreview_fullScreen).isPreviewing());
        assertEquals("x1", text(full, R.id.full_tvzoom));
        full.findViewById(R.id.full_photo_btn).performClick();
        // The full-screen photo is checked on its height and the round one on its width, matching
        // the shapes the test names describe.
        assertEquals(50, BitmapFactory.decodeFile(onlyPhoto(pictures).getPath()).getHeight());
        assertEquals("Make capture image success!", ShadowToast.getTextOfLatestToast());
        // Close only finishes the full-screen activity; nothing new is started.
        full.findViewById(R.id.full_close_btn).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void job9_noCameraToastsAndReturnsToWorkshop() {
        // With no camera registered, both screens toast and finish. The main screen also starts
        // MainActivity, and the two toasts differ in their trailing dots.
        ShadowCamera.clearCameraInfo();
        MainMenu act = Robolectric.buildActivity(MainMenu.class, new Intent(app, MainMenu.class)).setup().get();
        assertEquals("Camera not available...", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());

        FullScreenLoupe full = Robolectric.buildActivity(FullScreenLoupe.class,
                new Intent(app, FullScreenLoupe.class).putExtra("dir_extras", "Pictures")).setup().get();
        assertEquals("Camera not available", ShadowToast.getTextOfLatestToast());
        assertTrue(full.isFinishing());
    }

    @Test
    public void job10_menuPopupFromIconOrBack() {
        MainMenu act = loupe();
        String[][] links = {{"rate", app.getString(R.string.market_url) + app.getPackageName()},
                {"facebook", app.getString(R.string.facebook_url)},
                {"website", app.getString(R.string.website_url)},
                {"others", app.getString(R.string.allaps_url)}};
        int[] ids = {R.id.rate, R.id.facebook, R.id.website, R.id.others};
        for (int i = 0; i < ids.length; i++) {
            // Back opens the menu popup; a second Back returns the same popup instead of a new
            // one.
            act.onBackPressed();
            PopupWindow menu = popup();
            assertTrue(menu.isShowing());
            act.onBackPressed(); // Back does not stack a second menu
            assertSame(menu, popup());
            menu.getContentView().findViewById(ids[i]).performClick();
            Intent view = shadowOf(act).getNextStartedActivity();
            // Each link item starts ACTION_VIEW with its URL; the market link is the market prefix
            // plus this package name.
            assertEquals(links[i][0], Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i][0], links[i][1], view.getDataString());
            if (menu.isShowing()) menu.dismiss(); // rate leaves the menu open
        }
        act.findViewById(R.id.main_menu_btn).performClick();
        PopupWindow menu = popup();
        // About opens its own popup, different from the menu, and its OK button dismisses it.
        menu.getContentView().findViewById(R.id.about).performClick();
        PopupWindow about = popup();
        assertNotSame(menu, about);
        assertTrue(about.isShowing());
        about.getContentView().findViewById(R.id.buttonOK).performClick();
        assertFalse(about.isShowing());

        act.onBackPressed();
        // Quit starts MainActivity and finishes the loupe.
        popup().getContentView().findViewById(R.id.quit).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void heldFrameIsSavedFromTheLastPreviewFrameAndReleased() {
        File pictures = dir(Environment.DIRECTORY_PICTURES);
        MainMenu act = loupe();
        CameraPreview p = act.findViewById(R.id.cameraPreview);
        // One preview frame of 640x480 in a 4:2:0 layout, 1.5 bytes per pixel, 460800 bytes,
        // becomes the last frame the preview remembers.
        shadowOf(p.mCamera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        act.findViewById(R.id.main_keep_btn).performClick();
        act.findViewById(R.id.main_photo_btn).performClick();
        // The frame is saved while held, and saving also ends the hold, restarts the preview and
        // re-enables the slider.
        assertEquals(100, BitmapFactory.decodeFile(onlyPhoto(pictures).getPath()).getWidth());
        assertEquals("Make capture image success!", ShadowToast.getTextOfLatestToast());
        assertFalse(p.frameIsHold());
        assertTrue(shadowOf(p.mCamera).isPreviewing());
        assertTrue(act.findViewById(R.id.main_seek_zoom).isEnabled());
        assertEquals(R.drawable.btn_zatrzymaj, image(act, R.id.main_keep_btn));
    }

    @Test
    public void largePictureIsDecodedAtOneEighth() {
        Camera c = Camera.open(0);
        Camera.Parameters q = c.getParameters();
        // A 4000x4000 picture size is stored on camera 0 before the activity opens it.
        q.setPictureSize(4000, 4000);
        c.setParameters(q);
        c.release();
        File pictures = dir(Environment.DIRECTORY_PICTURES);
        MainMenu act = loupe();
        act.findViewById(R.id.main_photo_btn).performClick();
        // the screen is under 0.2 of the 4000 px picture
        assertEquals(100 / 8, BitmapFactory.decodeFile(onlyPhoto(pictures).getPath()).getWidth());
    }

    @Test
    public void aFailedSaveLeavesTheNextPhotoPossible() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.getParentFile().mkdirs();
        // A plain file named Pictures takes the folder's place, so both save paths fail.
        new FileOutputStream(pictures).close(); // a file where the folder should be
        MainMenu act = loupe();
        CameraPreview p = act.findViewById(R.id.cameraPreview);
        View photo = act.findViewById(R.id.main_photo_btn);
        photo.performClick(); // camera picture
        assertEquals("Make capture image failed!", ShadowToast.getTextOfLatestToast());
        shadowOf(p.mCamera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        act.findViewById(R.id.main_keep_btn).performClick();
        int toasts = ShadowToast.shownToastCount();
        photo.performClick(); // held frame
        // The held-frame attempt shows exactly one toast, the failure one.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Make capture image failed!", ShadowToast.getTextOfLatestToast());

        // Replacing the file with a real folder shows that neither failure left the photo button
        // blocked.
        pictures.delete();
        pictures.mkdirs();
        photo.performClick();
        onlyPhoto(pictures);
        assertEquals("Make capture image success!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void zoomLabelsAreSizedFromTheScreenHeightInPixels() {
        float h = app.getResources().getDisplayMetrics().heightPixels;
        MainMenu act = loupe();
        // The main label's text size is screen height times 0.09 times 0.3, within half a pixel.
        assertEquals(h * 0.09f * 0.3f, ((TextView) act.findViewById(R.id.main_tvzoom)).getTextSize(), 0.5f);
        FullScreenLoupe full = Robolectric.buildActivity(FullScreenLoupe.class,
                new Intent(app, FullScreenLoupe.class).putExtra("dir_extras", "Pictures")).setup().get();
        // The full-screen label uses factor 0.7 instead of 0.3.
        assertEquals(h * 0.09f * 0.7f, ((TextView) full.findViewById(R.id.full_tvzoom)).getTextSize(), 0.5f);
    }

    @Test
    public void noPhotoBeforeTheSurfaceExists() {
        File pictures = dir(Environment.DIRECTORY_PICTURES);
        // Built without the surfaceCreated call, unlike the loupe helper.
        MainMenu act = Robolectric.buildActivity(MainMenu.class, new Intent(app, MainMenu.class)).setup().get();
        act.findViewById(R.id.main_photo_btn).performClick();
        // No file and no toast at all: the click does nothing before the surface exists.
        assertEquals(0, pictures.listFiles().length);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zoomOutlivesPauseButNotStop() {
        zoomCamera();
        ActivityController<MainMenu> ctl =
                Robolectric.buildActivity(MainMenu.class, new Intent(app, MainMenu.class)).setup();
        MainMenu act = ctl.get();
        ((SeekBar) act.findViewById(R.id.main_seek_zoom)).setProgress(12);
        ctl.pause();
        // Pausing stores the current zoom, 12, under SP_ZOOM_KEY in SP_APP_NAME.
        assertEquals(12, app.getSharedPreferences(MainMenu.SP_APP_NAME, 0).getInt(MainMenu.SP_ZOOM_KEY, -1));
        Camera.open(0).getParameters().setZoom(0); // the camera forgets its zoom while released
        ctl.resume();
        // On resume the stored 12 is applied to the camera again, although the camera's own zoom
        // was set to 0.
        assertEquals(12, ((CameraPreview) act.findViewById(R.id.cameraPreview)).mCamera.getParameters().getZoom());
        ctl.pause().stop();
        // After stop the key is gone, so the default -1 comes back.
        assertEquals(-1, app.getSharedPreferences(MainMenu.SP_APP_NAME, 0).getInt(MainMenu.SP_ZOOM_KEY, -1));
    }
}
