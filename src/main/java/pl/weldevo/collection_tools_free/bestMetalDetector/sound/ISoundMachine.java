/*
 * Sound alarm fed one value per update, stoppable, with adjustable threshold.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector.sound;

public interface ISoundMachine {

    void update(float sq);
    void stop();
    void restart();
    void setTh(float th);

}
