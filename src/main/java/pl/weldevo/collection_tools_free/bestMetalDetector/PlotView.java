/*
 * Draws a scrolling chart of three float series over a gray grid. update appends one value to each
 * series in plotData and invalidates. onDraw then paints the horizontal lines and the vertical
 * lines, whose offset moves one column left on every draw. Last it paints the x, y and z series in
 * green, blue and red, with the newest sample at the right edge. Column width and row height are
 * recomputed from the view size on each draw, but the grid offset vLineSpace carries over between
 * draws.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import java.util.Vector;

public class PlotView extends View {

    public PlotData plotData;
    private float intervalY;
    private float intervalX;
    private int vLineSpace;

    Paint grayPaint;
    Paint linePaint;

    /**
     * Number of horizontal grid lines; the same 10 also divides each value before it is scaled to
     * pixels.
     */
    private static final float COUNT_HORIZONTAL_LINE = 10;
    private static final float COUNT_INTERVAL_Y = 140;
    /**
     * The width is split into 100 columns, one per sample.
     */
    private static final float COUNT_INTERVAL_X = 100;

    GestureDetector gestureDetector;

    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------

    public PlotView(Context context) {
        super(context);
        setup();
    }

    public PlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public PlotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }


    //-------------------------------------------------------------------------
    // Setup
    //-------------------------------------------------------------------------

    public void setup() {

        grayPaint = new Paint();
        grayPaint.setColor(Color.GRAY);
        grayPaint.setStrokeWidth(1f);
        grayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.GRAY);
        intervalX = getWidth() / COUNT_INTERVAL_X;
        intervalY = getHeight() / COUNT_INTERVAL_Y;
        vLineSpace = (int) intervalX * 10;
        plotData = new PlotData();
    }


    //-------------------------------------------------------------------------
    // Draw Lines
    //-------------------------------------------------------------------------

    public void drawHorizontalLine(Canvas cavas) {

        // Lines start one spacing below the top; with a height of 500 the spacing is 50 and the
        // lines fall at 50, 100, ... 500.
        float horizontalIntervalLine = getHeight() / COUNT_HORIZONTAL_LINE;

        float widthLine = getWidth();
        int x2 = Math.round(widthLine);
        int y2 = Math.round(horizontalIntervalLine);

        for (int i = 0; i < COUNT_HORIZONTAL_LINE; i++) {
            cavas.drawLine(0, y2, x2, y2, grayPaint);
            y2 = Math.round(y2 + horizontalIntervalLine);
        }
    }

    public void drawVerticleLine(Canvas cavas) {

        intervalX = getWidth() / COUNT_INTERVAL_X;
        cavas.drawLine(getWidth(), 0f, getWidth(), getHeight(), grayPaint);
        cavas.drawLine(0, 0f, 0f, getHeight(), grayPaint);

        // Ten lines, ten columns apart, shifted by vLineSpace; with a width of 1000 and an offset
        // of 100 they fall at 100, 200, ... 1000.
        for (int i = 10; i > 0; i--) {
            float px1 = (intervalX * (i - 1) * 10) + vLineSpace;
            cavas.drawLine(px1, 0f, px1, getHeight(), grayPaint);
        }

        // The offset drops one column per draw, 100, 90, ... 0, then -10, which the check below
        // resets.
        vLineSpace = (int) (vLineSpace - intervalX);

        if (vLineSpace < 0) {
            // The cast binds before the multiplication, so an intervalX of 10.5 gives 100, not
            // 105.
            vLineSpace = (int) intervalX * 10;
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {

        drawHorizontalLine(canvas);
        drawVerticleLine(canvas);
        drawData(canvas, plotData.getDataX(), Color.GREEN);
        drawData(canvas, plotData.getDataY(), Color.BLUE);
        drawData(canvas, plotData.getDataZ(), Color.RED);
        super.onDraw(canvas);
    }

    /**
     * The grid offset also advances on each draw that invalidate triggers.
     */
    public void update(float x, float y, float z) {
        plotData.addDataXPoint(x);
        plotData.addDataYPoint(y);
        plotData.addDataZPoint(z);
        invalidate();
    }

    public void clearPlot() {
        plotData.clearAll();
        invalidate();
    }


    /**
     * Segments run leftwards from the right edge, one column per sample. Fewer than two samples
     * draws nothing, and linePaint's color is reset on each call.
     */
    public void drawData(Canvas canvas, Vector<Float> v, int color) {
        intervalY = getHeight() / COUNT_INTERVAL_Y;
        linePaint.setColor(color);

        // draw the most recent(the right) data values
        if (v.size() >= 2) {

            int last = v.size() - 1;
            int px1;
            int py1;
            int px2;
            int py2;
            px1 = (int) (COUNT_INTERVAL_X * intervalX);
            for (int i = last; i > 0; --i) {
                // Zero maps to the vertical center and positive values go up; with a height of 700
                // intervalY is 5, so a value of 20 sits 20 / 10 * 5 = 10 px above center, at y =
                // 340.
                py1 = getHeight() / 2 -Math.round(v.get(i) / COUNT_HORIZONTAL_LINE * intervalY);
                px2 = (int) (px1 - intervalX);
                py2 = getHeight() / 2 -Math.round(v.get(i-1) / COUNT_HORIZONTAL_LINE * intervalY);
                canvas.drawLine(px1, py1, px2, py2, linePaint);
                px1 = px2;
            }
        }

    }

    //-----------
    // Listeners
    //-----------
    public void addGestureListener(GestureDetector.OnGestureListener onGestureListener) {

        gestureDetector = new GestureDetector(getContext(), onGestureListener);
    }


}
