/*
 * Stand-in for the second BLE SDK's interface to the phone's Bluetooth.
 */
package com.landatia.sdk.ble;

public interface IBle {
	/** Whether the phone's Bluetooth adapter exists and is on. */
	boolean adapterEnabled();
}
