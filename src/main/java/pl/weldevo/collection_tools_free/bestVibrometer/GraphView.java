/*
 * Draws a scrolling trace of vibration samples over a fixed scale. Callers push samples through
 * addDataPoint, which stores each one as three y-values in a rolling buffer and asks for a redraw.
 * onDraw first runs drawGraphFrame, which reads the view size, sets the text size, builds the
 * paints and draws the horizontal scale. Then drawData draws drifting vertical grid lines and
 * joins the stored values from the plot's right edge leftward. The order matters: drawData relies
 * on grayPaint, width and height, which the frame pass sets.
 */
package pl.weldevo.collection_tools_free.bestVibrometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Vector;

public class GraphView extends View {

    /**
     * Vertical positions in percent of height, offset by 40, so a value of 40 sits at mid-height;
     * the newest entries are at the end.
     */
    Vector<Float> data;
    int height;
    int width;

    /**
     * Labels for the nine horizontal lines, top to bottom, mirrored around 0.0 at mid-height.
     */
    String[] lv_txts = {"10.0 ", "7.5 ", "5.0 ", "2.5 ", "0.0 ",
            "2.5 ", "5.0 ", "7.5 ", "10.0 "};

    private Paint redPaint;
    private Paint whitePaint;
    private Paint grayPaint;
    private float textSize = 15.0f;

    /**
     * Phase of the vertical grid lines, cycling 9 down to 0; drawData changes it on each draw so
     * the lines appear to scroll.
     */
    int vLineSpace = 9;
    public static boolean isSamsung = false;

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
        // Two baseline values let drawData draw a flat segment before any sample arrives.
        data = new Vector<Float>();
        data.add(40f);
        data.add(40f);
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(2);
        redPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.setBackgroundColor(Color.TRANSPARENT);

    }

    public void addDataPoint(Float point) {
        // Each sample becomes baseline, peak above and peak below; for example, point 10 stores
        // 40, 50, 30.
        data.add(40f);
        data.add(point + 40f);
        data.add(40f - point);
        // Sizes run 2, 5, ... 128, then 131 drops back to 128, so the buffer never keeps more than
        // 130 entries and the oldest sample is discarded.
        if(data.size() > 130 )
            clearPoint();
        invalidate();
    }

    public void clearPoint() {
        // Removes the oldest three entries, which is one sample's worth.
        data.remove(0);
        data.remove(0);
        data.remove(0);
    }

    //Draws visible data
    private void drawData( Canvas canvas ) {

        // The plot ends at five sixths of the width; the strip to its right holds the scale ticks
        // and labels.
        float lvw = width / 6.0f*5.0f;

        float intervalX = lvw / 100.0f;
        float intervalY = height / 100.0f;

        float xSum = lvw ;
        int i = data.size()-1;
        canvas.drawLine(lvw, 0, lvw, height, grayPaint);
        for(int j = 100; j > 0; j--)   {
            int px1 = Math.round(xSum);
            xSum -= 3.0f*intervalX;
            // tx1 equals j only when j mod 10 equals vLineSpace, so a line is drawn every ten
            // steps (30 intervalX apart); the decrement below shifts the lines left by 3 intervalX
            // on each draw.
            int tx1 = j/10 *10 + vLineSpace;
            if( tx1 == j)
                canvas.drawLine(px1, 0, px1, height, grayPaint);
        }
        --vLineSpace ;
        if(vLineSpace == -1)
            vLineSpace = 9;
        xSum = lvw ;
        while( i > 0) {
            // y = height * (90 - v) / 100, so v 40 lands at 50%, v 80 at the top line labelled
            // 10.0 (10%) and v 0 at the bottom line (90%); each older entry is drawn intervalX
            // further left.
            int py1 = Math.round( intervalY * (90.0f - data.get(i)));
            int px1 = Math.round(xSum);
            xSum -= intervalX;
            int py2 = Math.round( intervalY * (90.0f - data.get(i - 1)));
            int px2 = Math.round(xSum);
            canvas.drawLine(px1, py1, px2, py2, redPaint );
            --i;
        }
    } // drawData()

    //Draws chart and grid
    private void drawGraphFrame( Canvas canvas ) {
        width = getWidth();   //Get size of the displayed area
        height = getHeight();
        calculateTextSize();

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(1);
        whitePaint.setTextSize(textSize);
        whitePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        grayPaint = new Paint();
        grayPaint.setColor(Color.GRAY);
        grayPaint.setStrokeWidth(1);
        grayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Nine lines at 10% to 90% of the height: gray across the plot, a white tick width/20 long
        // beyond it, and a label 3 px to the right of the tick.
        float lvh = height / 100.0f;
        float lvw = width / 6.0f*5.0f;
        float sw = width / 20.0f;

        int x1 = Math.round(lvw );
        int y1 = Math.round(lvh *10.0f);
        int x2 = Math.round(lvw +sw);
        int y2 = Math.round(lvh *10.0f);
        for( int i = 0; i < 9; i++){
            canvas.drawLine(0, y1, x1, y2, grayPaint );
            canvas.drawLine(x1, y1, x2, y2, whitePaint );
            canvas.drawText(lv_txts[i], x2+3, y2+10, whitePaint );
            y1 += Math.round(lvh *10.0f);
            y2 += Math.round(lvh *10.0f);
        }
    } //drawGraphFrame()

    @Override
    protected void onDraw(Canvas canvas) {
        drawGraphFrame(canvas);
        drawData(canvas);
        super.onDraw(canvas);
    }

    private void calculateTextSize(){
        // Example: a width of 800 gives 100 - 50 = 50 px, so the text is sized until "5.0 " fills
        // 50 px.
        int lvw = width / 8;
        int sw = width / 20 + 10;
        int range = lvw - sw;
        textSize = determineMaxTextSize(lv_txts[2], range);
    }

    /**
     * Raises the size from 1 until the measured width reaches maxWidth and returns the first size
     * that does; if maxWidth is 0 or less (e.g. width 0 before layout), it returns 1.
     */
    private int determineMaxTextSize(String str, float maxWidth)
    {
        int size = 0;
        Paint paint = new Paint();

        do {
            paint.setTextSize(++size);
        } while(paint.measureText(str) < maxWidth);

        return size;
    }

}
