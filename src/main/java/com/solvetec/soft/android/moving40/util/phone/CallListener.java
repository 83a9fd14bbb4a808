/*
 * Forwards phone call events to the Bluetooth service as call reminders or call terminations,
 * unless a stored preference switches this off. onCallStateChanged reads "come_phone_state" from
 * the "come_phone_sharedpreferences" file and, when it is 0, passes the number to sendMessage. The
 * state value itself is never consulted: only whether a number came with the change decides which
 * write happens. sendMessage works through the static LineBlueTouchService.mService instance, and
 * it starts or connects the service first when needed.
 */
package com.solvetec.soft.android.moving40.util.phone;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;

import com.solvetec.soft.android.moving40.service.LineBlueTouchService;

/**
 * 来电状态监听
 */
public class CallListener extends PhoneStateListener {
	/**
	 * Used for the preferences lookup, for starting the service and for every write; CallReceiver
	 * passes the application context here.
	 */
	Context context;

	public CallListener(Context c) {
		context = c;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("come_phone_sharedpreferences",
						Context.MODE_PRIVATE);
		// 0 means forwarding is on, and it is also the default when the key was never stored, so
		// events are forwarded until some other value is saved.
		int isOpen = sharedPreferences.getInt("come_phone_state", 0);
		if (isOpen == 0) {
			sendMessage(incomingNumber);

		}
	}

	/**
	 * A non-empty number leads to write_call_reminder and a null or empty one to
	 * write_call_termination; for example "12345" sends a reminder, while "" ends the call on the
	 * device.
	 */
	public void sendMessage(String incomingNumber) {

		try {
			if (incomingNumber != null && !"".equals(incomingNumber)) {
				if (LineBlueTouchService.mService != null) {
					// A disconnected state restarts the service by its action, limited to this
					// package, before writing.
					if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {

						Intent mIntent = new Intent();
						mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
						mIntent.setPackage(context.getPackageName());
						context.startService(mIntent);
					}
					LineBlueTouchService.mService.write_call_reminder(context,incomingNumber);
				} else {
					// If there is no service instance, the connection is initialised and the
					// service started; binding is asynchronous, so the reminder is written only
					// if the binding has already given an instance.
					LineBlueTouchService.initServiceConnection(context);
					Intent mIntent = new Intent();
					mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
					mIntent.setPackage(context.getPackageName());
					context.startService(mIntent);
					if (LineBlueTouchService.mService != null) {
						LineBlueTouchService.mService.write_call_reminder(context,incomingNumber);
					}
				}
			} else {
				// Without a number, the same restart and connect steps run before the termination
				// is written.
				if (LineBlueTouchService.mService != null) {
					if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {

						Intent mIntent = new Intent();
						mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
						mIntent.setPackage(context.getPackageName());
						context.startService(mIntent);
					}
					LineBlueTouchService.mService.write_call_termination(context);
				} else {
					LineBlueTouchService.initServiceConnection(context);
					Intent mIntent = new Intent();
					mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
					mIntent.setPackage(context.getPackageName());
					context.startService(mIntent);
					if (LineBlueTouchService.mService != null) {
						LineBlueTouchService.mService.write_call_termination(context);
					}
				}

			}
		} catch (Exception e) {
			// Any exception, including one from a service write, is printed and dropped, so it
			// never reaches the telephony callback.
			e.printStackTrace();
		}

	}
}
