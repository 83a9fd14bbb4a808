/*
 * Stand-in for the band SDK's settings (the band and its SDK can't be had here).
 */
package com.gzgamut.band.global;

public class Config {
	/** The name that the app's bands start with. */
	public static final String DEVICE_NAME = "Band";
}
