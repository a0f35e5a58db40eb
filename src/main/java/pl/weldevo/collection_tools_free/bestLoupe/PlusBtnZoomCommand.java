/*
 * Zooms in the way the minus command zooms out. The plus button's touch listener starts a 200 ms
 * repeat, and each runnable pass calls zoomPlus and sets the seek bar to the resulting zoom while
 * isClick stays set. A release, cancel or outside event ends the chain after its next pass, so
 * even a short tap zooms once.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class PlusBtnZoomCommand implements ICommand, View.OnTouchListener {

    private static final long TIME_INTERVAL = 200L;
    Context ctx;
    IView view;
    private boolean isClick;
    private Handler handler;

    public PlusBtnZoomCommand(IView v) {
        ctx = v.getContext();
        view = v;
        view.getPlusBtn().setOnTouchListener(this);

    }

    @Override
    public void execute() {
        if (canExecute()) {

            view.getCameraPreview().zoomPlus();
            int currentZoom = view.getCameraPreview().getCurrentZoom();
            view.getSeekBar().setProgress(currentZoom);
        }
    }

    @Override
    public boolean canExecute() {
        // Compares the current zoom with the preview's maximum, e.g. current 10 with a maximum of
        // 30 passes.
        return (view.getCameraPreview().getCurrentZoom() <= view.getCameraPreview().getMaxZoom()) ? true : false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isClick = true;
                // Each press removes a runnable still queued on the previous Handler before
                // posting on a new one, so two repeat chains never overlap.
                if (handler != null) handler.removeCallbacks(runnable);
                handler = new Handler();
                handler.postDelayed(runnable, TIME_INTERVAL);
                break;
            }
            case MotionEvent.ACTION_UP:
                isClick = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isClick = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                isClick = false;
                break;
        }
        return true;
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            execute();
            if (isClick) {

                handler.postDelayed(runnable, TIME_INTERVAL);
            } else {
                handler.removeCallbacks(null);
            }
        }
    };
}
