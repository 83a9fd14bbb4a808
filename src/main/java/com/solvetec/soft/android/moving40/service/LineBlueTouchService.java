/*
 * Links the app to the BLE service and stores the records the device sends. Binding fills the
 * static mService, which GetDateService and other callers use directly. onStart binds, registers
 * the receiver, and starts a scan when the bound service is disconnected. The receiver connects to
 * a scanned device whose name starts with Config.DEVICE_NAME, enables notifications once services
 * are discovered, and turns activity records into OneDayDate rows on a worker thread. Count, name
 * and key replies update StaticUtils or are passed on as app broadcasts, and progress broadcasts
 * go out once enough records have been stored.
 */
package com.solvetec.soft.android.moving40.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.able.activeandroid.ActiveAndroid;
import com.able.activeandroid.query.Select;
import com.able.activeandroid.query.Update;
import com.gzgamut.band.been.ActivityData;
import com.gzgamut.band.global.Config;
import com.gzgamut.band.service.BandBLEService;
import com.solvetec.soft.android.moving40.bean.OneDayDate;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import java.util.ArrayList;
import java.util.List;

public class LineBlueTouchService extends Service
{

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
    public static final String ACTION ="com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService";
    /**
     * Static so that other components can reach it; it is null until the binding connects and
     * again after a disconnect.
     */
    public static BandBLEService mService = null;
	/**
	 * The same connection object is used for every bind made through initServiceConnection and for
	 * the unbind in onDestroy.
	 */
	public static ServiceConnection myServiceConnection = new ServiceConnection() 
	{
        @Override
        public void onServiceDisconnected(ComponentName name) 
        {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) 
        {
            mService = ((BandBLEService.LocalBinder)service).getService();
        }
    };

    
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		
		/*
		 * 连接蓝牙
		 */
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter!=null)
		{
			initServiceConnection(this);
			initBroadcastReceiver();
			
			// bindService connects asynchronously, so on the first start mService is still null
			// unless an earlier bind has already connected. In that case only the binding is set
			// up here, and the scan starts on a later start.
			if(mService != null)
			{
				// The scan and the name request are made only while the link is down. The name
				// reply arrives as ACTION_GATT_RECEIVE_BEACON_ZOON.
				if(mService.getConnectionState()==BluetoothHeadset.STATE_DISCONNECTED)
				{
					mService.scan(true);
					mService.get_beacon_zoon(this);
				}
			}else
			{
				initServiceConnection(this);
				initBroadcastReceiver();
			}
			
		}
	}
	
    /**
     * Set by initBroadcastReceiver; onDestroy unregisters and unbinds only when it is true.
     */
    private boolean receiverRegistered = false;

    private void initBroadcastReceiver()
    {//注册监听
        // Once per service instance: each further registration would hand every broadcast over
        // once more.
        if (receiverRegistered)
        {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gzgamut.max.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.gzgamut.max.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
        intentFilter.addAction("com.gzgamut.max.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.gzgamut.max.bluetooth.le.ACTION_DEVICE_FOUND");
        intentFilter.addAction("com.gzgamut.max.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");//连接上后初始化数据；
        intentFilter.addAction("ACTION_GATT_RECEIVE_ACTIVITY");
        intentFilter.addAction("ACTION_GATT_RECEIVE_ACTIVITY_COUNT");//获取未同步数据量；
        intentFilter.addAction("ACTION_GATT_RECEIVE_BEACON_ZOON");//获取设备名称；
        intentFilter.addAction("ACTION_GATT_RECEIVE_PRESS_KEY");
        // The actions listed here are exactly the ones onReceive handles, so a new action must be
        // added in both places.
        registerReceiver(myBLEBroadcastReceiver, intentFilter);
        receiverRegistered = true;
    }
    
    private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            String action = intent.getAction();

            // Each branch reads its payload from the intent extras, and only activity records are
            // handled off the main thread.
            if (action.equals("com.gzgamut.max.bluetooth.le.ACTION_DEVICE_FOUND"))
            {//扫描到设备；
                Bundle bundle = intent.getExtras();
                BluetoothDevice device = (BluetoothDevice)bundle.getParcelable("android.bluetooth.device.extra.DEVICE");
                if (device == null) 
                    return;
                String name = device.getName();
                // Unnamed devices and other name prefixes are ignored, and scanning is stopped
                // before connect is called.
                if(name!=null&&name.startsWith(Config.DEVICE_NAME))
                {
                	mService.scan(false);
                    mService.connect(device.getAddress(), false);
                }



            }
            else if (action.equals("com.gzgamut.max.bluetooth.le.ACTION_GATT_CONNECTED")) 
            {//已连接并初始化完成；
            }
            else if (action.equals("com.gzgamut.max.bluetooth.le.ACTION_GATT_CONNECTED_FAIL") || action.equals("com.gzgamut.max.bluetooth.le.ACTION_GATT_DISCONNECTED")) 
            {//连接失败或断开；
            } 
            else if (action.equals("com.gzgamut.max.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) 
            {//连接绑定成功；
            	/**当连接成功后，调用开启监听接口，手环按键等操作才会有相应的broadcast发出
            	 */
            	mService.set_notify_true();
            }
            else if(action.equals("ACTION_GATT_RECEIVE_ACTIVITY"))
            {//接收的综合数据；
            	System.out.println("service同步开始");
                Bundle bundle = intent.getExtras();
                // The list is final so the worker thread can read it. The database writes run on
                // that thread because onReceive runs on the main thread.
                final ArrayList<ActivityData> list = bundle.getParcelableArrayList("KEY_ACTIVITY_DATA");
            	new Thread()
                {
                	public void run()
                	{
                		try
                		{
                			for (ActivityData result  : list)
                			{
                				//时间
                				String d=result.getYear() + "-" + DateUtils.format(result.getMonth() +"") + "-" + DateUtils.format(result.getDay()+"") ;
                				int t=result.getHour();
                				//数值
                				int value=result.getActivityValue();
                				//类型
                				String sActivityType=result.getActivityType()+"";
                				sActivityType=sActivityType.toLowerCase();

                				String s="【"+d+ "】"+"【"+t + "】"+"【"+value + "】"+"【"+sActivityType+"】";
                				System.out.println("【获取的数据】"+s);
                				OneDayDate oneDayDate = new OneDayDate();
                				oneDayDate.strDate=d;
                				oneDayDate.time=t;
                				// The select runs first so that an existing row for that hour is
                				// updated in place rather than a second row being added.
                				List<OneDayDate> oneDayDateDBList = new Select().from(OneDayDate.class).where("StrDate = ? AND Time = ?",d,t).execute();
                				if("step".endsWith(sActivityType))
                				{
                    				oneDayDate.valueType="step";
                    				oneDayDate.walkStepValue=value;
                    				oneDayDate.sleepValue=0;
                				}
                				else if("sleep".endsWith(sActivityType))
                				{
                    				oneDayDate.valueType="sleep";
                    				oneDayDate.walkStepValue=0;
                    				oneDayDate.sleepValue=value;
                				}
                				
                				// When a row already exists, only the column for this record's
                				// type is changed, so a step value and a sleep value for the same
                				// hour end up in one row.
                				if(oneDayDateDBList!=null&&oneDayDateDBList.size()>0)
                				{
                					if("step".equals(sActivityType))
        							{
        								System.out.println("修改step开始");
        								new Update(OneDayDate.class).set("WalkStepValue = "+value).where("StrDate = ? AND Time = ?",d,t).execute();
        								System.out.println("修改step完成");
        							}else if("sleep".endsWith(sActivityType))
        							{
        								System.out.println("修改sleep开始");
        								new Update(OneDayDate.class).set("SleepValue = "+value).where("StrDate = ? AND Time = ?",d,t).execute();
        								System.out.println("修改sleep完成");
        							}
								}else
								{
	                				// A new row is saved in its own ActiveAndroid transaction.
	                				// endTransaction in finally closes it even if save throws, and
	                				// that exception then reaches the outer catch.
	                				try
	                				{
	                					ActiveAndroid.beginTransaction();
	                					System.out.println("新增开始");
		                				oneDayDate.save();
		                				System.out.println("新增完成");
		                				ActiveAndroid.setTransactionSuccessful();
	                				}finally
	                				{
	                					ActiveAndroid.endTransaction();
	                				}
								}
	                			// blueDateSumItem counts every stored record, while blueDateSumNow
	                			// counts only those dated today or yesterday.
	                			StaticUtils.blueDateSumItem++;
	                			if(StaticUtils.getToday().equals(d)||DateUtils.getNextDay(StaticUtils.getToday(), -1).equals(d))
	                			{
		                			StaticUtils.blueDateSumNow++;
	                			}
	                			// The progress broadcast is sent when either test passes: the
	                			// today-and-yesterday count reaches 43, or the total count exceeds
	                			// blueDateSum*24-25. For example, with blueDateSum 2 the threshold
	                			// is 48-25=23, so the broadcast goes out for each record from the
	                			// 24th on.
	                			if(StaticUtils.blueDateSumNow>=43)
	                			{
		                			sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER));
	                			}
	                			else if(StaticUtils.blueDateSumItem>(StaticUtils.blueDateSum*4*6)-25)
	                			{//最后一次同步的包
		                			sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER));
	                			}

                			}
                		}catch(Exception e)
                		{
                			// Any failure in the batch also sends the progress broadcast, and the
                			// records after it in this list are not stored.
                			System.out.println("异常"+e);
                			sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER));
                		}
                	}
                }.start();
                // This is printed as soon as the worker starts, not when storing ends.
                System.out.println("service同步结束");
            } 
            else if(action.equals("ACTION_GATT_RECEIVE_ACTIVITY_COUNT"))
            {//接收的未同步数据量；
                Bundle bundle = intent.getExtras();
                int activity_sn = bundle.getInt("KEY_COUNT");
                // This count bounds GetDateService's request loop, which reads
                // StaticUtils.blueDateSum.
                StaticUtils.blueDateSum=activity_sn;
                System.out.println("【activity_sn】"+activity_sn);
            }
            else if(action.equals("ACTION_GATT_RECEIVE_BEACON_ZOON"))
            {
                Bundle bundle = intent.getExtras();
                String beacon_zoon = bundle.getString("KEY_BEACON_ZOON");
                // The name is kept in StaticUtils, and getDeviceName_broadcastreceiver tells
                // listeners to read it.
                StaticUtils.blueName=beacon_zoon;
                sendBroadcast(new Intent("getDeviceName_broadcastreceiver"));
            }
            else if(action.equals("ACTION_GATT_RECEIVE_PRESS_KEY"))
            {//接收手环按键广播
                Bundle bundle = intent.getExtras();
                int key = bundle.getInt("KEY_PRESS_KEY");
                // Only key code 1 is forwarded, as blue_camera_broadcastreceiver; other codes are
                // dropped.
                if(key == 1)
                {
                	context.sendBroadcast(new Intent("blue_camera_broadcastreceiver"));
                }
            }
        }
    };
    
	public static void initServiceConnection(Context context)
    {
        // BIND_AUTO_CREATE starts BandBLEService if needed, and the connection callback fills
        // mService later.
        Intent bindIntent = new Intent(context, BandBLEService.class);
        context.bindService(bindIntent, myServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    public static void closeService()
    {
        // Stops any scan and drops the link; does nothing while the service is unbound.
        if(mService != null)
        {
            mService.scan(false);
            mService.disconnect();
        }
    }

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// onStart registers the receiver and binds together.
		if (receiverRegistered)
		{
			unregisterReceiver(myBLEBroadcastReceiver);
			unbindService(myServiceConnection);
		}
	}
}
