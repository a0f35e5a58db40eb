package pl.weldevo.collection_tools_free.bestlevel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import pl.weldevo.collection_tools_free.bestlevel.animsold.ViewHelper;

/**
 * Obiekt do obsługi animacji pionowej kulki
 * Uwagi co do metody update
 * Plot jest spłaszczony dla lepszego pokazywania rezultatów
 */
public class VerticalPlotAngle {
    /**
     * Kulka z obrazkiem
     */
    public ImageView circleImage;
    /**
     * Obiekt do pobrania dabyeh o wielkości ekranów
     */
    DisplayMetrics displayMetrics;
    /**
     * stała skalująca przesunięcie kulki
     */
    private static final float SCALE_PLOT = 1.0f;
    /**
     * Zakres działania plota w skali szerokości ekranu
     */
    private static final float PART_PLOT_VIEW = 0.28f;
    /**
     * Kontekst aktywności
     */
    Context mContext;
    //Rozmiary i zależnienie plota
    int centerX,centerY;
    //Rozmiar maksymalny i bieżący ruchu plota
    float radius,currentY;

    /**
     * Konstruktor plota
     * @param _circle obiekt w obrazku
     * @param metric dane o wysokości i szerokości ekranu
     * @param cnt kontekst aktywności
     */
    VerticalPlotAngle(ImageView _circle, DisplayMetrics metric, Context cnt) {
        circleImage =_circle;
        displayMetrics = metric;
        mContext = cnt;
        setup();
    }

    /**
     * Ustawienia punktu startowego dla obiektu
     */
    private void setup()
    {
        // The plot range is 28% of the screen width, for example 1080 times 0.28, which is 302 px
        // either side of the centre.
        radius = (displayMetrics.widthPixels*PART_PLOT_VIEW);
        // getWidth and getHeight return 0 before layout, so if this is built before layout the
        // centre is just the view position.
        centerX = (int)(ViewHelper.getX(circleImage) + circleImage.getWidth()/2);
        centerY = (int)(ViewHelper.getY(circleImage) + circleImage.getHeight()/2);
        currentY = centerY;
    }


    /**
     * Metoda do aktualizacji położenia kulki
     * Metoda ta pobiera wartość mówiąca nam w kturym
     * momencienakreślić kąt
     * @param yAngleDegree kąt w osi y w stopniach
     */
    public void update(float yAngleDegree){
        // A positive angle moves the ball up. 90 degrees reaches 85% of the radius, so the clamps
        // below only apply beyond about 105 degrees.
        int newY = centerY+(int)(-yAngleDegree/90 * radius * SCALE_PLOT * 0.85f);
        if(newY>centerY+(int)radius)
            newY=centerY+(int)radius;
        if(newY<centerY-(int)radius)
            newY=centerY-(int)radius;

        TranslateAnimation anim  = new TranslateAnimation(0,0,currentY - centerY,newY - centerY);
        anim.setDuration(100);
        anim.setRepeatCount(0);
        anim.setFillAfter(true);
        // Both fills keep the ball at its last position between animations, and currentY lets the
        // next animation start from there.
        anim.setFillBefore(true);
        currentY = newY;
        circleImage.startAnimation(anim);
    }

    public void update(double aY)
    {
        update((float)aY);
    }

}
