/*
 * Loads every work-time row as a DayRange, copying each column by name into the matching field and
 * returning the rows ordered from oldest to newest setting date.
 */
package app.so.xueya.android.clock2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.so.xueya.android.database.Tables;
import app.so.xueya.android.model.DayRange;

import java.util.ArrayList;

public final class WorkTimeDao {
	static String TAG="UserInfoManager";
	private static  ArrayList readList(final Cursor cursor){
		final ArrayList list = new ArrayList();
		if (cursor!=null)
		{
			while(cursor.moveToNext()) {
				DayRange r=new DayRange();
				r.id=cursor.getInt(cursor.getColumnIndex("mId"));
				r.userId=cursor.getInt(cursor.getColumnIndex("mUserId"));
				r.startDate=cursor.getInt( cursor.getColumnIndex("mSetDate") );
				r.startTime=cursor.getInt( cursor.getColumnIndex("mSetTime") );
				r.endDate=cursor.getInt( cursor.getColumnIndex("mEndDate") );
				r.endTime=cursor.getInt( cursor.getColumnIndex("mEndTime") );
				r.baiTianTime=cursor.getInt(cursor.getColumnIndex("mBaiTianTime"));
				r.wanShangTime=cursor.getInt(cursor.getColumnIndex("mWanShangTime"));
				r.baiTianState=cursor.getInt(cursor.getColumnIndex("mBaiTianState"));
				r.wanShangState=cursor.getInt(cursor.getColumnIndex("mWanShangState"));
				r.state=cursor.getInt(cursor.getColumnIndex("mState"));
				r.status=cursor.getInt(cursor.getColumnIndex("mStatus"));
				r.type=cursor.getInt(cursor.getColumnIndex("mType"));
				// The query returns the newest mSetDate first, and adding at index 0 reverses
				// that: dates 30, 20, 10 come back as [10, 20, 30].
				list.add(0,r);
            }
			cursor.close();
			return list;
		}
		return list;
	}

	/**
	 * Returns null when db is null and an empty list when the table has no rows.
	 */
	public static ArrayList findAll(final SQLiteDatabase db ) {
		if (db!=null)
		{
			final Cursor cursor = db.rawQuery("select * from "+Tables.workTimeTable+" order by mSetDate desc ",null);
			return readList(cursor);
		}
		return null;
	}

}
