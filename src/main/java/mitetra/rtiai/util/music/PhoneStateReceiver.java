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
		if (intent.getAction().equals(Intent.ACTION_ANSWER)) {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Ringing pauses playback and off-hook resumes it. Idle and any other state leave
			// playback alone.
			switch (tManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				service.pausePlayback();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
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
