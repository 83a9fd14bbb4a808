/*
 * ActiveAndroid row holding one hour of synced step or sleep data for a date.
 */
package com.solvetec.soft.android.moving40.bean;

import com.able.activeandroid.Model;
import com.able.activeandroid.annotation.Column;
import com.able.activeandroid.annotation.Table;

@Table(name="TableOneDayDate")
public class OneDayDate extends Model
{
	/**
	 * The hour of the record; together with StrDate it forms the key used for lookups and updates.
	 */
	@Column(name="Time")
	public int time;
	@Column(name="StrDate")
	public String strDate;
	@Column(name="ValueType")
	public String valueType;//step or sleep
	@Column(name="WalkStepValue")
	public int walkStepValue;
	@Column(name="SleepValue")
	public int sleepValue;
	@Column(name="DeviceName")
	public String deviceName;
	
}
