/*
 * Receives the AppData that Settings.commit has just updated.
 */
package pl.weldevo.collection_tools_free.bestMetalDetector;

public interface SettingsListener {
    void channgeSettings(AppData appData);
}
