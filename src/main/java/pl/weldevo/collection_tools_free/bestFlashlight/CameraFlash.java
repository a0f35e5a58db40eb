/*
 * Wraps the legacy android.hardware.Camera so its flash can be used as a torch. initCamera must
 * run first, because it sets the two support flags, which start out false. startCamera, stopCamera
 * and togleLight do nothing while a flag they check is false or while no camera is open.
 */
package pl.weldevo.collection_tools_free.bestFlashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraFlash {
	Context context;
	public boolean cameraSupport=false;
	public boolean flashlightSupport=false;
	public CameraFlash(Context c)
	{
		context=c;
	}
	private boolean isFlashSupported(PackageManager packageManager) {
		/************** test flash availability *******************/
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
	 
	 private boolean isCameraSupported(PackageManager packageManager) {
		/************** test availability camera on device *******************/
		
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	
	Camera camera;
	
	public void initCamera()
	{
		PackageManager pm=context.getPackageManager();
		if(!isCameraSupported(pm))cameraSupport=false;else cameraSupport=true;
		if(!isFlashSupported(pm))flashlightSupport=false;else flashlightSupport=true;
	}
	public void startCamera()
	{
		if ((flashlightSupport)&&(cameraSupport))
		{
		// Opens the camera and starts the preview here; the torch mode is applied later by
		// togleLight on this open camera.
		camera=Camera.open();
		camera.startPreview();
		}
	}
	public void stopCamera()
	{
		if ((cameraSupport))
		{
		if (camera!=null)
		{
		// Stops the preview and clears the callback before release, then nulls the field so a
		// repeated call, or a later togleLight, does nothing.
		camera.stopPreview();
		camera.setPreviewCallback(null);
		camera.lock();
		camera.release();
		camera = null;
		}
		}
	}

	
	public void togleLight(boolean lightOn)
	{
		if ((flashlightSupport)&&(cameraSupport))
		{
		if (camera!=null)
		{
		Camera.Parameters params = camera.getParameters();

		if (lightOn) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);

		} else {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
		
		}
		}
		}
		
	}	
}
