/*
 * Moves the main bubble image in two dimensions in proportion to two angles, animating from its
 * last offset to the new one. The centre and radius are fixed at construction from the view
 * position and the screen width. Unlike the horizontal bubble, the offset here is not clamped.
 */
package pl.weldevo.collection_tools_free.bestlevel;

import android.util.DisplayMetrics;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import pl.weldevo.collection_tools_free.bestlevel.animsold.ViewHelper;

public class MainPlotAngle {
    private static final float PART_PLOT_VIEW = .22f;
    float radius;
    int centerX, centerY;
    int currentX, currentY;
    DisplayMetrics displayMetrics;


    public ImageView circleImage;

    MainPlotAngle(ImageView _circle, DisplayMetrics metric){
        circleImage = _circle;
        displayMetrics = metric;
        setup();

    }

    private void setup() {
        // The radius is 22% of the screen width.
        radius = displayMetrics.widthPixels * PART_PLOT_VIEW;
        centerX = (int) (ViewHelper.getX(circleImage) + circleImage.getWidth()/2);
        centerY = (int) (ViewHelper.getY(circleImage) + circleImage.getHeight()/2);

        currentX = centerX;
        currentY = centerY;
    }

    public void update (float aX, float aY){

        // Example: a width of 1000 gives radius 220, so aX = 30 and aY = -30 give offsets of -62
        // and +62, moving the bubble left and down.
        int x = centerX + (int)(-aX / 90 * radius * 0.85f);
        int y = centerY +  (int)(-aY/ 90 * radius * 0.85f);

        // Both axes start from the previous offset and fill after keeps the image at its end
        // point, so successive updates chain.
        TranslateAnimation anim = new TranslateAnimation(currentX - centerX, x - centerX, currentY - centerY, y - centerY);
        anim.setDuration(100);
        anim.setRepeatCount(0);
        anim.setFillAfter(true);
        anim.setFillBefore(true);
        currentX = x;
        currentY = y;

        circleImage.startAnimation(anim);


    }

    public void update (double aX, double aY){
        update ((float)aX, (float) aY);
    }

}
