/*
 * Base class for the app tests. The @Before method clears the static scan state and binds a fresh
 * Controller on UDP 1112, and the @After method closes it so the next test can bind the same port.
 * The static helpers mix real time with Robolectric's main looper: waitUntil sleeps so the app's
 * real threads and the Controller thread can run, then idles the looper so posted UI work happens.
 * The remaining helpers lay out, find and click views, and read toasts and started intents.
 */
package com.fenbetia.ledmagiccolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.view.LEDDeviceListActivity;
import com.fenbetia.ledmagiccolor.view.LEDDeviceSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared set-up: Wi-Fi with the address 127.0.0.1, a controller on UDP port 1112 that records
 * what reaches it, and waiting on the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LedTestBase {

	/**
	 * The Robolectric application, fresh for each test.
	 */
	protected android.app.Application app;
	/**
	 * Bound in setUpBase and closed in tearDownBase; tests read what it received and set what it
	 * answers.
	 */
	protected Controller controller;
	/** The device list that openDeviceSettings opened. */
	protected LEDDeviceListActivity deviceList;

	@Before
	public void setUpBase() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Static fields can carry over from an earlier test in the same run, so the scan flag and
		// the list's static collection start cleared.
		MyApplication.isScanning = false;
		LEDDeviceListActivity.listAdd.clear();
		// Binding fails with an exception if port 1112 is still held, which is why tearDownBase
		// must close the previous controller.
		controller = new Controller();
	}

	/** The device list, then the settings of the controller at this position, as the app opens them. */
	protected LEDDeviceSettingActivity openDeviceSettings(int position) {
		// Kept in a field so a test can check the list after the settings screen has opened on top
		// of it.
		deviceList = Robolectric.buildActivity(LEDDeviceListActivity.class).setup().get();
		// The settings screen learns which controller to show only from this extra, a position in
		// the app's device list.
		Intent intent = new Intent(app, LEDDeviceSettingActivity.class).putExtra(GlobalConsts.LED_DEVICE_SETTING, position);
		return Robolectric.buildActivity(LEDDeviceSettingActivity.class, intent).setup().get();
	}

	@After
	public void tearDownBase() throws InterruptedException {
		// Closing frees port 1112 for the next test's Controller.
		controller.close();
	}

	/** Makes Wi-Fi the active network with the address 127.0.0.1 and the given SSID. */
	public static void wifiUp(Context app, String ssid) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the active network as a connected, available Wi-Fi network, so connectivity checks
		// in the app pass.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The connection reports the loopback address, where the Controller's socket also
		// receives.
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(info).setSSID(ssid);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Without setting the connection info, the app would read the shadow's default SSID and
		// address.
		shadowOf(wm).setConnectionInfo(info);
	}

	/** Runs the main looper, letting background threads work, until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
		// The wait is measured in nanoseconds; the L keeps the multiplication in long, since 15000
		// ms is 15 000 000 000 ns, too large for an int.
		long end = System.nanoTime() + millis * 1_000_000L;
		// The condition is checked before the first sleep, so one already true returns at once. An
		// exception thrown by the condition reaches the caller.
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			// The real sleep gives background threads and the Controller thread time to work.
			Thread.sleep(20);
			// Runs everything already posted to the paused main looper, so results the background
			// work handed to the UI take effect.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the scan the app has just started to begin and then to end. */
	public static void waitForScan() throws Exception {
		// Waiting for the flag to rise first matters: waiting only for it to fall would return at
		// once, before the scan had started.
		waitUntil(() -> MyApplication.isScanning, 5000);
		waitUntil(() -> !MyApplication.isScanning, 20000);
	}

	/** Moves the app's clock on, running what was posted for that time. */
	public static void advance(long millis) {
		// Robolectric's clock moves on only through this call. advance(0) runs just the tasks that
		// are due now.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Opens the activity that the app started last. */
	public static <T extends Activity> T follow(Class<T> cls) {
		// getNextStartedActivity removes the intent, so each started activity can be followed only
		// once.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// With no started activity, or one of another class, the message names the class expected
		// and the intent found.
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + next);
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** A tap the app takes as a single click: the last one was long enough ago. */
	public static void tap(View view) throws InterruptedException {
		// This is a real-time sleep, not a looper advance, so taps are spaced by wall-clock time.
		Thread.sleep(510);
		view.performClick();
		// Runs the main-looper work that the click posted.
		advance(0);
	}

	/**
	 * Measures and lays the view out at exactly 480 by 1600 pixels. Without a layout pass, a
	 * ListView has no child rows to look up.
	 */
	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 1600);
	}

	public static View row(ListView list, int position) {
		layout(list);
		// Children are counted from the first visible row, so position 3 with row 0 first visible
		// is child 3. Rows that do not fit in 1600 pixels are not children, and null comes back
		// for them.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The text of the TextView with this id under root. */
	public static String shown(View root, int id) {
		// Throws when the id is missing or the view is not a TextView.
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	public static String shown(Activity activity, int id) {
		// Searches the whole window, so any view the activity shows can be read.
		return shown(activity.getWindow().getDecorView(), id);
	}

	public static void touch(View view, float x, float y) {
		// A DOWN and then an UP at the same point, both at time 0 with no meta state, in the
		// view's own coordinates. Going through dispatchTouchEvent lets touch listeners and
		// onTouchEvent both see the events.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The first view of this class in the tree under root. */
	public static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String toast() {
		// The text of the latest toast, or null when none has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Context context, int resId) {
		return context.getString(resId);
	}

	/** Puts a controller at 127.0.0.1 on the shared device list, as a scan would. */
	public static LEDDevice listDevice(String mac, int type, boolean routed) {
		// The device is returned so a test can change it further. It stays on the shared static
		// list after the test.
		LEDDevice device = new LEDDevice();
		device.setIpAddress("127.0.0.1");
		device.setMacAddress(mac);
		device.setType(type);
		device.setRouted(routed);
		MyApplication.listLEDDevice.add(device);
		return device;
	}

	/**
	 * The controller side: UDP port 1112 on this machine. It answers the request pack with its
	 * announcements and the connect-router pack with connectReply, both to port 1113.
	 */
	public static class Controller {
		/**
		 * Every packet the controller received, in arrival order. It is guarded by its own lock
		 * because the serving thread adds to it while the test reads.
		 */
		public final List<byte[]> received = new ArrayList<byte[]>();
		/**
		 * Replayed in order, each as its own packet, to every request with head 0xD4.
		 */
		public final List<byte[]> announcements = new ArrayList<byte[]>();
		/**
		 * Sent after each 0xC8 packet while it is not null.
		 */
		public byte[] connectReply;
		private final DatagramSocket socket;
		private final Thread thread;

		public Controller() throws SocketException {
			socket = new DatagramSocket(1112);
			thread = new Thread(this::serve);
			// A daemon thread cannot keep the JVM alive if a test never closes the controller.
			thread.setDaemon(true);
			thread.start();
		}

		/**
		 * Builds a 9-byte packet: head, type, six address bytes taken from the 12 hex digits, then
		 * 0xFF. "0A0B0C0D0E0F" fills bytes 2 to 7 with 0x0A to 0x0F. A string that is too short
		 * throws StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
		 */
		public void announce(int head, int type, String mac) {
			byte[] a = new byte[9];
			a[0] = (byte) head;
			a[1] = (byte) type;
			for (int i = 0; i < 6; i++) {
				a[2 + i] = (byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
			}
			a[8] = (byte) 0xFF;
			announcements.add(a);
		}

		private void serve() {
			// One buffer is reused for every receive, so a datagram longer than 256 bytes is cut
			// to 256.
			byte[] buf = new byte[256];
			while (!socket.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					socket.receive(p);
					// Copying matters because the next receive overwrites buf; each recorded
					// packet keeps only its own received length.
					byte[] d = Arrays.copyOf(p.getData(), p.getLength());
					synchronized (received) {
						received.add(d);
					}
					// Masking turns the signed byte into 0 to 255, so it can be compared with
					// 0xD4, which as a byte is -44.
					int head = d[0] & 0xff;
					if (head == 0xD4) {
						for (byte[] a : announcements) {
							// Replies go to the sender's address but always to port 1113, whatever
							// port the packet came from.
							socket.send(new DatagramPacket(a, a.length, p.getAddress(), 1113));
						}
					} else if (head == 0xC8 && connectReply != null) {
						socket.send(new DatagramPacket(connectReply, connectReply.length, p.getAddress(), 1113));
					}
				} catch (Exception e) {
					// Any exception ends the thread. This includes the one a blocked receive
					// throws when close shuts the socket, and one from an empty datagram having no
					// byte 0.
					return;
				}
			}
		}

		/** The packets with this head received so far. */
		public List<byte[]> with(int head) {
			// A new list is returned, so the caller can iterate it without the lock; the byte
			// arrays in it are the ones recorded.
			List<byte[]> list = new ArrayList<byte[]>();
			synchronized (received) {
				for (byte[] d : received) {
					if ((d[0] & 0xff) == head) {
						list.add(d);
					}
				}
			}
			return list;
		}

		public void clear() {
			synchronized (received) {
				received.clear();
			}
		}

		/** Closes the port and waits until it is free again. */
		public void close() throws InterruptedException {
			// Closing makes the pending receive throw, and serve returns. The join waits up to 5
			// seconds for that.
			socket.close();
			thread.join(5000);
		}
	}
}
