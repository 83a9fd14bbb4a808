/*
 * Shows a list of Week beans as weekday cells, one cell per bean in list order. Each cell shows
 * the bean's week text, on the selected background when isOpen is set and on the unselected one
 * otherwise.
 */
package com.solvetec.soft.android.moving40.activity.alarm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.bean.Week;

import java.util.ArrayList;

/**
 * The alarm's weekdays, the days the alarm rings on highlighted.
 */
public class WeekAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<Week> weekList;

	public WeekAdapter(LayoutInflater inflater, ArrayList<Week> weekList) {
		this.inflater = inflater;
		this.weekList = weekList;
	}

	@Override
	public int getCount() {
		return weekList.size();
	}

	@Override
	public Object getItem(int position) {
		return weekList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the text and the background are both set on every call. Otherwise
		// a reused cell would keep the look of the day it showed before.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_alarm_sport_week, parent, false);
		}
		Week week = weekList.get(position);
		TextView tvWeek = (TextView) convertView.findViewById(R.id.item_alarm_week);
		tvWeek.setText(week.week);
		tvWeek.setBackgroundResource(week.isOpen ? R.drawable.alarm_selected_bg : R.drawable.alarm_unselected_bg);
		return convertView;
	}
}
