/*
 * Steps the camera zoom down and keeps repeating while the minus button is held. The constructor
 * registers this object as that button's touch listener. A press posts the runnable after 200 ms,
 * and each run zooms out, moves the seek bar to the new zoom and reposts itself until a release,
 * cancel or outside event clears isClick.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class MinusBtnZoomCommand implements ICommand, View.OnTouchListener {

    private static final long TIME_INTERVAL = 200L;
    Context ctx;
    IView view;
    private Handler handler;
    private boolean isClick;

    public MinusBtnZoomCommand(IView v) {
        ctx = v.getContext();
        view = v;
        view.getMinusBtn().setOnTouchListener(this);
    }

    @Override
    public void execute() {
        if (canExecute()) {
            view.getCameraPreview().zoomMinus();
            int currentZoom = view.getCameraPreview().getCurrentZoom();
            view.getSeekBar().setProgress(currentZoom);
        }
    }

    @Override
    public boolean canExecute() {
        // Zooms out only from level 2 and up; at 0 or 1, execute does nothing.
        return (view.getCameraPreview().getCurrentZoom() >= 2) ? true : false;
    }

    /**
     * Returning true consumes every event, so the button does no click handling of its own. A tap
     * shorter than 200 ms still zooms once, because the first run calls execute before it checks
     * isClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isClick = true;
                // A new Handler is made on each press; a runnable still pending on the older one is
                // removed first, so only one repeat chain runs.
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
