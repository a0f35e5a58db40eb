/*
 * Caches four settings kept in the "weldevo" shared preferences file: two integer thresholds, a
 * directory name and a ringtone name. Each getter reads preferences only when its flag is set,
 * then clears the flag. Each setter commits synchronously and raises the flag, so the next get
 * rereads the stored value. The constructor raises all four flags and calls every getter once to
 * fill the cache.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class AppData implements Serializable{

    private static final String TH1_KEY = "th1_key";
    private static final String TH2_KEY = "th2_key";
    private static final String DIR_KEY = "dir_key";
    private static final String RING_KEY = "ring_key";

    private static final int TH1_DEF_VAL = 100;
    private static final int TH2_DEF_VAL = 150;
    private static final String DIR_DEF_VAL = "Pictures";
    private static final String RING_DEF_VAL = "Alarm 1";
    /**
     * Holds the same text as the ringtone default.
     */
    public static final String DEF_TONE_VALUE = "Alarm 1";


    private SharedPreferences sp;
    /**
     * A true flag marks the matching cached field as stale, so the next getter call reloads it
     * from preferences.
     */
    private boolean commitTh1;
    private boolean commitTh2;
    private boolean commitDir;
    private boolean commitRingTone;

    private  int Th1;
    private  int Th2;
    private  String Dir;
    private String RingTone;

    Activity activity;


    public AppData(Activity activity) {
        sp = activity.getSharedPreferences("weldevo", Context.MODE_MULTI_PROCESS);
        commitTh1 = true;
        commitTh2 = true;
        commitDir = true;
        commitRingTone = true;

        getTh1();
        getTh2();
        getDir();
        getRingTone();

    }

    public int getTh1(){
        if(commitTh1) {
            // When the key is absent the first read yields 100, and later calls return the cached
            // field.
            Th1 = sp.getInt(TH1_KEY, TH1_DEF_VAL);
            commitTh1 = false;
        }
        return Th1;
    }

    public void setTh1(int th1){

        SharedPreferences.Editor e = sp.edit();
        e.putInt(TH1_KEY, th1);
        // commit writes before returning, so the stored value is in place when the flag is raised.
        e.commit();
        commitTh1 = true;
    }

    public int getTh2() {

        if(commitTh2) {
            Th2 = sp.getInt(TH2_KEY, TH2_DEF_VAL);
            commitTh2 = false;
        }
        return Th2;
    }

    public void setTh2(int th2){

        SharedPreferences.Editor e = sp.edit();
        e.putInt(TH2_KEY, th2);
        e.commit();
        commitTh2 = true;
    }

    public String getDir(){
        if(commitDir){
            Dir =  sp.getString(DIR_KEY, DIR_DEF_VAL);
            commitDir = false;
        }
        return Dir;
    }


    public void setDir(String dir){

        SharedPreferences.Editor e = sp.edit();
        e.putString(DIR_KEY, dir);
        e.commit();
        commitDir = true;

    }

    public String getRingTone(){

        if(commitRingTone){
            RingTone = sp.getString(RING_KEY,RING_DEF_VAL);
            commitRingTone = false;
        }

        return RingTone;
    }


    public void setRingTone(String RingTone){

        SharedPreferences.Editor e = sp.edit();
        e.putString(RING_KEY,RingTone);
        e.commit();
        commitRingTone = true;

    }
}
