/*
 * Stand-in for the band SDK's Bluetooth LE service. The band is a device and is not rebuilt: this
 * service finds the bands that the phone's Bluetooth adapter knows (its bonded devices), "connects"
 * to one, answers from the records that it holds as the band's memory (a test fills them), and
 * keeps each command that reaches the band while connected. It answers with the SDK's broadcasts.
 */
package com.gzgamut.band.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gzgamut.band.been.ActivityData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BandBLEService extends Service {

	private static final String LE = "com.gzgamut.max.bluetooth.le.";

	public class LocalBinder extends Binder {
		public BandBLEService getService() {
			return BandBLEService.this;
		}
	}

	/** The records that the band has measured, hour by hour. */
	public final List<ActivityData> records = Collections.synchronizedList(new ArrayList<ActivityData>());
	/** Each command that reached the band: its name and values, separated by spaces. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final IBinder binder = new LocalBinder();
	private BluetoothDevice device;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public int getConnectionState() {
		return device == null ? BluetoothProfile.STATE_DISCONNECTED : BluetoothProfile.STATE_CONNECTED;
	}

	/** Reports each band that the adapter knows; the stand-in's scan ends at once. */
	public void scan(boolean start) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (start && adapter != null) {
			for (BluetoothDevice found : adapter.getBondedDevices()) {
				sendBroadcast(new Intent(LE + "ACTION_DEVICE_FOUND").putExtra(BluetoothDevice.EXTRA_DEVICE, found));
			}
		}
	}

	public boolean connect(String address, boolean autoConnect) {
		for (BluetoothDevice known : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			if (known.getAddress().equals(address)) {
				device = known;
				sendBroadcast(new Intent(LE + "ACTION_GATT_CONNECTED"));
				sendBroadcast(new Intent(LE + "ACTION_GATT_SERVICES_DISCOVERED"));
				return true;
			}
		}
		sendBroadcast(new Intent(LE + "ACTION_GATT_CONNECTED_FAIL"));
		return false;
	}

	public void disconnect() {
		device = null;
		sendBroadcast(new Intent(LE + "ACTION_GATT_DISCONNECTED"));
	}

	/** The stand-in always reports the band's key presses. */
	public void set_notify_true() {
	}

	public void get_activity_count(Context context) {
		if (device != null) {
			sendBroadcast(new Intent("ACTION_GATT_RECEIVE_ACTIVITY_COUNT").putExtra("KEY_COUNT", days().size()));
		}
	}

	/** The records of the given day (0 is the first day held) from hour to hour + 5. */
	public void get_activity_by_count(Context context, int day, int hour) {
		if (device == null) {
			return;
		}
		List<List<ActivityData>> days = new ArrayList<List<ActivityData>>(days().values());
		if (day < days.size()) {
			ArrayList<ActivityData> list = new ArrayList<ActivityData>();
			for (ActivityData data : days.get(day)) {
				if (data.getHour() >= hour && data.getHour() <= hour + 5) {
					list.add(data);
				}
			}
			sendBroadcast(new Intent("ACTION_GATT_RECEIVE_ACTIVITY").putParcelableArrayListExtra("KEY_ACTIVITY_DATA", list));
		}
	}

	public void get_beacon_zoon(Context context) {
		if (device != null) {
			sendBroadcast(new Intent("ACTION_GATT_RECEIVE_BEACON_ZOON").putExtra("KEY_BEACON_ZOON", device.getName()));
		}
	}

	public void set_date_time(Context context, Calendar calendar) {
		keep("set_date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(calendar.getTime()));
	}

	public void set_target(Context context, int target) {
		keep("set_target", target);
	}

	public void set_alarm(Context context, int hour, int minute, int weekdays) {
		keep("set_alarm", hour, minute, weekdays);
	}

	public void set_day_mode(Context context, int endHour, int startHour) {
		keep("set_day_mode", endHour, startHour);
	}

	public void write_camera(Context context, int mode) {
		keep("write_camera", mode);
	}

	public void write_call_reminder(Context context, String number) {
		keep("write_call_reminder", number);
	}

	public void write_call_termination(Context context) {
		keep("write_call_termination");
	}

	public void write_sms_reminder(Context context, String number) {
		keep("write_sms_reminder", number);
	}

	private void keep(String command, Object... values) {
		if (device != null) {
			StringBuilder line = new StringBuilder(command);
			for (Object value : values) {
				line.append(' ').append(value);
			}
			received.add(line.toString());
		}
	}

	private Map<String, List<ActivityData>> days() {
		Map<String, List<ActivityData>> days = new LinkedHashMap<String, List<ActivityData>>();
		synchronized (records) {
			for (ActivityData data : records) {
				String date = data.getYear() + "-" + data.getMonth() + "-" + data.getDay();
				if (!days.containsKey(date)) {
					days.put(date, new ArrayList<ActivityData>());
				}
				days.get(date).add(data);
			}
		}
		return days;
	}
}
