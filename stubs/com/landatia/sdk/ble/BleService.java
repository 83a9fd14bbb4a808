/*
 * Stand-in for the second BLE SDK's service, which BleApplication binds at start: it hands out an
 * IBle over the phone's Bluetooth adapter.
 */
package com.landatia.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BleService extends Service {

	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public IBle getBle() {
		return new IBle() {
			@Override
			public boolean adapterEnabled() {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				return adapter != null && adapter.isEnabled();
			}
		};
	}
}
