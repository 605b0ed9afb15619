/*
 * Makes no sound, so isPlaying stays true until stop(), unlike Android, where a non-looping
 * ringtone ends by itself.
 */
package mitetra.rtiai.util.music;

import android.media.Ringtone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's ringtone playback (a Robolectric shadow of android.media.Ringtone),
 * used by tests only. Replaces: the phone's audio output behind Ringtone.play/stop/isPlaying,
 * which under Robolectric has no system ringtone player and no sound. It keeps each ringtone's
 * playing state so a test can tell which sound is ringing. Register with
 * {@code @Config(shadows = RingtonePlayerStandIn.class)}; the ringtones come from
 * {@link RingtoneStandIn}.
 */
@Implements(Ringtone.class)
public class RingtonePlayerStandIn {

	private boolean playing;

	/** How many times play() started this ringtone. */
	public int plays;

	@Implementation
	protected void play() {
		if (!playing) {
			plays++;
		}
		playing = true;
	}

	@Implementation
	protected void stop() {
		playing = false;
	}

	@Implementation
	protected boolean isPlaying() {
		return playing;
	}
}
