package pl.weldevo.collection_tools_free.bestLoupe;

import android.hardware.Camera;

/**
 * Opens the camera the loupe previews from.
 */
public class CameraUtils {

    /**
     * Opens the first back-facing camera, or returns null when the device has none or it cannot
     * be opened (for example while another app holds it).
     */
    public static Camera getCameraInstance() {
        Camera camera = null;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Front cameras are skipped, so a device that has only those gets null.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(i);
                    break;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return camera;
    }
}
