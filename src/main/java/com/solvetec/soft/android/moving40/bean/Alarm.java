/*
 * Holds one alarm: position, time text, on/off flag and its weekday settings.
 */
package com.solvetec.soft.android.moving40.bean;

import java.util.ArrayList;

public class Alarm 
{
	public String position;
	public String alarmTime;
	public boolean isOpen;
	public ArrayList<Week> weekList = new ArrayList<Week>();
}
