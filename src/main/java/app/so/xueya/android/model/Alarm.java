/*
 * Holds one alarm's settings; shock starts at 0 and enabled at false.
 */
package app.so.xueya.android.model;

import android.media.Ringtone;

public final class Alarm {

	public int id;
	public String title;
	public String description;
	public int type;
	public int shock = 0;
	public Ringtone ringtone;
	public int interval;
	public boolean enabled = false;
}
