package com.solvetec.soft.android.moving40.util;

/**
 * Actions of the app's own broadcasts.
 */
public class BroadcastReceiverUtils {
	/** The language was switched: screens reload their texts. */
	public static final String CHANGE_LANGUAGE_BROADCASTRECEIVER = "com.solvetec.soft.android.moving40.CHANGE_LANGUAGE";
	/** New data has been stored: home closes its progress dialog and reloads its figures. */
	public static final String CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER = "com.solvetec.soft.android.moving40.CHANGE_MAIN_PROGRESSBAR_VLAUE";
	/** The alarm time or days were changed: the alarm screen reloads them. */
	public static final String CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER = "com.solvetec.soft.android.moving40.CHANGE_ALARM_CLOCK_VALUE";
}
