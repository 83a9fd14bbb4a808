/*
 * Shows one night of sleep data for a day picked from a month's list of days. It reads the "sleep"
 * rows for hours after 12 on the day before and for hours up to 12 on the chosen day, and orders
 * them by hour. It then draws them as a bar chart, totals them into a text line, and animates a
 * dial and a pointer image. The header buttons move between months, rebuilding the day list and
 * querying again, and the right button never goes past the current month. A worker thread steps
 * the dial through a Handler, and day clicks only query again once that Handler has seen the last
 * step.
 */
package com.solvetec.soft.android.moving40.activity.main.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.able.activeandroid.query.Select;
import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.bean.MyDate;
import com.solvetec.soft.android.moving40.bean.OneDayDate;
import com.solvetec.soft.android.moving40.ui.CustomArcSleep;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SleepFragment extends Fragment implements View.OnClickListener {
	
	ImageButton btnHeadLeft, btnHeadRight;
	TextView headTitleTv;
	LayoutInflater inflater; 
	
	TextView dataTitle;
	/**
	 * Shown month is 1 to 12 (Calendar.MONTH plus one); both start values are overwritten in
	 * initView.
	 */
	int headYear = 2014,headMonth=8; //、、当前展示的时间
	/**
	 * Upper limit for the right header button, taken once from the calendar in initView.
	 */
	int nowYear = 2014,nowMonth=8;	  ///系统当前时间
	
	DateAdapter dateAdapter;
	ListView dateListView;

	/**
	 * The dial Handler shows round(100 * current / total); every query resets these to 0 and 100
	 * before stepping.
	 */
	int total = 0, current = 0;
	ArrayList<MyDate> myDateList = new ArrayList<MyDate>();
	/**
	 * Zero-based index of the selected day in myDateList, so the day of month is clickPosition +
	 * 1.
	 */
	int clickPosition = 0;
	/**
	 * Cleared by a day click that starts a query and set again by the dial Handler's final
	 * message, so clicks during an animation only move the highlight.
	 */
	boolean isClick = true;
	/**
	 * Day before clickDate, from DateUtils.getNextDay(clickDate, -1); together they bound the
	 * night being shown.
	 */
	String preDate = "2015-01-01"; // 点对时间
	String clickDate = "2015-01-01"; // 点对时间
	CustomArcSleep customArcSleep;
	ImageView cusorImage;
	TextView tvSleepData;
	LinearLayout rootView ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.layout_fragment_sleep, container,
				false);
		initView(view);
		getActivity().registerReceiver(change_language_broadcastreceiver, new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
		return view;
	}

	@SuppressLint("CutPasteId")
	private void initView(View view) {
		btnHeadLeft = (ImageButton) view.findViewById(R.id.public_head_btn_left);	//、、头部左\右按钮
		btnHeadRight = (ImageButton) view.findViewById(R.id.public_head_btn_right);	//
		
		headTitleTv = (TextView) view.findViewById(R.id.public_head_tv);				//、、头  年-月
		btnHeadLeft.setOnClickListener(this);											//、、头部左\右按钮点击事件
		btnHeadRight.setOnClickListener(this);
		dataTitle = (TextView) view.findViewById(R.id.sleep_fragment_data_title);
		// 动态显示现在时间
		Calendar calendar = Calendar.getInstance();
		headYear = calendar.get(Calendar.YEAR);
		headMonth = calendar.get(Calendar.MONTH) + 1;
		 nowYear = headYear;
		 nowMonth = headMonth;
		// Today as a list index, for example the 15th gives 14.
		clickPosition = calendar.get(Calendar.DATE) - 1;
		headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(),headMonth));

		// Number of days in the shown month, one list row each.
		int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);

		myDateList.clear();
		for (int i = 0; i < sum; i++) {
			myDateList.add(new MyDate((i + 1) + ""));
		}
		customArcSleep = (CustomArcSleep) view.findViewById(R.id.sleep_fragment_customArc);	//表盘睡眠情况
		cusorImage = (ImageView) view.findViewById(R.id.sleep_fragment_cusor_image);		//表盘内图标指针
		tvSleepData = (TextView) view.findViewById(R.id.sleep_fragment_data);				//睡眠时间统计
		rootView = (LinearLayout) view.findViewById(R.id.sleep_fragment_chart_parent);		//图表布局
		
		this.clickDate = headYear + "-"
				+ DateUtils.format(headMonth + "") + "-"
				+ DateUtils.format((clickPosition + 1) + "");
		this.preDate = DateUtils.getNextDay(this.clickDate, -1);
		this.queryOneDayDateSleepWithDate(this.preDate,
				this.clickDate);		
		
		// Rotating from 30 to 30 degrees with fillAfter holds the pointer at its 30 degree
		// starting mark.
		Animation animation = new RotateAnimation(30f, 30f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);// 设置动画持续时间
		animation.setFillAfter(true);
		cusorImage.startAnimation(animation);
		animation.startNow();
		
		dateListView = (ListView) view.findViewById(android.R.id.list);	//、、日期列表
		dateListView.setOnItemClickListener(new MyItemClickListener());
		dateListView.setAdapter(dateAdapter = new DateAdapter());
		// Scrolls the day list so the selected day is in view.
		dateListView.setSelection(clickPosition);
		
		 
	}
	//、、睡眠图表...
	 public void queryOneDayDateSleepWithDate(String preDate, String nextDate)
	 {
	  //查找出前一天12点以后各时间段睡眠情况，并按照时间排序
		List<OneDayDate> selectDaySleepList01 = new ArrayList<OneDayDate>();
		// Evening half of the night: only rows of preDate whose hour is above 12 are kept. Each is
		// inserted before the first kept row with an equal or later hour, so the list stays
		// ascending; hours 20, 14, 22 build [20], then [14, 20], then [14, 20, 22].
		List<OneDayDate> preDateList = 
				
				new  Select().from(OneDayDate.class).where("StrDate = ? AND ValueType = ?", preDate, "sleep").execute();
				
	  for(int i = 0; i < preDateList.size(); i++)
	  {
	   OneDayDate oneDayDate = preDateList.get(i);
	   int itemT = oneDayDate.time;
	   
	   if(itemT > 12)
	   {
	    if(selectDaySleepList01.size() != 0)
	    {
	     int p = -1;
	     for(int j = 0; j < selectDaySleepList01.size(); j++)
	     {
	      if(itemT <= selectDaySleepList01.get(j).time)
	      {
	       p = j;
	       break;
	      }
	     }
	     // No kept row has an equal or later hour, so the row goes at the end.
	     if(p == -1)
	     {
	      selectDaySleepList01.add(oneDayDate);
	      continue;
	     }
	     else
	     {
	      selectDaySleepList01.add(p, oneDayDate);
	      continue;
	     }
	    }
	    else
	    {
	     selectDaySleepList01.add(oneDayDate);
	    }
	   }
	  }
	  
	  
	  //查找出第二天12点以前各时间段睡眠情况，并按照时间排序
	  List<OneDayDate> selectDaySleepList02 = new ArrayList<OneDayDate>();
	  List<OneDayDate> nextDateList = 
				
				new  Select().from(OneDayDate.class).where("StrDate = ? AND ValueType = ?", nextDate, "sleep").execute();
	  for(int i = 0; i < nextDateList.size(); i++)
	  {
	   OneDayDate oneDayDate = nextDateList.get(i);
	   int itemT = oneDayDate.time;
	   
	   // Morning half: hour 12 itself counts here on the chosen day and never in the evening half.
	   if(itemT <= 12)
	   {
	    if(selectDaySleepList02.size() != 0)
	    {
	     int p = -1;
	     for(int j = 0; j < selectDaySleepList02.size(); j++)
	     {
	      if(itemT <= selectDaySleepList02.get(j).time)
	      {
	       p = j;
	       break;
	      }
	     }
	     if(p == -1)
	     {
	      selectDaySleepList02.add(oneDayDate);
	      continue;
	     }
	     else
	     {
	      selectDaySleepList02.add(p, oneDayDate);
	      continue;
	     }
	    }
	    else
	    {
	     selectDaySleepList02.add(oneDayDate);
	    }
	   }
	  }
	  
	  // Evening rows come first and morning rows follow, so the chart runs across midnight, for
	  // example 22, 23, 1, 2.
	  for(int i = 0; i < selectDaySleepList02.size(); i++)
	  {
	   selectDaySleepList01.add(selectDaySleepList02.get(i));
	  }
	  
	  // The old chart is dropped so only one chart sits in the layout.
	  rootView.removeAllViews();
	  rootView.addView(getBarGraphView(getActivity(), selectDaySleepList01));

	  //统计睡眠时间
	  sleepVerySum = 0;
	  sleepSum = 0;
	  for(int i = 0; i < selectDaySleepList01.size(); i++)
	  {
	   OneDayDate oneDayDate = selectDaySleepList01.get(i);
	   int sleepValue = oneDayDate.sleepValue;
	   // sleepValue / 100 is integer division before widening, so 250 adds 2 and 99 adds 0;
	   // sleepSum counts one hour per row.
	   sleepVerySum += sleepValue / 100;
	   sleepSum = sleepSum + 1;
	  }
	  // Both sums are doubles, so the text reads like "3.0h / 5.0h".
	  tvSleepData.setText(sleepVerySum + "h / " + sleepSum + "h");
	  
	   if(sleepSum > 0)
	  {

			// With 3 of 5 hours the ratio is 0.6, giving 30 + 180 = 210 degrees and dial progress
			// 60.
			float toDegrees = (float) (30 + (sleepVerySum / sleepSum) * 300);
			current =0;
			total=100;
			textCustomArc((int) (((sleepVerySum / sleepSum)*100)));
			
			Animation animation = new RotateAnimation(30f, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1000);// 设置动画持续时间
			animation.setFillAfter(true);
			cusorImage.startAnimation(animation);
			animation.startNow();
	  }
	  else
	  {
			// No rows: the dial is stepped to 0 and the pointer stays at 30 degrees.
			current =0;
			total=100;
			textCustomArc(0);
	  
		  Animation animation = new RotateAnimation(30f, 30f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1000);// 设置动画持续时间
			animation.setFillAfter(true);
			cusorImage.startAnimation(animation);
			animation.startNow();
	  }
	 }
		/**
		 * Steps the dial from 0 to progress on a new thread: for progress above 0 it sends
		 * progress messages 10 ms apart, raising current by one before each, and only the last has
		 * what 1; for 0 it sends a single what 1 message. With total at 100, current ends equal to
		 * progress.
		 */
		private void textCustomArc(final int progress){
			new Thread() {
				public void run() {
					try {
						if(progress==0){

							Message message = new Message();
							message.what = 1;
							customArcHandler.sendMessage(message);
						}else{
							for (int i = 0; i < progress; i++) {
								Message message = new Message();
								// current is raised on this worker thread and read by the Handler
								// when it handles each message.
								current++;
								Thread.sleep(10);
								if(i==progress-1){
									message.what = 1;
								}else{
									message.what = 0;
								}
								customArcHandler.sendMessage(message);	
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		
		/**
		 * The no-argument Handler runs its messages on the looper of the thread that built the
		 * fragment. Each message redraws the dial from current and total, and what 1 marks the
		 * last step and allows day clicks to query again.
		 */
		Handler customArcHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				customArcSleep.setProgress(Math.round(100.0f * current / total));
	            if(msg.what == 1)
	            {
	            	isClick = true;
	            }
			}
		};
	 /**
	  * Sum of the per-row sleepValue / 100 values, with sleepSum as the row count; both are
	  * written only by queryOneDayDateSleepWithDate.
	  */
	 double sleepVerySum;
	 double sleepSum;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Caches a row's views in its convertView tag so recycled rows skip findViewById.
	 */
	private class DateViewHolder {
		LinearLayout myDateLayout;
		TextView tvMyDateDay, tvMyDateWeek;
	}

	/**
	 * Lists the days of the shown month from myDateList; myDate holds the item bound in the latest
	 * getView call.
	 */
	private class DateAdapter extends BaseAdapter {

		MyDate myDate;

		@Override
		public int getCount() {
			return myDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return myDateList == null ? null : myDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return myDateList == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (myDateList != null && myDateList.size() != 0) {
				myDate = myDateList.get(position);
			}
			DateViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_my_date_list, parent, false);
				viewHolder = new DateViewHolder();
				
				viewHolder.myDateLayout = (LinearLayout) convertView.findViewById(R.id.item_my_date_layout);
				viewHolder.tvMyDateDay = (TextView) convertView.findViewById(R.id.item_my_date_day);
				viewHolder.tvMyDateWeek = (TextView) convertView.findViewById(R.id.item_my_date_week);
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (DateViewHolder) convertView.getTag();
			}
			// Only the row at clickPosition gets the selected background; the rest use the list
			// item drawable.
			if (clickPosition == position) {
				viewHolder.myDateLayout.setBackgroundResource(R.color.yellow_fa);
			} else {
				viewHolder.myDateLayout
						.setBackgroundResource(R.drawable.item_my_date_list);
			}
			viewHolder.tvMyDateDay.setText(myDate.day);

			// The weekday is worked out from the header month at bind time, so it follows month
			// changes and language changes.
			String fullDate = headYear + "-"
					+ DateUtils.format(headMonth+ "") + "-"
					+ DateUtils.format((position + 1) + "");
			myDate.week = DateUtils.getWeekStr(getActivity(), fullDate);
			viewHolder.tvMyDateWeek.setText(myDate.week);
			return convertView;
		}
	}

	/**
	 * Moves the highlight on every click, but queries the new night only when isClick allows it.
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			view.setBackgroundResource(R.color.yellow_fa);
			// 点击以后，把position自改为当前被点击的position
			clickPosition = position;
			dateAdapter.notifyDataSetChanged();

			// A click while an animation runs leaves clickDate unchanged, so the highlighted day
			// and the shown data can differ until the next allowed click.
			if (isClick) {	
				isClick = false;
				clickDate = headYear + "-"
						+ DateUtils.format(headMonth+ "") + "-"
						+ DateUtils.format((clickPosition + 1) + "");

				preDate = DateUtils.getNextDay(clickDate, -1);
				queryOneDayDateSleepWithDate(preDate, clickDate);
			}
			
		}

	}

	@Override
	public void onClick(View v) {
		// Going back is always allowed; January wraps to December of the year before.
		if (v.getId() == R.id.public_head_btn_left) {
			if(headMonth==1){
				headMonth=12;
				headYear-=1;
			}else{
				headMonth--;
			}
			headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(),headMonth));
			int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);

			myDateList.clear();
			for (int i = 0; i < sum; i++) {
				myDateList.add(new MyDate((i + 1) + ""));
			}
			// The selected day index carries over from the previous month, or falls to the last
			// day of a shorter month.
			clickPosition = Math.min(clickPosition, sum - 1);
			clickDate = headYear + "-"
					+ DateUtils.format(headMonth+ "") + "-"
					+ DateUtils.format((clickPosition + 1) + "");
			preDate = DateUtils.getNextDay(clickDate, -1);
			queryOneDayDateSleepWithDate(preDate, clickDate);
			// The list was rebuilt for the new month, so the adapter redraws every row and the
			// highlight.
			dateAdapter.notifyDataSetChanged();

		} else if (v.getId() == R.id.public_head_btn_right) {
			 // Forward only while the shown month is before the current one; showing the current
			 // month makes this a no-op.
			 if(headYear<nowYear||(headYear==nowYear&&headMonth<nowMonth)){
				 if(headMonth==12){
						headMonth=1;
						headYear+=1;
					}else{
						headMonth++;
					}
					headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(),headMonth));
					int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);

					myDateList.clear();
					for (int i = 0; i < sum; i++) {
						myDateList.add(new MyDate((i + 1) + ""));
					}
					// As with the left button, day 31 in a 28-day month becomes index 27, the
					// 28th.
					clickPosition = Math.min(clickPosition, sum - 1);
					clickDate = headYear + "-"
							+ DateUtils.format(headMonth+ "") + "-"
							+ DateUtils.format((clickPosition + 1) + "");
					preDate = DateUtils.getNextDay(clickDate, -1);
					queryOneDayDateSleepWithDate(preDate, clickDate);
					dateAdapter.notifyDataSetChanged();
					
			 }
			
		}

	}
	//、、图表...
	private GraphicalView getBarGraphView(Context context, List<OneDayDate> selectDaySleepList01)
	 {
	  // Bar n is the n-th row of the ordered night list, with height sleepValue / 100 (integer
	  // division) and the row's hour as its x label.
	  XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	  XYSeries series = new XYSeries("");
	  for (int i = 0; i < selectDaySleepList01.size(); i++) {
	    series.add(i+1, selectDaySleepList01.get(i).sleepValue / 100);
	  }
	  mDataset.addSeries(series);
	  XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	  mRenderer.setAxisTitleTextSize(20);
	  mRenderer.setLabelsTextSize(15);
	  mRenderer.setLegendTextSize(20);
	  mRenderer.setPointSize(10f);
	  mRenderer.setYAxisMin(0);//最小值
	  double maxValue = 1.0;
	  // The y range is fixed at 0 to 1.1 whatever the data holds.
	  mRenderer.setYAxisMax(11.0 * maxValue / 10);//最大值

	  mRenderer.setXAxisMin(0);
	  // X runs from 0 to count + 1, leaving one empty unit on each side of the bars.
	  mRenderer.setXAxisMax(selectDaySleepList01.size() + 1);
	  mRenderer.setShowGrid(true);
	  mRenderer.setBarSpacing(0.5);

	  mRenderer.setPanEnabled(true, false);     // 只能在X轴方向拖动
	  mRenderer.setZoomEnabled(true, false);    // 只能在X轴方向缩放
	  
	  for (int i = 0; i < selectDaySleepList01.size(); i++) {
	    mRenderer.addXTextLabel(i+1, selectDaySleepList01.get(i).time + "");	//x轴刻度
	  }
	  // 只显示自定义的x轴刻度
	  mRenderer.setXLabels(0);
	 
	  int[] margins = {
	      0, // top
	      20, // left
	      5, // bottom
	      20 // right
	  };
	  mRenderer.setMargins(margins);

	  mRenderer.setXLabelsColor(Color.BLACK);
	  mRenderer.setYLabelsColor(0, Color.BLACK);

	  mRenderer.setMarginsColor(Color.WHITE);
	  mRenderer.setLabelsColor(Color.BLACK);
	  XYSeriesRenderer xYSeriesRenderer = new XYSeriesRenderer();
	  xYSeriesRenderer.setColor(Color.parseColor("#AA72D3"));
	  xYSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
	  xYSeriesRenderer.setFillPoints(true);
	  xYSeriesRenderer.setDisplayChartValues(true);
	  xYSeriesRenderer.setChartValuesSpacing(10);
	  xYSeriesRenderer.setChartValuesTextSize(25);
	  xYSeriesRenderer.setLineWidth(3);
	  mRenderer.addSeriesRenderer(xYSeriesRenderer);

	  // Builds a plain bar chart view from the single series and its renderer.
	  GraphicalView view = ChartFactory.getBarChartView(context, mDataset, mRenderer, BarChart.Type.DEFAULT);
	  return view;
	 }	

	/**
	 * Re-reads the month name and title string in the current language, and redraws the rows so
	 * weekday names follow.
	 */
	private void changeThisFragmentLanguage()
	{
		headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(),headMonth));
		dataTitle.setText(getResources().getString(R.string.sleep_time_title));
		dateAdapter.notifyDataSetChanged();
	}
	/**
	 * Registered in onCreateView for the language-change action from BroadcastReceiverUtils.
	 */
	BroadcastReceiver change_language_broadcastreceiver = new BroadcastReceiver() 
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			changeThisFragmentLanguage();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView, so the receiver stops getting broadcasts
		// once the fragment is destroyed.
		getActivity().unregisterReceiver(change_language_broadcastreceiver);
	}
	
}
