/*
 * Runs MusicService under Robolectric, sending start intents through a ServiceController and
 * checking both its player field and the broadcasts it sends. ShadowMediaPlayer stands in for
 * audio. Each data source gets a 1000 ms MediaInfo, which the shadow needs before it accepts that
 * source. invokeCompletionListener ends the current track on demand. Later commands go through
 * withIntent and then startCommand, so they reach the same service instance.
 */
package mitetra.rtiai.util.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	/**
	 * Used only as keys for ShadowMediaPlayer's MediaInfo; the shadow player reads no file at
	 * these paths.
	 */
	private static final String A = "/sdcard/music/a.mp3";
	private static final String B = "/sdcard/music/b.mp3";

	/** The service's state broadcasts so far as action:position:name, e.g. "play:0:A". */
	private static List<String> states(Application app) {
		List<String> out = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Only this package's actions count, and currentTime actions are dropped, so the list
			// holds state changes alone.
			if (i.getAction().startsWith("mitetra.rtiai.util.music.") && !i.getAction().endsWith("currentTime")) {
				// The prefix is 25 characters long, so mitetra.rtiai.util.music.play with position
				// 0 and musicname A becomes play:0:A; a missing position shows as -9.
				out.add(i.getAction().substring(25) + ":" + i.getIntExtra("position", -9) + ":" + i.getStringExtra("musicname"));
			}
		}
		return out;
	}

	@Test
	public void playsListAdvancesOnCompletionAndBroadcasts() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(B), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// This command hands over a two-entry list (ids 1 and 2, paths A and B). The single state
		// after the next command shows that this one played nothing, and that id 1 starts position
		// 0.
		Intent list = new Intent(app, MusicService.class).putExtra("flag", 1).putExtra("op", 16).putExtra("class", 2)
				.putExtra("listid", new int[] { 1, 2 }).putExtra("listPath", new String[] { A, B })
				.putExtra("listname", new String[] { "A", "B" });
		ServiceController<MusicService> c = Robolectric.buildService(MusicService.class, list).create().startCommand(0, 1);
		MusicService service = c.get();
		c.withIntent(new Intent(app, MusicService.class).putExtra("flag", 1).putExtra("op", 1).putExtra("id", 1)
				.putExtra("class", 2)).startCommand(0, 2);
		assertTrue(service.player.isPlaying());
		assertEquals("[play:0:A]", states(app).toString());

		// Ending A moves on to position 1, B.
		shadowOf(service.player).invokeCompletionListener();
		assertTrue(service.player.isPlaying());
		assertTrue(states(app).toString().endsWith(", play:1:B]"));

		// Ending the last entry leaves the field null and reports position 2, one past the last
		// index.
		shadowOf(service.player).invokeCompletionListener();
		assertNull(service.player);
		assertTrue(states(app).contains("playComplete:2:B"));
	}

	private static Intent single(Application app) {
		return new Intent(app, MusicService.class).putExtra("op", 1).putExtra("class", 2).putExtra("musicpath", A);
	}

	@Test
	public void callPausesPlaybackUntilItEnds() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MusicService service = Robolectric.buildService(MusicService.class, single(app)).create().startCommand(0, 1).get();
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		// Ringing and offhook must each leave playback paused; only idle resumes it.
		int[] states = { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE };
		for (int state : states) {
			// The state lives in the shadow TelephonyManager; the broadcast carries no state
			// extra.
			shadowOf(phone).setCallState(state);
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			// Running the main looper delivers the broadcast before the assert.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(state == TelephonyManager.CALL_STATE_IDLE, service.player.isPlaying());
		}
	}

	@Test
	public void forcedRawListAfterResumePlaysEveryTrack() {
		Application app = RuntimeEnvironment.getApplication();
		// A single provider answers for every source, since the list below plays by resource id
		// and no per-source MediaInfo is registered.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ServiceController<MusicService> c = Robolectric.buildService(MusicService.class, single(app)).create().startCommand(0, 1);
		// Two more commands reach the loaded single track before the list, which carries ids only.
		c.withIntent(new Intent(app, MusicService.class).putExtra("op", 3)).startCommand(0, 2);
		c.withIntent(new Intent(app, MusicService.class).putExtra("op", 2)).startCommand(0, 3);
		c.withIntent(new Intent(app, MusicService.class).putExtra("flag", 2).putExtra("op", 16).putExtra("class", 1)
				.putExtra("listid", new int[] { 1, 2, 3, 4, 5, 6 })).startCommand(0, 4);
		MusicService service = c.get();
		for (int id = 1; id <= 6; id++) {
			assertTrue(service.player.isPlaying());
			// Each entry is loaded as a resource id, 1 through 6 in order, and each completion
			// moves on to the next.
			assertEquals(id, shadowOf(service.player).getSourceResId());
			shadowOf(service.player).invokeCompletionListener();
		}
	}
}
