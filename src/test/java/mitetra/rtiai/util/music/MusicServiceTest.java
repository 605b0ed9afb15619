package mitetra.rtiai.util.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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

	private static final String A = "/sdcard/music/a.mp3";
	private static final String B = "/sdcard/music/b.mp3";

	/** The service's state broadcasts so far as action:position:name, e.g. "play:0:A". */
	private static List<String> states(Application app) {
		List<String> out = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (i.getAction().startsWith("mitetra.rtiai.util.music.") && !i.getAction().endsWith("currentTime")) {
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
		Intent list = new Intent(app, MusicService.class).putExtra("flag", 1).putExtra("op", 16).putExtra("class", 2)
				.putExtra("listid", new int[] { 1, 2 }).putExtra("listPath", new String[] { A, B })
				.putExtra("listname", new String[] { "A", "B" });
		ServiceController<MusicService> c = Robolectric.buildService(MusicService.class, list).create().startCommand(0, 1);
		MusicService service = c.get();
		c.withIntent(new Intent(app, MusicService.class).putExtra("flag", 1).putExtra("op", 1).putExtra("id", 1)
				.putExtra("class", 2)).startCommand(0, 2);
		assertTrue(service.player.isPlaying());
		assertEquals("[play:0:A]", states(app).toString());

		shadowOf(service.player).invokeCompletionListener();
		assertTrue(service.player.isPlaying());
		assertTrue(states(app).toString().endsWith(", play:1:B]"));

		shadowOf(service.player).invokeCompletionListener();
		assertNull(service.player);
		assertTrue(states(app).contains("playComplete:2:B"));
	}
}
