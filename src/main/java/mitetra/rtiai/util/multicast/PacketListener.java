/*
 * Called for each received datagram, when the receive loop ends, and on shutdown.
 */
package mitetra.rtiai.util.multicast;

public interface PacketListener {
	public void onPacket(Packet packet);
	public void onFinished();
	public void onStopping();
}
