/*
 * Turns each incoming SMS into an SMS reminder for the Bluetooth service, unless "come_sms_state"
 * in the shared preferences file is non-zero. onReceive rebuilds SmsMessage objects from the
 * broadcast's "pdus" extra. For each message, it passes the sender address to write_sms_reminder
 * on LineBlueTouchService.mService. It uses the same preferences file and the same service start
 * and connect handling as CallListener.
 */
package com.solvetec.soft.android.moving40.util.phone;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsMessage;

import com.solvetec.soft.android.moving40.service.LineBlueTouchService;

/**
 * 一个继承广播的类 SMS_RECEIVED_ACTION
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("come_phone_sharedpreferences",
						Context.MODE_PRIVATE);
		// 0 is also the default when the key is absent, so reminders are on unless another value
		// was saved.
		int isComeSmsOpen = sharedPreferences.getInt("come_sms_state", 0);
		try {
			if (isComeSmsOpen == 0) {
				// Each entry of the "pdus" extra is a raw byte[] PDU; if the intent has no extras,
				// the call throws and the catch below absorbs it.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				if (pdus != null && pdus.length > 0) {
					SmsMessage[] messages = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
						byte[] pdu = (byte[]) pdus[i];
						messages[i] = SmsMessage.createFromPdu(pdu);
					}
					// One reminder is written per PDU, so a broadcast carrying three PDUs from one
					// sender sends three reminders with the same address.
					for (SmsMessage message : messages) {
						String comePhone = message.getOriginatingAddress();
						// As in CallListener, a disconnected state restarts
						// the service before each write.
						if (LineBlueTouchService.mService != null) {
							if (LineBlueTouchService.mService
									.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {

								Intent mIntent = new Intent();
								mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
								mIntent.setPackage(context.getPackageName());
								context.startService(mIntent);
							}
							LineBlueTouchService.mService
									.write_sms_reminder(context,comePhone);
						} else {
							// A receiver's own context may not bind, so the application's
							// binds; the reminder is written only if that has already given an
							// instance, as binding is asynchronous.
							LineBlueTouchService.initServiceConnection(context.getApplicationContext());
							Intent mIntent = new Intent();
							mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
							mIntent.setPackage(context.getPackageName());
							context.startService(mIntent);
							if (LineBlueTouchService.mService != null) {
								LineBlueTouchService.mService
										.write_sms_reminder(context,comePhone);
							}
						}
					}

				}
			}
		} catch (Exception e) {
			// Failures are printed and dropped, and the remaining messages in this broadcast are
			// skipped.
			e.printStackTrace();
		}

	}
}
