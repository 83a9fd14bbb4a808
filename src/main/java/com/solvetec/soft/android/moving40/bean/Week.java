/*
 * One weekday entry of an alarm, with its on/off flag.
 */
package com.solvetec.soft.android.moving40.bean;

public class Week 
{
	public boolean isOpen;
	public String week;
}
