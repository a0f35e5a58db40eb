/*
 * Shows a magnetic-field plot full screen, keeps extending it with live magnetometer readings and
 * drives a sound state machine from the field strength. onCreate takes the plot data, save
 * directory, first threshold and tone from the launching intent and builds the sound machine.
 * onResume restarts sound and registers the sensor; onPause, close and back stop both. Closing or
 * going back returns the plot data as result code 1, and saveClick writes a screenshot JPEG into
 * the chosen external directory.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestMetalDetector.sound.ISoundMachine;
import pl.weldevo.collection_tools_free.bestMetalDetector.sound.SoundStateMachineBulider;
import pl.weldevo.netigenads.AdmobManager;

public class FullScreenPlotActivity extends Activity implements SensorEventListener{

    private PlotView plotView;
    private SensorManager sensorManager;
    /**
     * Times in milliseconds of the last plot update and last sound update; both start at the time
     * onCreate runs.
     */
    private long startIntervalReadEvent;
    private long startIntervalReadEventSound;
    private String dir;
    private int th1;
    private String tone;
    private ISoundMachine soundStateMachine;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.best_metal_detector_full_screen_plot);
        startIntervalReadEvent = Calendar.getInstance().getTimeInMillis();
        startIntervalReadEventSound = startIntervalReadEvent;

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        plotView = (PlotView) findViewById(R.id.plot_full_screen);
        Intent data = getIntent();
        PlotData plotData = (PlotData) data.getSerializableExtra(MainMenu.PLOT_DATA_EXTRAS_KEY);
        dir = data.getStringExtra(MainMenu.PLOT_DIR_EXTRAS_KEY);
        // Falls back to 0 when the extra is absent.
        th1 = data.getIntExtra(MainMenu.PLOT_TH1_EXTRAS_KEY,0);
        tone = data.getStringExtra(MainMenu.PLOT_TONE_EXTRA_KEY);
        soundStateMachine = SoundStateMachineBulider.bulid(tone, th1,this);

        // Without the extra, the view keeps its own plotData.
        if (plotData != null) {
            plotView.plotData = plotData;


        }

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {


        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            long currentTime = Calendar.getInstance().getTimeInMillis();

            // Sound updates only after the sound interval has elapsed. The plot check is nested
            // inside it, so a plot update needs both intervals to have passed.
            if(currentTime - startIntervalReadEventSound > MainMenu.READ_EVENT_TIME_PERIOD_SOUND) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                // Field strength is the vector length, so readings (3, 4, 12) give 13.
                float sq = (float) Math.sqrt(x * x + y * y + z * z);
                soundStateMachine.update(sq);


                startIntervalReadEventSound = Calendar.getInstance().getTimeInMillis();
                if (currentTime - startIntervalReadEvent > MainMenu.READ_EVENT_TIME_PERIOD) {
                    plotView.update(x, y,z);
                    // Reuses the sound timestamp so both clocks advance from the same instant.
                    startIntervalReadEvent = startIntervalReadEventSound;
                }
            }
        }


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onResume(){
        super.onResume();
        if(findViewById(R.id.adsLayout) != null) {
            AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout));
        }
        // Sound resumes on every return, pairing with the stops on pause, leave and close.
        soundStateMachine.restart();
        // The field sensor is registered only when the plot already holds points; with an empty
        // plot there is no live update or sound. onPause unregisters it.
        if(plotView.plotData.getDataX().size()!=0)
        	sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops live readings while hidden.
        sensorManager.unregisterListener(this);
        soundStateMachine.stop();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void saveClick(View v){
        // The directory must already exist; otherwise the stream constructor throws
        // FileNotFoundException and a failure toast is shown.
        String path =Environment.getExternalStorageDirectory() + "/"+ dir;
        Bitmap screen = takeScreen();

        FileOutputStream fos = null;
        boolean compressIsOk = false;
        try {
            // The millisecond stamp gives each save its own file name.
            fos = new FileOutputStream(path + "/screen_"+  System.currentTimeMillis()+".jpg");
            if (fos != null) {
                if (!screen.compress(Bitmap.CompressFormat.JPEG, 90, fos)){
                    Toast toast = Toast.makeText(this,"Make screen failed!",Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    compressIsOk = true;
                }
                // The stream is flushed and closed even after a failed compress. An IOException
                // here shows the failure toast, and the success toast is skipped.
                fos.flush();
                fos.close();

                if(compressIsOk){
                    Toast toast = Toast.makeText(this,"Make screen succesfull!",Toast.LENGTH_LONG);
                    toast.show();
                }
            }

        } catch (FileNotFoundException e) {
            Toast toast = Toast.makeText(this,"Make screen failed!",Toast.LENGTH_LONG);
            toast.show();
        } catch (IOException e) {
            Toast toast = Toast.makeText(this,"Make screen failed!",Toast.LENGTH_LONG);
            toast.show();
        }

    }

    public void closeClick(View v){

        Intent data = new Intent();
        data.putExtra(MainMenu.PLOT_DATA_EXTRAS_KEY, plotView.plotData);
        // Sends back the plot as extended while this screen was open.
        setResult(1, data);
        // Unregisters and stops sound before finish, so no events or sound arrive once the
        // activity is finishing.
        sensorManager.unregisterListener(this);
        soundStateMachine.stop();
        finish();


    }

    /**
     * Mirrors closeClick, so the plot is returned whichever way the user leaves.
     */
    @Override
    public void onBackPressed(){

        Intent data = new Intent();
        data.putExtra(MainMenu.PLOT_DATA_EXTRAS_KEY, plotView.plotData);
        setResult(1, data);
        sensorManager.unregisterListener(this);
        soundStateMachine.stop();
        finish();

    }

    @Override
    protected void onUserLeaveHint(){
        // Silences sound when the user moves to another app; onResume restarts it.
        soundStateMachine.stop();
    }

    private Bitmap takeScreen() {

        View v = findViewById(R.id.relative_full_screen);
        v = v.getRootView();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The bitmap is sized to the display. The theme's window background is painted first, so
        // areas the views leave transparent are not blank in the saved JPEG.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels,dm.heightPixels,Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        // Looks up the resource id of the theme's windowBackground attribute, with 0 when it is
        // not set.
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int res = ta.getResourceId(0, 0);
        ta.recycle();
        Drawable background = getResources().getDrawable(res);
        background.setBounds(0, 0, dm.widthPixels, dm.heightPixels);
        background.draw(canvas);

        v.draw(canvas);
        return bitmap;
    }
}
