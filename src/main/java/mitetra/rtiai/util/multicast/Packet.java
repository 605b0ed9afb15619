package mitetra.rtiai.util.multicast;

/**
 * One datagram; data is the whole 1024-byte receive buffer, not trimmed to the received length.
 */
public final class Packet {
	public byte[] data;
	public String hostAddress;
	public String hostName;	
}
