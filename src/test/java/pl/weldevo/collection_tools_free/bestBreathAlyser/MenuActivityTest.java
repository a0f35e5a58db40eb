/*
 * Checks the breathalyser menu: seeding and reloading of the drink and limit files, the fallback
 * for empty, missing or malformed files, and the about and exit popups with their link buttons.
 * Files are planted with writeFile and then a fresh openMenu reloads them, so each reload is
 * checked through the static controller lists. The popup tests rely on the exit popup opening on a
 * back press, and on MenuActivity setting its popupWindow field to null once a button closes it.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pl.weldevo.collection_tools_free.MainActivity;
import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.AlkoholController;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.LimitsController;

public class MenuActivityTest extends BreathTestBase {

    @Test
    public void firstOpenSeedsTheFilesAndLaterOpensReadThemBack() throws Exception {
        openMenu();
        String[] drinks = file("alkohol").split("\n");
        // split drops trailing empty strings, so the file's final newline does not add a twelfth
        // element.
        assertEquals(11, drinks.length);
        assertEquals("Pint of beer;300;5.0", drinks[0]);
        assertEquals("Bottle of vodka;700;40.0", drinks[10]);
        String[] limits = file("limits").split("\n");
        assertEquals(38, limits.length);
        assertEquals("Poland;0.2", limits[24]);
        assertEquals("United States;0.8", limits[36]); // mended: per mille like the rest, not 0.08
        assertEquals("Italy;0.5", limits[37]);
        // Seeding records itself as done in the preferences, so later opens read the files instead
        // of rewriting them.
        assertFalse(app.getSharedPreferences("settings", 0).getBoolean("firstLoad", true));

        writeFile("alkohol", "Cider;330;4.5\n");
        writeFile("limits", "Atlantis;1.0\nPoland;0.2\n");
        // This second open must load the planted lines rather than reseed, which the single Cider
        // entry proves.
        openMenu();
        assertEquals(1, AlkoholController.data.size());
        assertEquals("Cider", AlkoholController.data.get(0).name);
        assertEquals(2, LimitsController.data.size());
        assertEquals("Atlantis", LimitsController.data.get(0).name);

        writeFile("alkohol", "Żubr;500;6.0\n"); // the app writes String.getBytes(): UTF-8 on Android
        openMenu();
        assertEquals("Żubr", AlkoholController.data.get(0).name);
    }

    @Test
    public void emptyMissingOrMalformedFilesFallBackToDefaults() throws Exception {
        openMenu();
        writeFile("limits", "");
        // One file is emptied and the other deleted; both are expected to fall back to the
        // defaults.
        new java.io.File(app.getFilesDir(), "alkohol").delete();
        openMenu();
        assertEquals(38, LimitsController.data.size());
        assertEquals(11, AlkoholController.data.size());
        // The missing drink file is written back to disk, not only restored in memory.
        assertEquals(11, file("alkohol").split("\n").length);

        // rows without exactly 3 (drinks) or 2 (limits) fields are skipped
        writeFile("alkohol", "Cider;330\nBeer;500;5.0\n");
        writeFile("limits", "Atlantis\nPoland;0.2;x\nMalta;0.8\n");
        openMenu();
        // Only Beer survives because Cider has two fields; among the limits, Atlantis has one
        // field and Poland three, so only Malta remains.
        assertEquals(1, AlkoholController.data.size());
        assertEquals("Beer", AlkoholController.data.get(0).name);
        assertEquals(1, LimitsController.data.size());
        assertEquals("Malta", LimitsController.data.get(0).name);
    }

    @Test
    public void aboutPopupAndExitPopupWithQuitRateAndLinks() {
        MenuActivity m = openMenu();
        m.findViewById(R.id.m_about).performClick();
        // popupWindow is read directly as a field, so this test depends on its name and its
        // visibility.
        assertTrue(m.popupWindow.isShowing());
        TextView about = m.popupWindow.getContentView().findViewById(R.id.cont_text);
        assertTrue(about.getText().length() > 0);
        assertNotNull(about.getTypeface());
        m.popupWindow.getContentView().findViewById(R.id.buttonOK).performClick();
        // Closing sets the field to null rather than only dismissing the window.
        assertNull(m.popupWindow);

        int[] links = {R.id.rate, R.id.facebook, R.id.website, R.id.others};
        String[] urls = {m.getString(R.string.market_url) + m.getString(R.string.rate_package),
                m.getString(R.string.facebook_url), m.getString(R.string.website_url),
                m.getString(R.string.allaps_url)};
        for (int i = 0; i < links.length; i++) {
            // Each back press opens the exit popup, which holds the link buttons.
            m.onBackPressed();
            assertTrue(m.popupWindow.isShowing());
            m.popupWindow.getContentView().findViewById(links[i]).performClick();
            assertNull(m.popupWindow);
            // Each link leaves through an ACTION_VIEW intent whose data is the matching URL
            // string.
            Intent view = shadowOf(m).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        // Activity checking is off by default in Robolectric, so no link fails and no toast
        // appears.
        assertNull(ShadowToast.getLatestToast());

        m.onBackPressed();
        // Quit goes back to MainActivity through an explicit intent and finishes the menu.
        m.popupWindow.getContentView().findViewById(R.id.quit).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void rateAndLinksToastWhenNoAppCanOpenThem() {
        // With activity checking on, Robolectric throws for intents that no activity resolves, and
        // the menu reports that with a toast.
        shadowOf(app).checkActivities(true);
        MenuActivity m = openMenu();
        for (int id : new int[] {R.id.rate, R.id.website}) {
            // Reset on each round so the check reads only the toast from this button.
            ShadowToast.reset();
            m.onBackPressed();
            m.popupWindow.getContentView().findViewById(id).performClick();
            assertEquals(m.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
        }
    }
}
