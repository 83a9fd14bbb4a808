/*
 * Shows a full-screen landscape CameraView and takes a picture each time the
 * "blue_camera_broadcastreceiver" broadcast arrives. Each picture is saved as a JPEG under
 * /sdcard/DCIM/Camera. The receiver is registered in onCreate and unregistered in onDestroy.
 * onPictureTaken names the file from the current time, writes it through data2file and restarts
 * the preview. Leaving with Back calls write_camera on LineBlueTouchService and binds the service
 * first if it has none yet.
 */
package com.solvetec.soft.android.moving40.activity.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.ui.CameraView;
import com.solvetec.soft.android.moving40.util.ManageApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class CameraTestActivity extends Activity implements
		Camera.PictureCallback {

	CameraView cameraView;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ManageApplication.getInstance().addActivity(CameraTestActivity.this);
		// RECEIVER_NOT_EXPORTED exists from API 33 on and keeps this receiver from getting
		// broadcasts sent by other apps; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(blue_camera_broadcastreceiver, new IntentFilter("blue_camera_broadcastreceiver"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(blue_camera_broadcastreceiver, new IntentFilter("blue_camera_broadcastreceiver"));
		}
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		cameraView = new CameraView(this);
		setContentView(cameraView);
		cameraView.af = true;

	}
	
	BroadcastReceiver blue_camera_broadcastreceiver = new BroadcastReceiver() {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null camera means the trigger is ignored, with no toast shown.
			if(cameraView.camera!=null){
				cameraView.camera.takePicture(null, null, CameraTestActivity.this);
				Toast.makeText(context, CameraTestActivity.this.getResources().getString(R.string.file_storage) + "/sdcard/DCIM/Camera", Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(blue_camera_broadcastreceiver);
	}
	
	/**
	 * Runs after takePicture. Nothing is saved when external storage is not mounted, and in that
	 * case the preview is not restarted either.
	 */
	public void onPictureTaken(byte[] data, Camera camera) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {

				// 以时间给照片命名
				String name = DateFormat.format(
						"yyyyMMdd_HHmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				// 照片存储的路径
				File tempFile = new File("/sdcard/DCIM/Camera"); 
				tempFile.mkdirs();
				// The name pattern gives eight date digits, an underscore, six time digits and
				// ".jpg". Two shots in the same second get the same name, and the later one
				// replaces the earlier file.
				String fileName = "/sdcard/DCIM/Camera/" + name; 

				data2file(data, fileName);
			} catch (Exception e) {
			}

			// Taking a picture stops the camera preview, so it must be restarted here for the live
			// view and the next trigger.
			camera.startPreview();
		}
	}

	/**
	 * Writes the whole array into the file, replacing any existing file. On failure, the stream is
	 * closed if it was opened and the exception is rethrown to the caller.
	 */
	private void data2file(byte[] w, String fileName) throws Exception {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			out.write(w);
			out.close();
		} catch (Exception e) {
			if (out != null)
				out.close();
			throw e;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// finish does not end this method, so write_camera with 1 is still sent after it.
		if (LineBlueTouchService.mService != null) {
			LineBlueTouchService.mService.write_camera(this, 1);
		} else {
			LineBlueTouchService.initServiceConnection(CameraTestActivity.this);
			// Binding is asynchronous: the band is told only if it has given a service.
			if (LineBlueTouchService.mService != null) {
				LineBlueTouchService.mService.write_camera(this, 1);
			}
		}
	}
}
