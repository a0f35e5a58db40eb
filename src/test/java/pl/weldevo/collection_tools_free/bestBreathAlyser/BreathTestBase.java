/*
 * Gives every breathalyser test a Robolectric environment plus helpers that open screens, fill
 * forms, read results and touch the app's files. Each test starts with resetStatics, which empties
 * the static drink and limit lists and the static calculation results, so nothing carries over
 * between tests that share a process. Navigation works as a chain: openMenu builds the menu
 * activity, a click records a started intent, and follow turns that intent into the next live
 * activity after checking its class. Form helpers cast views by id to TextView or Spinner, and the
 * file helpers read and write the app's private files as UTF-8.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.AlkoholController;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.LimitsController;
import pl.weldevo.collection_tools_free.bestBreathAlyser.support.Calculation;

/** Shared start-up and form driving for the breathalyser tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class BreathTestBase {
    Application app;

    @Before
    public void resetStatics() {
        app = RuntimeEnvironment.getApplication();
        // The controllers keep their lists in static fields, so without this clear a test would
        // see the data loaded by the one before it.
        AlkoholController.data.clear();
        LimitsController.data.clear();
        // Calculation results are static too; they are reset so that assertions on timeLine only
        // see this test's run.
        Calculation.timeLine = null;
        Calculation.textMessage = null;
    }

    /** Opens the breathalyser the way the workshop menu does: an explicit intent to MenuActivity. */
    MenuActivity openMenu() {
        // setup() drives create, start and resume, so the views exist and any first-open work,
        // such as file seeding, has already run.
        return Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class)).setup().get();
    }

    /** Starts the activity that {@code from} asked for, checking it is {@code c}. */
    <T extends Activity> ActivityController<T> follow(Activity from, Class<T> c) {
        // getNextStartedActivity removes the oldest recorded intent, so each follow consumes one
        // navigation; if nothing was started, i is null and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // The started intent is reused as is, so anything the source put in it reaches the new
        // activity.
        return Robolectric.buildActivity(c, i).setup();
    }

    <T extends Activity> T openFromMenu(int menuId, Class<T> c) {
        // Every screen is reached through the menu so that the menu's start-up loading runs first.
        MenuActivity m = openMenu();
        m.findViewById(menuId).performClick();
        return follow(m, c).get();
    }

    /**
     * String.valueOf lets callers pass numbers directly; setText replaces the field's whole
     * content.
     */
    static void type(Activity a, int id, Object s) {
        ((TextView) a.findViewById(id)).setText(String.valueOf(s));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void pick(Activity a, int id, int pos) {
        ((Spinner) a.findViewById(id)).setSelection(pos);
    }

    static int picked(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItemPosition();
    }

    /** Fills the calculator form with one drink slot and presses Calculate. */
    static void calculate(CalculateActivity c, boolean female, int kg, int cm, int start, int stop,
            int country, int drink, int count) {
        // Only the female radio is ever clicked; passing false relies on whatever gender the form
        // already shows.
        if (female) c.findViewById(R.id.rad_female).performClick();
        type(c, R.id.e_weight, kg);
        type(c, R.id.e_height, cm);
        // Times are spinner positions; caseA pairs positions 20 and 22 with 20:00 and 22:00.
        pick(c, R.id.sp_starttime, start);
        pick(c, R.id.sp_stoptime, stop);
        pick(c, R.id.l_country, country);
        pick(c, R.id.l_alk1, drink);
        type(c, R.id.e_alk1_amo, count);
        // Calculate is pressed last, so every field is set before the activity reads them.
        c.findViewById(R.id.b_calculate).performClick();
    }

    /** Case A of the spec: male, 68 kg, 176 cm, 20:00-22:00, given country, 4 pints of 500 ml. */
    PresentActivity caseA(int country) {
        CalculateActivity c = openFromMenu(R.id.m_calc, CalculateActivity.class);
        // Drink position 2 is the 500 ml pint named above, with a count of 4 and no female click,
        // so the form stays male.
        calculate(c, false, 68, 176, 20, 22, country, 2, 4);
        return follow(c, PresentActivity.class).get();
    }

    String file(String name) throws Exception {
        // Reads the whole file into memory; a missing file throws and fails the test.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    void writeFile(String name, String content) throws Exception {
        // Overwrites any existing content; tests use it to plant files that the menu loads the
        // next time it opens.
        Files.write(new File(app.getFilesDir(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
