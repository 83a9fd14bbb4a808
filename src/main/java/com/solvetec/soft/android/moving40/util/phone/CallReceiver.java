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
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Each broadcast registers a new CallListener, bound to this receiver's context, for
			// call-state changes.
			CallListener customPhoneListener = new CallListener(context);
			telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {

		}
	}

}
