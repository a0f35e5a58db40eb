/*
 * Drives the calculator form end to end and checks the result screen text, the static time line,
 * the remembered form values and the form's rejection paths. Each test goes from the menu to the
 * calculator and then follows the started intent to PresentActivity, so a missing navigation shows
 * up as a null intent. The expected strings are copied exactly as the app renders them, '$' signs
 * included. The validation test checks three things after each bad press: that no activity
 * started, which toast appeared if any, and whether the settings were written.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.support.Calculation;

public class CalculateActivityTest extends BreathTestBase {

    @Test
    public void fourPintsOpenTheResult() {
        // Country position 25 is the one whose limit line reads Poland 0.20.
        PresentActivity p = caseA(25);
        assertEquals("1.44 %", text(p, R.id.prom_counter));
        assertEquals("Gender: male", text(p, R.id.t_line1));
        assertEquals("You started drinking at 20:00,", text(p, R.id.t_line4));
        assertEquals("You consumed 79.00 grams of pure alcohol in 2 hours.", text(p, R.id.t_line6));
        assertEquals("Your maximum intoxication state is 1.44$.", text(p, R.id.t_line7));
        assertEquals("You will be sober within 10 hours after last drink.", text(p, R.id.t_line8));
        assertEquals("Legal limit in Poland is 0.20$.", text(p, R.id.t_line9));
        // Twelve hourly points run from 21, an hour after the 20:00 start, past midnight to 8: 21,
        // 22, 23, then 0 to 8.
        assertEquals(12, Calculation.timeLine.size());
        assertEquals("21", Calculation.timeLine.get(0).time);
        assertEquals("8", Calculation.timeLine.get(11).time);
    }

    @Test
    public void femaleTwoSlotCaseAndTheFormRemembersIt() {
        CalculateActivity c = openFromMenu(R.id.m_calc, CalculateActivity.class);
        // The second drink slot is filled before calculate(), which only fills slot one, so this
        // run counts two kinds of drink.
        pick(c, R.id.l_alk2, 7);
        type(c, R.id.e_alk2_amo, 2);
        calculate(c, true, 60, 165, 18, 21, 23, 4, 2);
        PresentActivity p = follow(c, PresentActivity.class).get();
        assertEquals("Gender: female", text(p, R.id.t_line1));
        assertEquals("You consumed 60.04 grams of pure alcohol in 3 hours.", text(p, R.id.t_line6));
        assertEquals("Your maximum intoxication state is 1.13$.", text(p, R.id.t_line7));
        assertEquals("You will be sober within 9 hours after last drink.", text(p, R.id.t_line8));
        assertEquals("Legal limit in Germany is 0.50$.", text(p, R.id.t_line9));

        // a saved drink position beyond the list falls back to the blank entry
        app.getSharedPreferences("settings", 0).edit().putInt("alk3Selection", 99).commit();
        // Reopening through the menu rebuilds the form from the settings preferences that the
        // calculate press stored.
        CalculateActivity again = openFromMenu(R.id.m_calc, CalculateActivity.class);
        assertEquals("60", text(again, R.id.e_weight));
        assertEquals("165", text(again, R.id.e_height));
        assertEquals(18, picked(again, R.id.sp_starttime));
        assertEquals(21, picked(again, R.id.sp_stoptime));
        assertEquals(23, picked(again, R.id.l_country));
        assertEquals(4, picked(again, R.id.l_alk1));
        assertEquals("2", text(again, R.id.e_alk1_amo));
        assertEquals(7, picked(again, R.id.l_alk2));
        assertEquals("2", text(again, R.id.e_alk2_amo));
        // Position 99 is past the end of the drink list, so the blank entry at position 0 is
        // expected.
        assertEquals(0, picked(again, R.id.l_alk3));
        // Gender comes back as image state: the female box is checked and the male box is not.
        assertEquals(R.drawable.checkbox_on, drawableOf(again, R.id.irad_female));
        assertEquals(R.drawable.checkbox_off, drawableOf(again, R.id.irad_male));
    }

    @Test
    public void drinkingPastMidnightAndTheUsLimitInPerMille() {
        CalculateActivity c = openFromMenu(R.id.m_calc, CalculateActivity.class);
        // Confirms that position 37 really is the United States entry before the run relies on it.
        assertEquals("United States - 0.8$", ((Spinner) c.findViewById(R.id.l_country)).getItemAtPosition(37));
        // Start 22 and stop 2 cross midnight; the result reports 4 hours, so the span wraps
        // through 24.
        calculate(c, false, 80, 180, 22, 2, 37, 2, 6);
        PresentActivity p = follow(c, PresentActivity.class).get();
        assertEquals("1.73 %", text(p, R.id.prom_counter));
        assertEquals("You started drinking at 22:00,", text(p, R.id.t_line4));
        assertEquals("and finished at 2:00.", text(p, R.id.t_line5));
        assertEquals("You consumed 118.50 grams of pure alcohol in 4 hours.", text(p, R.id.t_line6));
        assertEquals("You will be sober within 14 hours after last drink.", text(p, R.id.t_line8));
        assertEquals("Legal limit in United States is 0.80$.", text(p, R.id.t_line9));
        // 18 points, starting at 23, one hour after the 22:00 start.
        assertEquals(18, Calculation.timeLine.size());
        assertEquals("23", Calculation.timeLine.get(0).time);
    }

    @Test
    public void theFormsOwnChecks() {
        CalculateActivity c = openFromMenu(R.id.m_calc, CalculateActivity.class);
        SharedPreferences prefs = app.getSharedPreferences("settings", 0);
        c.findViewById(R.id.b_calculate).performClick(); // fresh form: weight and height 0
        calculate(c, false, 68, 176, 20, 22, 0, 2, 4); // no country
        calculate(c, false, 68, 176, 20, 22, 25, 0, 4); // count on a blank drink slot
        // None of the three presses above may start the result screen, show a toast or store the
        // form, so these checks fail silently before anything is saved.
        assertNull(shadowOf(c).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(prefs.contains("lastWeight"));

        calculate(c, true, 50, 160, 0, 1, 25, 11, 1); // 6.20 per mille
        assertEquals("You could die!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(50, prefs.getInt("lastWeight", 0)); // stored before the checks
        // Cleared so the next assertion cannot pass on the toast left by the earlier press.
        ShadowToast.reset();
        // Equal start and stop give a zero-hour span, which is refused with the generic toast.
        calculate(c, false, 68, 176, 20, 20, 25, 2, 4); // start == stop
        assertEquals("Incorrect data!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        calculate(c, false, 300, 100, 20, 22, 25, 2, 4); // BMI 300: reduction above 16
        assertEquals("Incorrect data!", ShadowToast.getTextOfLatestToast());
        // A null here also shows that the 6.20 run, though its inputs were stored, did not open
        // the result screen.
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    private static int drawableOf(CalculateActivity c, int id) {
        // getCreatedFromResId tells which drawable resource the ImageView currently shows.
        return shadowOf(((ImageView) c.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
