/*
 * Holds app-wide static data: parallel drawable-ID tables indexed by tool, raw sound IDs, shared
 * screen size and volume values, and a lookup that turns a tapped icon view into an Intent for its
 * tool's activity. The lookup matches the view's tag against iconsDrawable, so a tag must hold one
 * of those IDs for a tool to open.
 */
package pl.weldevo.collection_tools_free;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import pl.weldevo.collection_tools_free.bestBreathAlyser.MenuActivity;
import pl.weldevo.collection_tools_free.bestCompass.SPL;
import pl.weldevo.collection_tools_free.bestFlashlight.StarterActivity;
import pl.weldevo.collection_tools_free.bestLoupe.MainMenu;
import pl.weldevo.collection_tools_free.bestlevel.MainMenuTest;

public class Globals {

    // CZESCI TOOLBOXA

    public static int[] iconsDrawable = {R.drawable.compass_w,
            R.drawable.flashlight_w,
            R.drawable.level_w,
            R.drawable.tuner_w,
            R.drawable.sound_w,R.drawable.magnifier_w


            ,   R.drawable.vibration_meter_w, R.drawable.metal_detector_w, R.drawable.ruler_w, R.drawable.brathalyzer_w, R.drawable.morse_translator_w,0};

    /**
     * Same order as iconsDrawable, so index i in iconsDrawable, iconsDrawableName and
     * paletteDrawable belongs to one tool. Each table has 12 entries, and the last is a
     * placeholder with no tool behind it: 0 here, paleta_pusta in the palette.
     */
    public static int[] iconsDrawableName = {R.drawable.compass,
            R.drawable.flashlight,
            R.drawable.level,
            R.drawable.tuner,
            R.drawable.sound_meter,R.drawable.magnifier,

            R.drawable.vibration_meter, R.drawable.metal_detector, R.drawable.ruler, R.drawable.brathalyzer,R.drawable.morse_translator,0};

    public static int[] paletteDrawable = {R.drawable.compass_paleta,
            R.drawable.flashlight_paleta,
            R.drawable.level_paleta,
            R.drawable.tuner_paleta,
            R.drawable.sound_meter_paleta,
            R.drawable.magnifier_paleta,
            R.drawable.vibration_meter_paleta,
            R.drawable.metal_detector_paleta,
            R.drawable.ruler_paleta,
            R.drawable.breathalyser_paleta,
            R.drawable.morse_translator_paleta,
            R.drawable.paleta_pusta
    };

    // SOUND

    public static final int chwytak = R.raw.chwytak;
    public static final int fabryka = R.raw.fabryka;
    public static final int muzyka = R.raw.back_sound;
    public static final int spawanie_4 = R.raw.spawanie_4;
    public static final int para_wodna = R.raw.para_wodna;
    public static final int grid_soundDown = R.raw.sciana_zjezdza;
    public static final int grid_soundUp = R.raw.sciana_wyjezdza;

    /**
     * Both stay at 0 until some code assigns them, so any earlier read sees 0.
     */
    public static float screenWidth = 0;
    public static float screenHeight = 0;

    /**
     * Mutable statics, so every screen reading them sees the latest assignment.
     */
    public static float soundVolume = 80;
    public static float musicVolume = 100;

    /**
     * Fully qualified name of the same StarterActivity class imported above, held as a string.
     */
    public static final String flashlight = "pl.weldevo.collection_tools_free.bestFlashlight.StarterActivity";

    /**
     * Returns null when none of the first eleven entries match, which includes the placeholder 0
     * at index 11; the caller must start the Intent itself. The tag is cast to Integer and unboxed
     * for each test, so a null tag throws NullPointerException and a non-Integer tag throws
     * ClassCastException.
     */
    public static Intent startActivity(Activity act, View im) {
        Intent myIntent = null;
        // The comparison is by value after unboxing; for example, a tag equal to iconsDrawable[2]
        // fails the first two tests and yields the MainMenuTest Intent.
        if((Integer)im.getTag() == iconsDrawable[0])
            //COMPASS
        {myIntent = new Intent(act, SPL.class);
        }else

            //FLASHLIGHT
            if((Integer)im.getTag() == iconsDrawable[1])
            {
                myIntent = new Intent(act, StarterActivity.class);
            }else

                //BUBLE LEVEL
                if((Integer)im.getTag() == iconsDrawable[2])
                {
                    myIntent = new Intent(act, MainMenuTest.class);
                }else

                    //GUITAR TUNER
                    if((Integer)im.getTag() == iconsDrawable[3])
                    {
                        // Several tools use a class named SPL in different packages, so these are
                        // fully qualified to avoid clashing with the imported SPL used for the
                        // compass.
                        myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestTuner.SPL.class);
                    }else

                        //SOUND METER
                        if((Integer)im.getTag() == iconsDrawable[4])
                        {
                            myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestSoundMeter.SPL.class);
                        } else

                            //MAGNIFIER
                            if((Integer)im.getTag() == iconsDrawable[5])
                            {
                                myIntent = new Intent(act, MainMenu.class);
                            }else

                                //VIBRATIONMETER
                                if((Integer)im.getTag() == iconsDrawable[6])
                                {
                                    myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestVibrometer.SPL.class);
                                }else

                                    //METALDETECTOR
                                    if((Integer)im.getTag() == iconsDrawable[7])
                                    {
                                        myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestMetalDetector.MainMenu.class);
                                    }else
                                        //RULER
                                        if((Integer)im.getTag() == iconsDrawable[8])
                                        {
                                            myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestRuler.MainMenu.class);
                                        }else
                                            //BREATHALYZER
                                            if((Integer)im.getTag() == iconsDrawable[9])
                                            {
                                                myIntent = new Intent(act, MenuActivity.class);
                                            }else
                                                //MORSE CODE TRANSLATOR
                                                if((Integer)im.getTag() == iconsDrawable[10])
                                                {
                                                    myIntent = new Intent(act, pl.weldevo.collection_tools_free.bestMorse.SPL.class);
                                                }
        // myIntent is still null here if no branch matched.
        return myIntent;
    }
}
