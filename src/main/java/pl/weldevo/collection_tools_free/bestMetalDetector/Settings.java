/*
 * Shows a popup for the detector settings, with two threshold seek bars and a folder spinner
 * listing the subdirectories of the external storage root. A ring tone spinner is filled from a
 * string array. The constructor must run setup before the two list builders, because those
 * builders fill spinners that setup looks up. Each builder then preselects the value saved in
 * appData. When the popup is dismissed, by the save button or otherwise, commit writes the current
 * choices back into appData and passes it to the registered SettingsListener.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.weldevo.collection_tools_free.R;

public class Settings implements SeekBar.OnSeekBarChangeListener {

    private SettingsListener listener;
    AppData appData;
    PopupWindow apw;

    View pwLayout;
    Activity activity;

    TextView th1_textView;
    TextView th2_textView;

    SeekBar th1_seek;
    SeekBar th2_seek;

    Spinner spinner_dir;
    Spinner spinner_tone;

    List<String> listDir;

    public Settings(Activity activity, AppData appData) {

        this.appData = appData;
        this.activity = activity;

        setup();
        createListSdDirectory();
        createRingToneList();
    }

    private void setup() {

        LayoutInflater inflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pwLayout = inflater.inflate(R.layout.best_metal_detector_settings_1, null);
        apw = new PopupWindow(pwLayout,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable lets the popup be dismissed by touching outside it, which also
        // runs the dismiss listener and so commit.
        apw.setBackgroundDrawable(new BitmapDrawable());
        apw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                commit();
                apw = null;

            }
        });
        pwLayout.findViewById(R.id.settings_save_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dismiss listener commits the choices.
                apw.dismiss();
                apw = null;
            }
        });


        th1_textView = (TextView) pwLayout.findViewById(R.id.seekBar_th1_textView);
        th2_textView = (TextView) pwLayout.findViewById(R.id.seekBar_th2_textView);

        th1_seek = (SeekBar) pwLayout.findViewById(R.id.seekBar_th1);
        th2_seek = (SeekBar) pwLayout.findViewById(R.id.seekBar_th2);

        // Listeners are attached before the saved values are set, so those setProgress calls reach
        // onProgressChanged and update the labels.
        th1_seek.setOnSeekBarChangeListener(this);
        th2_seek.setOnSeekBarChangeListener(this);

        th1_seek.setProgress(appData.getTh1());
        th2_seek.setProgress(appData.getTh2());

        spinner_dir = (Spinner) pwLayout.findViewById(R.id.settings_spinner_dir);
        spinner_tone = (Spinner) pwLayout.findViewById(R.id.settings_spinner_tone);

        // No listener until setChangedListener is called; commit checks for null.
        listener = null;

    }

    private void createListSdDirectory() {

        listDir = new ArrayList<String>();
        // Only the immediate subdirectories of this root are listed, by name rather than full
        // path.
        String sd_root = Environment.getExternalStorageDirectory().toString();

        File file = new File(sd_root);
        File list[] = file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {

                return pathname.isDirectory();
            }
        });

        // listFiles returns null when the directory cannot be read; the list then stays empty.
        if (list != null) {
            for (File e : list) {
                listDir.add(e.getName());
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.best_metal_detector_item_spinner_settings, listDir);
        spinner_dir.setAdapter(adapter);

        // indexOf gives -1 when the saved folder is gone, and the spinner then keeps its first
        // entry.
        int position = listDir.indexOf(appData.getDir());

        if (position > -1) {
            spinner_dir.setSelection(position);
        }
    }

    private void createRingToneList() {

        ArrayList<String> listRingTones = new ArrayList<String>();

        // The chosen name is stored through setRingTone and later read by SoundStateMachineBulider
        // to pick a sound machine.
        String[] ringTones = activity.getResources().getStringArray(R.array.ring_tones);
        Collections.addAll(listRingTones, ringTones);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.best_metal_detector_item_spinner_settings, listRingTones);
        spinner_tone.setAdapter(adapter);

        int position = listRingTones.indexOf(appData.getRingTone());

        if (position > -1) {
            spinner_tone.setSelection(position);
        }

    }

    public void showMenu() {

        // Focusable so the spinners and the back key work inside the popup.
        apw.setFocusable(true);
        apw.showAtLocation(activity.findViewById(R.id.mainRelativeLayout), Gravity.CENTER,
                0, 0);
    }

    /**
     * When called from onProgressChanged, the bar already holds th2, so setProgress does not
     * notify again and the loop ends. Called from elsewhere with a new value, it notifies once and
     * the label is set twice with the same text.
     */
    public void setTh2(int th2) {

        th2_seek.setProgress(th2);
        th2_textView.setText(Integer.toString(th2));
    }

    public void setTh1(int th1) {

        th1_seek.setProgress(th1);
        th1_textView.setText(Integer.toString(th1));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        // SeekBar does not override equals, so this is an identity check; the bars are distinct
        // objects, so at most one branch runs.
        if (seekBar.equals(th1_seek)) {
            setTh1(progress);
        }

        if (seekBar.equals(th2_seek)) {
            setTh2(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * getSelectedItem is null when a spinner is empty, for example when no folders were found; the
     * saved folder is then kept.
     */
    public void commit(){
        appData.setTh1(th1_seek.getProgress());
        appData.setTh2(th2_seek.getProgress());
        if (spinner_dir.getSelectedItem() != null) {
            appData.setDir(spinner_dir.getSelectedItem().toString());
        }
        appData.setRingTone(spinner_tone.getSelectedItem().toString());

        // The listener gets the same AppData instance that was just updated.
        if (listener != null) {
            listener.channgeSettings(appData);
        }
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setChangedListener(SettingsListener listener){
        this.listener = listener;
    }

}
