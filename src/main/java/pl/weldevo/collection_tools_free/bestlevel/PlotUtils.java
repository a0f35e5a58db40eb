/*
 * Static helpers that swap an ImageView between the red and gray ball drawables and toggle its
 * visibility. ManagementPlot grays every ball each frame and then turns near-level ones red.
 */
package pl.weldevo.collection_tools_free.bestlevel;

import android.view.View;
import android.widget.ImageView;

import pl.weldevo.collection_tools_free.R;

public class PlotUtils {

    public static void setRedCircle(ImageView v){
        v.setImageResource(R.drawable.kulka_czerwona);
    }
    public static void setGrayCircle(ImageView v){
        v.setImageResource(R.drawable.kulka_szara);
    }

    public static void setVisible(ImageView v){
        v.setVisibility(View.VISIBLE);
    }

    public static void setInvisible(ImageView v){
        v.setVisibility(View.INVISIBLE);
    }

}
