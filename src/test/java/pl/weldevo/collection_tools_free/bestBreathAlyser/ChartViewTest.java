/*
 * Renders ChartView into bitmaps and checks the pixel colours of its bars against the country
 * limit, both through the app flow and on a bare view. draw() first runs pending main-looper work
 * and, for a view that was never laid out, forces a 320 by 470 layout so that the bitmap has a
 * size. bar() samples the middle of bar i of n just above 0.91 of the height, which the tests take
 * as the chart baseline, so every colour check depends on those layout proportions.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.support.TimeStamp;
import pl.weldevo.collection_tools_free.bestBreathAlyser.views.ChartView;

/** ChartView is drawn here, which needs NATIVE graphics (its text fitting never ends in LEGACY). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest extends BreathTestBase {

    @Test
    public void chartClickOpensItFullScreen() {
        // The parent is drawn so that the area around the chart is captured as well.
        Bitmap shot = draw((View) fullChart(caseA(25)).getParent());
        assertTrue(shot.getWidth() > 100);
        assertEquals(0xFFDDDDDD, shot.getPixel(1, 1)); // light behind the chart's black labels
        assertEquals(Color.RED, bar(shot, 0, 12)); // 0.72
        assertEquals(Color.RED, bar(shot, 9, 12)); // 0.39
        assertEquals(Color.YELLOW, bar(shot, 10, 12)); // 0.26 < limit 0.2 + 0.1
        assertEquals(Color.YELLOW, bar(shot, 11, 12)); // 0.12 >= limit / 2
    }

    @Test
    public void barColoursFollowTheCountryLimit() {
        // Only the country position differs from the Poland run, so any colour change comes from
        // the limit alone.
        Bitmap shot = draw(fullChart(caseA(37))); // United States, 0.8 per mille
        assertEquals(Color.RED, bar(shot, 5, 12)); // 0.91 >= 0.9
        assertEquals(Color.YELLOW, bar(shot, 6, 12)); // 0.78
        assertEquals(Color.YELLOW, bar(shot, 8, 12)); // 0.52
        assertEquals(Color.GREEN, bar(shot, 9, 12)); // 0.39 < 0.4
    }

    @Test
    public void dataGivenAfterTheFirstDrawAndAllZeroReadings() {
        // Built directly, outside any activity, to reach states that the app flow does not
        // produce.
        ChartView v = new ChartView(app);
        draw(v); // a draw before any data
        List<TimeStamp> data = new ArrayList<>();
        for (int i = 0; i < 3; i++) data.add(new TimeStamp("" + i, 1f));
        // A reading of 1 is at least the 0.5 limit plus 0.1, so every bar is expected to be red.
        v.presentData(data, 0.5f);
        assertEquals(Color.RED, bar(draw(v), 1, 3)); // each of the 3 bars fills its third

        // The same TimeStamp objects are zeroed and handed over again, to check that a chart with
        // no bar height still draws.
        for (TimeStamp t : data) t.promile = 0;
        v.presentData(data, 0.5f);
        Bitmap shot = draw(v);
        assertEquals(Color.GREEN, shot.getPixel(shot.getWidth() / 2, (int) (shot.getHeight() * 0.91f))); // limit line
    }

    private View fullChart(PresentActivity p) {
        // Clicking the small chart starts FullChartActivity, which is followed here to get its
        // full-screen chart.
        p.findViewById(R.id.out_view).performClick();
        return follow(p, FullChartActivity.class).get().findViewById(R.id.out_view);
    }

    private static Bitmap draw(View v) {
        // Posted work, such as data handed to the view after start, must run before the frame is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // A width of 0 means the view was never laid out, as with the bare ChartView; views inside
        // an activity keep the size they were given.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 320, 470);
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Colour just above the baseline (0.91 h) in the middle of bar i of n. */
    private static int bar(Bitmap b, int i, int n) {
        int w = b.getWidth();
        // For w 320, n 12 and i 0: x = 0 + 320/24 = 13 with integer division; the -3 lifts the
        // sample off the baseline row into the bar.
        return b.getPixel(i * w / n + w / (2 * n), (int) (b.getHeight() * 0.91f) - 3);
    }
}
