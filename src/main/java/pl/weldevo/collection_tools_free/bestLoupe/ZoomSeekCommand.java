/*
 * Links the loupe view's seek bar to the camera preview zoom. Each progress change stores the raw
 * progress as the zoom level and a coarse multiplier for the label, then calls execute. execute
 * applies both only while canExecute holds.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.content.Context;
import android.os.Handler;
import android.widget.SeekBar;

public class ZoomSeekCommand implements ICommand , SeekBar.OnSeekBarChangeListener {

    Context ctx;
    IView view;
    private int zoom;
    private Handler handler;
    private int currentZoomValue;

    public ZoomSeekCommand(IView v) {
        this.ctx = v.getContext();
        this.currentZoomValue = 0;
        this.view = v;
        this.view.getSeekBar().setOnSeekBarChangeListener(this);
    }

    @Override
    public void execute() {
        if (canExecute()) {
            view.getCameraPreview().setZoom(zoom);
            view.getZoomTextView().setText("x" + Integer.toString(currentZoomValue));
        }
    }



    @Override
    public boolean canExecute() {
        // Compares the label multiplier, not the raw progress held in zoom, against the preview's
        // maximum zoom.
        return currentZoomValue <= view.getCameraPreview().getMaxZoom();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // displayed multiplier grows by one for every quarter of the seek bar range
        int maxSeekBar = seekBar.getMax();
        int ratio = 4;
        int s = maxSeekBar/ratio;
        // Bars with a maximum below 8 give s of 0 or 1, so it is clamped to 1 to avoid dividing by
        // zero. With a maximum of 100, s is 25, so progress 60 shows x3.
        if(s<=1) s = 1;
        currentZoomValue = progress/s +1;
        zoom = progress;
        execute();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
