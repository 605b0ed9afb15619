/*
 * Plays music in a service driven by start intents whose extras carry type, flag, op and track
 * data. All playback state is static: the playlist, the current index and id, and the playback
 * flag and class. When a forced playback (flag 2) interrupts running music, a pending copy of that
 * state is taken, and playNext restores it when the forced list runs out. playTrack picks the
 * source by class, and state changes go out as broadcasts that are suppressed during forced
 * playback. A phone-state receiver pauses and resumes playback around calls.
 */
package mitetra.rtiai.util.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class MusicService extends Service {

	public static String TAG = MusicService.class.getName();

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	protected BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver(
			this);
	/**
	 * Replaced by each op 16 list load and by each op 1 single-track play, and cleared when
	 * playNext runs past the end.
	 */
	static ArrayList<MusicItem> playlist = new ArrayList<MusicItem>();
	/**
	 * -1 means no track is selected. playPrevious and playNext can leave it at -1 or at the list
	 * size.
	 */
	private static int playlistIndex = -1;
	private static int currentId = -1;
	/**
	 * 2 means forced playback and suppresses broadcasts, and 1 routes commands through
	 * handleCommand. Any other value takes the single-track path in onStart.
	 */
	static int playFlag = 0;
	/**
	 * 0 plays a media-store id, 1 a raw resource id, 2 and 3 a file path; any other value plays
	 * the default ringtone.
	 */
	private static int playClass = -1;
	MediaPlayer player = null;

	private static String currentMusicName = "";

	/**
	 * Snapshot of the interrupted playback; playNext restores it only when pendingPlaylist is
	 * non-empty.
	 */
	private static ArrayList<MusicItem> pendingPlaylist = new ArrayList<MusicItem>();
	private static int pendingIndex = -1;
	private static int pendingId = -1;
	private static int pendingFlag = 0;
	private static int pendingClass = -1;
	private static String pendingName = "";
	private static int pendingPosition = 0;

	/**
	 * Emptying pendingPlaylist here is what stops playNext from restoring the snapshot.
	 */
	private static void resetPendingState() {
		pendingClass = -1;
		pendingFlag = -1;
		pendingId = -1;
		pendingName = "";
		pendingIndex = -1;
		pendingPlaylist.clear();
		pendingPosition = 0;
	}

	/**
	 * 一首播放完毕: 播放器已停止, 清除播放标志
	 */
	static void resetState() {
		started = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MusicBinder(this, this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// player is still null in a fresh instance, so this call only clears started.
		releasePlayer();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(phoneStateReceiver, filter);
		MusicService.started = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ringtoneTicks = 100;
		releasePlayer();
		resetPendingState();
		unregisterReceiver(phoneStateReceiver);
	}

	/**
	 * The start paths never set this; only resumePlayback sets it to true. That is why the checks
	 * also ask player.isPlaying().
	 */
	static boolean started = false;

	MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(
			this);
	/**
	 * Counts consecutive playAssetMusic calls. A successful start and each non-type-1 onStart set
	 * it to 0. stopPlayback sets it to 100, so later asset calls return at once.
	 */
	private int assetRetryCount = 0;

	Ringtone ringtone = null;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		// Type 1 carries only seeks (op 7 forward, op 8 back) and leaves the flag unchanged; any
		// other type sets a new flag.
		int type = extras.getInt("type", 0);

		if (type == 1) {
			int op = extras.getInt("op");
			if (op == 7) {

				if (player != null && 2 != playFlag) {
					try {

						if (started || player.isPlaying()) {
							int currentTime = player.getCurrentPosition();
							int allTime = player.getDuration();
							if (allTime > currentTime) {

								// Steps a tenth of the duration. Example: at 190000 of 200000 ms
								// the step is 20000, and 210000 is not below the end, so it seeks
								// to 199999.
								int add = allTime / 10;
								if (currentTime + add < allTime) {
									player.seekTo(currentTime + add);
								} else {
									player.seekTo(allTime - 1);
								}
								broadcastProgress();
							}
						}
					} catch (Exception ex) {
						releasePlayer();
					}
				}

			} else if (op == 8) {

				if (player != null && 2 != playFlag) {

					try {
						if (started || player.isPlaying()) {
							int currentTime = player.getCurrentPosition();
							int allTime = player.getDuration();
							if (allTime > currentTime) {
								int add = allTime / 10;
								// Example: at 15000 of 200000 ms, 15000 - 20000 is not above 0, so
								// it seeks to 0.
								if (currentTime - add > 0) {
									player.seekTo(currentTime - add);
								} else {
									player.seekTo(0);
								}
								broadcastProgress();
							}

						}
					} catch (Exception ex) {
						releasePlayer();
					}
				}
			}

		} else {
			// A flag 2 arriving while flag 2 is not active snapshots the running playback. Any
			// other flag drops the snapshot, and a repeated flag 2 keeps the first one.
			int flag = extras.getInt("flag");
			if (flag == 2
					&& playFlag != 2) {
				// remember the running playback so it can be restored afterwards
				if (player != null) {
					if (started || player.isPlaying()) {
						pendingPosition = player.getCurrentPosition();
						pendingClass = playClass;
						pendingFlag = playFlag;
						pendingId = currentId;
						pendingName = currentMusicName;
						pendingIndex = playlistIndex;
						pendingPlaylist.clear();
						pendingPlaylist.addAll(playlist);
						// This runs before playFlag becomes 2, so this pause broadcast is not
						// suppressed.
						broadcastPause();
					}
				}
			} else if (flag != 2) {
				resetPendingState();
			}

			playFlag = flag;
			assetRetryCount = 0;

			if (flag == 2) {
				// 强制播放
				int op = extras.getInt("op");
				if (op > 0) {
					switch (op) {
					// Loads the list and plays its first entry at once, unlike op 16 in
					// handleCommand, which only loads it.
					case 16:
						playClass = extras.getInt("class");
						loadPlaylist(extras);
						Log.i(TAG, "initList:" + playlist.size() + " mclass:"
								+ playClass);
						playlistIndex = 0;
						currentId = playlist.get(0).id;
						playTrack(playlist.get(0).id);
						break;
					case 5:
						playPrevious();
						break;
					case 6:
						playNext();
						break;
					case 2:
						resumePlayback();
						break;
					case 3:
						pausePlayback();
						break;
					case 4:
						stopPlayback();
						break;

					}
				} else {
					// An op of 0 or a missing op stops playback.
					stopPlayback();
				}

			} else if (playFlag == 1) {
				handleCommand(extras);
			} else {
				// start when playing normal music
				int op = extras.getInt("op");
				if (op > 0) {
					switch (op) {
					case 2:
						resumePlayback();
						break;
					case 3:
						pausePlayback();
						break;
					case 4:
						stopPlayback();
						break;
					// The playlist becomes this single item, so playTrack's single-play branch
					// reads the name and path from index 0.
					case 1:
						int id = extras.getInt("id", 0);
						playClass = extras.getInt("class");
						String musicName = extras.getString("musicname");

						String musicPath = extras.getString("musicpath");
						MusicItem musicItem = new MusicItem();
						musicItem.id = id;
						musicItem.name = musicName;
						musicItem.path = musicPath;

						playlist.clear();
						playlist.add(musicItem);
						playlistIndex = 0;
						Log.i(TAG, "id:" + id + " mclass:" + playClass);
						playTrack(id);
						break;

					}
				} else {
					stopPlayback();
				}

			}
		}
	}

	/**
	 * Setting assetRetryCount to 100 makes later playAssetMusic calls return true without playing
	 * until an onStart resets it.
	 */
	private void stopPlayback() {
		releasePlayer();
		assetRetryCount = 100;

		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
	}

	/**
	 * broadcastStop goes out before the index moves. Stepping before the first entry leaves the
	 * index at -1 and reports completion instead of wrapping.
	 */
	private void playPrevious() {

		if (playlist.size() > 0) {
			broadcastStop();
			playlistIndex--;
			if (playlistIndex >= 0) {
				playTrack(playlist.get(playlistIndex).id);
			} else {
				broadcastPlayComplete();
			}
		}
	}

	/**
	 * A missing listid leaves the playlist empty. Short or missing name and path arrays leave
	 * those fields null; for example, three ids with two names give the third item a null name.
	 */
	private void loadPlaylist(Bundle data) {
		playlist.clear();
		int[] listId = data.getIntArray("listid");
		String[] listPath = data.getStringArray("listPath");
		String[] listName = data.getStringArray("listname");

		if (listId != null) {
			if (MusicService.started) {
				stopPlayback();
				// This request plays the new list, so it keeps its retry budget.
				assetRetryCount = 0;
			}
			playlistIndex = -1;
			currentId = -1;
			for (int i = 0; i < listId.length; i++) {
				MusicItem item = new MusicItem();
				item.id = listId[i];
				if (listName != null && listName.length > i) {
					item.name = listName[i];
				}
				if (listPath != null && listPath.length > i) {
					item.path = listPath[i];
				}
				playlist.add(item);
			}
		}
	}

	/**
	 * Appends the id to the external audio content URI. On failure it returns false and the player
	 * created here stays in the field, so playTrack sends its playError broadcast.
	 */
	private boolean playUri(int id) {
		try {
			Uri uri = Uri.withAppendedPath(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					"" + id);
			releasePlayer();
			player = new MediaPlayer();
			player.setOnCompletionListener(this.completionListener);
			player.setDataSource(this, uri);
			player.prepare();
			player.start();
			currentId = id;
			broadcastPlay();
			broadcastProgress();
			// Removes any queued message 1 before queuing a new one after a second, so at most one
			// is pending.
			progressHandler.removeMessages(1);
			progressHandler.sendEmptyMessageDelayed(1, 1000);
			Log.i("playMusicEx", "id:" + id);
			return true;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Every state broadcast carries index, id, flag, class and name. Each is skipped while the
	 * flag is 2 or no player exists.
	 */
	private void broadcastPlay() {
		if (2 == playFlag || player == null)
			return;
		Intent intent = new Intent();
		intent.setAction("mitetra.rtiai.util.music.play");
		intent.putExtra("position", playlistIndex);
		intent.putExtra("id", MusicService.currentId);
		intent.putExtra("flag", playFlag);
		intent.putExtra("class", playClass);
		intent.putExtra("musicname", this.currentMusicName);
		sendBroadcast(intent);
	}

	private void broadcastStop() {
		if (2 == playFlag || player == null)
			return;
		Intent intent = new Intent();
		intent.setAction("mitetra.rtiai.util.music.stop");
		intent.putExtra("position", playlistIndex);
		intent.putExtra("id", MusicService.currentId);
		intent.putExtra("flag", playFlag);
		intent.putExtra("class", playClass);
		intent.putExtra("musicname", this.currentMusicName);
		sendBroadcast(intent);
	}

	final void broadcastPlayComplete() {
		if (2 == playFlag || player == null)
			return;
		Intent intent = new Intent();
		intent.setAction("mitetra.rtiai.util.music.playComplete");
		intent.putExtra("position", playlistIndex);
		intent.putExtra("id", MusicService.currentId);
		intent.putExtra("flag", playFlag);
		intent.putExtra("class", playClass);
		intent.putExtra("musicname", this.currentMusicName);
		sendBroadcast(intent);
	}

	private void broadcastPause() {
		if (2 == playFlag || player == null)
			return;
		Intent intent = new Intent();
		intent.setAction("mitetra.rtiai.util.music.pause");
		intent.putExtra("position", playlistIndex);
		intent.putExtra("id", MusicService.currentId);
		intent.putExtra("flag", playFlag);
		intent.putExtra("class", playClass);
		intent.putExtra("musicname", this.currentMusicName);
		sendBroadcast(intent);
	}

	/**
	 * Adds the position and duration in milliseconds.
	 */
	final void broadcastProgress() {
		if (2 == playFlag || player == null) {
			return;
		}

		int currentTime = player.getCurrentPosition();
		int allTime = player.getDuration();

		Intent intent = new Intent();
		intent.setAction("mitetra.rtiai.util.music.currentTime");
		intent.putExtra("currentTime", currentTime);
		intent.putExtra("allTime", allTime);
		intent.putExtra("position", playlistIndex);
		intent.putExtra("id", MusicService.currentId);
		intent.putExtra("flag", playFlag);
		intent.putExtra("class", playClass);
		intent.putExtra("musicname", this.currentMusicName);
		sendBroadcast(intent);

	}

	/**
	 * The id is a raw resource id. MediaPlayer.create returns null on failure, so the next call
	 * throws, the exception is caught and false is returned. Example: after onStart the count is
	 * 0; five failures raise it to 5, and the sixth call makes it 6 and returns true without
	 * playing.
	 */
	private boolean playAssetMusic(int id) {

		try {

			// After five failed calls in a row, later calls report success without playing anything.
			assetRetryCount++;
			if (assetRetryCount > 5) {
				return true;
			}

			releasePlayer();
			player = MediaPlayer.create(this, id);
			player.setOnCompletionListener(this.completionListener);
			player.start();
			assetRetryCount = 0;
			currentId = id;
			broadcastPlay();
			broadcastProgress();
			progressHandler.removeMessages(1);
			progressHandler.sendEmptyMessageDelayed(1, 1000);
			Log.i("palyAssetsMusic", "id:" + id);
			return true;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	Handler progressHandler = new MusicHandler(this);

	/**
	 * The stop broadcast is sent while the player still exists, because broadcasts skip a null
	 * player. Any exception still clears the field, and started is cleared in every case.
	 */
	final void releasePlayer() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				broadcastStop();
				player.reset();
				player.release();
				player = null;
			} catch (Exception ex) {
				player = null;
			}
		}
		MusicService.started = false;
	}

	/**
	 * A negative id plays the default ringtone, resets ringtoneTicks and queues message 2 after
	 * 900 ms. For classes 0 to 3, the name comes from the current entry when the flag is 1 or 2
	 * and the index is in range, and otherwise from entry 0. With an empty playlist, classes 2 and
	 * 3 play nothing, result stays false, and playError is sent only if a player object remains.
	 */
	private void playTrack(int id) {
		if (id < 0) {
			ringtone = RingtoneHelper.getInstance(this).getDefaultRingtone();
			if (ringtone != null) {
				ringtone.play();
				ringtoneTicks = 0;
				progressHandler.sendEmptyMessageDelayed(2, 900);
			}
			return;
		}

		boolean result = false;
		try {
			switch (playClass) {
			case 0:
				if ((playFlag == 1 || playFlag == 2)
						&& MusicService.playlist.size() > playlistIndex
						&& playlistIndex >= 0) {
					// 列表播放
					currentMusicName = MusicService.playlist
							.get(MusicService.playlistIndex).name;
				} else {
					// 单曲播放
					if (MusicService.playlist.size() > 0) {
						currentMusicName = MusicService.playlist.get(0).name;
					}
				}
				result = playUri(id);
				break;
			case 1:
				if ((playFlag == 1 || playFlag == 2)
						&& MusicService.playlist.size() > playlistIndex
						&& playlistIndex >= 0) {
					// 列表播放
					currentMusicName = MusicService.playlist
							.get(MusicService.playlistIndex).name;
				} else {
					// 单曲播放
					if (MusicService.playlist.size() > 0) {
						currentMusicName = MusicService.playlist.get(0).name;
					}
				}
				result = playAssetMusic(id);
				break;
			case 2:
				if ((playFlag == 1 || playFlag == 2)
						&& MusicService.playlist.size() > playlistIndex
						&& playlistIndex >= 0) {
					// 列表播放
					currentMusicName = MusicService.playlist
							.get(MusicService.playlistIndex).name;
					result = playFile(id,
							MusicService.playlist.get(playlistIndex).path);
				} else {
					// 单曲播放
					if (MusicService.playlist.size() > 0) {
						currentMusicName = MusicService.playlist.get(0).name;
						result = playFile(id,
								MusicService.playlist.get(0).path);
					}
				}
				break;
				case 3:
					if ((playFlag == 1 || playFlag == 2)
							&& MusicService.playlist.size() > playlistIndex
							&& playlistIndex >= 0) {
						// 列表播放
						currentMusicName = MusicService.playlist
								.get(MusicService.playlistIndex).name;
						result = playFile(id,
								MusicService.playlist.get(playlistIndex).path);
					} else {
						// 单曲播放
						if (MusicService.playlist.size() > 0) {
							currentMusicName = MusicService.playlist.get(0).name;
							result = playFile(id,
									MusicService.playlist.get(0).path);
						}
					}
					break;
			default:
				ringtone = RingtoneHelper.getInstance(this).getDefaultRingtone();
				if (ringtone != null) {
					ringtone.play();
					ringtoneTicks = 0;
					progressHandler.sendEmptyMessageDelayed(2,
							900);
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			releasePlayer();
			result = false;
		}
		if (!result && player != null) {
			Intent intent = new Intent();
			intent.setAction("mitetra.rtiai.util.music.playError");
			intent.putExtra("position", playlistIndex);
			intent.putExtra("id", MusicService.currentId);
			intent.putExtra("flag", playFlag);
			intent.putExtra("class", playClass);
			intent.putExtra("musicname", this.currentMusicName);
			sendBroadcast(intent);

		}
	}

	/**
	 * Past the end it broadcasts completion. If forced playback just ended and a snapshot exists,
	 * it restores the saved list, flag and track; otherwise it clears the list and releases the
	 * player.
	 */
	final void playNext() {
		Log.i("next", "pt:" + playlistIndex + " size:" + playlist.size());
		if (playlist.size() > 0) {
			broadcastStop();
			playlistIndex++;
			if (playlistIndex < playlist.size()) {
				playTrack(playlist.get(playlistIndex).id);
			} else {
				broadcastPlayComplete();
				if (2 == playFlag) {
					if (pendingPlaylist.size() > 0) {
						// restore the playback that was interrupted
						playFlag = pendingFlag;
						currentMusicName = pendingName;
						currentId = pendingId;
						playClass = pendingClass;
						playlistIndex = pendingIndex;
						playlist.clear();
						playlist.addAll(pendingPlaylist);
						pendingPlaylist.clear();

						// The index is set to -1 so that playTrackById never matches the current
						// entry and resumes instead of replaying the saved track.
						if (playFlag == 1) {
							playlistIndex = -1;
							playTrackById(currentId);

							// Seeks only when the saved position is above 0 and below the new
							// track's duration.
							if (player != null
									&& player.getDuration() > pendingPosition
									&& pendingPosition > 0) {
								player.seekTo(pendingPosition);
							}
						} else if (playFlag == 0) {
							playTrack(currentId);
							if (player != null
									&& player.getDuration() > pendingPosition
									&& pendingPosition > 0) {
								player.seekTo(pendingPosition);
							}
						} else {
							playlist.clear();
							broadcastPlayComplete();
							releasePlayer();
						}
					} else {
						playlist.clear();
						broadcastPlayComplete();
						releasePlayer();
					}
				} else {
					playlist.clear();
					broadcastPlayComplete();
					releasePlayer();
				}
			}
		}
	}

	/**
	 * In list modes it finds the first entry with this id; if that entry is already current it
	 * only resumes, otherwise it makes the entry current. An id not in the list, or flag 0, plays
	 * with the index unchanged.
	 */
	private void playTrackById(int id) {

		if ((playFlag == 1 || playFlag == 2)
				&& MusicService.playlist.size() > 0) {

			int foundIndex = -1;
			for (int i = 0; i < MusicService.playlist.size(); i++) {
				MusicItem item = MusicService.playlist.get(i);
				if (item.id == id) {
					foundIndex = i;
					break;
				}
			}
			if (foundIndex != -1) {
				// the selected track is already the current one: just resume it
				if (playlistIndex == foundIndex) {
					resumePlayback();
					return;
				}
				playlistIndex = foundIndex;
			}

		}
		playTrack(id);

	}

	/**
	 * Releases the player on any failure, so playTrack sends no playError broadcast for file
	 * playback.
	 */
	private boolean playFile(int id, String audioFile) {
		try {
			releasePlayer();
			Log.i("playMusicEx", "id:" + id + " fileName:" + audioFile);
			player = new MediaPlayer();
			player.setOnCompletionListener(this.completionListener);

			player.setDataSource(audioFile);

			player.prepare();

			player.start();
			currentId = id;
			broadcastPlay();
			broadcastProgress();
			progressHandler.removeMessages(1);
			progressHandler.sendEmptyMessageDelayed(1, 1000);
		} catch (Exception ex) {
			ex.printStackTrace();
			releasePlayer();
			return false;
		}
		return true;
	}

	/**
	 * Reset to 0 whenever the default ringtone starts and set to 100 in onDestroy.
	 */
	int ringtoneTicks = 0;

	/**
	 * In list mode op 16 only loads the list, and op 1 then plays a track from it by id. An op of
	 * 0 or a missing op stops playback; unknown ops do nothing.
	 */
	private void handleCommand(Bundle data) {

		// handle all user command
		int op = data.getInt("op");
		if (op > 0) {
			switch (op) {
			case 16:
				playClass = data.getInt("class");
				playlistIndex = -1;
				loadPlaylist(data);
				Log.i(TAG, "initList:" + playlist.size() + " mclass:"
						+ playClass);
				break;
			case 5:
				playPrevious();
				break;
			case 6:
				playNext();
				break;
			case 2:
				resumePlayback();
				break;
			case 3:
				pausePlayback();
				break;
			case 4:
				stopPlayback();
				break;
			case 1:
				int id = data.getInt("id", 0);
				playClass = data.getInt("class");
				Log.i(TAG, "id:" + id + " mclass:" + playClass + " List:"
						+ playlist.size());
				playTrackById(id);
				break;
			default:
				break;
			}
		} else {
			stopPlayback();
		}
	}

	/**
	 * Clears started and broadcasts pause even when the player was already paused; errors release
	 * the player.
	 */
	final void pausePlayback() {

		if (player != null) {
			try {
				if (started || player.isPlaying()) {
					player.pause();
				}
				MusicService.started = false;
				broadcastPause();
			} catch (Exception ex) {
				releasePlayer();
			}
		}
	}

	/**
	 * Starts only when the player is neither marked started nor playing; otherwise it only sets
	 * started, with no broadcast. The phone receiver calls it on idle, so a player paused by op 3
	 * also starts again.
	 */
	final void resumePlayback() {
		if (player != null) {
			try {
				if (!started && !player.isPlaying()) {
					player.start();
					MusicService.started = true;
					broadcastPlay();
				} else {
					MusicService.started = true;
				}
			} catch (Exception ex) {
				releasePlayer();
			}
		}

	}
}
