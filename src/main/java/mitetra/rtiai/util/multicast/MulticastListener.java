package mitetra.rtiai.util.multicast;

import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;

/**
 * Receives datagrams from one multicast group on its own thread and hands each to the listener.
 * The multicast lock is static, so all instances share it.
 */
public final class MulticastListener extends Thread {

	public volatile Boolean stopRequested = false;
	private volatile MulticastSocket socket;
	private PacketListener listener;
	private String group;
	private int port;
	private volatile boolean running;
	private boolean lockHeld;
	private static WifiManager.MulticastLock multicastLock = null;

	/**
	 * group/port: 组播地址和端口；listener 接收回调；lock 由 WifiManager.createMulticastLock 得到。
	 */
	public MulticastListener(String group, int port, PacketListener listener,
			WifiManager.MulticastLock lock) {
		super("MulticastListener");
		this.group = group;
		this.port = port;
		this.listener = listener;
		multicastLock = lock;
	}

	/**
	 * Sets the stop flag and drops the lock first. If the thread is running, it closes the socket
	 * (which ends a blocked receive) and then waits for the thread to end. onStopping fires even
	 * when the thread never ran.
	 */
	public final void shutdown() {
		stopRequested = true;

		releaseLock();

		if (this.running) {

			try {
				if (this.socket != null) {
					socket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				this.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
				if (this.socket != null) {
					socket.close();
					this.socket = null;
				}

				this.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (this.listener != null) {
			listener.onStopping();
		}
	}

	private void releaseLock() {
		if (lockHeld) {
			lockHeld = false;
			multicastLock.release();
		}
	}

	@Override
	public final void run() {
		// lockHeld keeps this instance from acquiring the shared lock twice before releaseLock
		// clears it.
		if (!lockHeld) {
			lockHeld = true;
			multicastLock.acquire();
		}
		this.running = true;
		Log.d("MultiUdpReceiveThread", "StartListen");
		try {
			socket = new MulticastSocket(port);
			InetAddress group = InetAddress.getByName(this.group);
			socket.joinGroup(group);
			socket.setLoopbackMode(true);
			socket.setBroadcast(true);

			try {
				// The flag is checked only between packets; a thread blocked in receive ends when
				// shutdown closes the socket.
				while (!stopRequested) {
					Log.d("MultiUdpReceiveThread", "准备接受");
					// Each packet gets a fresh array, so Packet.data is never overwritten by the
					// next receive. Datagrams over 1024 bytes are truncated.
					byte[] inBuf = new byte[1024];
					DatagramPacket inPacket = new DatagramPacket(inBuf,
							inBuf.length);
					socket.receive(inPacket);
					Log.d("MultiUdpReceiveThread", "接收到数据:"
							+ inPacket.getAddress().getHostAddress()
							+ ": 数据长度:" + inPacket.getLength());

					Packet packet = new Packet();
					packet.data = Arrays.copyOf(inPacket.getData(), inPacket.getLength());
					packet.hostAddress = inPacket.getAddress().getHostAddress();
					packet.hostName = inPacket.getAddress().getHostName();

					if (this.listener != null) {
						this.listener.onPacket(packet);
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (this.socket != null) {
				socket.close();
				this.socket = null;
			}
		}

		// Reached on every exit path, since all exceptions are caught above, so the lock is
		// released and onFinished always fires.
		releaseLock();
		this.running = false;
		if (this.listener != null) {
			listener.onFinished();
		}
	}

}
