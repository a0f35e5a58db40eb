/*
 * Turns raw three-axis readings into tilt angles and learns a per-axis offset through a
 * calibration run. Each update call stores the readings and computes the angles. While
 * startCalibration or resetCalibration has set its flag, update also passes samples to
 * calibration. Once enough samples are collected, calibration computes the mean and standard
 * deviation, saves them to SharedPreferences, closes the popup and sets
 * setStartPositionAfterCalibration. getX_angle and getY_angle subtract the stored mean and fold
 * the result. sign_degree_X and sign_degree_Y read the signed value left by those getters, so the
 * getters must run first.
 */
package pl.weldevo.collection_tools_free.bestlevel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.weldevo.collection_tools_free.R;

@SuppressWarnings("deprecation")
public class ManagementAngle {

    private float rawAx, rawAz, rawAy;
    /**
     * atan2 angles in radians covering the full -π..π range, with each axis measured against z, or
     * against y for the Z angle.
     */
    private float angleX_radian, angleY_radian, angleZ_radian;
    /**
     * atan of one axis over the magnitude of the other two, so these stay within -90..90 degrees.
     */
    private float angleX_radian_tan, angleY_radian_tan;
    /**
     * Signed, offset-corrected degrees written by getX_angle and getY_angle and read by the sign
     * methods; they stay 0 until a getter runs.
     */
    private float angleX_degree, angleY_degree;
    private PopupWindow calibrationDialog;
    /**
     * Previous calibration sample, used for jump detection; starting at 100 means only a first
     * sample of 105 degrees or more clears the tables.
     */
    private double oldXValue = 100;
    private double oldYValue = 100;
    /**
     * Set when calibration finishes; ManagementPlot reads it to recentre its side plots and clears
     * it.
     */
    boolean setStartPositionAfterCalibration = false;

    //Stałe
    private static final String MEAN_Z = "MEAN_Z";
    /**
     * Preference keys shared by setCorrectionValue and getCorrectionValue, so both must use the
     * same names.
     */
    private static final String MEAN_Y = "MEAN_Y";
    private static final String MEAN_X = "MEAN_X";
    private static final String STD_DEV_X = "STD_DEV_X";
    private static final String STD_DEV_Y = "STD_DEV_Y";
    private static final String STD_DEV_Z = "STD_DEV_Z";
    /**
     * Calibration completes on the call after a table passes this size, that is once 101 samples
     * are stored.
     */
    private static final int MAX_SIZE_CORRECTION = 100;
    private static final long READ_EVENT_TIME_PERIOD = 1000;
    //Kalibracja(cała)
    boolean duringCorrection, duringResetCorrection;
    /**
     * Offsets in degrees subtracted by the getters; they are 0 until a calibration finishes or
     * getCorrectionValue loads them.
     */
    private float correction_mean_st_Z = 0;
    private float correction_mean_st_Y = 0;
    private float correction_mean_st_X = 0;
    private float correctionStdDev_st_Z = 0;
    private float correctionStdDev_st_Y = 0;
    private float correctionStdDev_st_X = 0;
    /**
     * Per-axis samples in degrees, cleared when a calibration starts or a jump is detected.
     */
    private List<Float> correctionTableX = new ArrayList<>();
    private List<Float> correctionTableY = new ArrayList<>();
    private List<Float> correctionTableZ = new ArrayList<>();


    private final long startIntervalReadEvent = Calendar.getInstance().getTimeInMillis();

    public ManagementAngle() {

    }

    /**
     * Metoda do aktualizacji pozycji
     *
     * @param xValue wartość punktu w osi x
     * @param yValue wartość punktu w osi y
     * @param zValue wartość punktu w osi z
     */
    public void update(float xValue, float yValue, float zValue) {
        rawAx = xValue;
        rawAy = yValue;
        rawAz = zValue;
        // Worked example: y=1 and z=1 gives 45 degrees.
        double zAngle = Math.atan2(rawAz, rawAy);
        float squaredAx = rawAx * rawAx;
        float squaredAy = rawAy * rawAy;
        float squaredAz = rawAz * rawAz;
        double yProj2 = Math.sqrt(squaredAx + squaredAy + squaredAz);
        // Worked example: x=1, y=0 and z=1 gives atan(1/1), which is 45 degrees.
        angleX_radian_tan = (float) Math.atan(rawAx / Math.sqrt(squaredAy + squaredAz));
        angleY_radian_tan = (float) Math.atan(rawAy / Math.sqrt(squaredAx + squaredAz));
        // wartość zapisywana w radianach
        angleZ_radian = (float) zAngle;
        // Worked example: x=1 and z=-1 gives 135 degrees, which getX_angle later folds to 45.
        angleX_radian = (float) Math.atan2(rawAx, rawAz);
        angleY_radian = (float) Math.atan2(rawAy, rawAz);
        if (duringCorrection) {
            calibration(Math.toDegrees(angleX_radian), Math.toDegrees(angleY_radian), Math.toDegrees(angleZ_radian));
        } else if (duringResetCorrection) {
            // A reset feeds zeros, so after 101 samples every mean becomes 0 and is saved. A zero
            // never counts as a jump, because 0 minus the previous value is never 5 or more once
            // that value is 0.
            calibration(Math.toDegrees(0), Math.toDegrees(0), Math.toDegrees(0));
        }
    }

    /**
     * Metoda usuwająca drgania kulki przy fazie kalibracji
     *
     * @param xValue_st wartość punktu w osi x w stopniach
     * @param yValue_st wartość punktu w osi y w stopniach
     * @param zValue_st wartość punktu w osi z w stopniach
     */
    public void calibration(double xValue_st, double yValue_st, double zValue_st) {
        // Drgania w osi x,y
        if (correctionTableX.size() > MAX_SIZE_CORRECTION) {
            // Only reached with more than 100 samples, so meanCalc and stdDevCalc never divide by
            // zero here.
            correction_mean_st_X = meanCalc(correctionTableX);
            correction_mean_st_Y = meanCalc(correctionTableY);
            correction_mean_st_Z = meanCalc(correctionTableZ);
            correctionStdDev_st_X = stdDevCalc(correctionTableX, correction_mean_st_X);
            correctionStdDev_st_Y = stdDevCalc(correctionTableY, correction_mean_st_Y);
            correctionStdDev_st_Z = stdDevCalc(correctionTableZ, correction_mean_st_Z);
            // Clearing both flags stops update from calling calibration again.
            duringCorrection = false;
            duringResetCorrection = false;
            setStartPositionAfterCalibration = true;
            // Takes its context from the popup text view, so startCalibration or resetCalibration
            // must have run first.
            setCorrectionValue(PreferenceManager.getDefaultSharedPreferences(txPopup.getContext()));
            calibrationDialog.dismiss();
        } else {
            // Only a rise of 5 degrees or more since the previous sample counts as movement; it
            // throws away the collected samples and restarts the count.
            if (xValue_st - oldXValue >= 5) {
                correctionTableX.clear();
                correctionTableY.clear();
                correctionTableZ.clear();
                oldXValue = xValue_st;
                oldYValue = yValue_st;
                txPopup.setText("Calibration\nDo not move your phone");
            } else if (yValue_st - oldYValue >= 5) {
                correctionTableX.clear();
                correctionTableY.clear();
                correctionTableZ.clear();
                oldXValue = xValue_st;
                oldYValue = yValue_st;
                txPopup.setText("Calibration\nDo not move your phone");
            } else {
                correctionTableX.add((float) xValue_st);
                correctionTableY.add((float) yValue_st);
                correctionTableZ.add((float) zValue_st);
            }
            // Both branches end by recording this sample as the reference for the next jump check.
            oldXValue = xValue_st;
            oldYValue = yValue_st;
            // Restores the plain message once half of the 100 samples have been gathered, for
            // example after a jump warning.
            if (correctionTableX.size() >= MAX_SIZE_CORRECTION / 2) {
                txPopup.setText("Calibration");
            }
        }
    }

    TextView txPopup;

    /**
     * Metoda do przeprowadzenia kalbiracji
     */
    public void startCalibration(Activity ctx) {
        // Builds a new popup on each call from the calibrate layout and centres it over
        // main_screen_layout, which must exist in the activity.
        LayoutInflater layoutInflater
                = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.best_level_calibrate_popup, null);

        txPopup = (TextView) popupView.findViewById(R.id.popupTx);
        txPopup.setText("Calibration");

        calibrationDialog = new PopupWindow(
                popupView,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        calibrationDialog.setBackgroundDrawable(new BitmapDrawable());
        calibrationDialog.setFocusable(true);
        calibrationDialog.showAtLocation(ctx.findViewById(R.id.main_screen_layout), Gravity.CENTER, 0, 0);
        // Sets the flag that makes update feed measured angles into calibration, then empties the
        // sample lists so collection starts from zero.
        duringCorrection = true;
        correctionTableX.clear();
        correctionTableY.clear();
        correctionTableZ.clear();
    }

    /**
     * Metoda do przywrócenia wart danych kalibracji do 0
     */
    public void resetCalibration(Activity ctx) {
        // Same popup as startCalibration, but it shows "Resetting" and sets duringResetCorrection,
        // so update feeds zeros and the saved offsets become 0.
        LayoutInflater layoutInflater
                = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.best_level_calibrate_popup, null);
        txPopup = (TextView) popupView.findViewById(R.id.popupTx);
        txPopup.setText("Resetting");

        calibrationDialog = new PopupWindow(
                popupView,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        calibrationDialog.setBackgroundDrawable(new BitmapDrawable());
        calibrationDialog.setFocusable(true);
        calibrationDialog.showAtLocation(ctx.findViewById(R.id.main_screen_layout), Gravity.CENTER, 0, 0);
        duringResetCorrection = true;
        correctionTableX.clear();
        correctionTableY.clear();
        correctionTableZ.clear();
    }

    /**
     * Subtracts the offset and folds the absolute value toward 0..90. For example, 135 gives 45,
     * 200 gives 20 and 300 gives 60, while exactly 180 or 270 pass through unchanged. It also
     * stores the signed value for sign_degree_X.
     */
    public float getX_angle() {
        angleX_degree = (float) Math.toDegrees(angleX_radian) - correction_mean_st_X;

        if (Math.abs(angleX_degree) > 90 && Math.abs(angleX_degree) < 180) {
            return 180 - Math.abs(angleX_degree);
        }
        if (Math.abs(angleX_degree) > 180 && Math.abs(angleX_degree) < 270) {
            return Math.abs(angleX_degree) - 180;
        }
        if (Math.abs(angleX_degree) > 270) {
            return 360 - Math.abs(angleX_degree);
        }
        return Math.abs(angleX_degree);
    }

    /**
     * Same folding as getX_angle, applied to the Y angle and its offset.
     */
    public float getY_angle() {
        angleY_degree = (float) Math.toDegrees(angleY_radian) - correction_mean_st_Y;
        if (Math.abs(angleY_degree) > 90 && Math.abs(angleY_degree) < 180) {
            return 180 - Math.abs(angleY_degree);
        }
        if (Math.abs(angleY_degree) > 180 && Math.abs(angleY_degree) < 270) {
            return Math.abs(angleY_degree) - 180;
        }
        if (Math.abs(angleY_degree) > 270) {
            return 360 - Math.abs(angleY_degree);
        }
        return Math.abs(angleY_degree);
    }

    /**
     * Sign of the last unfolded, corrected value, not of the folded result. It is 0 before
     * getY_angle or getX_angle has run.
     */
    public float sign_degree_Y() {
        return Math.signum(angleY_degree);
    }
    public float sign_degree_X() {
        return Math.signum(angleX_degree);
    }

    /**
     * Not folded, so it can range beyond ±180 once the offset is subtracted.
     */
    public float getZ_angle() {
        return (float) Math.toDegrees(angleZ_radian) - correction_mean_st_Z;
    }

    /**
     * Raw atan angles in radians, without any calibration offset.
     */
    public float getAngleX_radian_tan() {
        return angleX_radian_tan;
    }

    public float getAngleY_radian_tan() {
        return angleY_radian_tan;
    }

    public String staticticToString() {
        return "X: " + Math.toDegrees(angleX_radian) + "xCor:" + correction_mean_st_X + " (" + correctionStdDev_st_X + ")" +
                "[st] Y:" + Math.toDegrees(angleY_radian) + "yCor:" + correction_mean_st_Y + " (" + correctionStdDev_st_Y;
    }

    public String angleToString() {
        StringBuilder bulider = new StringBuilder();
        double zAngle = Math.toDegrees(Math.atan2(rawAy, rawAz));
        if (zAngle < 0) {
            zAngle += 360;
        }

        bulider.append("angle x:");
        bulider.append(Math.toDegrees(angleX_radian));
        bulider.append("angle y:");
        bulider.append(Math.toDegrees(angleY_radian));

        return bulider.toString();
    }

    /**
     * Metoda do zapisywania danych kalibracji
     *
     * @param sp
     */
    public void setCorrectionValue(SharedPreferences sp) {
        // commit writes synchronously, and its boolean result is ignored.
        final SharedPreferences.Editor editorSp = sp.edit();
        editorSp.putFloat(MEAN_X, correction_mean_st_X);
        editorSp.putFloat(MEAN_Y, correction_mean_st_Y);
        editorSp.putFloat(MEAN_Z, correction_mean_st_Z);
        editorSp.putFloat(STD_DEV_X, correctionStdDev_st_X);
        editorSp.putFloat(STD_DEV_Y, correctionStdDev_st_Y);
        editorSp.putFloat(STD_DEV_Z, correctionStdDev_st_Z);
        editorSp.commit();
    }

    /**
     * Metoda pobierająca dane kalibracji
     *
     * @param sp
     */
    public void getCorrectionValue(SharedPreferences sp) {
        // Missing keys default to 0, so a device that was never calibrated uses no offset.
        correction_mean_st_X = sp.getFloat(MEAN_X, 0);
        correction_mean_st_Y = sp.getFloat(MEAN_Y, 0);
        correction_mean_st_Z = sp.getFloat(MEAN_Z, 0);
        correctionStdDev_st_X = sp.getFloat(STD_DEV_X, 0);
        correctionStdDev_st_Y = sp.getFloat(STD_DEV_Y, 0);
        correctionStdDev_st_Z = sp.getFloat(STD_DEV_Z, 0);
    }


    /**
     * Obliczanie w tablicy średniej
     *
     * @param array tablica do obliczeń
     * @return średnia w tablicy [float]
     */
    private float meanCalc(List<Float> array) {
        float sum = 0;
        for (Float elem : array) {
            sum += elem;
        }
        // An empty list would give 0/0, which is NaN for float.
        return sum / array.size();
    }

    /**
     * Obliczanie w tablicy odchylenia standardowego
     *
     * @param array tablica do obliczeń
     * @return odchylenie standardowe w tablicy [float]
     */
    private float stdDevCalc(List<Float> array, float mean) {
        // Population standard deviation, dividing by n. For example, values 1 and 3 with mean 2
        // give sqrt((1+1)/2), which is 1.
        float sum = 0;
        for (Float elem : array) {
            sum += (elem - mean) * (elem - mean);
        }
        return (float) Math.sqrt(sum / array.size());
    }
}
