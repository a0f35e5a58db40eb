/*
 * Picks the sound machine by ring tone name: "Alarm 1" gives the beep-rate machine and any other
 * name gives the volume machine. The AppData overload passes the saved tone and first threshold.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector.sound;

import android.content.Context;

import pl.weldevo.collection_tools_free.bestMetalDetector.AppData;

public class SoundStateMachineBulider {

    public static ISoundMachine bulid(String name, float th, Context ctx){

        if(name.equals("Alarm 1")) {
            return new SoundFreqStateMachine(ctx, th);
        } else {
            return new SoundVolumeStateMachine(ctx, th);
        }
    }

    public static ISoundMachine bulid(AppData appData, Context ctx){
        return bulid(appData.getRingTone(),appData.getTh1(),ctx);
    }
}
