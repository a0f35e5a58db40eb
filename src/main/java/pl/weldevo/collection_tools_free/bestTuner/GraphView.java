/*
 * Draws a tuner scale with three labelled vertical marks for the minimum, target and maximum
 * frequencies at 1/6, 3/6 and 5/6 of the width. Colour-ramped ticks run between the marks, and the
 * note name and a pointer are placed in proportion to where freq lies between min and max. Callers
 * push values through updateData or updateDataSound, which store them and invalidate, and onDraw
 * then redraws everything from the stored fields. Paints and text sizes are built once, on the
 * first draw, from the width at that moment.
 */
package pl.weldevo.collection_tools_free.bestTuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GraphView extends View {

    /**
     * Shown until the first accepted update.
     */
    float freq = 0;
    float min = 428.2f;
    float trg = 440.0f;
    float max = 451.8f;
    String sName = "A";
    /**
     * Cleared after the first drawState; redPaint and greenPaint are null until then, so
     * drawRArrow and drawGArrow depend on drawState having run first.
     */
    boolean firstRun = true;

    float w, h;
    private Paint redPaint;
    private Paint greenPaint;
    private float textSize = 15f;
    private float smallTextSize = 5f;
    private float oldFreq = 0f;

    Context mContext;

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        mContext = context;
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        mContext = context;
    }

    public GraphView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        mContext = context;
    }

    public void updateData(float freq, float min, float trg, float max,
                           String sName) {
        // Updates whose target lies outside 27.5 to 4186.019 Hz are dropped, and the old values
        // stay on screen.
        if (!((trg <= 4186.019f) && (trg >= 27.5f)))
            return;

        oldFreq = freq;
        this.freq = freq;
        this.min = min;
        this.trg = trg;
        this.max = max;
        this.sName = sName;
        invalidate();
    }

    public void updateDataSound(float freq, float min, float trg, float max,
                                String sName) {
        if (!((trg <= 4186.019f) && (trg >= 27.5f)))
            return;

        oldFreq = freq;
        this.freq = freq;
        this.min = min;
        this.trg = trg;
        this.max = max;
        this.sName = sName;
        invalidate();
    }


    public void drawState(Canvas canvas) {
        w = getWidth();
        h = getHeight();

        // Text sizes follow the width seen on the first draw and are not recomputed if the view is
        // resized later.
        if (firstRun) {
            calculateTextSize();

            calculateSmallTextSize();
            firstRun = false;//Initialize variables only first runtime

            redPaint = new Paint();
            redPaint.setColor(Color.RED);
            redPaint.setStrokeWidth(3f);

            redPaint.setTextSize(textSize);
            redPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            greenPaint = new Paint();
            greenPaint.setColor(Color.parseColor("#ff71e908"));
            greenPaint.setStrokeWidth(3f);

            greenPaint.setTextSize(textSize);
            greenPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            float heighPos = h / 6 * 0.585f;
        }

        String sMin = String.format("%.1f", min);
        String sMax = String.format("%.1f", max);
        String sGFreq = String.format("%.1f", trg);
        float txtHp = h * 0.270f;
        float hstr = h * 0.82f;

        float txtop = w / 6;
        float txtdiv = w / 12;

        float mTxt = txtop - txtdiv;
        float gTxt = 3 * txtop - txtdiv;
        float pTxt = 5 * txtop - txtdiv;

        float stxt;
        // Two-character names start further left so the name stays roughly centred on the green
        // mark.
        if (sName.length() == 2) // double chars
            stxt = 3 * txtop - txtdiv * 0.70f;
        else
            // single chars
            stxt = 3 * txtop - txtdiv * 0.35f;

        canvas.drawText(sMin, mTxt, txtHp, redPaint);
        canvas.drawText(sGFreq, gTxt, txtHp, greenPaint);
        canvas.drawText(sMax, pTxt, txtHp, redPaint);
        // mid mark
        canvas.drawLine(0, h / 2, w, h / 2, redPaint);

        // tick marks shading between red and green
        float vvs = 4f * txtop / 40f;

        Paint pp = new Paint();
        pp.setStrokeWidth(2f);

        pp.setTextSize(textSize);
        pp.setFlags(Paint.ANTI_ALIAS_FLAG);

        int ij = 0;
        for (float stx = txtop + vvs; stx < 3 * txtop; stx += vvs) {
            int gg = 0 + ij * 12;
            int rr = 255 - ij * 12;
            int bb = 0;

            pp.setColor(Color.rgb(rr, gg, bb));
            ij++;
            if (ij == 10)
                canvas.drawLine(stx, h / 2 - h / 9, stx, h / 2 + h / 9, pp);
            else
                canvas.drawLine(stx, h / 2 - h / 18, stx, h / 2 + h / 18, pp);
        }

        ij = 0;
        for (float stx = txtop * 3 + vvs; stx < 5 * txtop; stx += vvs) {
            int rr = 0 + ij * 12;
            int gg = 255 - ij * 12;
            int bb = 0;

            pp.setColor(Color.rgb(rr, gg, bb));
            ij++;
            if (ij == 10)
                canvas.drawLine(stx, h / 2 - h / 9, stx, h / 2 + h / 9, pp);
            else
                canvas.drawLine(stx, h / 2 - h / 18, stx, h / 2 + h / 18, pp);
        }

        canvas.drawLine(txtop, h / 2 - h / 6, txtop, h / 2 + h / 6, redPaint);
        canvas.drawLine(3 * txtop, h / 2 - h / 6, 3 * txtop, h / 2 + h / 6,
                greenPaint);
        canvas.drawLine(5 * txtop, h / 2 - h / 6, 5 * txtop, h / 2 + h / 6,
                redPaint);

        // The shared paints are resized for the name and the cents labels and then restored,
        // because the other drawText calls and later frames reuse them.
        greenPaint.setTextSize(1.5f * textSize);
        canvas.drawText(sName, stxt, hstr, greenPaint);

        greenPaint.setTextSize(textSize);

        redPaint.setTextSize(smallTextSize);
        canvas.drawText("-50 cents", txtop / 2 - w / 14, h / 2 - h / 8,
                redPaint);
        canvas.drawText("+50 cents", 5 * txtop + txtop / 2 - w / 14, h / 2 - h / 8,
                redPaint);
        redPaint.setTextSize(textSize);

        float dist = max - min;

        float rds = w - (2 * txtop);
        // Linear map of freq onto the span between the outer marks: with w 600, min 428.2, max
        // 451.8 and freq 440, xv = 100 + 11.8*400/23.6 = 300, which is the green mark.
        float xv = (freq - min) * rds / dist;
        xv += txtop;
        if (((freq >= min) && (freq <= max))) {
            drawGArrow(canvas, xv, h * 0.465f, h / 6);
        } else {
            // if less than min
            if (freq < min)
                drawRArrow(canvas, 0 + txtop / 6, h * 0.6f, h / 8, true);
                // if greater than max
            else
                drawRArrow(canvas, w - txtop / 6, h * 0.6f, h / 8, false);
        }
    }


    // Draw a red side arrow when the frequency is out of range
    public void drawRArrow(Canvas cv, float x, float y, float h, boolean left) {
        // Here h is the arrow-size argument, not the view height; a positive offset puts the base
        // right of the tip so the arrow points left, and a negative one makes it point right.
        float dh = h;
        if (left) {

        } else
            dh = -h;

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x, y);
        path.lineTo(x + dh, y - h / 3);
        path.lineTo(x + dh, h / 3 + y);
        path.lineTo(x, y);
        path.close();

        cv.drawPath(path, redPaint);
    }

    // Draw the green pointer for an in-range frequency
    public void drawGArrow(Canvas cv, float x, float y, float h1) {
        // Triangle with its tip at (x, y) and a base 2*h1/3 wide at y + h1, so it points up at the
        // scale.
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x, y);
        path.lineTo(x - h1 / 3.0f, y + h1);
        path.lineTo(h1 / 3.0f + x, y + h1);
        path.lineTo(x, y);
        path.close();

        cv.drawPath(path, greenPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawState(canvas);
        super.onDraw(canvas);
    }

    private void calculateSmallTextSize() {
        smallTextSize = determineMaxTextSize("+50 cents", (int)(w/7));
    }

    private void calculateTextSize() {
        textSize = determineMaxTextSize("123.5", (int)(w/6f));
    }

    private int determineMaxTextSize(String str, float maxWidth)
    {
        int size = 0;
        Paint p = new Paint();

        // Grows the size one step at a time from 1 and returns the first size whose measured width
        // reaches maxWidth, so the text ends at or just over the limit; a limit at or below the
        // size-1 width returns 1.
        do {
            size++;
            p.setTextSize(size);
        } while (p.measureText(str) < (maxWidth));

        return size;
    }
}
