/*
 * Robolectric tests for the menu icon on a light screen, the mode menu, the settings screen and
 * the exit question asked on back. Each test builds activities, clicks their views, then checks
 * the next started intent, whether a screen is finishing, which views are visible, the dialogs
 * shown and what was saved in the "settings" preferences. The tests write those preferences before
 * building the activity they check. The static MenuActivity.lastActivity links a light screen to
 * the menu it opened, so it is cleared before each test.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;

/** Mode menu, settings and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {
    /**
     * The application context reaches the same "settings" file the screens use, and its shadow can
     * make every link intent fail to resolve.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // lastActivity is static, so a screen left in it by one test would leak into the next and
        // break the assertSame check on the menu's previous light.
        MenuActivity.lastActivity = null;
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the name must match the file the screens read and write,
        // or the assertions would only ever see their defaults.
        return app.getSharedPreferences("settings", 0);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as dismiss and button listeners, so their
        // effects exist before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity a) {
        // Takes the oldest started intent not yet read, so each call consumes one; it gives null
        // once none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the menu the way a light screen does: its menu icon, then the intent it started. */
    private MenuActivity openMenu(Activity from) {
        from.findViewById(R.id.settings).performClick();
        Intent i = next(from);
        assertEquals(MenuActivity.class.getName(), i.getComponent().getClassName());
        // The light screen closes itself when it opens the menu; the menu is then built from that
        // very intent, so it gets exactly what the screen sent.
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(MenuActivity.class, i).setup().get();
    }

    @Test
    public void menuEntryOpensItsLightAndClosesMenuAndPreviousLight() {
        ColorLightActivity color = Robolectric.buildActivity(ColorLightActivity.class).setup().get();
        MenuActivity menu = openMenu(color);
        // The menu keeps the screen it came from, and choosing an entry finishes that screen too,
        // as the last assertion shows.
        assertSame(color, MenuActivity.lastActivity);
        menu.findViewById(R.id.menu_zarowka).performClick();
        assertEquals(BulbLightActivity.class.getName(), next(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertTrue(color.isFinishing());
    }

    @Test
    public void menuHidesEntriesAndWholeRowsSettingsKeepsLastScreenAndBackGoesToWorkshop() {
        // Mode 1 hides the flash and strobe entries whatever their flags; with screen, train and
        // police off as well, row 1 has nothing left to show and is hidden as a whole.
        prefs().edit().putInt("appMode", 1).putBoolean("screenOpt", false).putBoolean("trainOpt", false)
                .putBoolean("policeOpt", false).commit();
        TrainLightActivity train = Robolectric.buildActivity(TrainLightActivity.class).setup().get();
        MenuActivity m = openMenu(train);
        assertEquals(View.GONE, m.findViewById(R.id.menu_latarka_flash).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.menu_stroboskop).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.menu_swiatla_policyjne).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.menu_row1).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.menu_row2).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.menu_zarowka).getVisibility());

        m.findViewById(R.id.menu_ustawienia).performClick();
        assertEquals(SettingsActivity.class.getName(), next(m).getComponent().getClassName());
        assertTrue(m.isFinishing());

        // Flash mode: flash and strobe show; bulb and colour off leave strobe, so row 2 stays.
        prefs().edit().putInt("appMode", 2).putBoolean("bulbOpt", false).putBoolean("colorOpt", false).commit();
        // Built without an intent, this menu reads the changed mode and flags afresh.
        MenuActivity m2 = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(View.VISIBLE, m2.findViewById(R.id.menu_row1).getVisibility());
        assertEquals(View.VISIBLE, m2.findViewById(R.id.menu_latarka_flash).getVisibility());
        assertEquals(View.VISIBLE, m2.findViewById(R.id.menu_row2).getVisibility());
        // Bulb, colour and strobe are now all off, so row 2 has no entry left and goes GONE.
        prefs().edit().putBoolean("strobOpt", false).commit();
        MenuActivity m3 = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(View.GONE, m3.findViewById(R.id.menu_row2).getVisibility());

        // Back in the menu leads to MainActivity, the workshop, and closes the menu.
        m3.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(m3).getComponent().getClassName());
        assertTrue(m3.isFinishing());
    }

    @Test
    public void settingsDialogsStoreVisibleAndDefaultLightsAndExitQuestion() {
        // In the starter's numbering, 3 to 7 stand for train, bulb, strobe, colour and police, so
        // 6 is the colour light and 4, checked below, is the bulb.
        prefs().edit().putInt("appMode", 1).putInt("loadAct", 6).commit();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        s.findViewById(R.id.changeVis).performClick();
        Dialog vis = ShadowDialog.getLatestDialog();
        // In mode 1 the visibility dialog hides the flash and strobe boxes.
        assertEquals(View.GONE, vis.findViewById(R.id.flashOpt).getVisibility());
        assertEquals(View.GONE, vis.findViewById(R.id.strobOpt).getVisibility());
        ((CheckBox) vis.findViewById(R.id.trainOpt)).performClick();
        vis.dismiss();
        idle();
        // Closing the dialog stores every box, untouched and hidden ones included; the opposite
        // defaults passed to getBoolean prove that screenOpt and flashOpt were written as true.
        assertFalse(prefs().getBoolean("trainOpt", true));
        assertTrue(prefs().getBoolean("screenOpt", false));
        assertTrue(prefs().getBoolean("flashOpt", false));

        s.findViewById(R.id.changeDef).performClick();
        Dialog def = ShadowDialog.getLatestDialog();
        // The radio of the stored default light, colour for 6, is checked when the dialog opens.
        assertTrue(((RadioButton) def.findViewById(R.id.colorRad)).isChecked());
        assertEquals(View.GONE, def.findViewById(R.id.flashRad).getVisibility());
        def.findViewById(R.id.bulbRad).performClick();
        def.dismiss();
        idle();
        assertEquals(4, prefs().getInt("loadAct", 0));

        CheckBox ask = s.findViewById(R.id.quitAsc);
        // With quitAsc not yet stored the box shows checked; the click saves false at once, with
        // no dialog and no idle.
        assertTrue(ask.isChecked());
        ask.performClick();
        assertFalse(prefs().getBoolean("quitAsc", true));
    }

    @Test
    public void settingsAboutAndLinksOpenTheirTextAndUrls() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.findViewById(R.id.about).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The title is compared as a literal English string.
        assertEquals("About", shadowOf(about).getTitle().toString());
        assertEquals(s.getString(R.string.about_info_flashlight), shadowOf(about).getMessage().toString());

        // Each pair is a view id and the string resource holding the URL that view opens.
        int[][] links = {{R.id.weldevoLnk, R.string.website_url}, {R.id.facebookLnk, R.string.facebook_url},
                {R.id.others, R.string.allaps_url}};
        for (int[] l : links) {
            s.findViewById(l[0]).performClick();
            Intent i = next(s);
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(Uri.parse(s.getString(l[1])), i.getData());
        }
        // No app to open a link: a toast instead.
        shadowOf(app).checkActivities(true);
        s.findViewById(R.id.weldevoLnk).performClick();
        assertEquals(s.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitYesGoesToWorkshopAndRateMeOpensStore() {
        BulbLightActivity a = Robolectric.buildActivity(BulbLightActivity.class).setup().get();
        // quitAsc is not stored, so back asks the exit question.
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent rate = next(a);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is market_url followed by rate_package, and rating keeps the light open.
        assertEquals(a.getString(R.string.market_url) + a.getString(R.string.rate_package), rate.getDataString());
        assertFalse(a.isFinishing());

        // No store or browser: a toast instead.
        shadowOf(app).checkActivities(true);
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // With nothing to open the link, no intent is left to read.
        assertNull(next(a));
        assertEquals(a.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        // The positive button, "Yes", goes to the workshop and finishes the light.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backWithoutQuestionJustClosesTheLight() {
        prefs().edit().putBoolean("quitAsc", false).commit();
        // With quitAsc false, back on the bulb light only finishes it, starting nothing and
        // showing no dialog.
        BulbLightActivity a = Robolectric.buildActivity(BulbLightActivity.class).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(next(a));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The torch leaves for the workshop, as the exit question's "Yes" does.
        FlashLightActivity f = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        // The torch goes to MainActivity on back even with the question turned off.
        f.onBackPressed();
        assertTrue(f.isFinishing());
        assertEquals(MainActivity.class.getName(), next(f).getComponent().getClassName());
    }
}
