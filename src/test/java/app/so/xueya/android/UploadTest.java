/*
 * Checks how UpDataActivity uploads stored records to a PcReceiver listening as the PC. The
 * records go in first, the activity is opened, and an upload starts either from a typed address
 * and port or from the receiver's multicast announcement. The upload runs on its own thread and
 * reports through alerts posted to the main looper, which awaitAlert drains until the expected
 * message shows. tearDown destroys any opened activity before closing the receiver and the
 * database.
 */
package app.so.xueya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.ServerConfig;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.stub.PcReceiver;
import mitetra.rtiai.util.multicast.MulticastListener;
import mitetra.rtiai.util.multicast.Packet;
import mitetra.rtiai.util.multicast.PacketListener;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private PcReceiver pc;
	/**
	 * Set only by open, so tearDown can tell whether an activity needs destroying;
	 * listenerHandsOnOnlyTheBytesReceived never opens one.
	 */
	private ActivityController<UpDataActivity> controller;

	@Before
	public void setUp() throws Exception {
		DatabaseHelper.closeDatabase();
		// Built with port 0, and every test reads the port from getPort rather than assuming a
		// number.
		pc = new PcReceiver(0);
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		pc.close();
		DatabaseHelper.closeDatabase();
	}

	private UpDataActivity open() {
		controller = Robolectric.buildActivity(UpDataActivity.class).setup();
		return controller.get();
	}

	private static void insert(int id, int systolic, int diastolic, int pulse) {
		// User id 1, date key 20240315 + id and time 83000 + id, so id 2 gets 20240317 and 83002,
		// as assertDelivered expects.
		TestRecords.insert(RuntimeEnvironment.getApplication(), id, 1, 20240315 + id, 83000 + id, systolic, diastolic, pulse);
	}

	private static void clickUpload(UpDataActivity a, String ip, int port) {
		((EditText) a.findViewById(R.id.txt_ip)).setText(ip);
		((EditText) a.findViewById(R.id.txt_port)).setText(String.valueOf(port));
		// performClick returns true only when a click listener is attached, so this also checks
		// that btn_updata is wired.
		assertTrue(a.findViewById(R.id.btn_updata).performClick());
	}

	/** Runs main-looper tasks posted by the upload thread until the alert with this message shows. */
	private static void awaitAlert(String message) throws InterruptedException {
		// Polls for up to ten seconds, idling the main looper every 50 ms so alerts posted from
		// the upload thread get shown. The message goes through String.valueOf, which also copes
		// with a dialog that has none.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()))) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no alert: " + message);
	}

	private static void assertDelivered(List<JSONObject> got) throws JSONException {
		assertNotNull("nothing reached the PC", got);
		assertEquals(2, got.size());
		// Records are keyed by id so the check does not depend on the order they arrive in.
		Map<Long, JSONObject> byId = new HashMap<Long, JSONObject>();
		for (JSONObject m : got) {
			byId.put(m.getLong("id"), m);
		}
		JSONObject r = byId.get(2L);
		// The fields travel under the JSON names Date, Time, High, Low, XinLv and UserID, all read
		// back as longs.
		assertEquals(20240317L, r.getLong("Date"));
		assertEquals(83002L, r.getLong("Time"));
		assertEquals(140L, r.getLong("High"));
		assertEquals(90L, r.getLong("Low"));
		assertEquals(75L, r.getLong("XinLv"));
		assertEquals(1L, r.getLong("UserID"));
		assertEquals(118L, byId.get(1L).getLong("High"));
		assertEquals(76L, byId.get(1L).getLong("Low"));
	}

	@Test
	public void typedAddressSendsEveryRecordAndSavesAddress() throws Exception {
		insert(1, 118, 76, 66);
		insert(2, 140, 90, 75);
		UpDataActivity a = open();
		clickUpload(a, "127.0.0.1", pc.getPort());

		assertDelivered(pc.nextUpload(10000));
		awaitAlert("数据已经发送到电脑");
		// A successful typed upload also stores the address and port in AppConfig.
		assertEquals("127.0.0.1", AppConfig.getServerIp(a));
		assertEquals(pc.getPort(), AppConfig.getServerPort(a));
	}

	@Test
	public void announcementFromPcMakesAppUpload() throws Exception {
		insert(1, 118, 76, 66);
		insert(2, 140, 90, 75);
		UpDataActivity a = open();

		List<JSONObject> got = null;
		// Up to 30 announcements 300 ms apart, since one datagram may go out before the activity's
		// listener is ready. The loop stops at the first upload received.
		for (int i = 0; i < 30 && got == null; i++) {
			pc.announce(ServerConfig.multicastGroup, ServerConfig.multicastPort);
			got = pc.nextUpload(300);
		}
		assertDelivered(got);
		awaitAlert("数据已经发送到电脑");
		// The saved address and port are the local address and the receiver's own port, even
		// though nothing was typed.
		assertEquals("127.0.0.1", AppConfig.getServerIp(a));
		assertEquals(pc.getPort(), AppConfig.getServerPort(a));
	}

	@Test
	public void listenerHandsOnOnlyTheBytesReceived() throws Exception {
		final BlockingQueue<Packet> got = new LinkedBlockingQueue<Packet>();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		MulticastListener l = new MulticastListener(ServerConfig.multicastGroup, ServerConfig.multicastPort, new PacketListener() {
			public void onPacket(Packet p) { got.add(p); }
			public void onFinished() { }
			public void onStopping() { }
		}, wifi.createMulticastLock("test"));
		// The listener is started directly, with a multicast lock from Robolectric's WifiManager,
		// and shut down once a packet arrives or the 30 tries run out.
		l.start();
		Packet p = null;
		for (int i = 0; i < 30 && p == null; i++) {
			pc.announce(ServerConfig.multicastGroup, ServerConfig.multicastPort);
			p = got.poll(300, TimeUnit.MILLISECONDS);
		}
		l.shutdown();
		// The payload must equal the announcement exactly, so p.data holds only the bytes received
		// and no unused buffer tail. p stays null if no packet arrived within the tries.
		assertEquals("{\"Cmd\":1,\"Port\":" + pc.getPort() + "}", new String(p.data, "utf-8"));
	}

	@Test
	public void otherCommandShowsBroadcastAlertAndSavesNothing() throws Exception {
		UpDataActivity a = open();
		Packet p = new Packet();
		p.data = "{\"Cmd\":2,\"Port\":5000}".getBytes("utf-8");
		p.hostAddress = "127.0.0.1";
		// Calling the activity's callback directly with Cmd 2 bypasses the network. It shows the
		// broadcast alert and leaves the saved port at 0.
		a.callback.onPacket(p);

		awaitAlert("接收到电脑广播消息");
		assertEquals(0, AppConfig.getServerPort(a));
	}

	@Test
	public void emptyAddressAsksForIpAndPort() throws Exception {
		UpDataActivity a = open();
		// With the IP field empty, the click ends in the address alert awaited below instead of an
		// upload.
		clickUpload(a, "", pc.getPort());
		awaitAlert("请设置电脑ip和端口");
	}

	@Test
	public void noRecordsSaysNothingToSync() throws Exception {
		UpDataActivity a = open();
		// With no records stored, the click ends in this alert even though the receiver is
		// listening.
		clickUpload(a, "127.0.0.1", pc.getPort());
		awaitAlert("没有同步数据");
	}

	@Test
	public void noPcListeningSaysConnectFailed() throws Exception {
		// Binding port 0 and then closing the socket yields a port that nothing listens on, so the
		// connection attempt fails.
		ServerSocket s = new ServerSocket(0);
		int closedPort = s.getLocalPort();
		s.close();
		UpDataActivity a = open();
		clickUpload(a, "127.0.0.1", closedPort);
		awaitAlert("连接电脑失败");
	}
}
