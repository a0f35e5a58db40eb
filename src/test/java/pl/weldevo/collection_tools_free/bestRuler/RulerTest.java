/*
 * Robolectric tests drive the ruler screen, MainMenu, and its settings screen,
 * UserSettingsActivity. They cover finger readouts in centimetres or inches, two-finger distances,
 * arrow buttons that shift the scale start, full-screen mode and its persistence, and the links
 * and exit menu. Settings are written to the default shared preferences before build(), since each
 * new activity reads them when created. Touches are hand-made MotionEvents sent straight to a
 * RulerView, which must first be drawn through drawn(). At 160 dpi a 160 px offset is one inch, so
 * most expected readouts follow from pixel positions: 160 px reads 2.54 cm and 80 px reads 1.27.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;

/** Ruler (issue 12), at Robolectric's 320 px wide, 160 dpi screen. */
@RunWith(RobolectricTestRunner.class)
public class RulerTest {

    /**
     * The Robolectric application, used for preferences, intents and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private ActivityController<MainMenu> build() {
        // setup() runs create, start and resume, so the returned activity has already applied the
        // stored preferences.
        return Robolectric.buildActivity(MainMenu.class, new Intent(app, MainMenu.class)).setup();
    }

    /** The ruler knows its length only once it has drawn. */
    private static RulerView drawn(Activity a, int id) {
        RulerView v = (RulerView) a.findViewById(id);
        // Draws onto an offscreen bitmap of the view's own size.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        return v;
    }

    private static MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per pointer, and each pointer's id is its
        // index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now. The remaining arguments are meta state, button
        // state, x and y precision of 1, device id, edge flags, source and flags, the rest all
        // zero.
        return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touch(View v, float x, float y) {
        // Down, move and up at one point, so the view receives the position through every kind of
        // event.
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    private static void twoFingers(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y0));
        // The second finger goes down at pointer index 1, encoded in the action; the move then
        // reports both pointers.
        v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y0, x1, y1));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x0, y0, x1, y1));
    }

    private static void press(Activity a, int arrowId, long holdMs) {
        View arrow = a.findViewById(arrowId);
        // Holds the arrow for holdMs of main-looper time, then runs 500 ms more so a tick still
        // pending after release also runs.
        arrow.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        arrow.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** x and y readouts of the main screen, then of the full screen. */
    private static String readings(Activity a) {
        // Gives "x y / fullX fullY".
        return text(a, R.id.x_textView) + " " + text(a, R.id.y_textView) + " / "
                + text(a, R.id.full_screen_text_x) + " " + text(a, R.id.full_screen_text_y);
    }

    private static void clickButton(Activity a, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views showing the string resource's text and clicks the first one.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void fingerReadsPositionInCentimetresOrInches() {
        MainMenu a = build().get();
        touch(drawn(a, R.id.main_screen_view), 160, 80);
        // x 160 and y 80 px read 2.54 and 1.27 cm on both screens.
        assertEquals("2.54 1.27 / 2.54 1.27", readings(a));

        // commit writes at once, so the activity built next reads inches.
        prefs().edit().putString("unit", "inch").commit();
        MainMenu b = build().get();
        touch(drawn(b, R.id.main_screen_view), 160, 80);
        assertEquals("0.99 0.49 / 0.99 0.49", readings(b));
    }

    @Test
    public void fingerPastTheScaleEndReadsTheEnd() {
        MainMenu a = build().get();
        RulerView v = drawn(a, R.id.main_screen_view);
        // At about 63 px per cm, 5 cm lies near 315 px. A finger at 319 reads 5.00, and the line
        // stops at the scale's maxPosition.
        touch(v, 319, 80);
        assertEquals("5.00", text(a, R.id.x_textView));
        assertEquals(v.scaleH.maxPosition, v.lineV.currentPos, 0);
    }

    @Test
    public void twoFingersReadTheirDistanceInSingleAxisViews() {
        prefs().edit().putString("ruleViewType", "horizontal").commit();
        MainMenu h = build().get();
        View hv = drawn(h, R.id.main_screen_view);
        // The horizontal type measures along y: fingers 160 px apart vertically read 2.54, and the
        // y readout is hidden.
        twoFingers(hv, 100, 80, 100, 240);
        assertEquals("2.54", text(h, R.id.x_textView));
        assertEquals(View.INVISIBLE, h.findViewById(R.id.y_textView).getVisibility());
        // a cancelled two-finger gesture leaves no point behind for the next one-finger gesture
        hv.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 100, 80, 100, 240));
        hv.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 48));
        hv.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 48));
        hv.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 48));
        // One finger at y 48 reads its own position: 48 px at about 63 px per cm gives 0.76.
        assertEquals("0.76", text(h, R.id.x_textView));

        prefs().edit().putString("ruleViewType", "vertical").commit();
        MainMenu v = build().get();
        // The vertical type measures along x, here with fingers 160 px apart.
        twoFingers(drawn(v, R.id.main_screen_view), 80, 100, 240, 100);
        assertEquals("2.54", text(v, R.id.x_textView));

        prefs().edit().putString("ruleViewType", "both").commit();
        MainMenu both = build().get(); // the second finger is ignored
        twoFingers(drawn(both, R.id.main_screen_view), 160, 80, 240, 240);
        assertEquals("2.54 1.27 / 2.54 1.27", readings(both));
    }

    @Test
    public void arrowsShiftTheScaleStart() {
        MainMenu a = build().get();
        touch(drawn(a, R.id.main_screen_view), 160, 80);
        // A tap adds 2 to the scale start, so 2.54 becomes 4.54; the down arrow likewise moves y
        // from 1.27 to 3.27.
        press(a, R.id.arrow_right, 0);
        assertEquals("4.54", text(a, R.id.x_textView));
        press(a, R.id.arrow_down, 0);
        assertEquals("3.27", text(a, R.id.y_textView));
        press(a, R.id.arrow_right, 1100); // held 1.1 s: +2, +4, then +6 after release
        // The +2, +4 and +6 add 12 to 4.54.
        assertEquals("16.54", text(a, R.id.x_textView));
        // The longer readout keeps a text size of 4.5% of the 320 px width, 14.4 px.
        assertEquals(320 * 0.045f, ((TextView) a.findViewById(R.id.x_textView)).getTextSize(), 0.01f);
        press(a, R.id.arrow_left, 0);
        assertEquals("14.54", text(a, R.id.x_textView));
        press(a, R.id.arrow_top, 0);
        // From 3.27 the first up press brings the start back to 0, reading 1.27; the second press
        // changes nothing.
        press(a, R.id.arrow_top, 0); // the start stops at 0
        assertEquals("1.27", text(a, R.id.y_textView));
        // pressed again before the tap's tick has run: still one tick per 500 ms
        View right = a.findViewById(R.id.arrow_right);
        right.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        right.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The early tap and the hold together add 12, the same as a lone 1.1 s hold, so 14.54
        // becomes 26.54.
        press(a, R.id.arrow_right, 1100);
        assertEquals("26.54", text(a, R.id.x_textView));
    }

    @Test
    public void fullScreenAndBackKeepLinesAndReadings() {
        MainMenu a = build().get();
        RulerView main = drawn(a, R.id.main_screen_view);
        touch(main, 160, 80);
        clickButton(a, R.string.best_ruler_full_screen);
        assertEquals(View.VISIBLE, a.findViewById(R.id.full_screen_layout).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.main_screen_layout).getVisibility());
        RulerView full = drawn(a, R.id.full_screen_view);
        // The full-screen view takes its lines at the main view's positions, 160 and 80 px.
        assertEquals(160f, full.lineV.currentPos, 0);
        assertEquals(80f, full.lineH.currentPos, 0);
        assertEquals("2.54 1.27 / 2.54 1.27", readings(a));

        touch(full, 240, 160);
        a.findViewById(R.id.button_full_screen_close_clicked).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_screen_layout).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.full_screen_layout).getVisibility());
        // Closing copies the full-screen line back: x 240 px reads 3.81 cm and y 160 px reads
        // 2.54.
        assertEquals(240f, main.lineV.currentPos, 0);
        assertEquals("3.81 2.54 / 3.81 2.54", readings(a));

        clickButton(a, R.string.best_ruler_full_screen);
        // Back also closes full screen.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_screen_layout).getVisibility());
    }

    @Test
    public void closingFullScreenPastTheMainScaleShiftsItsStart() {
        MainMenu a = build().get();
        RulerView main = drawn(a, R.id.main_screen_view);
        clickButton(a, R.string.best_ruler_full_screen);
        RulerView full = drawn(a, R.id.full_screen_view);
        // The full-screen view is taller than the main one, so a touch 20 px above its bottom lies
        // past the main view's vertical scale.
        assertTrue(full.getHeight() - 20 > main.getHeight());
        touch(full, 100, full.getHeight() - 20);
        String y = text(a, R.id.y_textView);
        a.findViewById(R.id.button_full_screen_close_clicked).performClick();
        // Closing shifts the main vertical scale start above 0, keeping the line inside the main
        // view while the y readout stays the same.
        assertTrue(main.scaleV.getStartValue() > 0);
        assertTrue(main.lineH.currentPos < main.getHeight());
        assertEquals(y, text(a, R.id.y_textView));
    }

    @Test
    public void screenModeIsStoredAndRestored() {
        ActivityController<MainMenu> c = build();
        clickButton(c.get(), R.string.best_ruler_full_screen);
        // Pausing stores the mode as "FULL", and a newly built activity opens in full screen.
        c.pause().resume();
        assertEquals("FULL", prefs().getString("screen_mode", null));
        MainMenu again = build().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.full_screen_layout).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.main_screen_layout).getVisibility());
    }

    @Test
    public void settingsChangeUnitAndViewTypeOnReturn() {
        MainMenu a = build().get();
        touch(drawn(a, R.id.main_screen_view), 160, 80);
        clickButton(a, R.string.sett);
        // Settings open for result, and setValue on each ListPreference stores the new choice in
        // preferences.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UserSettingsActivity.class.getName(), i.getComponent().getClassName());
        UserSettingsActivity s = Robolectric.buildActivity(UserSettingsActivity.class, i).setup().get();
        ((ListPreference) s.findPreference("unit")).setValue("inch");
        ((ListPreference) s.findPreference("ruleViewType")).setValue("horizontal");
        s.onBackPressed();
        // A cancelled result still makes the ruler reread its settings: the horizontal line at 80
        // px reads 0.49 inch and the y readout is hidden.
        shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
        assertEquals("0.49", text(a, R.id.x_textView)); // the horizontal line, in inches
        assertEquals(View.INVISIBLE, a.findViewById(R.id.y_textView).getVisibility());
    }

    @Test
    public void settingsLinksOpenTheirUrls() {
        UserSettingsActivity s = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        // Each preference key, paired with the address its click should open.
        String[][] links = {
            {"Rate me", s.getString(R.string.market_url) + s.getPackageName()},
            {"Other Apps", s.getString(R.string.allaps_url)},
            {"Facebook", s.getString(R.string.facebook_url)},
            {"Website", s.getString(R.string.website_url)}};
        for (String[] link : links) {
            Preference p = s.findPreference(link[0]);
            p.getOnPreferenceClickListener().onPreferenceClick(p);
            assertEquals(link[0], link[1], shadowOf(s).getNextStartedActivity().getDataString());
        }
        // With activity checking on, starting an intent that nothing resolves throws, and the
        // click answers with the browser-not-found toast.
        shadowOf(app).checkActivities(true); // no browser installed
        Preference p = s.findPreference("Website");
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        assertEquals(s.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitPopupAndLogoOpenTheirTargets() {
        MainMenu a = build().get();
        a.onBackPressed();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.about).performClick();
        // The about popup opened from the exit menu; its OK button closes it.
        PopupWindow about = shadowOf(app).getLatestPopupWindow();
        assertTrue(about.isShowing());
        about.getContentView().findViewById(R.id.buttonOK).performClick();
        assertTrue(!about.isShowing());

        // Expected addresses, in the same order as the item ids below.
        String[] urls = {a.getString(R.string.market_url) + a.getPackageName(),
            a.getString(R.string.facebook_url), a.getString(R.string.website_url),
            a.getString(R.string.allaps_url)};
        int[] ids = {R.id.rate, R.id.facebook, R.id.website, R.id.others};
        for (int k = 0; k < ids.length; k++) {
            a.onBackPressed(); // rate leaves the popup open, so Back then opens no second one
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ids[k]).performClick();
            assertEquals(urls[k], shadowOf(a).getNextStartedActivity().getDataString());
        }
        // The logo button opens the website address.
        clickButton(a, R.string.ruler_level_logo);
        assertEquals(a.getString(R.string.website_url), shadowOf(a).getNextStartedActivity().getDataString());

        a.onBackPressed();
        // Quit starts MainActivity and finishes the ruler.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.quit).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
