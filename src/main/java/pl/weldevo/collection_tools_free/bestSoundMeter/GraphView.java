package pl.weldevo.collection_tools_free.bestSoundMeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Vector;

/**
 * Scrolling level graph: data points fill the left two thirds of the width, and dB scale labels
 * sit in the right third.
 */
public class GraphView extends View {

    private Paint redPaint;
    private Paint whitePaint;
    private Paint grayPaint;
    Vector<Float> data;
    int w, h;
    String[] lv_txts = { "80 - Factory", "70 - Alarm, trafic",
            "60 - Washingmashine", "50 - Rainfall", "40 - Conversation",
            "30 - Whisper", "20 - Watch ticking" };
    int vLineSpace = 9;
    public static boolean isSamsung = false;
    private float textSize = 15; // Initial text size, recalculated on each draw

    public GraphView(Context context) {
        super(context);
        prepare();
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prepare();
    }

    public void prepare() {

		/*
         * This is where we'll store all the data points.
		 */
        data = new Vector<Float>();

		/*
		 * The starting points are arbitrary. Presume that this is the graph's
		 * default values.
		 */
        data.add(10.0f);
        // Two starting points are kept so that drawData, which joins each point to the one before
        // it, has a segment to draw from the start.
        data.add(10.0f);

        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(2);
        redPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public void addDataPoint(Float p) {
        data.add(p);

        // Caps the history at 100 points, one per horizontal step in drawData. The oldest point is
        // dropped, so the graph scrolls left.
        if (data.size() > 100) {
            clearPoint();
        }

        invalidate();
    }

    public void clearPoint() {
        data.remove(0);
    }

    private void drawData(Canvas canvas) {
        float lvw, lvh, sw;

        lvw = (w / 3.0f) * 2;
        // The graph area is split into 100 steps. At w = 300, lvw = 200 and each step is 2 px.
        sw = lvw / 100.0f;
        // A height of h maps to 80 dB. A value v is drawn at y = (90 - v) * lvh, so 90 sits at the
        // top and 10 at the bottom.
        lvh = h / 80.0f;

        float posx2;
        int py1, px1, py2, px2, j, tx1;
        int i;
        i = data.size() - 1;
        posx2 = lvw;

        // Draw vertical lines
        canvas.drawLine(lvw, 0, lvw, h, grayPaint);
        // This is the left edge, 100 steps back from lvw, which works out to x = 0.
        canvas.drawLine(lvw - 100.0f * sw, 0, lvw - 100.0f * sw, h, grayPaint);

        for (j = 100; j > 0; j--) {
            px1 = Math.round(posx2);
            posx2 -= sw;
            // A gridline is drawn where j mod 10 equals vLineSpace. At vLineSpace = 9 that happens
            // at j = 99, 89, ... 9.
            tx1 = (j / 10) * 10 + vLineSpace;
            if (tx1 == j) {
                canvas.drawLine(px1, 0, px1, h, grayPaint);
            }
        }
        // Moving the offset by one on each draw shifts the gridlines one step per frame, so they
        // scroll along with the data.
        vLineSpace--;
        if (vLineSpace == -1)
            vLineSpace = 9;

        posx2 = lvw;
        // Draw graph lines
        for (i = data.size() - 1; i > 0; i--) {

            /* Points to draw between */

            py1 = Math.round((90.0f - data.get(i)) * lvh);
            // The newest point is drawn at the right edge of the graph area, and each older point
            // one step further left.
            px1 = Math.round(posx2);
            posx2 -= sw;

            py2 = Math.round((90.0f - data.get(i - 1)) * lvh);
            px2 = Math.round(posx2);

            canvas.drawLine(px1, py1, px2, py2, redPaint);
        }
    }

    private void drawGraphFrame(Canvas canvas) {

		/*
		 * Find the dimensions of the display on which this view is drawn.
		 */
        w = this.getWidth();
        // Width and height are read again on every frame, so drawData, which runs after this,
        // always uses the current size.
        h = this.getHeight();

        // This has to run before whitePaint is built, because the paint takes its text size from
        // textSize.
        calculateTextSize();

		/*
		 * Create some paints to be used in this graphic.
		 */
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(1);
        whitePaint.setTextSize(textSize);

        whitePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        grayPaint = new Paint();
        grayPaint.setColor(Color.GRAY);
        grayPaint.setStrokeWidth(1);
        grayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        float lvw, lvh, sw;
        int x1, y1, x2, y2, i;

        // Eight rows. The seven label lines fall at h/8 through 7h/8, and the label value drops by
        // 10 on each row.
        lvh = h / 8.0f;
        lvw = (w / 3.0f) * 2;
        sw = w / 20.0f;

        x1 = Math.round(lvw);
        y1 = Math.round(lvh);
        // A short white tick, w/20 long, leads from the graph edge to the label text.
        x2 = Math.round(lvw + sw);
        y2 = Math.round(lvh);
        for (i = 0; i < 7; i++) {
            canvas.drawLine(0, y1, x1, y2, grayPaint);
            canvas.drawLine(x1, y1, x2, y2, whitePaint);

            canvas.drawText(lv_txts[i], x2 + 3, y2 + 5, whitePaint);
            y1 = Math.round(y1 + lvh);
            y2 = Math.round(y2 + lvh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

		/*
		 * This does not draw data; it draws the grid, etc. on which the data
		 * will be drawn.
		 */

        drawGraphFrame(canvas);

		/*
		 * This method draws the data.
		 */
        drawData(canvas);

        super.onDraw(canvas);
    }

    /*
     * Fits the label text into the space right of the graph for the current width
     */
    private void calculateTextSize() {
        // Width left for labels: the right third, minus the tick length and a 15 px margin.
        int lvw, sw;
        int realw;
        lvw = w / 3;
        sw = (int) (w / 20.0f) + 15;
        realw = lvw - sw;

        // The longest label sets the text size for all of them.
        textSize = determineMaxTextSize(lv_txts[2], realw);
    }

    /*
     * Smallest whole text size at which the string is at least maxWidth wide
     */
    private int determineMaxTextSize(String str, float maxWidth) {
        // With maxWidth of 0 or less, the loop stops at size 1.
        int size = 0;
        Paint paint = new Paint();

        do {
            paint.setTextSize(++size);
        } while (paint.measureText(str) < maxWidth);

        return size;
    }
}
