/*
 * Wraps one TextView to set an asset font, a pixel text size and a color, and to show numbers with
 * one decimal.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewFormatter {

    private float size;
    private final TextView textView;
    private final Activity activity;

    public TextViewFormatter(Activity activity, TextView textView) {

        this.textView = textView;
        this.activity = activity;
        // One pixel until setTextSize is called.
        size = 1.f;
    }


    public void setFont(String path) {

        Typeface font = Typeface.createFromAsset(activity.getAssets(), path);
        textView.setTypeface(font);
    }

    public void setTextSize(float size) {

        this.size = size;
        // Pixel units, so density and font preference do not scale the size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.size);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void displayValue(float value) {
        setTextSize(size);

        // Rounded to one decimal in the default locale: 12.345 shows as 12.3.
        textView.setText(String.format("%.1f", value));
    }

    public void setZero() {

        setText("000.0");
    }

    public void setColor(int color) {
        textView.setTextColor(color);
    }

}
