/*
 * One red measuring line. currentPos is an x pixel in VERTICAL mode and a y pixel otherwise, and
 * the line is drawn across the whole canvas.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class RuleLine {

    public float currentPos;

    public RulerMode mode;

    private Paint paint;

    public RuleLine(RulerMode lineMode) {
        mode = lineMode;

        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public void updatePosition(float pos) {

        currentPos = pos;
    }

    public void draw(Canvas canvas) {
        // A negative position is clamped to 0 in the field itself, so getPixelPosition also
        // returns 0 after drawing.
        if (currentPos < 0)
            currentPos = 0;

        if (mode == RulerMode.VERTICAL) {

            float y2 = canvas.getHeight();
            canvas.drawLine(currentPos, 1, currentPos, y2, paint);

        } else {
            float x2 = canvas.getWidth();
            canvas.drawLine(1, currentPos, x2, currentPos, paint);
        }
    }

    public float getPixelPosition() {
        return currentPos;
    }

}
