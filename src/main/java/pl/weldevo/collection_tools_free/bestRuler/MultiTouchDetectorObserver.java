/*
 * Notified by MultiTouchDetector with current pointer positions on move events.
 */
package pl.weldevo.collection_tools_free.bestRuler;

public interface MultiTouchDetectorObserver {
    void multiTouchUpdate(MultiTouchDetectorData data);
}
