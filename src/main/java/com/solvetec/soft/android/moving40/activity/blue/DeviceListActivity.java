/*
 * Lists nearby bands while a scan runs and hands the tapped one to the band service to connect.
 * Scans are asked of the static LineBlueTouchService.mService, and the devices it finds come back
 * as broadcasts. The receiver adds each device to the shared devices list behind the list adapter.
 * A handler stops the scan and hides the progress bar ten seconds after the latest scan request.
 * Tapping a row stops the scan, connects by address and closes the screen.
 */
package com.solvetec.soft.android.moving40.activity.blue;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import java.util.ArrayList;

/**
 * Device management: scans for bands, lists each one found once, and connects to the one tapped.
 */
public class DeviceListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** How long a scan lasts, in ms. */
	static final long SCAN_PERIOD = 10000;

	/**
	 * Found devices, kept in the order they were found. The adapter reads this same list, so every
	 * add is followed by notifyDataSetChanged.
	 */
	ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	ArrayAdapter<BluetoothDevice> deviceAdapter;
	View progressBar;
	Handler handler = new Handler();

	BroadcastReceiver device_found_broadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Devices are matched by address, so a band that is reported several times during one
			// scan gets only one row.
			for (BluetoothDevice known : devices) {
				if (known.getAddress().equals(device.getAddress())) {
					return;
				}
			}
			devices.add(device);
			deviceAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Ends a scan once SCAN_PERIOD has passed. If the service is still unbound by then, only the
	 * progress bar is hidden.
	 */
	Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			if (LineBlueTouchService.mService != null) {
				LineBlueTouchService.mService.scan(false);
			}
			progressBar.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_device_list);

		progressBar = findViewById(R.id.device_list_progress_bar);
		findViewById(R.id.new_devices_scan).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.new_devices_list_view);
		listView.setAdapter(deviceAdapter = new ArrayAdapter<BluetoothDevice>(this, R.layout.item_device_name, devices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_device_name, parent, false);
				}
				((TextView) convertView.findViewById(R.id.item_device_name)).setText(devices.get(position).getName());
				((TextView) convertView.findViewById(R.id.item_device_address)).setText(devices.get(position).getAddress());
				return convertView;
			}
		});
		listView.setOnItemClickListener(this);
		// Registered here and unregistered in onDestroy, so found devices are taken in for the
		// whole life of the screen, not only while it is in front.
		registerReceiver(device_found_broadcastreceiver, new IntentFilter("com.gzgamut.max.bluetooth.le.ACTION_DEVICE_FOUND"));
		scan();
	}

	/** The band service reports each band it finds; where it is not bound yet, it is bound and started, and its start scans. */
	private void scan() {
		progressBar.setVisibility(View.VISIBLE);
		if (LineBlueTouchService.mService != null) {
			LineBlueTouchService.mService.scan(true);
		} else {
			LineBlueTouchService.initServiceConnection(this);
			Intent mIntent = new Intent();
			mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
			mIntent.setPackage(getPackageName());
			startService(mIntent);
		}
		// Dropping the pending stop first restarts the timer. Tapping scan 8 s into a scan runs it
		// until 10 s after that tap, not 2 s later.
		handler.removeCallbacks(stopScan);
		handler.postDelayed(stopScan, SCAN_PERIOD);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_devices_scan) {
			scan();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no bound service, a tap only closes the screen. Otherwise the scan is stopped
		// before connecting, so no more devices are reported once one is chosen.
		if (LineBlueTouchService.mService != null) {
			LineBlueTouchService.mService.scan(false);
			LineBlueTouchService.mService.connect(devices.get(position).getAddress(), false);
		}
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending stop keeps it from touching the progress bar of a finished screen.
		handler.removeCallbacks(stopScan);
		unregisterReceiver(device_found_broadcastreceiver);
	}
}
