/*
 * Runs a tap-driven reaction-time test drawn as a car on a scrolling road. The first tap starts
 * the ride, and the Handler posts startTask after a random 2 to 11 s. That task brings a crosswalk
 * down the screen, records the start time and posts autoStopTask for 3 s later. The next tap
 * measures the reaction (or marks it too early) and starts braking; with no tap, autoStop brakes
 * and marks it too late. Between onStartView and onStopView a background thread calls refresh
 * about every 15 ms to redraw and advance braking, sharing the state fields with touch handling
 * and the Handler tasks.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

import pl.weldevo.collection_tools_free.R;

public class CarView extends View {

    Paint white;
    Paint black;
    Paint gray;
    Paint red;
    Paint yellow;
    Paint green;

    Handler handler;
    Runnable startTask;
    Runnable autoStopTask;

    Thread viewThread;

    /**
     * Pixels moved per frame by the road dashes, the crosswalk and the trail length: viewHeight/60
     * while riding and viewHeight/120 while braking.
     */
    private float speedStep;
    boolean ride = false;
    boolean stopping = false;
    boolean stopDone = false;
    boolean trails = false;
    boolean startReact = false;

    /**
     * Vertical car offset in pixels; it goes negative while braking, so the car rises on screen,
     * and refresh ends braking once it passes viewHeight/3.5.
     */
    int carShift;

    float curPedesY;

    Bitmap scaledSTART;
    Bitmap scaledSTOP;
    Bitmap scaledTOOLATE;
    Bitmap scaledTOOEARLY;
    Bitmap scaledCOUTION;
    Bitmap scaledCar;

    int waitTime;

    long startTime;
    long stopTime;

    /**
     * Centre Y of the nine lane dashes, spaced viewHeight/2.5 apart and starting one view height
     * above the top edge.
     */
    float[] lineYs = new float[9];

    float carWidth;
    float carHeight;

    /**
     * Touch phase: 0 before the first ride, 1 riding and waiting for a tap, 2 braking or stopped.
     */
    int state = 0;

    float currentTime = 0;
    /**
     * Updated as (old + new) / 2, so each older reading weighs half as much as the next one; 0
     * means no valid reading yet.
     */
    float avridgeTime = 0;

    /**
     * Cleared by a stop tap, so an autoStopTask that still runs afterwards changes nothing.
     */
    boolean autostop = true;

    boolean runThread = false;

    private float viewWidth = 0;
    private float viewHeight;

    /**
     * Selects the HUD bitmap: 0 start, 1 caution, 2 stop, 3 too early, 4 too late.
     */
    private int textState = 0;

    public CarView(Context context) {
        super(context);
        prepare();
    }

    public CarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public CarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare();
    }

    public void prepare() {
        white = new Paint();
        white.setColor(Color.WHITE);
        white.setStrokeWidth(0);
        white.setStyle(Paint.Style.FILL);

        black = new Paint();
        black.setColor(Color.BLACK);
        black.setStrokeWidth(0);
        black.setStyle(Paint.Style.FILL);

        gray = new Paint();
        gray.setColor(Color.parseColor("#FF999999"));
        gray.setStrokeWidth(0);
        gray.setStyle(Paint.Style.FILL);

        red = new Paint();
        red.setColor(Color.RED);
        red.setStrokeWidth(0);
        red.setStyle(Paint.Style.FILL);

        yellow = new Paint();
        yellow.setColor(Color.YELLOW);
        yellow.setStrokeWidth(0);
        yellow.setStyle(Paint.Style.FILL);

        green = new Paint();
        green.setColor(Color.GREEN);
        green.setStrokeWidth(0);
        green.setStyle(Paint.Style.FILL);

        // Handler() with no arguments binds to the Looper of the constructing thread, so both
        // tasks run there rather than on the refresh thread.
        handler = new Handler();
        startTask = new Runnable() {
            @Override
            public void run() {
                // Places the crosswalk above the top edge, at -0.7 of the view height;
                // drawPedestrian then moves it down by speedStep each frame.
                curPedesY = -viewHeight / 2 - viewHeight / 5;
                startTime = System.currentTimeMillis();
                startReact = true;
                textState = 2;
                // Gives the user 3 s from the moment the crosswalk appears before autoStop records
                // the reaction as too late.
                handler.postDelayed(autoStopTask, 3000);
            }
        };
        autoStopTask = new Runnable() {
            @Override
            public void run() {
                autoStop();
            }
        };
    }

    private void latePrepare() {
        // HUD text size is the first size at which the sample reaches a sixth of the width; the
        // colored paints use a fifth.
        int standardSize = determineMaxTextSize("the smallerm", viewWidth / 6);
        int coloredSize = determineMaxTextSize("biger", viewWidth / 5);
        gray.setTextSize(standardSize);
        red.setTextSize(coloredSize);
        yellow.setTextSize(coloredSize);
        green.setTextSize(coloredSize);

        prepareLineCoords();
    }

    private void prepareLineCoords() {
        // Example: with height 1000 the dashes start at -1000, -600, ... 2200, each 400 apart.
        float pitv = viewHeight / 2.5f;
        for (int i = 0; i < 9; i++) {
            lineYs[i] = -viewHeight + i * pitv;
        }
    }

    public synchronized void refresh() {
        // postInvalidate is used because this runs on the view thread, and invalidate may only be
        // called from the UI thread.
        postInvalidate();

        // need to recalculate stopDone
        if (stopping) {
            // Example, height 1000: carShift drops 5 per call, and braking ends when it passes
            // -285.7, at -290 after 58 calls, about 0.9 s at 15 ms per call.
            carShift -= viewHeight / 200;
            if (-carShift > viewHeight / 3.5f) {
                ride = false;
                stopping = false;
                stopDone = true;
                // Showing the start bitmap again marks that a tap may now restart the ride;
                // onTouchEvent allows this only once stopDone is set.
                textState = 0;
            }
        }
    }

    private void drawCar(Canvas canvas) {
        // The car's left edge sits at 7/12 of the width and its top at 5/8 of the height, plus
        // carShift.
        float xc = viewWidth / 2 + viewWidth / 12;
        float yc = viewHeight / 2 + viewHeight / 8;

        // Tracks
        if (trails) {
            float trailX = xc + viewWidth / 19;
            float trailLeft = trailX + viewWidth / 27;
            float trailBaseY = yc + viewHeight / 17;
            // Each skid mark's top follows the rising car while its bottom extends by -carShift *
            // speedStep, so the marks lengthen as braking goes on.
            float trailTopY = trailBaseY + carShift;
            float trailRightBase = xc + viewWidth / 19 + viewWidth / 27;
            float trailRight = trailRightBase + viewWidth / 50;
            float trailBottomBase = yc + viewHeight / 17 + carHeight / 10;
            canvas.drawRect(trailLeft, trailTopY, trailRight, trailBottomBase + (-carShift * speedStep), black);

            float rightTrailLeft = xc + carWidth - (viewWidth / 22 + viewWidth / 50 + viewWidth / 23);
            float rightTrailBaseY = yc + viewHeight / 17;
            float rightTrailTopY = rightTrailBaseY + carShift;
            float rightTrailRight = xc + carWidth - (viewWidth / 22 + viewWidth / 23);
            float rightTrailBottomBase = yc + viewHeight / 17 + carHeight / 10;
            canvas.drawRect(rightTrailLeft, rightTrailTopY, rightTrailRight, rightTrailBottomBase + (-carShift * speedStep), black);
        }
        // Decoded and scaled once, on the first draw, to a third of the width (w/2 - w/6) with the
        // image's aspect ratio. drawHUD also reads carWidth, so drawCar must run before it.
        if (scaledCar == null) {
            Bitmap car = BitmapFactory.decodeResource(getResources(), R.drawable.car3);
            float ratio = ((float) car.getHeight()) / car.getWidth();
            carWidth = viewWidth / 2 - viewWidth / 6;
            carHeight = carWidth * ratio;
            scaledCar = Bitmap.createScaledBitmap(car, (int) carWidth, (int) (carHeight), false);
        }
        canvas.drawBitmap(scaledCar, xc, yc + carShift, null);
    }

    private void drawMidLine(Canvas canvas, float ys) {
        // A dash 2/65 of the width wide and 2/9 of the height tall, centred on ys.
        float ltx = viewWidth / 2 - viewWidth / 65;
        float rbx = viewWidth / 2 + viewWidth / 65;
        float lty = ys - viewHeight / 9;
        float rby = ys + viewHeight / 9;
        canvas.drawRect(ltx, lty, rbx, rby, white);
    }

    private void drawRoad(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#FF333333"));

        // One full cycle of nine spacings below the first dash; with height 1000 a dash reaching
        // 2600 jumps back to -1000.
        float limy = -viewHeight + 9 * (viewHeight / 2.5f);
        float sty = -viewHeight;
        for (int i = 0; i < 9; i++) {
            drawMidLine(canvas, lineYs[i]);
            // Dashes move only while ride is set, so they freeze once braking completes.
            if (ride){
                lineYs[i] += speedStep;

            }
            if (lineYs[i] >= limy){
                lineYs[i] = sty;
            }
        }


    }

    private void drawPedestrian(Canvas canvas) {
        // Five stripes w/8 wide with w/16 gaps, starting w/16 from the left, so the last one ends
        // at 15/16 of the width.
        float wb = viewWidth / 16;
        float wz = viewWidth / 8;
        float hz = viewHeight / 4;

        // The crosswalk keeps moving while braking and freezes once stopDone is set.
        if (!stopDone) {
            curPedesY += speedStep;
        }
        for (int i = 0; i < 5; i++) {
            int x1 = (int) (wb + i * (wb + wz));
            int y1 = (int) (curPedesY);
            int x2 = (int) (wb + wz + i * (wb + wz));
            int y2 = (int) (curPedesY + hz);
            canvas.drawRect(x1, y1, x2, y2, white);
        }

    }

    private void drawHUD(Canvas canvas) {
        canvas.drawText("Normal reaction time < 0.4 s", viewWidth / 27, viewHeight * 0.75f, gray);
        canvas.drawText("Current reaction time: " + String.format("%.2f", currentTime) + " s", viewWidth / 27, viewHeight * 0.8f, gray);
        canvas.drawText("Average reaction time: " + String.format("%.2f", avridgeTime) + " s", viewWidth / 27, viewHeight * 0.85f, gray);
        float xc = viewWidth / 23;
        float yc = viewHeight * 0.9f;

        // Each HUD image is decoded once. Its width is 3/8 of the view, and its height is carWidth
        // times the image's height/width ratio.
        if (scaledSTART == null) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.start);
            float ratio = ((float) bm.getHeight()) / bm.getWidth();
            float mw = viewWidth / 2 - viewWidth / 8;
            float mh = carWidth * ratio;
            scaledSTART = Bitmap.createScaledBitmap(bm, (int) mw, (int) mh, false);
        }

        if (scaledSTOP == null) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.stop);
            float ratio = ((float) bm.getHeight()) / bm.getWidth();
            float mw = viewWidth / 2 - viewWidth / 8;
            float mh = carWidth * ratio;
            scaledSTOP = Bitmap.createScaledBitmap(bm, (int) mw, (int) mh, false);
        }

        if (scaledTOOEARLY == null) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.tooearly);
            float ratio = ((float) bm.getHeight()) / bm.getWidth();
            float mw = viewWidth / 2 - viewWidth / 8;
            float mh = carWidth * ratio;
            scaledTOOEARLY = Bitmap.createScaledBitmap(bm, (int) mw, (int) mh, false);
        }

        if (scaledCOUTION == null) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.caution);
            float ratio = ((float) bm.getHeight()) / bm.getWidth();
            float mw = viewWidth / 2 - viewWidth / 8;
            float mh = carWidth * ratio;
            scaledCOUTION = Bitmap.createScaledBitmap(bm, (int) mw, (int) mh, false);
        }

        if (scaledTOOLATE == null) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.toolate);
            float ratio = ((float) bm.getHeight()) / bm.getWidth();
            float mw = viewWidth / 2 - viewWidth / 8;
            float mh = carWidth * ratio;
            scaledTOOLATE = Bitmap.createScaledBitmap(bm, (int) mw, (int) mh, false);
        }

        if (textState == 0) {
            canvas.drawBitmap(scaledSTART, xc, yc, null);
        } else if (textState == 1) {
            canvas.drawBitmap(scaledCOUTION, xc, yc, null);
        } else if(textState == 2) {
            canvas.drawBitmap(scaledSTOP, xc, yc, null);
        } else if(textState == 3) {
            canvas.drawBitmap(scaledTOOEARLY, xc, yc, null);
        } else if(textState == 4) {
            canvas.drawBitmap(scaledTOOLATE, xc, yc, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The size is read on the first draw because getWidth and getHeight are 0 before layout;
        // viewWidth is never reset, so this layout stays fixed afterwards.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            latePrepare();
        }

        drawRoad(canvas);
        // The crosswalk appears only after startTask has run.
        if (startReact) {
            drawPedestrian(canvas);
        }
        drawCar(canvas);
        drawHUD(canvas);
    }

    /**
     * Grows the size one unit at a time and returns the first size whose measured width reaches
     * maxWidth. The text is therefore at least maxWidth wide, and the result is never below 1.
     */
    private int determineMaxTextSize(String text, float maxWidth) {
        int size = 0;
        Paint paint = new Paint();

        do {
            paint.setTextSize(++size);
        } while (paint.measureText(text) < maxWidth);

        return size;

    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // First tap: nextInt(10) gives 0 to 9, so waitTime is 2000 to 11000 ms before the
            // crosswalk appears.
            if (state == 0) {
                ride = true;
                trails = false;
                startReact = false;
                startTime = 0;
                speedStep = viewHeight / 60;
                carShift = 0;
                state = 1;
                waitTime = (new Random().nextInt(10) + 2) * 1000;
                startHandler();
                textState = 1;
                autostop = true;
            } else if (state == 1) {
                stopTime = System.currentTimeMillis();
                // startTime is 0 if startTask has not run yet, so the difference is the full clock
                // value. That fails the 0 to 4 s check below and is shown as 0.
                stopTime -= startTime;
                currentTime = stopTime / 1000f;
                // Only reactions strictly between 0 and 4 s enter the average; for example, an
                // average of 0.3 and a reading of 0.5 give 0.4.
                if (currentTime > 0 && currentTime < 4) {
                    if (avridgeTime == 0) {
                        avridgeTime = currentTime;
                    } else {
                        avridgeTime = (avridgeTime + currentTime) / 2;
                    }
                } else {
                    currentTime = 0;
                }
                // A tap while the caution bitmap is still shown came before the crosswalk, so it
                // is marked too early; a shown stop bitmap stays.
                if(textState == 1) {
                    textState = 3;
                }
                state = 2;
                speedStep = viewHeight / 120;
                stopping = true;
                stopDone = false;
                trails = true;
                // Cancels a pending startTask so the crosswalk never appears during braking. The
                // autoStopTask is cleared and removed so it cannot overwrite textState with too
                // late.
                stopHandler();
                autostop = false;
                handler.removeCallbacks(autoStopTask);
            } else if (state == 2 && stopDone) {
                stopDone = false;
                stopping = false;
                trails = false;
                ride = true;
                startReact = false;
                startTime = 0;
                speedStep = viewHeight / 60;
                carShift = 0;
                state = 1;
                waitTime = (new Random().nextInt(10) + 2) * 1000;
                textState = 1;
                startHandler();
                prepareLineCoords();
                autostop = true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs from autoStopTask on the Handler's thread with the same braking settings as a stop tap,
     * but records no reaction time and leaves the average unchanged.
     */
    private synchronized void autoStop() {
        if (autostop) {
            textState = 4;
            state = 2;
            speedStep = viewHeight / 120;
            stopping = true;
            stopDone = false;
            trails = true;
        }
    }

    private void startHandler() {
        handler.postDelayed(startTask, waitTime);
    }

    private void stopHandler() {
        handler.removeCallbacks(startTask);
    }

    private void prepareViewThread() {
        // The loop checks runThread on each pass and exits when an interrupt hits the sleep.
        viewThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (runThread) {
                    try {
                        refresh();
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
    }

    public void onStartView() {
        ride = false;
        stopping = false;
        stopDone = false;
        trails = false;
        startReact = false;
        state = 0;
        textState = 0;
        // If this runs before the first draw, viewHeight is still 0. lineYs is then recomputed by
        // latePrepare, and speedStep by the first tap.
        speedStep = viewHeight / 60;


        runThread = true;
        prepareLineCoords();
        prepareViewThread();
        // A fresh thread is built on each call because a Thread can be started only once.
        viewThread.start();
    }

    public void onStopView() {
        // The interrupt flag makes the next sleep throw even if it arrives during refresh;
        // runThread false ends the loop at its next check.
        viewThread.interrupt();
        runThread = false;
        viewThread = null;
        // Both pending tasks are removed, so no too-late check fires into the next start.
        stopHandler();
        handler.removeCallbacks(autoStopTask);
    }
}
