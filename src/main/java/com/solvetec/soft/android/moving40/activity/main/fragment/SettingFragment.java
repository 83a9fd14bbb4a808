/*
 * Backs the settings tab, a list of nine localized entries where tapping a row opens a settings
 * activity, opens the camera screen only when a device is connected, or shows a language picker.
 * The labels live in sList: getListValue fills it from resources, and SListAdapter reads it for
 * display. SItemClickListener maps each tapped position to an action, so the order in which
 * getListValue adds labels must match the switch cases. After a language is picked, the dialog
 * callback saves a code, sends a broadcast and calls getListValue again, so the title and rows are
 * redrawn from resources.
 */
package com.solvetec.soft.android.moving40.activity.main.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.activity.alarm.AlarmSettingActivity;
import com.solvetec.soft.android.moving40.activity.alarm.CameraTestActivity;
import com.solvetec.soft.android.moving40.activity.blue.DeviceListActivity;
import com.solvetec.soft.android.moving40.activity.setting.BasicActivity;
import com.solvetec.soft.android.moving40.activity.setting.GoalActivity;
import com.solvetec.soft.android.moving40.activity.setting.IntelligenceAlarmActivity;
import com.solvetec.soft.android.moving40.activity.setting.SleepTimeActivity;
import com.solvetec.soft.android.moving40.activity.setting.VersionActivity;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.ui.DialogBuilder;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 设置
 * 
 */
public class SettingFragment extends Fragment {

	/**
	 * Saved in onCreateView before initView attaches the adapter, so getView can inflate rows with
	 * it.
	 */
	LayoutInflater inflater;

	TextView headTitleTv;
	ListView sListView;
	/**
	 * Row labels, where the index is also the click position. The list is cleared and refilled in
	 * place, never replaced, so the adapter always reads the same list.
	 */
	ArrayList<String> sList = new ArrayList<String>();
	SListAdapter sListAdapter;
	SharedPreferences shareLanguage;
	int language;
	String[] sLanguage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.layout_fragment_alarm, container, false);
		// Runs before any dialog is built, because changeLanguage sizes its dialog from
		// StaticUtils.sysWidth and sysHeight.
		StaticUtils.getScreen(getActivity());
		initView(view);
		return view;
	}

	private void initView(View view) {
		sLanguage = getActivity().getResources().getStringArray(R.array.language);
		shareLanguage = getActivity().getSharedPreferences("sys_select_language_sharedpreferences", Context.MODE_PRIVATE);
		// Reads the stored language code, or 0 if no code has been written yet.
		language = shareLanguage.getInt("sys_select_language", 0);
		headTitleTv = (TextView) view.findViewById(R.id.alarm_fragment_title_tv);

		sListView = (ListView) view.findViewById(android.R.id.list);
		// On this first call sListAdapter is still null, so the notify step is skipped, and the
		// adapter attached next reads the filled list.
		getListValue();
		sListView.setOnItemClickListener(new SItemClickListener());
		// The adapter is also kept in the field so later calls to getListValue can notify it.
		sListView.setAdapter(sListAdapter = new SListAdapter());
	}

	private void getListValue() {
		// The title is set here rather than in initView, so it is refreshed along with the rows
		// after a language change.
		headTitleTv.setText(getResources().getString(R.string.setting));
		// Clearing first means a reload after a language switch leaves nine rows rather than
		// adding nine more.
		sList.clear();
		sList.add(getResources().getString(R.string.setting_basic));
		sList.add(getResources().getString(R.string.setting_goal));
		sList.add(getResources().getString(R.string.sleep_time));
		sList.add(getResources().getString(R.string.intelligence_alarm));
		sList.add(getResources().getString(R.string.alarm_clock_setting));
		sList.add(getResources().getString(R.string.remote_camera));
		sList.add(getResources().getString(R.string.device_management));
		sList.add(getResources().getString(R.string.select_language));
		sList.add(getResources().getString(R.string.version_value));
		if (sListAdapter != null)
			sListAdapter.notifyDataSetChanged();
	}

	private void changeLanguage() {
		String changeLanguageTitle = getResources().getString(R.string.language);
		// sLanguage is normally loaded in initView; this check loads it again if it is still null.
		if (sLanguage == null)
			sLanguage = getActivity().getResources().getStringArray(R.array.language);
		// The dialog is four fifths of the screen width and half its height, for example 864 by
		// 960 on a 1080 by 1920 screen.
		new DialogBuilder(getActivity(), (StaticUtils.sysWidth * 4) / 5, StaticUtils.sysHeight / 2).setTitle(changeLanguageTitle).
				setItems(sLanguage, new DialogBuilder.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(Context context, DialogBuilder builder, Dialog dialog, int position) {
						SharedPreferences.Editor editor = shareLanguage.edit();
						// Each dialog position picks a locale and a stored code. Position 0 stores
						// 1 and position 1 stores 0, while positions 2 to 7 store their own
						// number.
						if (position == 0) {
							StaticUtils.switchLanguage(getActivity(), Locale.SIMPLIFIED_CHINESE);
							editor.putInt("sys_select_language", 1);
						} else if (position == 1) {
							StaticUtils.switchLanguage(getActivity(), Locale.ENGLISH);
							editor.putInt("sys_select_language", 0);
						} else if (position == 2) {
							// Locale has no constant for Spanish, so the code takes the first
							// available locale whose language is "es". If none exists, the default
							// locale is used, but code 2 is still stored.
							Locale locale = Locale.getDefault();
							Locale[] locales = Locale.getAvailableLocales();
							for (int i = 0; i < locales.length; i++) {
								Locale localeItem = locales[i];
								if ("es".equals(localeItem.getLanguage())) {
									locale = localeItem;
									break;
								}
							}
							StaticUtils.switchLanguage(getActivity(), locale);
							editor.putInt("sys_select_language", 2);
						} else if (position == 3) {
							// Same search as for Spanish, but for language "pt". If no match is
							// found, the default locale is kept and code 3 is stored.
							Locale locale = Locale.getDefault();
							Locale[] locales = Locale.getAvailableLocales();
							for (int i = 0; i < locales.length; i++) {
								Locale localeItem = locales[i];
								if ("pt".equals(localeItem.getLanguage())) {
									locale = localeItem;
									break;
								}
							}
							StaticUtils.switchLanguage(getActivity(), locale);
							editor.putInt("sys_select_language", 3);
						} else if (position == 4) {
							StaticUtils.switchLanguage(getActivity(), Locale.FRENCH);
							editor.putInt("sys_select_language", 4);
						} else if (position == 5) {
							StaticUtils.switchLanguage(getActivity(), Locale.GERMAN);
							editor.putInt("sys_select_language", 5);
						} else if (position == 6) {
							StaticUtils.switchLanguage(getActivity(), Locale.ITALIAN);
							editor.putInt("sys_select_language", 6);
						} else if (position == 7) {
							// Same search for language "ru". If no match is found, the default
							// locale is kept and code 7 is stored.
							Locale locale = Locale.getDefault();
							Locale[] locales = Locale.getAvailableLocales();
							for (int i = 0; i < locales.length; i++) {
								Locale localeItem = locales[i];
								if ("ru".equals(localeItem.getLanguage())) {
									locale = localeItem;
									break;
								}
							}
							StaticUtils.switchLanguage(getActivity(), locale);
							editor.putInt("sys_select_language", 7);
						}
						// commit writes synchronously, so the new code is saved before the
						// broadcast goes out.
						editor.commit();
						getActivity().sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
						// Re-reads every label and the title from resources and notifies the
						// adapter, so the open list shows the new language.
						getListValue();
					}
				}).create().show();
	}

	/**
	 * Each position matches the order of the labels added in getListValue. Reordering either one
	 * without the other sends taps to the wrong screen.
	 */
	private class SItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				startActivity(new Intent(getActivity(), BasicActivity.class));
				// Applied right after startActivity, so the new screen slides up while the current
				// one stays in place.
				getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
				break;
			case 1:
				startActivity(new Intent(getActivity(), GoalActivity.class));
				getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
				break;
			case 2:
				// Sleep time needs a connected device: the service must exist and its connection
				// state must not be disconnected. Otherwise a toast asks the user to connect.
				if (LineBlueTouchService.mService != null) {
					if (LineBlueTouchService.mService.getConnectionState() != BluetoothHeadset.STATE_DISCONNECTED) {
						startActivity(new Intent(getActivity(), SleepTimeActivity.class));
						getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
					} else {
						Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				startActivity(new Intent(getActivity(), IntelligenceAlarmActivity.class));
				getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
				break;
			case 4:
				startActivity(new Intent(getActivity(), AlarmSettingActivity.class));
				getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
				break;
			case 5:
				// Same connection check as for sleep time. When connected, write_camera is sent
				// with 0 before CameraTestActivity opens, and unlike the other entries it uses no
				// custom transition.
				if (LineBlueTouchService.mService != null) {
					if (LineBlueTouchService.mService.getConnectionState() != BluetoothHeadset.STATE_DISCONNECTED) {
						LineBlueTouchService.mService.write_camera(getActivity(), 0);

						Intent intent = new Intent(getActivity(), CameraTestActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				startActivity(new Intent(getActivity(), DeviceListActivity.class));
				getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
				break;
			case 7:
				changeLanguage();
				break;
			case 8:
				startActivity(new Intent(getActivity(), VersionActivity.class));
				getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
				break;
			// Any position past 8 is ignored.
			default:
				break;
			}
		}
	}

	/**
	 * Reads directly from the shared sList, so getCount always matches the nine labels last
	 * loaded.
	 */
	private class SListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sList.size();
		}

		@Override
		public Object getItem(int position) {
			return sList == null ? null : sList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return sList == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SViewHolder sViewHolder;
			// convertView is null only when the ListView has no recycled row to reuse. The holder
			// stored as the tag keeps the TextView, so a reused row skips findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_setting_list, parent, false);
				sViewHolder = new SViewHolder();
				sViewHolder.sTextView = (TextView) convertView.findViewById(R.id.item_setting_list_textview);
				convertView.setTag(sViewHolder);
			} else {
				sViewHolder = (SViewHolder) convertView.getTag();
			}
			sViewHolder.sTextView.setText(sList.get(position));
			return convertView;
		}
	}

	/**
	 * Holds the single label view of a row and is attached to that row as its tag.
	 */
	private class SViewHolder {
		public TextView sTextView;
	}
}
