/*
 * Turns a stream of per-frame brightness sums into Morse text. Each interpret call counts
 * consecutive bright samples (impulses) or dark samples (pauses). When a run ends, its length
 * picks the symbol appended to code, and msg, translated from code, is pushed to the viewer.
 * analize tracks the brightest and darkest sums seen and returns their midpoint.
 */
package pl.weldevo.collection_tools_free.bestMorse;

import android.widget.ScrollView;

public class MorseCrossairInterpreter extends MorseCode {

    public static float THRESHOLD = 210;
    public static int reciveTimer = 5;
    public static float max_light = 0;
    public static float min_light = 255;
    public static float avg_light = 0;
    MorseViewer morseViewer;
    ScrollView scrollView;
    public String code = "";
    public String msg = "";
    public boolean finalPause = false;
    int impulses = 0;
    int pauses = 0;

    public MorseCrossairInterpreter(MorseViewer viewer, ScrollView scrollView) {
        morseViewer = viewer;
        this.scrollView = scrollView;
    }

    public void interpret(float sumIntens) {

        if (sumIntens >= THRESHOLD) {

            // Counters stop at reciveTimer*4+4, which is 24 when reciveTimer is 5, so an overlong
            // run fits neither range and adds no symbol.
            if (impulses < (reciveTimer * 4 + 4)) {
                impulses++;
            }
            finalPause = false;
            if (pauses >= 1 && pauses <= reciveTimer) {
                code += " ";
            }
            // A pause of reciveTimer+1 to reciveTimer*4 samples ends a letter, and the message is
            // re-translated here.
            if (pauses > reciveTimer && pauses <= reciveTimer * 4) {
                code += "    ";
                msg = translateCode(code);

            }

            pauses = 0;


        } else {


            if (pauses < (reciveTimer * 4 + 4)) {
                pauses++;
            } else if (!finalPause) {
                finalPause = true;
                msg = translateCode(code);

            }

            if (impulses >= 1 && impulses <= reciveTimer) {
                code += ".";
            }

            if (impulses > reciveTimer && impulses <= reciveTimer * 4) {
                code += "-";
            }
            impulses = 0;


        }

        morseViewer.prevText(msg);
        scrollView.smoothScrollBy(100, 100);

    }

    public float analize(float sumIntens) {
        if (sumIntens > max_light) {
            max_light = sumIntens;

        }
        if (sumIntens < min_light) {
            min_light = sumIntens;
        }
        // Midpoint of the range seen so far: min 40 and max 240 give 140. These fields are static,
        // so the range carries across instances.
        avg_light = min_light + (max_light - min_light) / 2;
        return avg_light;
    }

}
