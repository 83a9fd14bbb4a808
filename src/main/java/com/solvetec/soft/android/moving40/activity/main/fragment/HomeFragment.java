/*
 * Shows today's totals from the local OneDayDate table (summed steps, distance and calories
 * derived from steps, a count of sleep records, and an animated percentage arc) and lets the user
 * toggle the Bluetooth link, sync the device or share a screenshot. Device work goes through the
 * static LineBlueTouchService.mService. Connect, disconnect and sync all follow one retry pattern:
 * a counter is reset, the attempt method increments it and acts only while it is below 3, and a
 * background thread sleeps and then posts to a Handler that checks the result and may call the
 * attempt method again. getNowDate is the single refresh path, reached from onResume, the sync
 * button, the refresh broadcast and the sync Handler. Both receivers are registered in initView
 * and must be unregistered in onDestroy.
 */
package com.solvetec.soft.android.moving40.activity.main.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.able.activeandroid.query.Select;
import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.bean.OneDayDate;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.ui.CustomArc;
import com.solvetec.soft.android.moving40.ui.DialogBuilder;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 首页Fragment：显示当天的步数、卡路里、里程和睡眠数据。
 * 左边按钮连接或断开蓝牙设备，右边按钮同步设备数据。
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Value labels are filled by getNowDate; title labels are filled by
	 * changeThisFragmentLanguage.
	 */
	TextView stepValue, caloriesValue, kmValue, timeValue, headTitleTv,
			dailyGoal, stepTitle, caloriesTitle, kmTitle, timeTitle;
	LayoutInflater inflater;
	boolean isBlueCheck;
	CustomArc customArc;
	// 进度总值
	int total = 0;
	// 当前的进度值
	int current = 0;
	int p = 0;
	/**
	 * Dialog of the sync started by asDate; the refresh receiver or asDateHandler2 dismisses it.
	 * close() and conn() use their own local dialogs instead.
	 */
	ProgressDialog progressDialog;
	/**
	 * Retry counters for conn(), close() and asDate(): reset to 0 before a fresh sequence and
	 * incremented per attempt, so each button press gets at most two attempts.
	 */
	int connSum = 0;
	int closeSum = 0;
	int asSum = 0;
	/**
	 * Today's step total; customArcHandler reads it to compute the arc percentage.
	 */
	int sTepVerySum = 0;
	double sleepSum = 0;
	String preDate = "2015-01-01";
	/**
	 * Date of the data last shown, compared with the new date in getNowDate to detect a day
	 * change; until the first refresh it holds the initial literal.
	 */
	String clickDate = "2015-01-01";

	/**
	 * 收到 CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER 广播后，
	 * 关闭进度框并重新读取首页数据
	 */
	BroadcastReceiver change_mainProgressBarVlaue = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A receiver registered without a Handler runs on the main thread, so the labels can
			// be updated directly here.
			HomeFragment.this.getNowDate();
		}
	};
	/**
	 * 收到切换语言的广播时，调用 changeThisFragmentLanguage() 更新界面文字
	 */

	BroadcastReceiver change_language_broadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			HomeFragment.this.changeThisFragmentLanguage();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = View.inflate(getActivity(), R.layout.layout_fragment_home,
				null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		StaticUtils.getToday();
		// 顶部标题
		headTitleTv = (TextView) view.findViewById(R.id.home_fragment_head_title_tv);
		// 目标步数
		dailyGoal = (TextView) view.findViewById(R.id.home_fragment_daily_goal);
		// 步
		stepTitle = (TextView) view.findViewById(R.id.home_fragment_step_title);
		// 卡路里
		caloriesTitle = (TextView) view.findViewById(R.id.home_fragment_calories_title);
		// 公里
		kmTitle = (TextView) view.findViewById(R.id.home_fragment_km_title);
		// 时间
		timeTitle = (TextView) view.findViewById(R.id.home_fragment_time_title);
		// 步数
		stepValue = (TextView) view.findViewById(R.id.home_fragment_step_value);
		// 卡路里数据
		caloriesValue = (TextView) view.findViewById(R.id.home_fragment_calories_value);
		// 公里数
		kmValue = (TextView) view.findViewById(R.id.home_fragment_km_value);
		// 时间数
		timeValue = (TextView) view.findViewById(R.id.home_fragment_time_value);
		customArc = (CustomArc) view.findViewById(R.id.home_fragment_customArc);
		// 左边蓝牙按钮
		view.findViewById(R.id.home_fragment_head_btn_left).setOnClickListener(this);
		// 右边同步按钮
		view.findViewById(R.id.home_fragment_head_btn_right).setOnClickListener(this);
		// 分享按钮
		view.findViewById(R.id.home_fragment_head_btn_share).setOnClickListener(this);
		// 注册数据刷新广播
		getActivity().registerReceiver(
						change_mainProgressBarVlaue,
						new IntentFilter(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER)
				);
		// 注册切换语言广播
		getActivity().registerReceiver(
						change_language_broadcastreceiver,
						new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER)
				);
		
		// Must run after the findViewById calls above, since it writes into the title label
		// fields.
		this.changeThisFragmentLanguage();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 每次回到页面时重新读取当天的步数、公里、卡路里和睡眠数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		getNowDate();
	}

	@Override
	public void onClick(View v) {
		// 右边同步按钮
		if (v.getId() == R.id.home_fragment_head_btn_right) {
			// Resetting asSum gives this press its own two sync attempts; the shown data is
			// refreshed from the database before the sync starts.
			asSum = 0;
			getNowDate();
			asDate();
		} 
		// 左边按钮 蓝牙
		else if (v.getId() == R.id.home_fragment_head_btn_left) {
			setBlueToothState();
		}
		// 右边分享
		else if (v.getId() == R.id.home_fragment_head_btn_share) {
			// The screenshot is written to external storage, so sharing stops here unless that
			// storage is mounted.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getActivity(),
						this.getResources().getString(R.string.please_insert_the_sd_card_in_use_before_the_share_function),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 把首页画成图片保存到SD卡，再选择软件发送
			Bitmap bitmap = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.ARGB_8888);
			getView().draw(new Canvas(bitmap));
			// Fixed file name, so each share overwrites the previous image.
			File file = new File(Environment.getExternalStorageDirectory(), "home_share.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write stops the share before any send intent is built.
				return;
			}
			// The file Uri goes in EXTRA_STREAM, and the chooser lets the user pick the receiving
			// app.
			Intent mIntent = new Intent(Intent.ACTION_SEND).setType("image/png")
					.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(mIntent,
					this.getResources().getString(R.string.please_select_a_sending_software)));
		}
	}

	/**
	 * 同步设备数据，服务尚未绑定时先绑定再重试，最多尝试两次
	 */
	private void asDate() {
		// Trace: the first call makes asSum 1 and the retry makes it 2; the third call makes it 3
		// and does nothing. This ends both the service-not-bound path and the no-data path.
		asSum++;
		if (asSum < 3) {
			if (LineBlueTouchService.mService != null) {
				// The device clock is set before the connection state is checked, so this call is
				// made even when the toast below reports no connection.
				LineBlueTouchService.mService.set_date_time(getActivity(),
						Calendar.getInstance());
				if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
					Toast.makeText(getActivity(),
							this.getResources().getString(R.string.please_connection_device),
							Toast.LENGTH_SHORT).show();
				} else {
					// Cleared so that asDateHandler2 can treat a blueDateSumItem still at 0 after
					// 5 seconds as a sync that delivered nothing.
					StaticUtils.blueDateSumNow = 0;
					StaticUtils.blueDateSumItem = 0;
					progressDialog = ProgressDialog.show(getActivity(), "",
							this.getResources().getString(R.string.synchronizing_data), false);
					// Cancelable, so the user can leave with Back if neither the refresh broadcast
					// nor the Handler dismisses the dialog.
					progressDialog.setCancelable(true);
					LineBlueTouchService.mService.get_activity_count(getActivity());
					Intent mIntent = new Intent();
					mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.GetDateService");
					// setPackage limits the service intent to this app's own package.
					mIntent.setPackage(getActivity().getPackageName());
					getActivity().startService(mIntent);
					// 5秒后检查同步结果
					new Thread() {
						public void run() {
							try {
								Thread.sleep(5000);
								asDateHandler2.sendMessage(new Message());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			} else {
				// No service yet: bind and start it, then retry through asDateHandler after 2
				// seconds, when mService may have been set.
				LineBlueTouchService.initServiceConnection(getActivity());
				Intent mIntent = new Intent();
				mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
				mIntent.setPackage(getActivity().getPackageName());
				getActivity().startService(mIntent);
				new Thread() {
					public void run() {
						try {
							
							Thread.sleep(2000);
							asDateHandler.sendMessage(new Message());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
	}

	/**
	 * 蓝牙未开启时请求开启；已开启时，设备未连接则连接，已连接则断开
	 */
	private void setBlueToothState() {
		// 获取蓝牙适配器
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// 判断操作系统是否有蓝牙设备
			if (mBluetoothAdapter == null) {
				// Without an adapter, nothing else happens on this press.
				Toast.makeText(getActivity(),
						this.getResources().getString(R.string.the_machine_did_not_find_the_bluetooth_hardware_or_driver),
						Toast.LENGTH_SHORT).show();
			}
			// Is the bluetooth on, if not on the request the
			// startup Bluetooth
			else if (!mBluetoothAdapter.isEnabled()) {
				Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(mIntent, 1);
			}
			// 蓝牙已开启：未连接则连接，已连接则断开
			else {	
					if (LineBlueTouchService.mService != null) {
						if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
							// Reset so the connect or disconnect sequence gets its own two
							// attempts.
							connSum = 0;
							conn();
						} else {
							closeSum = 0;
							close();
						}
					} else {
						// 服务未绑定，先绑定并启动服务
						LineBlueTouchService.initServiceConnection(getActivity());
						Intent mIntent = new Intent();
						mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
						mIntent.setPackage(getActivity().getPackageName());
						getActivity().startService(mIntent);
						// Checked again right after starting the service; if mService is still
						// null, this press ends without connecting or disconnecting.
						if (LineBlueTouchService.mService != null) {
								if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
									connSum = 0;
									conn();
								} else {
									closeSum = 0;
									close();
								}
						}
					}	
		}
	}

	/**
	 * These Handlers bind to the looper of the thread that builds the fragment. The sleeping
	 * threads post to them, so UI work and service calls happen on that thread. A message that
	 * arrives after the fragment has left its activity (the user quit meanwhile) is dropped.
	 */
	Handler asDateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			asDate();
		};
	};

	/**
	 * After the 5-second wait, the screen is refreshed first. If no data items arrived, the dialog
	 * is closed, the service restarted and asDate called again, and asSum limits how often that
	 * repeats.
	 */
	Handler asDateHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			getNowDate();
			if (StaticUtils.blueDateSumItem == 0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Intent mIntent = new Intent();
				mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
				mIntent.setPackage(getActivity().getPackageName());
				getActivity().startService(mIntent);
				asDate();
			}
		};
	};

	Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			// After disconnect(), a disconnected state means it worked. Otherwise restart the
			// service and call close() again, up to the closeSum limit.
			if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
				new DialogBuilder(getActivity(), StaticUtils.sysWidth,
						StaticUtils.sysHeight)
						.setMessage(HomeFragment.this.getResources().getString(R.string.blue_conn_off))
						.setButtons(HomeFragment.this.getResources().getString(R.string.sure), "",
								new DialogBuilder.OnDialogButtonClickListener() {

									@Override
									public void onDialogButtonClick(
											Context context, DialogBuilder db,
											Dialog dialog, int type, int which) {
										dialog.cancel();
									}
								}).create().show();
			} else {
				// close() increments closeSum, so this restart-and-retry happens at most once per
				// press.
				LineBlueTouchService.initServiceConnection(getActivity());
				Intent mIntent = new Intent();
				mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
				mIntent.setPackage(getActivity().getPackageName());
				getActivity().startService(mIntent);
				close();
			}
		}
	};

	/**
	 * Same pattern as conn(): disconnect, then check through closeHandler after 1 second. A third
	 * call does nothing, so the press may end without a final dialog.
	 */
	private void close() {
		closeSum++;
		if (closeSum < 3) {
			LineBlueTouchService.mService.disconnect();
			// This local dialog hides the field of the same name; the finally block dismisses it
			// whether or not the sleep is interrupted.
			final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
					"", this.getResources().getString(R.string.not_conn_ing), false);
			progressDialog.setCancelable(true);
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						closeHandler.sendMessage(new Message());
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						progressDialog.dismiss();
					}
				}
			}.start();
		}
	}

	Handler connHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			// Still not connected after 1 second: restart the service and scan again. Any other
			// state shows the connected dialog.
			if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
				LineBlueTouchService.initServiceConnection(getActivity());
				Intent mIntent = new Intent();
				mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
				mIntent.setPackage(getActivity().getPackageName());
				getActivity().startService(mIntent);
				conn();
			}else {
				new DialogBuilder(getActivity(), StaticUtils.sysWidth,
						StaticUtils.sysHeight)
						.setMessage(HomeFragment.this.getResources().getString(R.string.conn_ing))
						.setButtons(HomeFragment.this.getResources().getString(R.string.sure), "",
								new DialogBuilder.OnDialogButtonClickListener() {

									@Override
									public void onDialogButtonClick(
											Context context, DialogBuilder db,
											Dialog dialog, int type, int which) {
										dialog.cancel();
									}
								}).create().show();
			}
		}
	};

	/**
	 * 扫描并连接蓝牙设备，最多尝试两次
	 */
	private void conn() {
		// Each attempt starts a scan, restarts the service, calls get_beacon_zoon and sets the
		// device clock. connHandler checks the result after 1 second and calls conn() again if
		// still disconnected, until connSum reaches 3.
		connSum++;
		if (connSum < 3) {
			LineBlueTouchService.mService.scan(true);
			Intent mIntent = new Intent();
			mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
			mIntent.setPackage(getActivity().getPackageName());
			getActivity().startService(mIntent);
		
			LineBlueTouchService.mService.get_beacon_zoon(getActivity());
			// 设置设备时间
			LineBlueTouchService.mService.set_date_time(getActivity(),
					Calendar.getInstance());
			final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
					"", this.getResources().getString(R.string.trying_time_connection_device), false);
			progressDialog.setCancelable(true);
			new Thread() {
				public void run() {
					try {
						Thread.sleep(1000);
						connHandler.sendMessage(new Message());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						progressDialog.dismiss();
					}
				};
			}.start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Enabling Bluetooth only starts or binds the service; no connection is attempted
			// until the left button is pressed again.
			if (resultCode == getActivity().RESULT_OK) {
				isBlueCheck = true;
				Toast.makeText(getActivity(),
						this.getResources().getString(R.string.bluetooth_has_turned_on),
						Toast.LENGTH_SHORT).show();
				/**判断服务是否已绑定，如果没有则进行绑定服务**/
				if (LineBlueTouchService.mService != null) {
					// With the service already bound, it is restarted only while the device is
					// disconnected.
					if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
						Intent mIntent = new Intent();
						mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
						mIntent.setPackage(getActivity().getPackageName());
						getActivity().startService(mIntent);
					}
				} else {
					LineBlueTouchService.initServiceConnection(getActivity());
					Intent mIntent = new Intent();
					mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
					mIntent.setPackage(getActivity().getPackageName());
					getActivity().startService(mIntent);
				}
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Toast.makeText(getActivity(),
						this.getResources().getString(R.string.not_allow_bluetooth_open),
						Toast.LENGTH_SHORT).show();
				isBlueCheck = false;
			}
		}
	}

	/**
	 * Builds the date string that the StrDate queries use. Calendar.MONTH is zero-based, so March
	 * gives 2 + 1 = 3 before DateUtils.format.
	 */
	private String getTotay() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + "-"
				+ DateUtils.format((c.get(Calendar.MONTH) + 1) + "") + "-"
				+ DateUtils.format(c.get(Calendar.DATE) + "");
	}

	/**读取当天数据并刷新首页显示**/
	private synchronized void getNowDate() {
		// 获得当前日期
		String shownDate = clickDate;
		clickDate = getTotay();
			// Loads the goal and pace into the StaticUtils fields used below.
			StaticUtils.getGoalStep(getActivity());
			StaticUtils.getPace(getActivity());
			preDate = DateUtils.getNextDay(clickDate, -1);
			// Sums walkStepValue over every row dated today, with no ValueType filter.
			List<OneDayDate> nwoDayStepList = new Select().from(OneDayDate.class)
					.where("StrDate = ?", clickDate).execute();/**StrDate为日期**/
			List<OneDayDate> selectDaySleepList = queryOneDayDateSleepWithDate(preDate, clickDate);
			try {
				sTepVerySum = 0;
				sleepSum = 0;
				for (int i = 0; i < nwoDayStepList.size(); i++) {
					OneDayDate oneDayDate = nwoDayStepList.get(i);
					sTepVerySum += oneDayDate.walkStepValue;
					System.out.println(sTepVerySum);
				}
				for (int i = 0; i < selectDaySleepList.size(); i++) {
					sleepSum+=1;
				}
				// sleepSum ends as the count of merged sleep records from both days.
				sleepSum = selectDaySleepList.size();
				// Within one day, fields only change when the new total is at least the number
				// already shown, so the step count never goes down; a new day always refreshes. If
				// the shown text does not parse as an int, the catch below skips the whole refresh.
				if (!clickDate.equals(shownDate) || sTepVerySum>=(Integer.parseInt(stepValue.getText().toString()))) {
					stepValue.setText(""+ sTepVerySum);/**当前的步数**/
					// Example: 10000 steps with a pace of 2.5 gives 25000 / 5280 ≈ 4.735, shown as
					// "4.735"; "0.###" keeps up to three decimals and drops trailing zeros.
					double kmSum = sTepVerySum*StaticUtils.pace/5280.0;/**公里**/
					kmValue.setText(new DecimalFormat("0.###").format(kmSum));
					// Example: 10000 steps / 20 = 500.0, shown as "500".
					double caloriesSum = sTepVerySum/20.0;/**卡路里**/
					caloriesValue.setText(new DecimalFormat("0.###").format(caloriesSum));
					timeValue.setText(""+sleepSum);/**显示睡眠记录条数**/
					// Resets the arc animation counter so textCustomArc counts up from 0 again.
					current = 0;
					total = 100;
					// 目标完成百分比
					textCustomArc(sTepVerySum*100/StaticUtils.goalStep);
				}
			} catch (Exception e) {
			}
	}

	/**
	 * 查询睡眠数据：前一天 time 大于12的记录和当天 time 不大于12的记录，
	 * 各自按 time 升序插入后合并返回
	 * 
	 * @param preDate 前一天日期
	 * @param nextDate 当天日期
	 * @return 合并后的睡眠记录
	 */
	public List<OneDayDate> queryOneDayDateSleepWithDate(String preDate,
			String nextDate) {
		// Records from the previous day with time above 12, kept in ascending time by insertion.
		// Each record goes before the first entry whose time is greater than or equal to its own,
		// so among equal times the later record comes first. Example: 22, 14, 22 gives [22], then
		// [14, 22], then [14, 22(new), 22(old)].
		List<OneDayDate> selectDaySleepList01 = new ArrayList<OneDayDate>();
		List<OneDayDate> preDateList = new Select().from(OneDayDate.class)
				.where("StrDate = ? AND ValueType = ?", preDate, "sleep")
				.execute();
		for (int i = 0; i < preDateList.size(); i++) {
			OneDayDate oneDayDate = preDateList.get(i);
			if (oneDayDate.time > 12) {
				boolean isFilterAllItem = true;
				int index = -1;
				if (selectDaySleepList01.size() != 0) {
					for (int j = 0; j < selectDaySleepList01.size(); j++) {
						if (oneDayDate.time <= selectDaySleepList01.get(j).time) {
							index = j;
							break;
						}
					}
					if (index == -1) {
						selectDaySleepList01.add(oneDayDate);
						isFilterAllItem = false;
					} else {
						selectDaySleepList01.add(index, oneDayDate);
						isFilterAllItem = false;
					}
				}
				// True only when the list was empty, so the first record is simply appended.
				if (isFilterAllItem) {
					selectDaySleepList01.add(oneDayDate);
				}
			}
		}
		// Same insertion ordering for the current day, keeping only records with time 12 or less.
		List<OneDayDate> selectDaySleepList02 = new ArrayList<OneDayDate>();
		List<OneDayDate> nextDateList = new Select().from(OneDayDate.class)
				.where("StrDate = ? AND ValueType = ?", nextDate, "sleep")
				.execute();
		for (int i = 0; i < nextDateList.size(); i++) {
			OneDayDate oneDayDate = nextDateList.get(i);

			if (oneDayDate.time <= 12) {
				boolean isFilterAllItem = true;
				int index = -1;
				if (selectDaySleepList02.size() != 0) {
					for (int j = 0; j < selectDaySleepList02.size(); j++) {
						if (oneDayDate.time <= selectDaySleepList02.get(j).time) {
							index = j;
							break;
						}
					}
					if (index == -1) {
						selectDaySleepList02.add(oneDayDate);
						isFilterAllItem = false;
					} else {
						selectDaySleepList02.add(index, oneDayDate);
						isFilterAllItem = false;
					}
				}
				if (isFilterAllItem) {
					selectDaySleepList02.add(oneDayDate);
				}
			}
		}
		// Every previous-day record comes before every current-day record in the returned list.
		for (int i = 0; i < selectDaySleepList02.size(); i++) {
			selectDaySleepList01.add(selectDaySleepList02.get(i));
		}
		return selectDaySleepList01;
	}

	/**
	 * k is the percent from getNowDate. The worker posts k redraws 50 ms apart, e.g. 75 posts over
	 * about 3.75 seconds, and k of 0 still posts once so the arc is redrawn.
	 */
	private void textCustomArc(final int k) {
		/**逐步刷新进度动画**/
		new Thread() {
			public void run() {
				try {
					if (k==0) {
						customArcHandler.sendMessage(new Message());
					}else {
						for (int i = 0; i < k; i++) {
							// current is a shared field, incremented on this worker thread.
							current++;
							Thread.sleep(50);
							customArcHandler.sendMessage(new Message());
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 动态执行更新页面
	Handler customArcHandler = new Handler() {
		public void handleMessage(Message msg) {
			DecimalFormat r = new DecimalFormat();
			r.applyPattern("#0.00");
			// US symbols force a dot as the decimal separator.
			r.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
			// Rounds to two decimals with a dot, whatever the phone's locale, so that parseDouble
			// reads it back, e.g. 7523 steps with a goal of 10000 gives 75.23.
			customArc.setProgress(Double.parseDouble(r.format((100.0F * sTepVerySum / StaticUtils.goalStep))));//设置进度
		};
	};

	/**
	 * Reads strings from the current resources; it runs once from initView and again on each
	 * language broadcast.
	 */
	private void changeThisFragmentLanguage() {
		this.headTitleTv.setText(this.getResources().getString(
				R.string.main_tab_btn_rb_home));
		this.dailyGoal.setText(this.getResources().getString(
				R.string.today_target));
		this.stepTitle.setText(this.getResources().getString(
				R.string.steps_unit));
		this.caloriesTitle.setText(this.getResources().getString(
				R.string.calorie));
		this.kmTitle.setText(this.getResources().getString(R.string.distance_unit));
		this.timeTitle.setText(this.getResources().getString(
				R.string.time_unit));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the two registerReceiver calls in initView.
		getActivity().unregisterReceiver(change_mainProgressBarVlaue);
		getActivity().unregisterReceiver(change_language_broadcastreceiver);
	}

}
