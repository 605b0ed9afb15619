package app.so.xueya.android.model;

/**
 * 描述：时间范围的数据结构
 */

public final class TimeRange {

	/**
	 * 起始时间
	 */
	public int start;
	/**
	 * 结束时间
	 */
	public int end;
}
