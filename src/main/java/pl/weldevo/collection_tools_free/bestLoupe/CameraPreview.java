/*
 * Owns the device camera and draws its preview into this surface view. It keeps the newest raw
 * preview frame so a still image can be built from it. startCamera must run first: it opens the
 * camera, reads the zoom limit and registers this view for surface events, so that surfaceCreated
 * and surfaceChanged can bind the preview to the surface. Zoom moves in steps of two within
 * 0..maxZoom, and the flash methods switch torch mode. keepFrame and unKeepFrame freeze and resume
 * the preview, and frameIsHold tells surfaceChanged and the commands which state it is in.
 * cameraStop releases the camera and clears the reference.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private SurfaceHolder 		mHolder;
    public Camera 				mCamera = null;
    private int 				currentZoom;
    private int 				maxZoom;
    /**
     * True while keepFrame has stopped the preview. surfaceChanged then leaves the frozen picture
     * in place instead of restarting the preview.
     */
    private boolean 			frameIsHold;
    /**
     * Newest raw buffer in the camera's preview format. It stays null until the first frame
     * arrives.
     */
    private byte[] 				previewData;
    /**
     * Static, so all instances share one flag. It is set once a surface has a running preview and
     * cleared when that surface is destroyed. The capture command reads it to decide whether a
     * capture may start.
     */
    public static boolean 		isCreated;

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera)
        {
              // Only the reference is kept, and each new frame replaces the previous one.
              previewData  = bytes;
        }
    };

    public CameraPreview(Context context)
    {
        super(context);
        currentZoom  = 0;
    }

    public CameraPreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true only when a camera instance was obtained and configured. It returns false when
     * no instance comes back or when any setup step throws a RuntimeException.
     */
    public boolean startCamera()
    {
        boolean status = false;
        try
        {
            this.mCamera = CameraUtils.getCameraInstance();
            if (this.mCamera != null)
            {
                // Rotates the displayed preview by 90 degrees. The capture code rotates its saved
                // images by the same angle.
                this.mCamera.setDisplayOrientation(90);
                this.mHolder = this.getHolder();
                this.mHolder.addCallback(this);
                this.mCamera.setPreviewCallback(previewCallback);
                Camera.Parameters params = this.mCamera.getParameters();
                // This upper limit bounds every later setZoom call.
                this.maxZoom = params.getMaxZoom();
                this.frameIsHold = false;
                status = true;
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        return status;
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        try
        {
            if (this.mCamera != null)
            {
                // The preview can only start once the surface exists. If binding throws an
                // IOException, isCreated stays false.
                this.mCamera.setPreviewDisplay(surfaceHolder);
                this.mCamera.startPreview();
                isCreated = true;
            }
        }
        catch (IOException e){}
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
        // This is skipped while a frame is held, so a surface change does not wipe the frozen
        // image. If mCamera is null, stopPreview throws, and the catch swallows it; the null check
        // below then skips the restart.
        if (this.frameIsHold == false && this.mHolder.getSurface() != null)
        {
            try
            {
                this.mCamera.stopPreview();
            }
            catch (Exception e){}

            try
            {
                if (this.mCamera != null)
                {
                    this.mCamera.setDisplayOrientation(90);
                    this.mCamera.setPreviewDisplay(surfaceHolder);
                    this.mCamera.setPreviewCallback(previewCallback);
                    this.mCamera.startPreview();
                }
            }
            catch (IOException e)
            {
            	e.printStackTrace();
            }
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        isCreated = false;
    }


    /**
     * Accepts z only in the range 0..maxZoom and only when the camera reports zoom support;
     * otherwise it returns false and changes nothing. Example: with currentZoom 30 and maxZoom 30,
     * zoomPlus asks for 32, gets false, and the zoom stays at 30. After applying a new value, it
     * rebinds the surface and restarts the preview, ignoring failures in either step, and still
     * returns true.
     */
    public boolean setZoom(int z)
    {
        boolean status  = false;
        if (z >= 0)
        {
            Camera.Parameters param = this.mCamera.getParameters();
            if (param.isZoomSupported() && z <= this.maxZoom)
            {
                this.currentZoom = z;
                param.setZoom(this.currentZoom);
                this.mCamera.setParameters(param);
                try
                {
                    this.mCamera.setPreviewDisplay(this.getHolder());
                }
                catch (Exception e){}
                try
                {
                    this.mCamera.startPreview();
                }
                catch (Exception e){}
                status  = true;
            }
        }
        return status;
    }


    public boolean zoomPlus()
    {
        // Zooming in and out moves two levels at a time, so from 0 the reachable levels are 0, 2,
        // 4 and so on.
        int   z      = this.currentZoom + 2;
        boolean status  = false;
        status = this.setZoom(z);

        return status;
    }


    public boolean zoomMinus()
    {
        int    z     = this.currentZoom - 2;
        boolean status  = false;
        status = this.setZoom(z);

        return status;
    }


    public int getMaxZoom()
    {
        return this.maxZoom;
    }


    public int getCurrentZoom()
    {
        return this.currentZoom;
    }


    /**
     * Torch mode keeps the LED lit continuously. Starting the preview also ends any held frame, so
     * frameIsHold is cleared.
     */
    public void flashOn()
    {
        try
        {
            Camera.Parameters parameters = this.mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            this.mCamera.setParameters(parameters);
            this.mCamera.startPreview();
            this.frameIsHold  = false;
        }
        catch (RuntimeException e)
        {
        	e.printStackTrace();
        }
    }

	public void flashOff()
	{
		try
		{
		    Camera.Parameters parameters = this.mCamera.getParameters();
		    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		    this.mCamera.setParameters(parameters);
		    this.mCamera.startPreview();
		    this.frameIsHold  = false;
		}
		catch (RuntimeException e)
		{
        	e.printStackTrace();
		}
	}


    /**
     * After this call mCamera is null. The other methods dereference it without a check, so
     * startCamera must run again before any of them are used.
     */
    public void cameraStop()
    {
        try
        {
            if (this.mCamera != null)
            {
                this.mCamera.stopPreview();
                this.mCamera.release();
                this.mCamera = null;
            }
        }
        catch (RuntimeException e)
        {
        	e.printStackTrace();
        }
    }


    /**
     * Rebinding and restarting are wrapped in separate try blocks, so a failed rebind is logged
     * and the restart is still attempted.
     */
    public void cameraRefresh()
    {
        try
        {
            this.mCamera.setPreviewDisplay(this.getHolder());
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }

        try
        {
            this.mCamera.startPreview();
        }
        catch (RuntimeException e)
        {
        	e.printStackTrace();
        }
    }


    /**
     * Stopping the preview freezes the display. previewData keeps the last frame that was
     * delivered before the stop.
     */
    public void keepFrame()
    {
        try
		{
            this.mCamera.stopPreview();
            this.frameIsHold  = true;
        }
        catch (RuntimeException e)
		{
        	e.printStackTrace();
        }
    }


    public void unKeepFrame()
    {
        try
        {
            this.frameIsHold  = false;
            this.mCamera.startPreview();
        }
        catch (RuntimeException e)
        {
        	e.printStackTrace();
        }
    }


    public void autoFocus(Camera.AutoFocusCallback afc)
    {
        this.mCamera.autoFocus(afc);
    }


    public boolean frameIsHold()
    {
        return this.frameIsHold;
    }


    public byte[] getPreviewData()
    {
        return this.previewData;
    }


    /**
     * Turns the stored preview buffer into a Bitmap by encoding the full preview size as a JPEG at
     * quality 50 and decoding the result. This requires previewData to be non-null and to match
     * the current preview format and size. YuvImage accepts only the NV21 and YUY2 formats.
     */
    public Bitmap getBitmapWithPrevData ()
    {
        ByteArrayOutputStream out 	= new ByteArrayOutputStream();

        Camera.Parameters cameraParameters 	= this.mCamera.getParameters();
        int previewFormat 		= cameraParameters.getPreviewFormat();
        int previewW 			= cameraParameters.getPreviewSize().width;
        int previewH 			= cameraParameters.getPreviewSize().height;

        YuvImage yuvImage = new YuvImage(this.previewData, previewFormat, previewW, previewH, null);
        yuvImage.compressToJpeg(new Rect(0, 0, previewW, previewH), 50, out);
        byte[] imageBytes 	= out.toByteArray();
        Bitmap image 		= BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        return image;
    }


    /**
     * No shutter or raw callbacks are passed, so only the JPEG data reaches pictureCallback. The
     * camera stops its preview after takePicture, and the callback restarts it.
     */
    public void createCaptureImage(Camera.PictureCallback pictureCallback)
    {
		this.mCamera.takePicture(null, null, pictureCallback);
    }
}
