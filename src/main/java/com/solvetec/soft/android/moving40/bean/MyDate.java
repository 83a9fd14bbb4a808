/*
 * Holds a day and a week label; the constructor sets only day.
 */
package com.solvetec.soft.android.moving40.bean;

public class MyDate 
{
	public String day;
	public String week;
	public MyDate(String day) 
	{
		super();
		this.day = day;
	}
	
}
