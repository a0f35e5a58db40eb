/*
 * Checks the drink and country list screens, their add forms, how added entries are written to the
 * app's files, and how they are offered in the calculator. The add flow goes from the list to the
 * add button, which finishes the list, then to the input form, then back to a fresh list, and each
 * step is followed through its started intent. The last test feeds edge-case input to the forms
 * and compares only the tail of each file, so the seeded lines are matched by their final entry
 * alone.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pl.weldevo.collection_tools_free.R;

public class ListsTest extends BreathTestBase {

    @Test
    public void addedDrinkIsStoredListedAndOfferedInTheCalculator() throws Exception {
        AlkoholActivity list = openFromMenu(R.id.m_alktypes, AlkoholActivity.class);
        LinearLayout rows = list.findViewById(R.id.list_alk);
        // 11 rows, one for each seeded drink; the row view shows title, capacity and strength.
        assertEquals(11, rows.getChildCount());
        assertEquals("Pint of beer|500 ml|5.0 %", row(rows.getChildAt(1), R.id.i_title, R.id.i_cap, R.id.i_vol));

        list.findViewById(R.id.b_add).performClick();
        // The list closes when add is pressed; the form later starts a new list.
        assertTrue(list.isFinishing());
        InputAlkoholActivity in = follow(list, InputAlkoholActivity.class).get();
        add(in, R.id.in_title, "Cider", R.id.in_mls, "330", R.id.in_percent, "4.5");
        assertEquals("alcohol type added", ShadowToast.getTextOfLatestToast());
        // A new drink is appended after the last seeded line as one name;ml;percent line.
        assertTrue(file("alkohol").endsWith("Bottle of vodka;700;40.0\nCider;330;4.5\n"));
        rows = follow(in, AlkoholActivity.class).get().findViewById(R.id.list_alk);
        assertEquals(12, rows.getChildCount());
        assertEquals("Cider|330 ml|4.5 %", row(rows.getChildAt(11), R.id.i_title, R.id.i_cap, R.id.i_vol));

        // Built without the menu; the drink data is still in the static list filled earlier in
        // this test.
        CalculateActivity calc = Robolectric.buildActivity(CalculateActivity.class).setup().get();
        // In a drink spinner, position 0 is the blank entry and the 11 seeded drinks fill
        // positions 1 to 11, so the added drink is at 12.
        assertEquals("Cider (330ml, 4.5%)", ((Spinner) calc.findViewById(R.id.l_alk4)).getItemAtPosition(12));
    }

    @Test
    public void addedCountryIsClampedStoredAndListed() throws Exception {
        LimitsActivity list = openFromMenu(R.id.m_limits, LimitsActivity.class);
        shadowOf(Looper.getMainLooper()).idle(); // the list is built in a posted task
        LinearLayout rows = list.findViewById(R.id.list_lims);
        // 38 rows, one for each seeded limit; row 24 is Poland, as it is in the file.
        assertEquals(38, rows.getChildCount());
        assertEquals("Poland|0.2 $", row(rows.getChildAt(24), R.id.i_cname, R.id.i_limit));

        list.findViewById(R.id.b_add).performClick();
        assertTrue(list.isFinishing());
        InputLimitActivity in = follow(list, InputLimitActivity.class).get();
        // 1.5 is typed in, but 1.0 is what gets stored and listed, so limits are capped at 1.0.
        add(in, R.id.in_cname, "Atlantis", R.id.in_promile, "1.5");
        assertEquals("Country limit added", ShadowToast.getTextOfLatestToast());
        assertTrue(file("limits").endsWith("Italy;0.5\nAtlantis;1.0\n"));
        list = follow(in, LimitsActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        rows = list.findViewById(R.id.list_lims);
        assertEquals(39, rows.getChildCount());
        assertEquals("Atlantis|1.0 $", row(rows.getChildAt(38), R.id.i_cname, R.id.i_limit));
    }

    @Test
    public void inputFormsStripSeparatorsAndClampNumbers() throws Exception {
        // Opening the menu first loads the static lists and seeds the files that the bare forms
        // then append to.
        openMenu();
        InputAlkoholActivity drink = Robolectric.buildActivity(InputAlkoholActivity.class).setup().get();
        // The semicolon and newline are stripped from the name so the line keeps exactly three
        // fields; 150 % is capped at 100.
        add(drink, R.id.in_title, "Pe;rry\n", R.id.in_mls, "330", R.id.in_percent, "150");
        drink = Robolectric.buildActivity(InputAlkoholActivity.class).setup().get();
        // 0 ml is raised to 1 and 0.5 % to 1.0, the lower bounds.
        add(drink, R.id.in_title, "x", R.id.in_mls, "0", R.id.in_percent, "0.5");
        assertTrue(file("alkohol").endsWith("\nPerry;330;100.0\nx;1;1.0\n"));

        InputLimitActivity country = Robolectric.buildActivity(InputLimitActivity.class).setup().get();
        // An unparsable limit; the file check below shows that nothing is written for it.
        add(country, R.id.in_cname, "Nowhere", R.id.in_promile, "abc");
        country = Robolectric.buildActivity(InputLimitActivity.class).setup().get();
        // A negative limit is raised to 0.0.
        add(country, R.id.in_cname, "Minus", R.id.in_promile, "-0.5");
        assertTrue(file("limits").endsWith("\nItaly;0.5\nMinus;0.0\n")); // "abc" is refused, not saved as 0
    }

    /** Types the (id, text) pairs and presses the add button. */
    private static void add(Activity a, Object... idText) {
        // Arguments alternate between an id and a text; an odd count throws out of bounds.
        for (int i = 0; i < idText.length; i += 2) type(a, (Integer) idText[i], idText[i + 1]);
        a.findViewById(R.id.b_add).performClick();
    }

    private static String row(View item, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Joins each view's text with '|' between the values, giving the one-line form the tests
        // compare.
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) item.findViewById(id)).getText());
        return sb.toString();
    }
}
