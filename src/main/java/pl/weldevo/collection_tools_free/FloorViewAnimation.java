/*
 * Scrolls a looping floor strip made of two image views, moves a row of icons with it, and opens
 * and closes three hook images on random timers. All timing runs on one Handler: the auto-scroll
 * loop, a decaying fling after a drag, delayed pick checks and the hook toggles. A drag on the
 * layout moves the floor and icons and feeds a VelocityTracker. On lift, the tracker's speed goes
 * to the fling, which hands back to auto-scroll once the speed dies out. A press held still, or a
 * quick tap, calls getIcon, which can stop all motion by detaching the touch listener and clearing
 * every pending callback.
 */
package pl.weldevo.collection_tools_free;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Random;

public class FloorViewAnimation {

    private final boolean getTouch = false;
    public Handler handler = new Handler();
    /**
     * X of the latest press; getIcon uses it both as the point to hit-test and as the reference
     * for its stillness check.
     */
    public float beforeX = 0;
    /**
     * Last X seen while moving, reset to 0 on lift; getIcon treats 0 as no movement, so after a
     * lift the stillness test always passes.
     */
    public float[] newX = new float[1];
    Runnable longTouch, shortClick, autoAnimation, motionAnimation, animationDelay;
    ImageView oldIm;
    /**
     * rightMargin holds the screen width, the distance one floor view is placed from the other;
     * leftMargin stays 0 and is the lower bound tested in moveFloor.
     */
    float rightMargin = 0, leftMargin;
    boolean moved = false;
    boolean fingerUp = false;
    /**
     * Horizontal velocity in pixels per second from the last lift; the fling decays it in place
     * and the tap check reads it.
     */
    float speed = 0;
    /**
     * Base X that drags, the fling and auto-scroll add their offsets to; it is reset from
     * floorMain at press and lift and shifted by one screen width on each view swap.
     */
    private float mGlobalX;
    ScrollView scrollView;
    Random random;
    /**
     * Millisecond bounds for the hook timers, both inclusive: open spells last minOFF..maxOFF and
     * closed spells minON..maxON.
     */
    int maxOFF , minOFF, maxON, minON;
    /**
     * flag, flag1 and flag2 are each true right after their hook was shown open, so that hook's
     * next tick closes it.
     */
    private boolean flag, flag1;
    Context mContext;
    Vibrator vib;
    ImageView floorMain,floorSecondary;
    RelativeLayout mainLayout;
        private float screenHeight = 0;
    private float mSecondaryX = 0;
    private float screenWidth;
    private float mLastTouchX;
    /**
     * Non-null only between an accepted press and its lift or cancel; the touch listener uses this
     * to tell whether it is following the current gesture.
     */
    private VelocityTracker mVelocityTracker = null;
    private ImageView hookLeft;
    private ImageView hookMid;
    private ImageView hookRight;
    private boolean flag2;
    IconsViewAnimation iconsView;
    /**
     * Kept in a field so it can be detached while icons animate or a grid is shown, and attached
     * again afterwards.
     */
    private View.OnTouchListener layoutListener;

    public FloorViewAnimation(Activity mainActivity, final int width, int height,RelativeLayout animacja_podloga_ikonki, ImageView podloga,ImageView podloga_lewa) {
        flag2 = false;
        random = new Random();
        maxOFF = 5000;
        minOFF = 100;
        maxON = 5000;
        minON = 500;
        vib = (Vibrator) mainActivity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        oldIm = podloga_lewa;
        floorSecondary = podloga_lewa;
        floorMain = podloga;
        mainLayout = animacja_podloga_ikonki;
        screenWidth = width;
        screenHeight = height;

        hookLeft = (ImageView) mainActivity.findViewById(R.id.chwytak1_img);
        hookMid = (ImageView) mainActivity.findViewById(R.id.chwytak2_img);
        hookRight = (ImageView) mainActivity.findViewById(R.id.chwytak3_img);
        mContext = mainActivity.getApplicationContext();
        leftMargin = 0;
        rightMargin = width;
        iconsView = new IconsViewAnimation(mainActivity, width, height,hookLeft,hookMid,hookRight);

        floorMain.getLayoutParams().width = width*2;

        setupFloorsImageViews();
        clearAnimation();
        startAutoFloorAnimation();
        setupHooksAnimationHandlers();

        layoutListener= new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int index = event.getActionIndex();
                int action = event.getActionMasked();
                int pointerId = event.getPointerId(index);
                int eventaction = event.getAction();
                float x2 = event.getX();

                // a press on the leftmost strip of the screen is ignored with the rest of its
                // gesture; a gesture pressed elsewhere is followed wherever it moves or lifts
                if (eventaction == MotionEvent.ACTION_DOWN ? x2>= width*0.09f : mVelocityTracker != null) {
                    switch (eventaction) {

                        case MotionEvent.ACTION_DOWN:

                            float x = event.getX();
                            beforeX = event.getX();

                            // Stops auto-scroll, a running fling and any pending auto-scroll
                            // restart, so that only the finger moves the floor.
                            clearAnimation();
                            fingerUp = false;


                            // Reuses a tracker left by an earlier gesture, otherwise takes one
                            // from the pool; the press is its first sample.
                            if (mVelocityTracker == null) {

                                mVelocityTracker = VelocityTracker.obtain();
                            } else {
                                mVelocityTracker.clear();
                            }

                            mVelocityTracker.addMovement(event);

                            // Baseline for this drag: move offsets are added to where the floor
                            // stood at the press.
                            mGlobalX = floorMain.getX();
                            mLastTouchX = x;

                            // Lift and cancel remove this runnable, so it runs only if the finger
                            // is still down after 300 ms; that is the long-press pick.
                            handler.postDelayed(longTouch = new Runnable() {

                                @Override
                                public void run() {
                                    getIcon();
                                }
                            }, 300);
                            // Tap pick: after 100 ms it acts only if the finger has already lifted
                            // and the lift speed stayed within ±100 px/s; lift does not remove
                            // this runnable.
                            handler.postDelayed(shortClick = new Runnable() {

                                @Override
                                public void run() {
                                    if (fingerUp && speed <= 100 && speed >= -100)
                                        getIcon();

                                }
                            }, 100);



                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:

                            float x1 = event.getX();
                            newX[0] = event.getX();
                            moved = true;

                            // Finger travel is damped to 60%: a 50 px move shifts the floor and
                            // icons by 30 px.
                            float moveDiferrenceX = (x1 - mLastTouchX)*0.6f;
                            float moveDistance = mGlobalX + moveDiferrenceX;

                            moveFloor(moveDistance);
                            iconsView.updateIconCoordinates(moveDiferrenceX);

                            mVelocityTracker.addMovement(event);
                            // Units of 1000 give pixels per second, the scale used by speed and
                            // the ±100 tap test.
                            mVelocityTracker.computeCurrentVelocity(1000);

                            mLastTouchX = x1;

                            break;
                        case MotionEvent.ACTION_UP:

                            fingerUp = true;
                            mGlobalX = floorMain.getX();
                            newX[0] = 0;
                            removeOnLongClickCallbacks();

                            // The velocity is read before the tracker is recycled; nulling it
                            // makes the listener ignore events until the next press outside the
                            // left strip.
                            speed = mVelocityTracker.getXVelocity();
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                            motionView();


                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled gesture ends like a lift with no fling and no pick: the
                            // tracker goes back to its pool and auto-scroll resumes.
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                            removeOnLongClickCallbacks();
                            startAutoFloorAnimation();
                            break;
                    }
                }
                return true;
            }
        };
        mainLayout.setOnTouchListener(layoutListener);
    }



    /**
     * Only the long-press check is cancelled; the tap check must outlive the lift because it reads
     * fingerUp.
     */
    private void removeOnLongClickCallbacks() {
        handler.removeCallbacks(longTouch);
    }

    /**
     * Starts three independent loops, one per hook, each first run 1 s in; each tick flips the
     * image and reschedules itself with a new random delay.
     */
    private void setupHooksAnimationHandlers() {
        handler.postDelayed(new Runnable() {
            public void run()
            {
                // nextInt(n) returns 0..n-1, so nextInt(5000-100+1)+100 gives 100..5000 inclusive.
                int randomNumberOFF = random.nextInt(maxOFF - minOFF + 1) + minOFF;
                int randomNumberON = random.nextInt(maxON - minON + 1) + minON;

                if(flag)
                {
                    hookLeft.setImageResource(R.drawable.hook_close_long);
                    flag = false;
                    handler.postDelayed(this,randomNumberON);
                }else
                {
                    hookLeft.setImageResource(R.drawable.hook_open_long);
                    flag = true;
                    handler.postDelayed(this,randomNumberOFF);
                }
            }
        }, 1*1000);

        handler.postDelayed(new Runnable() {
            public void run()
            {
                int randomNumberOFF = random.nextInt(maxOFF - minOFF + 1) + minOFF;
                int randomNumberON = random.nextInt(maxON - minON + 1) + minON;

                if(flag1)
                {
                    hookMid.setImageResource(R.drawable.hook_close_long);
                    flag1 = false;
                    handler.postDelayed(this,randomNumberON);
                }else
                {
                    hookMid.setImageResource(R.drawable.hook_open_long);
                    flag1 = true;
                    handler.postDelayed(this,randomNumberOFF);
                }
            }
        }, 1*1000);

        handler.postDelayed(new Runnable() {
            public void run()
            {
                int randomNumberOFF = random.nextInt(maxOFF - minOFF + 1) + minOFF;
                int randomNumberON = random.nextInt(maxON - minON + 1) + minON;

                if(flag2)
                {
                    hookRight.setImageResource(R.drawable.hook_close_long);
                    flag2 = false;
                    handler.postDelayed(this,randomNumberON);
                }else
                {
                    hookRight.setImageResource(R.drawable.hook_open_long);
                    flag2 = true;
                    handler.postDelayed(this,randomNumberOFF);
                }
            }
        }, 1*1000);
    }

    /**
     * A pick is taken when the finger moved less than 3% of the screen width from the press (32.4
     * px on a 1080 px screen) or has lifted, and getIconByCoordinates(beforeX) returns false. It
     * then vibrates for 100 ms, detaches the touch listener and clears every pending callback,
     * including the hook timers.
     */
    private void getIcon() {
        float value = newX[0];
        if(    ( (((beforeX - value) >= -screenWidth*0.03f) && (beforeX - value) <= screenWidth*0.03f) || value == 0)
                && !iconsView.getIconByCoordinates(beforeX))
        {

            vib.vibrate(100);
            clearAnimation();
            mainLayout.setOnTouchListener(null);
            removeAllCallbacks();}


    }

    /**
     * Each 2 ms tick moves the floor by 1% of speed and cuts speed by 3%. From 2000 px/s the first
     * step is 20 px, and about 250 ticks pass before |speed| reaches 1 and auto-scroll is
     * scheduled.
     */
    private void motionView() {
        handler.postDelayed(motionAnimation = new Runnable()
        {
            public void run()
            {
                float distance = 0.01f*speed;

                moveFloor(mGlobalX + distance);
                iconsView.updateIconCoordinates(distance);
                speed=speed*0.97f;
                if(Math.abs(speed)>1)
                    handler.postDelayed(this,2);
                else
                {
                    startAutoFloorAnimation();
                }
            }
        }, 0);
    }


    /**
     * The secondary floor fills the layout and sits one screen width left of the main floor.
     */
    private void setupFloorsImageViews() {

        floorSecondary.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        floorSecondary.setX(-rightMargin);

    }



    /**
     * The branch is chosen by mGlobalX, not moveDistance. At or above 0, the secondary view goes
     * one width left and mGlobalX drops by a width; below 0, it goes one width right and mGlobalX
     * rises. With width 1000, mGlobalX 0 and moveDistance 5, the secondary view goes to -995 and
     * mGlobalX becomes -995.
     */
    public void moveFloor(float moveDistance) {
        floorMain.setX(moveDistance);

        if(mGlobalX+rightMargin>=rightMargin)
        {


            floorSecondary.setX(moveDistance - rightMargin);
            // Resetting the layout params gives the outgoing view match-parent size, dropping the
            // double width set in the constructor.
            floorSecondary.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            mGlobalX = moveDistance - rightMargin;

            // This three-way assignment swaps the main and secondary roles. It relies on oldIm and
            // floorSecondary naming the same view beforehand, which holds from the constructor on.
            floorSecondary = floorMain;
            floorMain = oldIm;
            oldIm = floorSecondary;

        }else
        if (mGlobalX < leftMargin)
        {


            floorSecondary.setX(rightMargin + moveDistance);
            floorSecondary.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


            mGlobalX = rightMargin + moveDistance;


            floorSecondary = floorMain;
            floorMain = oldIm;
            oldIm = floorSecondary;


        }
    }

    /**
     * Waits 300 ms, then polls every 500 ms while icons animate, keeping touch detached; once they
     * stop, it reattaches the listener and starts auto-scroll.
     */
    public void startAutoFloorAnimation() {
        if (handler != null)
            handler.postDelayed(animationDelay = new Runnable()
            {
                public void run()
                {
                    if(!iconsView.isAnimating()) {
                        mainLayout.setOnTouchListener(layoutListener);
                        moveFloorAuto();
                    }else
                    {
                        mainLayout.setOnTouchListener(null);
                        handler.postDelayed(this, 500);
                    }
                }
            }, 300);
    }

    public boolean isAnimating() {
        return iconsView.isAnimating();
    }

    /**
     * Every 5 ms moves the floor and icons by 0.1% of the screen width, about 1 px on a 1080 px
     * screen, until clearAnimation or removeAllCallbacks removes it.
     */
    public void moveFloorAuto() {
        handler.postDelayed(autoAnimation = new Runnable()
        {
            public void run()
            {
                float moveDistance = mGlobalX+ rightMargin*0.001f;

                moveFloor(moveDistance);
                iconsView.updateIconCoordinates(screenWidth*0.001f);
                handler.postDelayed(this, 5);
            }
        }, 0);
    }

    /**
     * Cancels scrolling, the fling and pending picks, but leaves the hook timers running.
     */
    public void stopBacgroundForGridView() {
        removeCallbacksGridView();
        mainLayout.setOnTouchListener(null);
        iconsView.hideIcons();      }

    /**
     * Resumes with a fling from whatever speed remains; if that is already within ±1, the fling
     * takes one step and hands back to auto-scroll.
     */
    public void startBacgroundAfterGridView() {
        iconsView.showIcons();
        mainLayout.setOnTouchListener(layoutListener);
        motionView();
    }

    public void clearAnimation() {
        handler.removeCallbacks(autoAnimation);
        handler.removeCallbacks(motionAnimation);
        handler.removeCallbacks(animationDelay);
    }

    public void removeAllCallbacks()
    {
        // Drops every pending runnable on the handler, including the hook toggles and the pick
        // checks.
        handler.removeCallbacksAndMessages(null);
    }

    public void removeCallbacksGridView()
    {
        clearAnimation();
        handler.removeCallbacks(longTouch);
        handler.removeCallbacks(shortClick);
    }
}
