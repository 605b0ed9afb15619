/*
 * Pauses a MusicService when the phone rings or goes off-hook and resumes it when the call state
 * returns to idle. The state is read from TelephonyManager when each broadcast arrives, not from
 * the intent extras.
 */
package mitetra.rtiai.util.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

final class PhoneStateReceiver extends BroadcastReceiver {

	final MusicService service;

	@Override
	public final void onReceive(Context context, Intent intent) {
		System.out.println(Intent.ACTION_ANSWER);
		if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Ringing and off-hook pause playback, and idle after the call resumes it.
			switch (tManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				service.pausePlayback();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				service.resumePlayback();
				break;
			}
		}
	}

	PhoneStateReceiver(MusicService service) {
		super();
		this.service = service;
	}
}
