package com.solvetec.soft.android.moving40.util.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 来电广播接收者
 */
public class CallReceiver extends BroadcastReceiver {
	private static CallListener customPhoneListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The first broadcast registers the app's one CallListener, bound to the application's
			// context, for call-state changes; later broadcasts find it registered.
			if (customPhoneListener == null) {
				customPhoneListener = new CallListener(context.getApplicationContext());
				telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		} catch (Exception e) {

		}
	}

}
