/*
 * Draws a bar chart of TimeStamp readings: one bar per entry, with its value above and its time
 * label below, plus a green line at a given limit. presentData supplies the list and limit and
 * clears the stored size. The next onDraw then reads the view size and recomputes slot widths and
 * text size in latePrepare before drawChart paints. Bar heights are scaled against the highest
 * reading, and each bar is colored green, yellow or red by its value relative to the limit.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pl.weldevo.collection_tools_free.bestBreathAlyser.support.TimeStamp;

public class ChartView extends View {

    /**
     * Both sizes at 0 mark the layout as stale, so onDraw recomputes it.
     */
    private float w = 0;
    private float h = 0;

    Paint red;
    Paint yellow;
    Paint green;
    Paint black;
    /**
     * Gap on each side of a bar.
     */
    float xSpace;
    /**
     * Bar width, which is the slot width minus both gaps.
     */
    float xField;
    float limit;

    List<TimeStamp> data;

    public ChartView(Context context) {
        super(context);
        prepare();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare();
    }

    private void prepare() {
        data = new ArrayList<>();
        red = new Paint();
        red.setColor(Color.RED);
        red.setStrokeWidth(2);
        red.setStyle(Paint.Style.FILL);

        yellow = new Paint();
        yellow.setColor(Color.YELLOW);
        yellow.setStrokeWidth(2);
        yellow.setStyle(Paint.Style.FILL);

        green = new Paint();
        green.setColor(Color.GREEN);
        green.setStrokeWidth(2);
        green.setStyle(Paint.Style.FILL);

        black = new Paint();
        black.setColor(Color.BLACK);
        black.setStrokeWidth(0);
        black.setStyle(Paint.Style.FILL);

        setBackgroundColor(Color.TRANSPARENT);
    }

    private void latePrepare() {
        int dsize = data.size();
        if (dsize != 0) {
            // Example: width 1400 with 10 readings gives a 140 px slot, gaps of 4.67 px on each
            // side and a 130.67 px bar. An empty list uses 1 to avoid dividing by zero.
            xField = w * 1f / dsize;
        } else {
            xField = 1;
        }
        xSpace = xField / 30;
        xField = xField - 2 * xSpace;

        // With 14 or more bars a label fits 90% of a bar. With fewer, text is sized as if there
        // were 14 slots, so labels do not grow with wider bars.
        if(dsize >= 14) {
            black.setTextSize(determineMaxTextSize("0.00", xField - xField / 10));
        } else {
            black.setTextSize(determineMaxTextSize("0.00", w * 1f / 14 - w * 1f / 14 / 10));
        }
    }

    private int determineMaxTextSize(String text, float maxWidth) {
        int size = 0;
        Paint paint = new Paint();

        do {
            paint.setTextSize(++size);
        } while (paint.measureText(text) < maxWidth);

        return size;

    }

    /**
     * Keeps a reference to the caller's list rather than a copy; the slot layout is computed again
     * on the next draw, so a list of a different size gets its own widths.
     */
    public void presentData(List<TimeStamp> mData, float limit) {

        data = mData;
        this.limit = limit;
        w = h = 0;
        invalidate();
    }

    private void drawChart(Canvas canvas) {

        int dsize = data.size();

        float prom;
        // Starting at -1 means an empty list or all-zero readings leave the maximum at or below 0,
        // which makes yHeight return 0.
        float maxProm = -1;
        for (int i = 0; i < dsize; i++) {
            prom = data.get(i).promile;
            if (prom > maxProm) {
                maxProm = prom;
            }
        }
        // The baseline sits at 91% of the height, leaving room for the time labels drawn h/17
        // below it.
        float yh = h * 0.91f;

        // The limit line uses the same scale as the bars, so a limit above the highest reading
        // draws above the tallest bar.
        float yl = yh - yHeight(limit, maxProm);
        canvas.drawLine(0, yl, w, yl, green);

        for (int i = 0; i < dsize; i++) {
            prom = data.get(i).promile;
            String stamp = data.get(i).time;
            // Bar i starts at xSpace + i * slot, where slot is 2 * xSpace + xField.
            float x = xSpace + i * (2 * xSpace + xField);
            float y = yh - yHeight(prom, maxProm);
            float x0 = xSpace + i * (2 * xSpace + xField) + xField;
            float y0 = yh;
            // Example with limit 0.5: below 0.25 is green, 0.25 up to below 0.6 is yellow, and 0.6
            // or more is red.
            if (prom < limit / 2) {
                canvas.drawRect(x, y, x0, y0, green);
                canvas.drawText("" + String.format("%.2f", prom), x, y - h / 40, black);
                canvas.drawText(stamp, x, y0 + h / 17, black);
            } else if (prom < limit + 0.1f) {
                canvas.drawRect(x, y, x0, y0, yellow);
                canvas.drawText("" + String.format("%.2f", prom), x, y - h / 40, black);
                canvas.drawText(stamp, x, y0 + h / 17, black);
            } else {
                canvas.drawRect(x, y, x0, y0, red);
                canvas.drawText("" + String.format("%.2f", prom), x, y - h / 40, black);
                canvas.drawText(stamp, x, y0 + h / 17, black);
            }
        }
    }

    /**
     * The highest value fills three quarters of the height; with no reading above 0 there is no
     * scale, so everything sits at the baseline.
     */
    private float yHeight(float cur, float max) {
        return max > 0 ? (3 * cur / 4) * h / max : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The size is read on the first draw after creation or after presentData.
        if (w == 0 && h == 0) {
            w = getWidth();
            h = getHeight();
            latePrepare();
        }
        drawChart(canvas);
    }
}
