/*
 * Shows the folded X and Y angles as whole degrees with a degree sign in two activity TextViews.
 * The constructor finds the views, applies the asset font and sizes the text. update is called
 * with each new ManagementAngle state.
 */
package pl.weldevo.collection_tools_free.bestlevel;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.R;

public class TextDisplayManager {

    private TextView xAngleTextView;
    private TextView yAngleTextView;

    public TextDisplayManager(Activity _a) {
        Typeface myTypeFace = Typeface.createFromAsset(_a.getAssets(), "font.ttf");
        xAngleTextView = (TextView) _a.findViewById(R.id.textView_angleX);
        yAngleTextView = (TextView) _a.findViewById(R.id.textView_angleY);
        xAngleTextView.setTypeface(myTypeFace);
        yAngleTextView.setTypeface(myTypeFace);
        final DisplayMetrics metric = _a.getResources().getDisplayMetrics();
        // Text size is 6.4% of screen height in pixels; for example, 1920 px gives about 122.9 px.
        float sizeCoeff = 0.064f;
        xAngleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, metric.heightPixels*sizeCoeff);
        yAngleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, metric.heightPixels*sizeCoeff);
    }

    public void update (ManagementAngle mAngle){
        xAngleTextView.setText(String.format("%.0f", mAngle.getX_angle()) +'\u00B0' );
        yAngleTextView.setText(String.format("%.0f", mAngle.getY_angle()) +'\u00B0');
        float x_angle_abs = Math.abs(mAngle.getX_angle());
        float y_angle_abs = Math.abs(mAngle.getY_angle());
        // When one axis tilts past 82 degrees, the other label is rewritten with its absolute
        // atan-based angle instead of the folded atan2 value.
        if (x_angle_abs > ManagementPlot.THRESH_BLOCK_CIRCLE) {
           yAngleTextView.setText(String.format("%.0f",Math.toDegrees(Math.abs( mAngle.getAngleY_radian_tan())) )+ '\u00B0');
        }
        if (y_angle_abs > ManagementPlot.THRESH_BLOCK_CIRCLE) {
            xAngleTextView.setText(String.format("%.0f",Math.toDegrees(Math.abs( mAngle.getAngleX_radian_tan())))+ '\u00B0');
        }
    }
}
