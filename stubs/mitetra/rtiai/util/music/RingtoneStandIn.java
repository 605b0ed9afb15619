/*
 * Only reads are served, from one in-memory table. Insert returns null, delete and update return
 * 0, and getType gives audio/ogg for every URI, unlike Android's MediaStore provider, which writes
 * rows and types URIs by kind.
 */
package mitetra.rtiai.util.music;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the device's media store (authority "media"), used by tests only.
 * Replaces: the system MediaStore audio table that RingtoneManager reads to list the phone's
 * ringtones; under Robolectric no such provider exists and the ringtone list is empty.
 * It keeps a few sounds in an in-memory SQLite table and answers the queries RingtoneManager and
 * Ringtone make (list by type flag, title by id). Each sound is also made known to Robolectric's
 * MediaPlayer, and the first alarm sound becomes the phone's default alarm.
 * Install with {@link #install()}; sounds are played through {@link RingtonePlayerStandIn}.
 */
public class RingtoneStandIn extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers a new, empty media store under the authority "media". */
	public static RingtoneStandIn install() {
		return Robolectric.setupContentProvider(RingtoneStandIn.class, "media");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table audio (_id integer primary key, title text, title_key text,"
				+ " is_alarm integer, is_ringtone integer, is_notification integer, _data text)");
		return true;
	}

	/** Adds one internal sound; returns its id. */
	public long add(String title, boolean alarm) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("title_key", title.toLowerCase());
		v.put("is_alarm", alarm ? 1 : 0);
		v.put("is_ringtone", alarm ? 0 : 1);
		v.put("is_notification", 0);
		v.put("_data", "/system/media/audio/" + title + ".ogg");
		long id = db.insert("audio", null, v);
		Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id);
		// the device's player knows the file: a 30 s sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		if (alarm && RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM) == null) {
			// the first alarm sound becomes the phone's default alarm
			RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM, uri);
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()),
					new ShadowMediaPlayer.MediaInfo(30000, 0));
		}
		return id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// Any volume but internal gives an empty cursor, unlike MediaStore, which also lists
		// sounds on external storage.
		if (!"internal".equals(uri.getPathSegments().get(0))) {
			// no external storage sounds
			return new MatrixCursor(projection);
		}
		String last = uri.getLastPathSegment();
		if (last != null && last.matches("\\d+")) {
			// one sound by id: the id goes in as a parameter after the caller's own ones
			selection = (selection == null ? "" : "(" + selection + ") and ") + "_id=?";
			String[] more = new String[args == null ? 1 : args.length + 1];
			if (args != null) {
				System.arraycopy(args, 0, more, 0, args.length);
			}
			more[more.length - 1] = last;
			args = more;
		}
		return db.query("audio", projection, selection, args, null, null, sort);
	}

	@Override
	public String getType(Uri uri) {
		return "audio/ogg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
