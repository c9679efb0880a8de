/*
 * Takes one JPEG photo, using the front camera when the device reports one, and saves it in the
 * intruder directory given by VaultUtils. takePhoto opens and configures the camera, starts a
 * preview on an off-screen SurfaceTexture, waits one second and then captures. The PictureCallback
 * writes the bytes to a file named from fileNamePrefix and a timestamp. The camera is released
 * when opening or capturing fails and, after a capture, inside the callback.
 */
package app.lock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import app.backup.VaultUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCapture {
	public final Context context;
	public String fileNamePrefix;

	public CameraCapture(Context context, String fileNamePrefix){
		this.context = context;
		this.fileNamePrefix = fileNamePrefix;
	}

	public void takePhoto() {
		
		Log.i("CameraManager", "Preparing to take photo");
		CameraInfo info = new Camera.CameraInfo();
		// Stays -1 when no front-facing camera is found; that id is still passed to the calls
		// below.
		int cameraId = -1;
		
		// The version check guards getNumberOfCameras and CameraInfo.facing, which need API level
		// 9.
		boolean deviceHasFrontCamera = 
			   Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD &&
			   context.getPackageManager()
					  .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);		

		if(deviceHasFrontCamera) {
			CameraInfo cameraInfo = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
		         Camera.getCameraInfo(i, cameraInfo);
		         if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
		             cameraId = i;
		             break;
		         }
			}
		}
		
		Camera camera = null;
		try {
			Camera.getCameraInfo(cameraId, info);
			camera = Camera.open(cameraId);
			
			//orientation handling
			android.hardware.Camera.CameraInfo camInfo =
			new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraId, camInfo);
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int rotation = wm.getDefaultDisplay().getRotation();
			int degrees = 0;
			// Maps the display rotation constant to degrees; any other value leaves 0.
			switch (rotation) {
				case Surface.ROTATION_0:
					degrees = 0;
					break;
				case Surface.ROTATION_90:
					degrees = 90;
					break;
				case Surface.ROTATION_180:
					degrees = 180;
					break;
				case Surface.ROTATION_270:
					degrees = 270;
					break;
			}
			int result;
			// Example: a front camera mounted at 270 on a display rotated 90 gives (270+90)%360 =
			// 0, then (360-0)%360 = 0; a back camera at 90 with no rotation gives (90-0+360)%360 =
			// 90. Adding 360 keeps the back-camera result non-negative.
			if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (camInfo.orientation + degrees) % 360;
				result = (360 - result) % 360; // compensate the mirror
			}else { // back-facing
				result = (camInfo.orientation - degrees + 360) % 360;
			}
			camera.setDisplayOrientation(result);
			
			
			Camera.Parameters params = camera.getParameters();
			params.setPictureFormat(ImageFormat.JPEG);
			camera.setParameters(params);
						
		} catch (RuntimeException e) {
			//if the camera is not available, an exception is thrown
			Log.i("CameraManager", "Camera not available: " + cameraId);
			e.printStackTrace();
			// Any failure while opening or configuring leaves camera null, so the next block skips
			// the capture; a camera already opened is released first.
			if (camera != null) camera.release();
			camera = null;
		}

		try {
			if (camera == null) {
				Log.i("CameraManager", "Could not get camera instance");
			} else {
				Log.i("CameraManager", "Got the camera, creating the dummy surface texture");
				try {
					// takePicture needs a running preview, so the preview is started on an
					// off-screen SurfaceTexture with texture name 10; if this fails, the capture
					// is still attempted.
					camera.setPreviewTexture(new SurfaceTexture(10));
					camera.startPreview();
				} catch (Exception e) {
					Log.i("CameraManager", "Could not set the surface preview texture");
					e.printStackTrace();
				}
				// Blocks the calling thread for one second between starting the preview and the
				// capture; an interruption lands in the outer catch, which releases the camera.
				Thread.sleep(1000);
				camera.takePicture(null, null, 
								   new Camera.PictureCallback() {
										@Override
										public void onPictureTaken(byte[] data,Camera camera) {
											// Runs later, after the capture, with the JPEG bytes
											// requested by the picture format set above.
											File pictureDirectory = new File(VaultUtils.intruderDir(context));
											String picPath=null;

											// A missing folder is created; if that fails, no file
											// is written.
											if(pictureDirectory.exists() || pictureDirectory.mkdirs()) {
												SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
												String timestamp = dateFormat.format(new Date());
												// The name is the prefix, an underscore and a
												// 14-digit yyyyMMddHHmmss local time, so two
												// captures in the same second write to the same
												// file.
												String picName = fileNamePrefix + "_" + timestamp + ".jpg";
												picPath = pictureDirectory.getPath() + File.separator + picName;
												File picFile = new File(picPath);
												try (FileOutputStream outputStream = new FileOutputStream(picFile)) {
													outputStream.write(data);

													Log.i("CameraManager", "image saved");
												} catch (Exception error) {
													Log.i("CameraManager", "Image could not be saved");
													error.printStackTrace();
												}
										   }
											// Runs whether or not the folder could be made and the
											// write succeeded. The callback is where the camera is
											// released after a capture.
											camera.release();
								   }
				});
			}
		} catch (Exception e){
			// Reached when the sleep is interrupted or takePicture throws; the camera is released
			// here.
			e.printStackTrace();
			if (camera != null) camera.release();
		}
	}

}
