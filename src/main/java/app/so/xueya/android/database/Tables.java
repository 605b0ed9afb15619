/*
 * Names the app's five tables and holds the SQL that creates and drops them. DatabaseHelper calls
 * createTables when the database file is first made, and calls dropTables then createTables on
 * upgrade. The DAOs read columns by the exact names written here, so renaming a column here breaks
 * their lookups.
 */
package app.so.xueya.android.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 用于创建和删除下面5种表的类
 */

public final class	Tables {

	/**
	 * These names are public static fields that the DAOs also use, so each query builds its SQL
	 * from whatever value they hold at that moment.
	 */
	public static String userTable="u_UserInfo";  //用户信息表
	public static String oxyTable="u_OxyInfo"; //血氧记录表
	public static String  workTimeTable="u_OWorkTimeInfo"; //用于记录工作时间的表
	public static String recordTable = "u_recordInfo";
	public static String clockTable = "u_clockInfo";


	public static void createTables(final SQLiteDatabase db) {
		// "if not exists" makes repeated calls harmless, but a table that already exists keeps its
		// old columns even if the definition here has changed.
		if(db!=null) { //创建工作时间表
			db.execSQL("create table if not exists " + workTimeTable + " (mId integer,mUserId integer,mSetDate integer,mSetTime integer,mEndDate integer,mEndTime integer,mBaiTianTime integer,mWanShangTime integer ,mBaiTianState integer,mWanShangState integer,mState integer,mStatus integer,mType integer,primary key('mId'))");
			db.execSQL("create table if not exists "+ Tables.clockTable + " (ID integer,MTime integer,MType integer,MYear integer,MMonth integer,MDay integer,MHour integer,MMinite integer,MSecond integer,MWKDay integer,MDes text,MTitle text,MStatus integer,MInterver integer,MTimeCount integer,MCurren integer,MClass integer,MShock integer, MSoundID integer,MSoundName text, primary key('ID'))");
			//用户信息表
			db.execSQL("create table if not exists " + Tables.userTable + " (mId integer,mDate integer,mGroupID integer,mState integer,mRemark text,mUserCode text,mUserName text,mUserPwd text,mUserSex integer,mUserAge integer,mUserAddr text,mUserPhone text,mCreateUserID integer,mUserEmail text,mUserOffece text,mUsereducation integer,mUserhistory text,mUsersituation  text,mUserKg integer, mUserHigh integer,primary key('mId'))");
			db.execSQL("create table if not exists "+ Tables.oxyTable+" (mId INTEGER ,mDate integer, mTime integer, mState integer, mUserID integer, mType integer,  mRemark text,"+"mHighSpO2 integer,mMinSpO2 integer, mPulse integer, mCreateUserID integer,mYear integer,mMonth integer,mDay integer,mWk integer,mHour integer,mMinite integer,mSecond integer,mTimeCount integer,"+
			 " mMCPulse integer,mPJSpO2 integer,mMCPulseType integer,mDelete integer,mInfo text ,mDes text ,mTiWeiName text, mHighSpO2Type integer , mMinSpO2Type integer , mPulseType integer , mPJSpO2Type integer,MTiWei integer,MTestType integer ,mTestName text, primary key('mId'))");
			db.execSQL("create table if not exists "+ Tables.recordTable +" (mId integer,mTitle text,mUrl text,mRemark text, mdate integer, mTime integer, primary key('mId'))");


		}


	}
	public static void dropTables(final SQLiteDatabase db) {
		// No table declares a foreign key, so the drop order does not matter. If one execSQL
		// throws, the statements after it do not run.
		if (db!=null)
		{
			//删除工作时间表
			db.execSQL("drop table if exists " + Tables.workTimeTable + " ");
			db.execSQL("drop table if exists " + Tables.clockTable + " ");
			db.execSQL("drop table if exists "+ Tables.userTable+" ");
			db.execSQL("drop table if exists "+ Tables.oxyTable+" ");
			db.execSQL("drop table if exists "+ Tables.recordTable +" ");

		}
	}



}
