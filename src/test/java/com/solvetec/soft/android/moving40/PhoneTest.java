package com.solvetec.soft.android.moving40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.gzgamut.band.service.BandBLEService;

import org.junit.Test;

public class PhoneTest extends AppTestBase {

	/** An SMS-DELIVER from 5551234 saying "hi", as the radio hands it on. */
	private static Intent textMessage() {
		String hex = "00040781551532F40000622171411100000002E834";
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu });
	}

	private void ring(String number) {
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
	}

	@Test
	public void anIncomingCallAndItsEndReachTheBand() throws Exception {
		BandBLEService band = connectedBand();
		ring("5551234");
		assertTrue(band.received.contains("write_call_reminder 5551234"));
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		idle();
		assertTrue(band.received.contains("write_call_termination"));
	}

	@Test
	public void anIncomingTextReachesTheBand() throws Exception {
		BandBLEService band = connectedBand();
		app.sendBroadcast(textMessage());
		idle();
		assertTrue(band.received.contains("write_sms_reminder 5551234"));
	}

	@Test
	public void switchedOffRemindersReachNothing() throws Exception {
		BandBLEService band = connectedBand();
		app.getSharedPreferences("come_phone_sharedpreferences", 0).edit()
				.putInt("come_phone_state", 1).putInt("come_sms_state", 1).commit();
		ring("5551234");
		app.sendBroadcast(textMessage());
		idle();
		assertEquals(0, band.received.size());
	}
}
