/*
 * Mutable holder for one reminder, copied to and from its table field by field by other code.
 * Numbers start at 0 and strings at null, so unset fields stay that way.
 */
package app.so.xueya.android.model;

/**
 * 描述：一个提醒（表 u_clockInfo 的一行）
 */
public final class AlarmItem {

	public int id;
	public String time;
	/** 0 测量, 1 吃药 */
	public int clockType;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int repeatDays;
	public String title;
	public String remark;
	/** 1 开, -1 关 */
	public int enabled;
	public int minuteOfDay;
	public int snooze;
	public int current;
	public int ringtoneClass;
	public int shock;
	public int ringtoneId;
	public String ringtoneName;

	/** 不存库 */
	public int repeatType;
	public int delayMinutes;
}
