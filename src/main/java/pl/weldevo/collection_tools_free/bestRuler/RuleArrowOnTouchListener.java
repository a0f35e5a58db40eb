/*
 * Turns a held arrow into repeated ticks. ACTION_DOWN starts a 500 ms timer whose runnable
 * increments counter, reports to the observer and reposts itself while the finger stays down. Even
 * a tap shorter than 500 ms yields one tick, because the runnable already posted still runs after
 * release.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RuleArrowOnTouchListener implements View.OnTouchListener {

	private static final long TIME_INTERVAL = 500;
	private RulerMode mode;
	private boolean increment;
	/**
	 * Ticks since the last ACTION_DOWN; the observer receives 1 on the first tick.
	 */
	public int counter;

	private RuleArrowObserver obesrver;

	private Handler handler;

	private boolean isClick;

	public RuleArrowOnTouchListener(RulerMode rulerMode, boolean isIncrement,
			RuleArrowObserver observer) {

		mode = rulerMode;
		increment = isIncrement;
		obesrver = observer;

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:

			isClick = true;
			// Every press starts the count again and posts on a new Handler, after dropping a tick
			// still pending from the previous press.
			counter = 0;
			if (handler != null)
				handler.removeCallbacks(runnable);
			handler = new Handler();
			handler.postDelayed(runnable, TIME_INTERVAL);
			break;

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

		return true; // indicate event was handled
	}

	// Timer
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			counter++;

			obesrver.update(mode, increment, counter);

			// isClick is checked only after notifying, so the tick that first sees the release
			// still reports.
			if (isClick) {
				handler.postDelayed(runnable, TIME_INTERVAL);
			} else {
				handler.removeCallbacks(null);
			}
		}
	};

}
