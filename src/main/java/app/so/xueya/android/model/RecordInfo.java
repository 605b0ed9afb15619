package app.so.xueya.android.model;

/**
 * 描述：记录的数据模型
 */

public final class RecordInfo {

	/**
	 * 记录的id
	 */
	public int id;
	/**
	 * 一条记录的标题
	 */
	public String title;
	/**
	 * 记录的地址
	 */
	public String url;
	/**
	 * 记录的日期
	 */
	public int date;
}
