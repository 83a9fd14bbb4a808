/*
 * Shows a fullscreen splash screen, then opens the main tabs. onCreate stores the screen size in
 * StaticUtils. Every onResume reapplies the saved language index, resets the call, SMS and alarm
 * reminder flags to 0, and starts a two-second timer thread. The timer posts to logHandler on the
 * UI thread, which calls goToMain. On the first launch goToMain takes the language from the system
 * locale and saves it; it then raises the launch counter, finishes, and starts MainTabActivity
 * with a fade.
 */
package com.solvetec.soft.android.moving40.activity.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.activity.main.MainTabActivity;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import java.util.Locale;

public class WelcomeActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ManageApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.layout_welcome);
		 //获取屏幕高宽存放在StaticUtils静态类中 
		DisplayMetrics dm = new DisplayMetrics();
        // The size is read after setContentView, and widthPixels and heightPixels follow the
        // current orientation, so the stored values are the ones in effect while the splash is
        // shown.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        StaticUtils.sysWidth = dm.widthPixels;
        StaticUtils.sysHeight = dm.heightPixels;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// The language is applied before the timer starts. On a first launch nothing is saved yet,
		// so index 0 applies English until goToMain replaces it with the system language.
		setlanguage();
		welcome();
	}
	
	/**
	 * Maps the saved index to a Locale through StaticUtils.switchLanguage, and any value outside
	 * 0..7 falls back to English. For indexes 2, 3 and 7 the first available locale with the
	 * matching language code is used; for example, index 2 picks the first "es" locale, or the
	 * device default if there is none.
	 */
	private void setlanguage()
	{
		//获取本地，设置语言
			SharedPreferences shareSelLanguage = getSharedPreferences("sys_select_language_sharedpreferences", MODE_PRIVATE);
			int language = shareSelLanguage.getInt("sys_select_language", 0);
			//0英文 1中文 2西班牙 3葡萄牙 4法语 5德语 6意大利 7俄语
			if(language==0)
			{
				StaticUtils.switchLanguage(this, Locale.ENGLISH);
			}else if(language==1)
			{
				StaticUtils.switchLanguage(this, Locale.SIMPLIFIED_CHINESE);
			}else if(language==2)
			{
				Locale mlocale = Locale.getDefault();
				Locale[] locales=Locale.getAvailableLocales();
				for (int i = 0; i < locales.length; i++) 
				{
					Locale localeItem=locales[i];
					if("es".equals((localeItem.getLanguage())))
					{
						mlocale=localeItem;
						break;
					}
				}
				StaticUtils.switchLanguage(this, mlocale);
			}else if(language==3)
			{
				Locale mlocale = Locale.getDefault();
				Locale[] locales=Locale.getAvailableLocales();
				for (int i = 0; i < locales.length; i++) 
				{
					Locale localeItem=locales[i];
					if("pt".equals((localeItem.getLanguage())))
					{
						mlocale=localeItem;
						break;
					}
				}
				StaticUtils.switchLanguage(this, mlocale);
			}else if(language==4)
			{
				StaticUtils.switchLanguage(this, Locale.FRENCH);
			}else if(language==5)
			{
				StaticUtils.switchLanguage(this, Locale.GERMAN);
			}else if(language==6)
			{
				StaticUtils.switchLanguage(this, Locale.ITALIAN);
			}else if(language==7)
			{
				Locale mlocale = Locale.getDefault();
				Locale[] locales=Locale.getAvailableLocales();
				for (int i = 0; i < locales.length; i++) 
				{
					Locale localeItem=locales[i];
					if("ru".equals((localeItem.getLanguage())))
					{
						mlocale=localeItem;
						break;
					}
				}
				StaticUtils.switchLanguage(this, mlocale);
			}else
			{
				StaticUtils.switchLanguage(this, Locale.ENGLISH);
			}
			
			//设置来电提醒状态sharedpreference
			SharedPreferences sharedPreferences = getSharedPreferences("come_phone_sharedpreferences", MODE_PRIVATE);
			Editor sharedPreferencesEditor=sharedPreferences.edit();
			sharedPreferencesEditor.putInt("come_phone_state", 0);
			sharedPreferencesEditor.putInt("come_sms_state", 0);
			// commit returns only after the values are written, so they are stored before the
			// timer thread is started.
			sharedPreferencesEditor.commit();
			
			//设置闹钟提醒状态sharedpreference
			SharedPreferences shareAlarmClock = getSharedPreferences("alarm_clock_sharedpreferences", MODE_PRIVATE);
			Editor alarmClockEditor = shareAlarmClock.edit();
			alarmClockEditor.putInt("alarm_clock_state", 0);
			alarmClockEditor.commit();
	}

	/**
	 * Sleeps two seconds on a background thread, then posts an empty message so that goToMain,
	 * which finishes this activity and starts another, runs on the UI thread.
	 */
	public void welcome() 
	{
		new Thread() 
        {
            public void run() 
            {
                try 
                {
                    sleep(2000);
                    logHandler.sendMessage(new Message());
                } catch (Exception e) 
                {
                    e.printStackTrace();
                }
            }
        }.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the main looper.
	 */
	Handler logHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// A pause and resume within the delay starts a second timer; only the first opens main.
			if (!isFinishing())
			{
				goToMain();
			}
		}

	};
	
	/**
	 * The launch counter is 0 only before the first pass through here. For example, on the first
	 * run 0 triggers setLanguage and 1 is stored; later runs read 1 or more and skip the language
	 * detection.
	 */
	public void goToMain()
	{
		/*
		 * 判断是否第一次进入本软件
		 */
		SharedPreferences shareIsFirstOpenSoft = getSharedPreferences("isFirst_Open_SoftWare_SharedPreferences", MODE_PRIVATE);
		int isFirstOpenSoft = shareIsFirstOpenSoft.getInt("isfirst_open_software_sharedpreferences", 0);
		if(isFirstOpenSoft==0)
		{
			//若第一次进入本软件，则根据手机语言设置本软件默认语言
			setLanguage();
		}
		//每次进入软件累加 
		Editor mEditor = shareIsFirstOpenSoft.edit();
		isFirstOpenSoft = isFirstOpenSoft + 1;
		mEditor.putInt("isfirst_open_software_sharedpreferences", isFirstOpenSoft);
		mEditor.commit();
		
		finish();
		startActivity(new Intent().setClass(this, MainTabActivity.class));
		// This comes last because it applies to the finish and start just issued.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	
	/**
	 * Stores the index that matches the system language and applies it, so setlanguage reads it on
	 * later resumes. For example, a device set to "de" stores 5 and switches to German.
	 */
	public void setLanguage()
	{
		String s = Locale.getDefault().getLanguage();
		
		SharedPreferences shareLanguage = getSharedPreferences("sys_select_language_sharedpreferences", 
				Context.MODE_PRIVATE);  
		Editor editor = shareLanguage.edit();//取得编辑器
		if("en".equals(s))
		{
			editor.putInt("sys_select_language", 0);//英文
			StaticUtils.switchLanguage(this, Locale.ENGLISH);
		}else if("zh".equals(s))
		{
			editor.putInt("sys_select_language", 1);//中文
			StaticUtils.switchLanguage(this, Locale.SIMPLIFIED_CHINESE);
		}else if("es".equals(s))
		{
			editor.putInt("sys_select_language", 2);//西班牙
			
			Locale mlocale = Locale.getDefault();
			Locale[] locales=Locale.getAvailableLocales();
			for (int i = 0; i < locales.length; i++) 
			{
				Locale localeItem=locales[i];
				if("es".equals((localeItem.getLanguage())))
				{
					mlocale=localeItem;
					break;
				}
			}
			StaticUtils.switchLanguage(this, mlocale);
		}else if("pt".equals(s))
		{
			editor.putInt("sys_select_language", 3);//葡萄牙
			
			Locale mlocale = Locale.getDefault();
			Locale[] locales=Locale.getAvailableLocales();
			for (int i = 0; i < locales.length; i++) 
			{
				Locale localeItem=locales[i];
				if("pt".equals((localeItem.getLanguage())))
				{
					mlocale=localeItem;
					break;
				}
			}
			StaticUtils.switchLanguage(this, mlocale);
		}else if("fr".equals(s))
		{
			editor.putInt("sys_select_language", 4);//法语
			StaticUtils.switchLanguage(this, Locale.FRENCH);
		}else if("de".equals(s))
		{
			editor.putInt("sys_select_language", 5);//德语
			StaticUtils.switchLanguage(this, Locale.GERMAN);
		}else if("it".equals(s))
		{
			editor.putInt("sys_select_language", 6);//意大利
			StaticUtils.switchLanguage(this, Locale.ITALIAN);
		}else if("ru".equals(s))
		{
			editor.putInt("sys_select_language", 7);//俄语
			
			Locale mlocale = Locale.getDefault();
			Locale[] locales=Locale.getAvailableLocales();
			for (int i = 0; i < locales.length; i++) 
			{
				Locale localeItem=locales[i];
				if("ru".equals((localeItem.getLanguage())))
				{
					mlocale=localeItem;
					break;
				}
			}
			StaticUtils.switchLanguage(this, mlocale);
		}else
		{
			editor.putInt("sys_select_language", 0);//默认英文
			StaticUtils.switchLanguage(this, Locale.ENGLISH);
		}
		
		editor.commit();
	}

	/* 
	 * 监听手机机键的后退
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
            // Back ends the whole process, which also drops any pending timer, so the super call
            // below only takes effect for other keys.
            android.os.Process.killProcess(android.os.Process.myPid());
	    }
		return super.onKeyDown(keyCode, event);
	}

}
