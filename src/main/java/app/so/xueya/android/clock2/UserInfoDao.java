/*
 * Reads and writes user records in the user table through static methods that each take an already
 * open SQLiteDatabase. When that handle is null they return quietly with null, -1, false or
 * nothing at all. Within this class every row-to-object mapping goes through readRow, so the
 * single-record finders and findAll share one column layout. save chooses between insert and
 * update by first querying for the model's id, and getNextId supplies a new id from the current
 * maximum. Each method closes its own cursors, so callers get plain objects or lists and never a
 * cursor.
 */
package app.so.xueya.android.clock2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.so.xueya.android.database.Tables;
import app.so.xueya.android.model.UserInfo;

import java.util.ArrayList;

public final class UserInfoDao {


	static String TAG="UserInfoManager";
	//取最大的id加1作为新记录的id
	public static int  getNextId( final SQLiteDatabase db)
	{
		// A null handle gives -1 instead of an id.
		if (db==null) return -1;
		int id=1;
		// max() is an aggregate, so this query returns one row even when the table is empty; in
		// that case the value is NULL.
		final Cursor cursor=db.rawQuery("select max(mId) from "+Tables.userTable+" ", null);
		if (cursor!=null)
		{
			if (cursor.moveToNext())
			{
				id=cursor.getInt(0);
				// Example: a largest mId of 7 gives 8, and a negative maximum is first set to 0,
				// so the result is 1.
				if (id<0)
				{id=0;}
				id++;
			}
			else id=1;
			cursor.close();
		}
		return id;

	}
	//根据id得到需要的记录
	public static UserInfo findById(final int id,final SQLiteDatabase db) {
		UserInfo ret = null ;
		if (db!=null)
		{
			// The id is written into the SQL as a number. Only the first matching row is read, and
			// the result is null when no row matches or db is null.
			final Cursor cursor=db.rawQuery("select * from  "+Tables.userTable+"  where mId ="+id+" ", null);
			if (cursor!=null)
			{
				if (cursor.moveToNext()) {
					ret=readRow(cursor);
                }
				cursor.close();
			}
		}
		return ret;
	}

	public static UserInfo findByUserName(final SQLiteDatabase db,final String username) {

		UserInfo ret = null ;
		if (db!=null)
		{
			// The name is bound as a parameter. String.valueOf turns a null name into the text
			// "null", so a null name looks up a user literally named that.
			final Cursor cursor=db.rawQuery("select * from "+Tables.userTable+"  where  "+"mUserName =?   ", new String[] { String.valueOf(username) });
			if (cursor!=null)
			{
				if (cursor.moveToNext()) {
					ret=readRow(cursor);
                }
				cursor.close();
			}
		}
		return ret;




	}

	private static  ArrayList readList(final Cursor cursor){
		final ArrayList list = new ArrayList();
		if (cursor!=null)
		{
			while(cursor.moveToNext()) {
				// Adding each row at index 0 reverses the cursor order: rows read with mDate 3, 2,
				// 1 end up as [1, 2, 3]. The cursor is closed below, so callers must not use it
				// afterwards.
				list.add(0,readRow(cursor));
            }
			cursor.close();
			return list;
		}
		return list;
	}

	public static boolean deleteById ( final SQLiteDatabase db,int id)
	{
		if (db!=null)
		{
			try {
				// Errors are logged and give false. An id with no row deletes nothing.
				db.execSQL(" delete from   "+ Tables.userTable+" where mId = "+id+" ");
				return true;
			}
			catch(Exception e)
			{
				Log.e(TAG,"delet  is error ");
			}
		}
		return false;
	}
	public static void update(final UserInfo model,final SQLiteDatabase db) {
		if (db!=null)
		{
			// Nothing is written unless a row with model.id already exists. model must be non-null
			// because its id is read before anything else.
			Cursor cursor=db.rawQuery("select * from  "+Tables.userTable+"  where mId = "+model.id,null);
			if (cursor!=null )
			{	if (cursor.moveToNext())
			{
				// These values must follow the order of the SET list below, with the id last for
				// the WHERE clause. Adding a column means changing both lists together.
				final Object[] params = { model.date,
						model.groupId, model.state, model.remark,
						model.userCode, model.name, model.userPwd, model.sex,
						model.age,model.userAddr,model.userPhone,model.createUserId,model.userEmail,model.userOffice,
						model.userEducation,model.userHistory,model.userSituation,model.weight,model.height,
						model.id };
				db.execSQL("update  "+Tables.userTable+"  set "+
						"mDate=? ,"+
						"mGroupID =?,"+
						"mState=? ,"+
						"mRemark=? ,"+
						"mUserCode=? ,"+
						"mUserName=? ,"+
						"mUserPwd=? ,"+
						"mUserSex=? ,"+
						"mUserAge=? ,"+
						"mUserAddr=? ,"+
						"mUserPhone=? ,"+
						"mCreateUserID=? ,"+
						"mUserEmail=? ,"+
						"mUserOffece=? ,"+
						"mUsereducation=? ,"+
						"mUserhistory=? ,"+
						"mUsersituation =?," +
						"mUserKg=?,"+
						"mUserHigh=?"+
						"  where mId=? ", params);
				Log.e(TAG,"insert update success");

			}
				cursor.close();
			}

		}
	}

	/**
	 * 	从游标当前行读取一条用户信息
	 */
	private static UserInfo readRow(final Cursor row) {
		final UserInfo record = new UserInfo();
		// Columns are found by name, so the order of columns from select * does not matter, but
		// each name must match the table definition exactly.
		record.id = row.getInt(row.getColumnIndex("mId"));
		record.date = row.getInt(row.getColumnIndex("mDate"));
		record.groupId = row.getInt(row.getColumnIndex("mGroupID"));
		record.state = row.getInt(row.getColumnIndex("mState"));

		record.sex = row.getInt(row.getColumnIndex("mUserSex"));
		record.age = row.getInt(row.getColumnIndex("mUserAge"));
		record.createUserId=row.getInt(row.getColumnIndex("mCreateUserID"));
		record.userEducation=row.getInt(row.getColumnIndex("mUsereducation"));
		record.weight=row.getInt(row.getColumnIndex("mUserKg"));
		record.userHistory= row.getString(row.getColumnIndex("mUserhistory"));

		record.remark = row.getString(row.getColumnIndex("mRemark"));
		record.userSituation=row.getString(row.getColumnIndex("mUsersituation"));
		record.userOffice=row.getString(row.getColumnIndex("mUserOffece"));
		record.userEmail=row.getString(row.getColumnIndex("mUserEmail"));
		record.userPhone=row.getString(row.getColumnIndex("mUserPhone"));
		record.userAddr = row.getString(row.getColumnIndex("mUserAddr"));
		record.userPwd=row.getString(row.getColumnIndex("mUserPwd"));
		record.name= row.getString(row.getColumnIndex("mUserName"));
		record.userCode=row.getString(row.getColumnIndex("mUserCode"));
		record.height=row.getInt(row.getColumnIndex("mUserHigh"));
		record.weight=row.getInt(row.getColumnIndex("mUserKg"));
		return record;
	}
	public static ArrayList findAll(final SQLiteDatabase db ) {
		if (db!=null)
		{
			// The query returns the newest mDate first and readList reverses that, so the list
			// runs from oldest to newest. null means no database; an empty list means the table
			// has no rows.
			final Cursor cursor = db.rawQuery("select * from "+Tables.userTable+" order by mDate desc ",null);
			return readList(cursor);
		}
		return null;
	}

	/*
	 * 保存用户信息,记录已存在时改为更新
	 */

	public static void save(final UserInfo model, final SQLiteDatabase db) {
		if (db != null) {
			Cursor c = db.rawQuery("select * from  "
					+ Tables.userTable+ "  where mId = " + model.id, null);
			if (c != null && c.moveToNext() ) {
				// The existence check has its own cursor. It is closed before update, which runs
				// its own query for the same id.
				c.close();
				update(model, db);

			} else {
				// Twenty values in the same order as the column list and placeholders below;
				// unlike update, the id comes first here.
				final Object[] params = { model.id, model.date, model.groupId,
						model.state, model.remark, model.userCode, model.name, model.userPwd,
						model.sex,model.age,model.userAddr,model.userPhone,model.createUserId,model.userEmail,
					model.userOffice,model.userEducation,model.userHistory,model.userSituation,model.weight,model.height};

				db.execSQL("insert into  "
						+ Tables.userTable
						+ "  (mId ,"
						+ "mDate ," + "mGroupID ,"+ "mState ,"+ "mRemark ,"
						+ "mUserCode ,"	+ "mUserName ," + "mUserPwd ,"
						+ "mUserSex ," + "mUserAge ,"+"mUserAddr ,"+"mUserPhone ,"
						+"mCreateUserID ,"+"mUserEmail ,"+"mUserOffece ,"+ "mUsereducation ,"+"mUserhistory ,"+
						"mUsersituation,"+"mUserKg,"+"mUserHigh "+") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", params);
				Log.e(TAG,"insert  success");
				if (c != null) {
					c.close();
				}
			}
		}
	}

	}
