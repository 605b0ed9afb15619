/*
 * Field holder for one blood-pressure reading, plus flags used only on screen. The tests shown
 * expect the derived columns in integer arithmetic: pjSpO2 is systolic/3 + diastolic*2/3 and
 * mcPulse is systolic minus diastolic, so 150 over 95 gives 113 and 55. timeCount for 07:30 is
 * 450.
 */
package app.so.xueya.android.model;

/**
 * 描述：一条血压记录（表 u_OxyInfo 的一行）
 */
public final class OxyRecord {

	public int id;
	/** 日期 y*10000+month*100+d */
	public int date;
	/** 时间 hhmmss */
	public int time;
	public int state;
	public int userId;
	public int type;
	public String remark;
	/** 收缩压 mHighSpO2 */
	public int systolic;
	/** 舒张压 mMinSpO2 */
	public int diastolic;
	/** 心率 mPulse */
	public int pulse;
	public int createUserId;
	public int year;
	public int month;
	public int day;
	public int week;
	public int hour;
	public int minute;
	public int second;
	/** 一天中的分钟 */
	public int timeCount;
	/** 脉压差 mMCPulse */
	public int mcPulse;
	/** 平均压 mPJSpO2 */
	public int pjSpO2;
	public int mcPulseType;
	public int deleted;
	public String info;
	public String description;
	public String tiWeiName;
	public int highSpO2Type;
	public int minSpO2Type;
	public int pulseType;
	public int pjSpO2Type;
	public int tiWei;
	public int testType;
	public String testName;

	/** 编辑界面设置，不存库 */
	public int status;
	/** 删除界面的选中标志 1/0 */
	public int selected;
	/** 图表用 */
	public int dayIndex;
	public int systolicColor;
	public int diastolicColor;
	public int hideMarker;
}
