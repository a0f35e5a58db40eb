/*
 * Moves a bubble image along a horizontal track in proportion to an angle, clamped to the track's
 * radius. The track centre and radius are fixed once at construction from the view's position and
 * the screen width. Each update animates from the last drawn offset to the new one.
 */
package pl.weldevo.collection_tools_free.bestlevel;

import android.util.DisplayMetrics;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import pl.weldevo.collection_tools_free.bestlevel.animsold.ViewHelper;

/**
 * set correct graphical position of image for specific angle obtained from accelerometer
 */
public class HorizontalPlotAngle {
    private static final float PART_PLOT_VIEW = .28f;
    private static final float SCALE_PLOT = 1.0f;
    float radius;
    int centerX, centerY;
    float currentX;
    DisplayMetrics displayMetrics;
    public ImageView circleImage;
    

    HorizontalPlotAngle(ImageView _circle, DisplayMetrics metric) {
        circleImage = _circle;
        displayMetrics = metric;
        setup();
    }

    /**
     * The radius is 28% of the screen width, and the centre is the image's middle as read here at
     * construction.
     */
    private void setup() {
        radius =  displayMetrics.widthPixels * PART_PLOT_VIEW;
        centerX =  (int) (ViewHelper.getX(circleImage) +  circleImage.getWidth()/2);
        centerY =  (int)(ViewHelper.getY(circleImage) + circleImage.getHeight()/2);
        currentX = centerX;
    }


    public void update (float aX){

        // Example: a width of 1000 gives radius 280, so aX = 45 gives -45 / 90 * 280 * 0.85 = -119
        // and x = centerX - 119; positive angles move the bubble left.
        int x = centerX + (int)(-aX/ 90 * radius * SCALE_PLOT * 0.85f );

        // Because of the 0.85 factor, the clamp only takes effect once the angle's magnitude
        // exceeds about 106 (90 / 0.85).
        if (x > centerX + (int)radius){
            x = centerX + (int)radius;
        }
        if (x < centerX - (int)radius){
            x = centerX - (int)radius;
        }
        
        // Offsets are relative to the centre and start at the previous position, so successive
        // updates chain smoothly; fill after keeps the image at the end point.
        TranslateAnimation anim = new TranslateAnimation(currentX - centerX, x - centerX, 0, 0);
        anim.setDuration(100);
        anim.setRepeatCount(0);
        anim.setFillAfter(true);
        anim.setFillBefore(true);
        
        currentX =x;

        circleImage.startAnimation(anim);
        circleImage.invalidate();

    }
    
    public void update(double aX){
    	update((float)aX);
    
    }
    
	
}
