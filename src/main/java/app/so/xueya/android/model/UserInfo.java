/*
 * Field holder for one user, copied to and from its table field by field. Numbers start at 0 and
 * strings at null until they are set.
 */
package app.so.xueya.android.model;

/**
 * 描述：用户信息（表 u_UserInfo 的一行）
 */
public final class UserInfo {

	public int id;
	public int date;
	public int groupId;
	public int state;
	public String remark;
	public String userCode;
	public String name;
	public String userPwd;
	public int sex;
	public int age;
	public String userAddr;
	public String userPhone;
	public int createUserId;
	public String userEmail;
	public String userOffice;
	public int userEducation;
	public String userHistory;
	public String userSituation;
	public int weight;
	public int height;
	public int type;

	/** 选中标志 1/0，不存库 */
	public int checked;
}
