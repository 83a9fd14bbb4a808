package com.solvetec.soft.android.moving40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.gzgamut.band.service.BandBLEService;

import org.junit.Test;

import java.util.Arrays;

/**
 * Checks that calls and text messages reach a connected band as reminder messages. It feeds the
 * app the broadcasts that the phone would send and then reads the band's received list.
 */
public class PhoneTest extends AppTestBase {

	/** An SMS-DELIVER from 5551234 saying "hi", as the radio hands it on. */
	private static Intent textMessage() {
		String hex = "00040781551532F40000622171411100000002E834";
		// Each pair of hex digits becomes one byte, so the PDU is half as long as the string.
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// The PDU goes into the "pdus" extra as a one-element Object array, the shape that
		// SMS_RECEIVED broadcasts carry.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu });
	}

	/** A change of the call state as the phone makes it: told to the listeners, then broadcast. */
	private void callState(int state, String number) {
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setCallState(state, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
	}

	@Test
	public void twoCallsInARowReachTheBandOnceForEachChange() throws Exception {
		BandBLEService band = connectedBand();
		callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, "");
		callState(TelephonyManager.CALL_STATE_IDLE, "");
		callState(TelephonyManager.CALL_STATE_RINGING, "+4930123456");
		callState(TelephonyManager.CALL_STATE_IDLE, "");
		// Each change after ringing ends the reminder, so the off-hook and idle of the first call
		// each send a termination. Five changes give exactly five messages, with none doubled.
		assertEquals(Arrays.asList("write_call_reminder 5551234", "write_call_termination", "write_call_termination",
				"write_call_reminder +4930123456", "write_call_termination"), band.received);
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
		// A stored state of 1 switches each reminder off, which is also what the reminder switches
		// write in SettingsTest.
		app.getSharedPreferences("come_phone_sharedpreferences", 0).edit()
				.putInt("come_phone_state", 1).putInt("come_sms_state", 1).commit();
		callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		app.sendBroadcast(textMessage());
		idle();
		// Nothing at all reaches the band, for either the call or the text.
		assertEquals(0, band.received.size());
	}
}
