/*
 * Initializes ActiveAndroid when the application starts and binds BleService. When the binding
 * connects, the service and its IBle are kept, and the adapter is enabled through IBle. getIBle
 * returns null until that happens. onTerminate disposes the ActiveAndroid setup made in onCreate.
 */
package com.solvetec.soft.android.moving40.samsung;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.able.activeandroid.ActiveAndroid;
import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.IBle;

public class BleApplication extends Application {

	private BleService mService;
	private IBle mBle;
	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		Intent bindIntent = new Intent(this, BleService.class);
		bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName classname,
				IBinder rawBinder) {
			mService = ((BleService.LocalBinder) rawBinder).getService();
			mBle = mService.getBle();
			// getBle may return null, in which case adapterEnabled is skipped.
			if (mBle != null) {
				mBle.adapterEnabled();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	public IBle getIBle() {
		return mBle;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
	}
}
