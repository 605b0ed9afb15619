/*
 * Field holder for one time span. The start and the end are each stored as a packed date plus a
 * packed time, where a time of 83000 means 08:30:00.
 */
package app.so.xueya.android.model;

/**
 * 描述：24小时动态记录的时间段（表 u_OWorkTimeInfo 的一行）
 */
public final class DayRange {
	public int id;
	public int userId;
	/** 开始日期 y*10000+month*100+d (mSetDate) */
	public int startDate;
	/** 开始时间 hhmmss (mSetTime) */
	public int startTime;
	/** 结束日期 (mEndDate) */
	public int endDate;
	/** 结束时间 hhmmss (mEndTime) */
	public int endTime;
	public int baiTianTime;
	public int wanShangTime;
	public int baiTianState;
	public int wanShangState;
	public int state;
	public int status;
	public int type;
}
