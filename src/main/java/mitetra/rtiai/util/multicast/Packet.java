package mitetra.rtiai.util.multicast;

/**
 * One datagram; data holds only the bytes received.
 */
public final class Packet {
	public byte[] data;
	public String hostAddress;
	public String hostName;	
}
