/*
 * One playlist entry; the playback class decides whether id or path selects the audio.
 */
package mitetra.rtiai.util.music;

public final class MusicItem {
	public int id;
	public String path;
	public String name;
	public int startPosition = 0;
	public boolean loaded = false;
}
