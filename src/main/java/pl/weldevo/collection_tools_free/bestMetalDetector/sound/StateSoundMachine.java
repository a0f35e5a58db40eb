/*
 * One sound state: may it be left, per-update action, stop.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector.sound;

public interface StateSoundMachine {

    boolean transitionIsPasible(float sq);

    void action();

    void stop();

}
