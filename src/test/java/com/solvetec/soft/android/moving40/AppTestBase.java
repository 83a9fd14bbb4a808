package com.solvetec.soft.android.moving40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gzgamut.band.service.BandBLEService;
import com.solvetec.soft.android.moving40.activity.main.MainTabActivity;
import com.solvetec.soft.android.moving40.activity.welcome.WelcomeActivity;
import com.solvetec.soft.android.moving40.bean.OneDayDate;
import com.solvetec.soft.android.moving40.samsung.BleApplication;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.util.StaticUtils;
import com.solvetec.soft.android.moving40.util.phone.CallReceiver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric as the system would: the app's static state starts afresh, the
 * services that the app starts are run (one instance a class) and the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BleApplication app;
	private final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
	private int startId;

	@Before
	public void startAfresh() {
		app = (BleApplication) RuntimeEnvironment.getApplication();
		LineBlueTouchService.mService = null;
		ReflectionHelpers.setStaticField(CallReceiver.class, "customPhoneListener", null);
		StaticUtils.blueDateSum = StaticUtils.blueDateSumItem = StaticUtils.blueDateSumNow = 0;
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs each service that the app started since the last call; binds are left to Robolectric. */
	@SuppressWarnings("unchecked")
	protected void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getAction() != null) {
				String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
				}
				services.get(name).withIntent(intent).startCommand(0, ++startId);
			}
		}
		idle();
	}

	/** Idles the main looper until the condition holds, for 15 seconds at most. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", condition.call());
	}

	/** Bluetooth on, with these bands known to the adapter (addresses 00:11:22:33:44:00, :01, …). */
	protected static void bondedBands(String... names) {
		Set<BluetoothDevice> devices = new HashSet<BluetoothDevice>();
		for (int i = 0; i < names.length; i++) {
			BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0" + i);
			shadowOf(device).setName(names[i]);
			devices.add(device);
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(devices);
	}

	/** The band stand-in, connected to a bonded band as the app's own service connects it. */
	protected BandBLEService connectedBand() throws Exception {
		bondedBands("Band-01");
		LineBlueTouchService.initServiceConnection(app);
		idle();
		app.startService(new Intent(LineBlueTouchService.ACTION).setPackage(app.getPackageName()));
		runStartedServices();
		return LineBlueTouchService.mService;
	}

	/** The name of the connected band, as the app's service learns it from the band. */
	protected static String connectedName() {
		StaticUtils.blueName = null;
		LineBlueTouchService.mService.get_beacon_zoon(null);
		idle();
		return StaticUtils.blueName;
	}

	protected static MainTabActivity mainTabs() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Launches the app from its launcher entry and opens the screen that the splash starts. */
	protected MainTabActivity launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		waitUntil(() -> welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		idle();
		return main;
	}

	/** Checks a tab's button and returns the view of the fragment that it shows. */
	protected static View tab(MainTabActivity main, int button, int index) {
		((RadioButton) main.findViewById(button)).performClick();
		idle();
		return main.fragments.get(index).getView();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static void clickRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	protected static void clickDialogRow(int position) {
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list), position);
	}

	protected static View dialogButton(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	protected static void saveRecord(String date, int hour, String type, int value) {
		OneDayDate record = new OneDayDate();
		record.strDate = date;
		record.time = hour;
		record.valueType = type;
		record.walkStepValue = "step".equals(type) ? value : 0;
		record.sleepValue = "sleep".equals(type) ? value : 0;
		record.save();
	}
}
