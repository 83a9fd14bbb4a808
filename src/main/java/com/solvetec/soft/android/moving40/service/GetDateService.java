/*
 * Runs one sync through LineBlueTouchService.mService each time the service is started. A worker
 * thread requests the pending record count, then asks for four chunks for each index p below
 * StaticUtils.blueDateSum. A second thread waits and then posts to the handler, which sends the
 * main progress-bar broadcast. If no BLE service is bound, that broadcast is sent at once.
 */
package com.solvetec.soft.android.moving40.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.StaticUtils;

public class GetDateService extends Service
{
	public static final String ACTION ="com.ydp.soft.android.ijoy.blue40.service.GetDateService";
	int p=0;
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		p=0;
		if(LineBlueTouchService.mService!=null)
		{
			p=0;
			synchronized (this) 
			{
				try
				{
					new Thread()
					{
						public void run()
						{
							LineBlueTouchService.mService.get_activity_count(GetDateService.this);
							// blueDateSum is set by LineBlueTouchService when the count reply
							// arrives, so if it is still 0 here the loop ends at once. With a
							// count of 2, p runs 0 and 1, and each p requests offsets 0, 6, 12 and
							// 18.
							while (p<StaticUtils.blueDateSum)
							{
								for (int j= 0;j<4;j++)
								{
									try 
									{
										if(StaticUtils.getAndroidSDKVersion()>=21)
										{
											Thread.sleep(1000);
										}
									} catch (InterruptedException e) 
									{
										e.printStackTrace();
									}
									System.out.println("只需getService开始");
									LineBlueTouchService.mService.get_activity_by_count(GetDateService.this, p, j*6);
									System.out.println("只需getService开结束");
								}
								p++;
							}
						}
					}.start();
				}
				catch (Exception e)
				{

				}
			}
			new Thread()
			{
				public void run()
				{
					try 
					{
						if(StaticUtils.getAndroidSDKVersion()>=21)
						{
							// The total wait is 18 s, or 78 s from API 21 on, where each chunk
							// request is also spaced one second apart.
							Thread.sleep(60000);
						}
						Thread.sleep(18000);
						handler.sendMessage(new Message());
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}.start();
		}else
		{
			sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER));
		}

	}
	
	Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER));
		}
	};
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
}
