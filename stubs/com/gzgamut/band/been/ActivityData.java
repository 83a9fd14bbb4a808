/*
 * Stand-in for the band SDK's record of one hour's measure: steps or sleep.
 */
package com.gzgamut.band.been;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityData implements Parcelable {

	private final int year, month, day, hour, activityValue;
	private final String activityType;

	/** activityType is "step" or "sleep". */
	public ActivityData(int year, int month, int day, int hour, int activityValue, String activityType) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.activityValue = activityValue;
		this.activityType = activityType;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getActivityValue() {
		return activityValue;
	}

	public String getActivityType() {
		return activityType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(new int[] { year, month, day, hour, activityValue });
		out.writeString(activityType);
	}

	public static final Creator<ActivityData> CREATOR = new Creator<ActivityData>() {
		@Override
		public ActivityData createFromParcel(Parcel in) {
			int[] v = in.createIntArray();
			return new ActivityData(v[0], v[1], v[2], v[3], v[4], in.readString());
		}

		@Override
		public ActivityData[] newArray(int size) {
			return new ActivityData[size];
		}
	};
}
