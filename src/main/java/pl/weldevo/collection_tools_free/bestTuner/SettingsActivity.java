/*
 * Lets the user edit tuner settings stored in the "settings" SharedPreferences file, arranged as
 * three switchable preset slots. OPTION_SET picks the slot, and getOption turns an option index
 * into that slot's key from the option table, so loadOptions and every value setter read or write
 * only the active slot. onCreate binds the views, sizes text from the screen height and fills the
 * spinners, then calls loadOptions before it attaches the change listeners. Each setter updates a
 * public static field and commits at once, and loadOptions pushes the stored values back into the
 * widgets.
 */
package pl.weldevo.collection_tools_free.bestTuner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.R;

public class SettingsActivity extends Activity
{
    /**
     * Assigned in onCreate from the "settings" file; every setter writes through this one shared
     * editor and commits immediately.
     */
    public static SharedPreferences         appPrefs;
    public static SharedPreferences.Editor  editor;

    private int screenWidth;

    private int screenHeight;

    TextView sinfo;

    /**
     * Active preset slot, 0 to 2, persisted under the key "OPTION_SET"; it selects the row of
     * option that getOption reads.
     */
    public static int OPTION_SET                    = 0;
    /**
     * Rows are preset slots and columns are option indexes as used by the setters: 0
     * setSensitivity, 1 setOctawe, 2 setHertz, 3 setCPitch, 4 setNameing, 5 setSamples. For
     * example, slot 1 with index 2 gives the key hertz2.
     */
    public static String option[][] = new String[][]{{"mic_sens1",   "octawe1",   "hertz1",   "concert1",   "note_name1",   "samp_sound1"},
                                              {"mic_sens2",   "octawe2",   "hertz2",   "concert2",   "note_name2",   "samp_sound2"},
                                              {"mic_sens3",   "octawe3",   "hertz3",   "concert3",   "note_name3",   "samp_sound3"}};
    /**
     * In-memory copies of the active slot's values, and these initial values are the defaults when
     * nothing is stored yet. loadOptions also uses them as fallbacks, so a slot with no stored key
     * keeps whatever value the previous slot left here.
     */
    public static float sensitivity           = (float) 1.0;
    public static int octave                  = 3;
    public static float hertz                 = (float) 440.0;
    public static float cPitch                = (float) 0.0;
    public static int nameing                 = 0;
    public static int  samples                = 0;

    TextView title;

    TextView mic_sens;
    TextView octawe;
    TextView concert;
    TextView note_name;
    TextView t_hertz;
    TextView samp_sound;

    ImageView set1;
    ImageView set2;
    ImageView set3;

    Drawable  set1_on;
    Drawable  set2_on;
    Drawable  set3_on;

    Drawable  set1_off;
    Drawable  set2_off;
    Drawable  set3_off;


    SeekBar seek_sens;

    TextView cp_tv;
    Button   cp_enc;
    Button   cp_dec;

    Button reset;

    TextView hz_tv;
    Button hz_enc;
    Button hz_dec;
    Button hz_enc1;
    Button hz_dec1;

    Spinner spOctave;
    Spinner spNemeing;

    Spinner spSamples;
    /**
     * There is no bounds check, so an OPTION_SET outside 0..2 or an opt outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getOption(int opt)
    {
        return option[OPTION_SET][opt];
    }

    public void loadOptions()
    {
        // The slot is read first because every getOption key below depends on it.
        OPTION_SET   = appPrefs.getInt("OPTION_SET", 0);

        sensitivity     = appPrefs.getFloat(getOption(0), sensitivity);
        octave          = appPrefs.getInt  (getOption(1), octave);
        hertz           = appPrefs.getFloat(getOption(2), hertz);
        cPitch            = appPrefs.getFloat(getOption(3), cPitch);
        nameing         = appPrefs.getInt  (getOption(4), nameing);
        samples            = appPrefs.getInt  (getOption(5), samples);

        // This is the inverse of setSensitivity: a sensitivity of 1.0 gives progress 50, and 0.5
        // gives 0.
        int pr = (int) (sensitivity * 100f) - 50;

        seek_sens.setProgress(pr    );
        // Spinner positions start at octave 2, so a stored octave of 3 selects position 1.
        spOctave.setSelection (octave - 2, true);
        spNemeing.setSelection(nameing   , true);

        // The step buttons parse these two text fields as their current values, so the fields must
        // be refreshed here along with the spinners.
        cp_tv.setText(String.format("%.2f", cPitch));
        hz_tv.setText(String.format("%.1f", hertz));

        // The samples spinner is hidden in onCreate but is still kept in step with the stored
        // value.
        spSamples.setSelection(samples, true);
    }

    /**
     * Shows the active slot's image as on and disables it so it cannot be clicked again, and shows
     * the other two as off and clickable. Any OPTION_SET other than 0 or 1 is drawn as slot 2.
     */
    public void setSetupsAvability()
    {
        if (OPTION_SET == 0) {
            set1.setEnabled(false);
            set1.setImageDrawable(set1_on);

            set2.setEnabled(true);
            set2.setImageDrawable(set2_off);

            set3.setEnabled(true);
            set3.setImageDrawable(set3_off);
        } else if (OPTION_SET == 1) {
            set2.setEnabled(false);
            set2.setImageDrawable(set2_on);

            set1.setEnabled(true);
            set1.setImageDrawable(set1_off);

            set3.setEnabled(true);
            set3.setImageDrawable(set3_off);
        } else {
            set3.setEnabled(false);
            set3.setImageDrawable(set3_on);

            set1.setEnabled(true);
            set1.setImageDrawable(set1_off);

            set2.setEnabled(true);
            set2.setImageDrawable(set2_off);
        }
    }

    /**
     * Each slot image switches the slot and persists it, reloads that slot's values into the
     * widgets, then redraws the three images. setOptionSet runs first so that loadOptions reads
     * the new slot's keys.
     */
    public void initSetupsListeners()
    {
        set1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setOptionSet(0);
                loadOptions();
                setSetupsAvability();
            }
        });
        set2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setOptionSet(1);
                loadOptions();
                setSetupsAvability();
            }
        });
        set3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setOptionSet(2);
                loadOptions();
                setSetupsAvability();
            }
        });
    }

    public void setOptionSet(int set)
    {
        OPTION_SET = set;
        SettingsActivity.editor.putInt("OPTION_SET", OPTION_SET);
        SettingsActivity.editor.commit();
    }

    /**
     * Maps progress to (progress + 50) / 100, so progress 0 gives 0.5 and progress 50 gives 1.0.
     * The upper end depends on the SeekBar maximum set in the layout.
     */
    public void setSensitivity(int progress)
    {
        sensitivity = ((float) (progress + 50)) / 100f;
        SettingsActivity.editor.putFloat(getOption(0), sensitivity);
        SettingsActivity.editor.commit();
    }

    public void setOctawe(int position)
    {
        // Position 0 ("Small octave") is stored as 2 and position 4 as 6.
        octave = position + 2;
        SettingsActivity.editor.putInt  (getOption(1), octave);
        SettingsActivity.editor.commit();
    }

    public void setCPitch(float progress)
    {
        cPitch = progress;
        SettingsActivity.editor.putFloat(getOption(3), cPitch);
        SettingsActivity.editor.commit();
    }

    public void setHertz(float progress)
    {
        hertz = progress;
        SettingsActivity.editor.putFloat(getOption(2), hertz);
        SettingsActivity.editor.commit();
    }

    public void setNameing(int position)
    {
        nameing = position;
        SettingsActivity.editor.putInt  (getOption(4), nameing);
        SettingsActivity.editor.commit();
    }

    public void setSamples(int position)
    {
        samples = position;
        SettingsActivity.editor.putInt  (getOption(5), samples);
        SettingsActivity.editor.commit();
    }

    /**
     * Writes defaults into the active slot only: progress 50 is sensitivity 1.0 and position 1 is
     * octave 3, matching the field initializers. The samples value is left unchanged. loadOptions
     * then refreshes the widgets from what was written.
     */
    public void resetSet() {
        setSensitivity(50);
        setNameing(0);
        setCPitch((float) 0.0);
        setHertz((float) 440.0);
        setOctawe(1);

        loadOptions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_tuner_settings_layout);


        // The text sizes below are pixels derived from the screen height. On a 1920 px tall screen
        // the option labels get 1920 × 0.6 × 0.165 × 0.22 ≈ 41.8 px, the title 192 px and the two
        // readouts about 57.4 px.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // One private preferences file holds all three slots; the editor is kept for the setters.
        appPrefs   = getSharedPreferences("settings", MODE_PRIVATE);
        editor     = appPrefs.edit();

        mic_sens    = (TextView) findViewById(R.id.opt1);
        octawe      = (TextView) findViewById(R.id.opt2);
        concert     = (TextView) findViewById(R.id.opt3);
        t_hertz     = (TextView) findViewById(R.id.opt4);
        note_name   = (TextView) findViewById(R.id.opt5);
        samp_sound  = (TextView) findViewById(R.id.opt6);
        reset       = (Button  ) findViewById(R.id.reset);
        sinfo       = (TextView) findViewById(R.id.sinfo);

        mic_sens  .setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.6f * 0.165f * 0.22f);
        octawe    .setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.6f * 0.165f * 0.22f);
        concert   .setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.6f * 0.165f * 0.22f);
        note_name .setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.6f * 0.165f * 0.22f);
        t_hertz   .setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.6f * 0.165f * 0.22f);
        samp_sound.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.6f * 0.165f * 0.22f);
        sinfo     .setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.6f * 0.165f * 0.22f);

        title       = (TextView) findViewById(R.id.set_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.1f);

        set1        = (ImageView) findViewById(R.id.set1);
        set2        = (ImageView) findViewById(R.id.set2);
        set3        = (ImageView) findViewById(R.id.set3);

        set1_on     = getResources().getDrawable(R.drawable.set1_on);
        set1_off    = getResources().getDrawable(R.drawable.set1_off);

        set2_on     = getResources().getDrawable(R.drawable.set2_on);
        set2_off    = getResources().getDrawable(R.drawable.set2_off);

        set3_on     = getResources().getDrawable(R.drawable.set3_on);
        set3_off    = getResources().getDrawable(R.drawable.set3_off);

        seek_sens   = (SeekBar) findViewById(R.id.seek_sens);

        cp_tv       = (TextView) findViewById(R.id.cp_tv);
        cp_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.6f * 0.166f * 0.3f);
        cp_enc      = (Button  ) findViewById(R.id.cp_enc);
        cp_dec      = (Button  ) findViewById(R.id.cp_dec);

        hz_tv       = (TextView) findViewById(R.id.hz_tv);
        hz_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.6f * 0.166f * 0.3f);
        hz_enc      = (Button  ) findViewById(R.id.hz_enc);
        hz_dec      = (Button  ) findViewById(R.id.hz_dec);
        hz_enc1     = (Button  ) findViewById(R.id.hz_enc1);
        hz_dec1     = (Button  ) findViewById(R.id.hz_dec1);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        cp_tv.setTypeface(myTypeface);
        hz_tv.setTypeface(myTypeface);

        // The order matters because setOctawe stores position + 2, so these five labels map to
        // octaves 2 to 6.
        String elementy_octave[] = {"Small octave" , "1-line octave", "2-line octave",
                                    "3-line octave", "4-line octave"};

        ArrayAdapter<String> adapter_octave = new ArrayAdapter<String>(this,  R.layout.best_tuner_spinner_item   , elementy_octave);
        spOctave = (Spinner) findViewById(R.id.sp_oct);
        spOctave.setAdapter(adapter_octave);


        // setNameing stores the position unchanged, so 0 stands for the first label here.
        String elementy_nameing[] = {"American" , "European", "Solmization"};

        ArrayAdapter<String> adapter_nameing = new ArrayAdapter<String>(this,  R.layout.best_tuner_spinner_item   , elementy_nameing);
        spNemeing = (Spinner) findViewById(R.id.sp_nam);
        spNemeing.setAdapter(adapter_nameing);


        String elementy_samples[] = {"Generator" , "Guitar samples", "Piano samples"};

        ArrayAdapter<String> adapter_samples = new ArrayAdapter<String>(this,  R.layout.best_tuner_spinner_item   , elementy_samples);
        spSamples = (Spinner) findViewById(R.id.sp_samp);
        spSamples.setAdapter(adapter_samples);

        // Values load before initChangeListeners attaches the SeekBar listener, so the initial
        // setProgress is not written back through setSensitivity.
        loadOptions();
        setSetupsAvability();
        initSetupsListeners();
        initChangeListeners();

        // The samples row is hidden, but its value is still loaded and saved.
        samp_sound.setVisibility(View.GONE);
        spSamples.setVisibility(View.GONE);
    }

    /**
     * Converts a concert frequency into the pitch offset shown in cp_tv, in the opposite direction
     * to countHertz. Frequencies within 0.0001 of 440 give 0. Otherwise i walks away from 0,
     * upward for frequencies above 440 and downward below, with cen = -getCents(440, 0, i) at each
     * step until cen reaches the Hz difference. The result then combines the ratio freqCents / cen
     * with the final i, offset by 2.
     */
    public float countCenteds(float hert)
    {
        float cents = (float) 0.0, cen;
        int i = 0;
        FFTHandler myFFT = new FFTHandler(0);

        float freqCents = hert-(float)440.0;

        // A narrow band around 440 is used instead of exact float equality.
        if ((((float)440.0001)>hert)&&(hert>((float)439.9999))) cents = (float) 0.0;
        else if (freqCents>=(float)0.0)
        {
            cen = (float)0;

            while(freqCents>cen)
            {
                cen = -myFFT.getCents((float)440, 0, i);
                i++;
            }

            cents = freqCents/cen+i-2;
        }
        else
        {
            cen = (float)0;

            while(freqCents<cen)
            {
                cen = -myFFT.getCents((float)440, 0, i);
                i--;
            }

            cents = -(freqCents/cen-i-2);
        }

        return cents;
    }

    /**
     * Subtracts getCents(440, 0, cen) from 440 to get the frequency for a pitch offset. A result
     * of exactly 0 is replaced by 440.
     */
    public float countHertz(float cen)
    {
        FFTHandler myFFT = new FFTHandler(0);
        float frequencies = (float) 440.0;
        float freqCents = myFFT.getCents((float) 440.0, 0, cen);
        frequencies -= freqCents;
        if (frequencies == 0) frequencies = 440;
        return frequencies;
    }

    private void initChangeListeners()
    {
        // Once attached, any progress change stores the new sensitivity in the active slot,
        // including the setProgress made by loadOptions on a slot switch.
        seek_sens.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                setSensitivity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        spOctave.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setOctawe(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // The comma is replaced by a dot so that Float.parseFloat can read text from
        // String.format, which uses the default locale's decimal separator. The bound is tested
        // before stepping, so 37.5 still steps to 38.5.
        cp_enc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                float val = Float.parseFloat(cp_tv.getText().toString().replace(",","."));
                if (val < (float)38.0)
                {
                    val += 1;
                    // The frequency is derived from the new offset so that both readouts and both
                    // stored values stay in step.
                    float hz = countHertz(val);
                    cp_tv.setText(String.format("%.2f", val));
                    hz_tv.setText(String.format("%.1f", hz));
                    setCPitch(val);
                    setHertz(hz);
                }
            }
        });


        // This mirrors cp_enc downward, and steps stop once the offset is at or below -39.
        cp_dec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                float val = Float.parseFloat(cp_tv.getText().toString().replace(",","."));
                if (val > (float)-39.0)
                {
                    val -= 1;
                    float hz = countHertz(val);
                    cp_tv.setText(String.format("%.2f", val));
                    hz_tv.setText(String.format("%.1f", hz));
                    setCPitch(val);
                    setHertz(hz);
                }
            }
        });

        // The value is parsed from the one-decimal readout, so 449.9 steps to 450.0 and further
        // clicks do nothing.
        hz_enc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                float val = Float.parseFloat(hz_tv.getText().toString().replace(",","."));
                if (val < (float)450.0)
                {
                    val += 0.1f;
                    // Here the offset is recomputed from the frequency, the opposite direction to
                    // the cp buttons.
                    float cpitch = countCenteds(val);
                    cp_tv.setText(String.format("%.2f", cpitch));
                    hz_tv.setText(String.format("%.1f", val));
                    setCPitch(cpitch);
                    setHertz(val);
                }
            }
        });

        // This mirrors hz_enc downward and stops once the readout is at or below 430.0.
        hz_dec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                float val = Float.parseFloat(hz_tv.getText().toString().replace(",","."));
                if (val > (float)430.0)
                {
                    val -= 0.1f;
                    float cpitch = countCenteds(val);
                    cp_tv.setText(String.format("%.2f", cpitch));
                    hz_tv.setText(String.format("%.1f", val));
                    setCPitch(cpitch);
                    setHertz(val);
                }
            }
        });

        // A coarse 1 Hz step with the same 450 limit; because the limit is checked before adding,
        // 449.5 becomes 450.5.
        hz_enc1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                float val = Float.parseFloat(hz_tv.getText().toString().replace(",","."));
                if (val < (float)450.0)
                {
                    val += 1;
                    float cpitch = countCenteds(val);
                    cp_tv.setText(String.format("%.2f", cpitch));
                    hz_tv.setText(String.format("%.1f", val));
                    setCPitch(cpitch);
                    setHertz(val);
                }
            }
        });

        // A coarse 1 Hz step down; because the limit is checked first, 430.5 becomes 429.5.
        hz_dec1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                float val = Float.parseFloat(hz_tv.getText().toString().replace(",","."));
                if (val > (float)430.0)
                {
                    val -= 1;
                    float cpitch = countCenteds(val);
                        cp_tv.setText(String.format("%.2f", cpitch));
                        hz_tv.setText(String.format("%.1f", val));
                        setCPitch(cpitch);
                        setHertz(val);
                }
            }
        });

        spNemeing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setNameing(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spSamples.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSamples(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        reset.setOnClickListener( new View.OnClickListener()
                                 {
                                     @Override
                                     public void onClick(View view)
                                     {
                                         resetSet();
                                     }
                                 }
        );
    }

    @Override
    public void onBackPressed()
    {
        // Back opens the SPL activity and closes this one. The setters have already committed
        // every value, so nothing is saved here.
        Intent intent = new Intent(SettingsActivity.this, SPL.class);
        startActivity(intent);
        finish();

        super.onBackPressed();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
