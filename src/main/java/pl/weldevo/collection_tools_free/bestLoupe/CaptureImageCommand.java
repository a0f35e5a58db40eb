/*
 * Saves a photo as a JPEG in a folder under external storage, either as the full rectangle or as a
 * circle cut from the image. When the preview is frozen, it encodes the held preview frame at
 * once. Otherwise it asks the camera for a full picture and does the same work in the JPEG
 * callback, first downsampling according to screen height. Both paths rotate by 90 degrees, write
 * a timestamped file, show a wait popup and a result toast, and set canTakePicture back. If the
 * target folder is missing, the settings menu opens instead of capturing.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.weldevo.collection_tools_free.R;

public class CaptureImageCommand implements ICommand {
	private Context ctx;
	private Activity activity;
	private IView view;
	private AppData appData;
	/**
	 * Screen height in pixels, used only to choose the decode sample size.
	 */
	private int ScreenHeight = 0;
	private CustomWaitPopup customWaitPopup;
	private boolean canTakePicture = true;
	private PictureOutputMode mode;
	private String dirPath;
	/**
	 * Holds the last circle image so that createCircleImage can recycle it before making a new
	 * one. The local variables of the same name in execute and the callback shadow this field.
	 */
	Bitmap circleBitmap;
	
	/**
	 * Uses a fixed folder name relative to external storage. This constructor leaves activity
	 * unset; activity is read only in the settings branch of execute.
	 */
	public CaptureImageCommand(IView v, String _dirPath, PictureOutputMode _mode, int ScreenHeight) {
		this.ctx = v.getContext();
		this.view = v;
		this.appData = null;
		this.mode  	 = _mode;
		this.dirPath = _dirPath;
		this.ScreenHeight = ScreenHeight;
	}
	
	/**
	 * The folder name is read from AppData on each use, so a folder chosen in settings applies to
	 * the next capture.
	 */
	public CaptureImageCommand(IView v, AppData _appData, PictureOutputMode _mode, int ScreenHeight) {
		this.ctx = v.getContext();
		this.activity = v.getActivity();
		this.view = v;
		this.appData = _appData;
		this.mode  	 = _mode;
		this.dirPath = "";
		this.ScreenHeight = ScreenHeight;
	} 
	
	public void execute() {
		if (canExecute()) {
			// canTakePicture blocks a second capture until the current one ends; it is reset on
			// success and on a failed save.
			if (canTakePicture && CameraPreview.isCreated) {
				canTakePicture = false;
				// A frozen frame is saved synchronously from the preview buffer. Otherwise the
				// camera is asked for a picture, and saving happens later in the callback.
				if (view.getCameraPreview().frameIsHold()) {
					customWaitPopup = new CustomWaitPopup(view.getActivity(), R.id.main_layout_id, this.ctx.getString(R.string.custom_capture_wait_title));
					customWaitPopup.startWaitPopup();
					// The name carries only second precision, so two captures within the same
					// second share one name, and the second write overwrites the first file.
					File outputFile = createDestinationFile();
					FileOutputStream fos = null;
					try {			
				
						fos = new FileOutputStream(outputFile);
						Bitmap bitmap = view.getCameraPreview().getBitmapWithPrevData();
						if (mode == PictureOutputMode.RECTANGLE) {
							bitmap = rotateImage(bitmap, 90); 
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
							fos.close();
							bitmap.recycle();
						} else {
							// Here the circle is cut before rotation, so its radius comes from the
							// unrotated width. For a 640x480 frame, the circle has radius 213 and
							// is centred at 320,240, and the result is then rotated to 480x640.
							Bitmap circleBitmap = createCircleImage(bitmap);
							circleBitmap = (this.rotateImage(circleBitmap, 90));
							circleBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
							fos.close();
							circleBitmap.recycle();
							bitmap.recycle();
						}
							
						// Restarting the preview clears the frozen state, so the next capture goes
						// through the camera path.
						view.getCameraPreview().cameraRefresh();
						view.getCameraPreview().unKeepFrame();
						view.getSeekBar().setEnabled(true);
                        view.getKeepBtn().setImageResource(R.drawable.btn_zatrzymaj);
	                    customWaitPopup.stopWaitPopup();
	                    successToastNotification();
	                    canTakePicture = true;
									
					} catch (FileNotFoundException e) {
	                    failedToastNotification();
	                    customWaitPopup.stopWaitPopup();
	                    canTakePicture = true;
					} catch (IOException e) {
	                    failedToastNotification();
	                    customWaitPopup.stopWaitPopup();
	                    canTakePicture = true;
					}	
				}
				else 
					view.getCameraPreview().createCaptureImage(callback);
			}
		} else {
			// Opens the folder settings so a folder can be set, and does not attempt a capture.
			Settings s = new Settings(activity, appData);
			s.showMenu();
			Toast toastHelp = Toast.makeText(this.ctx, "Set the destination folder and then take the photo!", Toast.LENGTH_LONG);
			toastHelp.show();	

		}
	}

	@Override
	public boolean canExecute() {
		// Only the existence of the path is checked.
		String pathDir = getPicturePatch();
		File testExistDir = new File(pathDir);
		boolean folderExist = testExistDir.exists();
		return (folderExist);
	}
	
	private Camera.PictureCallback callback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] bytes, Camera camera) {
			
			customWaitPopup = new CustomWaitPopup(view.getActivity(), R.id.main_layout_id, ctx.getString(R.string.custom_capture_wait_title));
			customWaitPopup.startWaitPopup();
			// The height is held as a float so that the ratio below is computed in floating point,
			// not integer division.
			float pictureHeight = camera.getParameters().getPictureSize().height;
			File outputFile = createDestinationFile();
			FileOutputStream fos = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inSampleSize = 1;
		    
		    // A smaller screen-to-picture ratio decodes at a coarser power-of-two sample size.
		    // Example: screen height 1280 and picture height 3000 give a ratio of 0.43, which
		    // falls through to the 0.75 branch and sets size 2, so the image decodes at height
		    // 1500. Ratios above 0.75 keep full size.
		    if((ScreenHeight / pictureHeight) <= 0.1F) {
		    	options.inSampleSize = 16;
		    } else if((ScreenHeight / pictureHeight) <= 0.2F) {	
		    	options.inSampleSize = 8;
		    } else if((ScreenHeight / pictureHeight) <= 0.4F) {	
		    	options.inSampleSize = 4;
		    } else if((ScreenHeight / pictureHeight) <= 0.75F) {	
		    	options.inSampleSize = 2;
		    }
		    
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			// Rotation happens before the circle cut on this path, so the radius is one third of
			// the rotated width.
			bitmap = (rotateImage(bitmap, 90));
			
			if (outputFile != null)
			{
				try
				{
					fos = new FileOutputStream(outputFile);
					if (mode == PictureOutputMode.RECTANGLE)
					{
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.close();
						bitmap.recycle();
					}
					
					else
					{
						Bitmap circleBitmap = createCircleImage(bitmap);
						circleBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.close();
						circleBitmap.recycle();
						bitmap.recycle();
					}
					customWaitPopup.stopWaitPopup();
					successToastNotification();
                    canTakePicture = true;
					// takePicture stopped the preview, and this call restarts it after a
					// successful save.
					view.getCameraPreview().cameraRefresh();
				}
				catch (FileNotFoundException e)
				{
					customWaitPopup.stopWaitPopup();
					failedToastNotification();
	                canTakePicture = true;
				}
				catch (IOException e)
				{
					customWaitPopup.stopWaitPopup();
					failedToastNotification();
	                canTakePicture = true;
				}
			}
		}
	};
	
	
	
	/**
	 * Builds IMG_yyyyMMdd_HHmmss.jpg inside the target folder. The folder itself is not created
	 * here.
	 */
	private File createDestinationFile() {
		String pathDir = getPicturePatch();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File outputFile = new File( pathDir + File.separator + "IMG_" + timeStamp + ".jpg");
		return outputFile;
	}
	
	/**
	 * The folder name is always joined to the external storage root, so it is treated as a
	 * relative path.
	 */
	private String getPicturePatch() {
		return this.appData == null ? Environment.getExternalStorageDirectory() + File.separator + this.dirPath :
									  Environment.getExternalStorageDirectory() + File.separator + this.appData.getDir();				
	}
	
	private void failedToastNotification() {
		Toast toastHelp = Toast.makeText(this.ctx, "Make capture image failed!", Toast.LENGTH_LONG);
        toastHelp.show();
	}
	
	private void successToastNotification() {
		Toast toastHelp = Toast.makeText(this.ctx, "Make capture image success!", Toast.LENGTH_LONG);
        toastHelp.show();		
	}
	
	/**
	 * Creates an RGB_565 bitmap of the source's size and draws onto it a filled circle painted
	 * with the source image through a clamped shader. The circle is centred in the image, and its
	 * radius is one third of the width.
	 */
	private Bitmap createCircleImage(Bitmap origin) {
		// Recycles the previously returned circle, so callers must finish with one result before
		// calling this method again.
		if(circleBitmap != null) {
			circleBitmap.recycle();
			circleBitmap = null;
		}
		this.circleBitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.RGB_565);
		Paint paint = new Paint();
		paint.setStrokeWidth(5.0f);
		Canvas c = new Canvas(this.circleBitmap);
		BitmapShader shader = new BitmapShader(origin, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		
		paint.setAntiAlias(true);
		paint.setShader(shader);
		
		int x = origin.getWidth() / 2;
		int y = origin.getHeight() / 2;
		int radius = origin.getWidth() / 3;
		c.drawCircle(x, y, radius, paint);
		return this.circleBitmap;
	}

	/**
	 * Returns a new bitmap rotated about the origin, with filtering enabled. For 90 degrees, width
	 * and height swap. The source bitmap is not recycled here.
	 */
	private Bitmap rotateImage(Bitmap src, float angle) {
	    Matrix mtx = new Matrix();
	    mtx.postRotate(angle);
	    return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), mtx, true);
	}

}
