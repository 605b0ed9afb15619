/*
 * Multicast packet listener that passes each packet, together with its owning activity, to the
 * static UpDataActivity.onPacketReceived, and drops the activity's task reference once listening
 * ends.
 */
package app.so.xueya.android;

import mitetra.rtiai.util.multicast.Packet;
import mitetra.rtiai.util.multicast.PacketListener;

/**
 * Both onFinished and onStopping clear upDataActivity.task. Null packets are dropped before
 * reaching onPacketReceived.
 */
final class UpDataCallback implements PacketListener {

	final UpDataActivity upDataActivity;
	
	UpDataCallback(UpDataActivity parent){
		super();
		this.upDataActivity = parent;
	}
	
	@Override
	public final void onFinished() {
		upDataActivity.task = null;
	}

	@Override
	public final void onPacket(Packet packet) {
		if (packet != null)
			UpDataActivity.onPacketReceived(upDataActivity, packet);		
	}

	@Override
	public final void onStopping() {
		upDataActivity.task = null;
	}
}
