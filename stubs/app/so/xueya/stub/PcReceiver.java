/*
 * A daemon thread accepts one connection at a time and passes it to handle, which reads bytes
 * until the brackets outside strings balance, so the sender need not close its side. handle then
 * parses the array, answers "OK", and only after that queues the records for nextUpload to take.
 * If the JSON is malformed, the exception is printed by acceptLoop and no reply is sent.
 */
package app.so.xueya.stub;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电脑端接收程序的替身（本项目自己写的，纯 Java）。
 * 代替：接收 UpDataActivity 上传血压记录的电脑程序（不在本应用里，拿不到）。
 * 在 127.0.0.1 的 TCP 端口上监听，读取 App 发来的 JSON 数组，打印每条记录并回应 "OK"；
 * 也能从 127.0.0.1 发出组播报文 {"Cmd":1,"Port":N} 宣告自己。
 * 单独运行：java app.so.xueya.stub.PcReceiver [tcpPort] [group groupPort]
 */
public final class PcReceiver implements Closeable {

	private final ServerSocket server;
	private final BlockingQueue<List<JSONObject>> uploads = new LinkedBlockingQueue<List<JSONObject>>();

	/** port 0 = 系统分配的端口 */
	public PcReceiver(int port) throws IOException {
		server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread t = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "PcReceiver");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** 下一次完整上传的记录，超时返回 null */
	public List<JSONObject> nextUpload(long timeoutMs) throws InterruptedException {
		return uploads.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	/** 从 127.0.0.1 发出 {"Cmd":1,"Port":本端口} 到组播地址 */
	public void announce(String group, int groupPort) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		MulticastSocket ms = new MulticastSocket(new InetSocketAddress(local, 0));
		try {
			ms.setNetworkInterface(NetworkInterface.getByInetAddress(local));
			ms.setTimeToLive(1);
			byte[] data = ("{\"Cmd\":1,\"Port\":" + getPort() + "}").getBytes("utf-8");
			ms.send(new DatagramPacket(data, data.length, InetAddress.getByName(group), groupPort));
		} finally {
			ms.close();
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				try {
					handle(s);
				} finally {
					s.close();
				}
			} catch (Exception e) {
				if (!server.isClosed()) {
					System.out.println("PcReceiver: " + e);
				}
			}
		}
	}

	/** 读到数组结束（App 发完后不关闭输出，等待回应），打印记录并回应 */
	private void handle(Socket s) throws IOException, JSONException {
		InputStream in = s.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int depth = 0;
		boolean inString = false, escape = false, started = false;
		int c;
		while ((c = in.read()) != -1) {
			buf.write(c);
			if (inString) {
				if (escape) {
					escape = false;
				} else if (c == '\\') {
					escape = true;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '[' || c == '{') {
				depth++;
				started = true;
			} else if (c == ']' || c == '}') {
				depth--;
			}
			if (started && depth == 0) {
				break;
			}
		}
		if (!started || depth != 0) {
			System.out.println("PcReceiver: connection closed without a complete array");
			return;
		}
		JSONArray array = new JSONArray(new String(buf.toByteArray(), "utf-8"));
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (int k = 0; k < array.length(); k++) {
			JSONObject m = array.getJSONObject(k);
			records.add(m);
			System.out.println("PcReceiver record: " + m);
		}
		System.out.println("PcReceiver: " + records.size() + " records from " + s.getInetAddress().getHostAddress());
		OutputStream out = s.getOutputStream();
		out.write("OK".getBytes("utf-8"));
		out.flush();
		uploads.add(records);
	}

	/** 单独运行：监听并打印；给出组播地址时每 3 秒宣告一次 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		PcReceiver r = new PcReceiver(port);
		System.out.println("PcReceiver listening on 127.0.0.1:" + r.getPort());
		while (true) {
			if (args.length > 2) {
				r.announce(args[1], Integer.parseInt(args[2]));
			}
			Thread.sleep(3000);
		}
	}
}
