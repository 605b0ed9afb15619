/*
 * Stores, updates, deletes and queries per-user measurement records in the table named by
 * Tables.oxyTable, using static methods that each take an open SQLiteDatabase. The two write
 * paths, updateRecord and insertIfAbsent, first derive the date and time parts, mean value,
 * difference and level types on the passed record, then bind all columns positionally. Read paths
 * turn each cursor into a list through toRecord or toCountList, and both reverse the SQL order.
 * Each query comes as a TimeRange variant (date plus time, tightened by rangeEnds) and a DateRange
 * variant (whole days inclusive), with optional Am or Pm filters on the stored hour. Every public
 * method except queryAll returns null, -1 or does nothing when db is null.
 */
package app.so.xueya.android.clock2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.so.xueya.android.OxyLevelUtils;
import app.so.xueya.android.database.Tables;
import app.so.xueya.android.model.OxyRecord;
import app.so.xueya.android.model.TimeRange;

import java.util.ArrayList;

public final class RecordDao {
	static String logTag = "OxyManager";

	// Added to every time-range filter: both ends must hold, so a range within one day keeps to
	// its start and end times. Across several days it changes nothing.
	private static final String rangeEnds = " and (mDate>? or mTime>=?) and (mDate<? or mTime<=?) ";

	/**
	 * Builds the four bound values for rangeEnds in the order its placeholders appear: start date,
	 * start time, end date, end time. Callers must keep this order, since swapping a pair would
	 * compare dates against times.
	 */
	private static String[] rangeEndArgs(int strDate, int startTime, int endDate, int endTime) {
		return new String[] { "" + strDate, "" + startTime, "" + endDate, "" + endTime };
	}

	/**
	 * Returns one more than the largest stored mId, so an empty or all-negative table still yields
	 * 1. With a null db it returns -1, and with a null cursor it returns 1 without looking at the
	 * table.
	 */
	public static int nextId(SQLiteDatabase db) {
		if (db == null) {
			return -1;
		} else {
			int id = 1;
			// The aggregate query returns exactly one row even on an empty table, so the
			// moveToNext branch is the normal path.
			Cursor cursor = db.rawQuery("select max(mId) from " + Tables.oxyTable + " ", null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					id = cursor.getInt(0);
					// Negative maxima are clamped before the increment, so the result is never
					// below 1: a max of 7 gives 8, and a max of -4 gives 1.
					if (id < 0) {
						id = 0;
					}
					id++;
				}
				cursor.close();
			}
			return id;
		}
	}

	/**
	 * Returns the first row whose mId matches, mapped through toRecord, or null when db is null,
	 * the cursor is null or no row matches.
	 */
	public static OxyRecord findById(int id, SQLiteDatabase db) {
		OxyRecord record = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select * from  " + Tables.oxyTable + "  where mId =" + id + " ", null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					record = toRecord(cursor);
				}
				cursor.close();
			}
		}
		return record;
	}

	// Records from (strDate, startTime) up to and including (endDate, endTime)
	public static ArrayList queryByTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		// Stays null when db is null; otherwise it ends up as a list, possibly empty. Example with
		// start date D1 at 080000 and end date D3 at 173000: a row on D1 at 070000 fails both the
		// first OR branch and rangeEnds, any row on D2 passes, and a row on D3 at 180000 is
		// dropped. With equal start and end dates only rows between the two times are kept.
		ArrayList records = null;
		if (db != null) {
			// SQL sorts ascending by date then time, but toRecordList reverses it, so callers
			// receive the newest record first.
			Cursor cursor = db.rawQuery("select * from  " + Tables.oxyTable + "  where ((mDate ="
					+ strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate + " and mTime<=" + endTime
					+ ") or ( mDate >" + strDate + " and mDate <" + endDate + " ))" + rangeEnds + " and mUserID=" + userId
					+ "   order by mDate asc,mTime asc ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toRecordList(cursor);
			}
		}
		return records;
	}

	/**
	 * Matches whole days from strDate to endDate inclusive, with no time bounds, and returns the
	 * list newest first after toRecordList reverses it.
	 */
	public static ArrayList queryByDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select * from  " + Tables.oxyTable + "  where mDate >=" + strDate
					+ "  and mUserID=" + userId + "  and  mDate<=" + endDate + " order by mDate asc,mTime asc ", null);
			if (cursor != null) {
				records = toRecordList(cursor);
			}
		}
		return records;
	}

	/**
	 * Always returns a non-null list and closes the cursor it is given, so callers must not use
	 * that cursor afterwards.
	 */
	private static ArrayList toRecordList(Cursor cursor) {
		ArrayList records = new ArrayList();
		if (cursor != null) {
			// each row is inserted at the front, reversing the cursor order
			while (cursor.moveToNext()) {
				OxyRecord record = toRecord(cursor);
				// Inserting at index 0 is what turns the ascending SQL order into a descending
				// list.
				records.add(0, record);
			}
			cursor.close();
			return records;
		}
		return records;
	}

	/**
	 * Removes the row with the given mId. Any exception from execSQL is caught and only logged, so
	 * the caller cannot tell whether a row was deleted.
	 */
	public static void deleteById(SQLiteDatabase db, int id) {
		if (db != null) {
			try {
				db.execSQL(" delete from   " + Tables.oxyTable + " where mId = " + id + " ");
			} catch (Exception e) {
				Log.e(logTag, "delet  is error ");
			}
		}
	}

	/**
	 * Overwrites the stored row whose mId equals record.id. When no such row exists nothing is
	 * written and nothing is reported. The passed record is changed in place: its derived fields
	 * are recomputed from date, time, systolic and diastolic before being saved.
	 */
	public static void updateRecord(OxyRecord record, SQLiteDatabase db) {
		if (db != null) {
			// The selected row is only used to test for existence; its values are never read.
			Cursor cursor = db.rawQuery("select * from  " + Tables.oxyTable + "  where mId = " + record.id, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					// Date is split as packed decimal digits: year is the part above four digits,
					// month the next two, and day the last two.
					record.year = record.date / 10000;
					record.month = (record.date % 10000) / 100;
					record.day = (record.date % 10000) % 100;
					// Time is split the same way, so a time of 143005 gives hour 14, minute 30 and
					// second 5.
					record.hour = record.time / 10000;
					record.minute = (record.time % 10000) / 100;
					record.second = (record.time % 10000) % 100;
					// Minutes since midnight. For 143005 this is 14 * 60 + 30 = 870, so seconds
					// are dropped.
					record.timeCount = record.hour * 60 + record.minute;
					// Mean pressure weighs the min reading two thirds, each third truncated on its
					// own. High 120 and min 80 give 120 / 3 + 160 / 3 = 40 + 53 = 93.
					record.pjSpO2 = record.systolic / 3 + record.diastolic * 2 / 3;
					// Difference between the two readings, for example 120 - 80 = 40. It can be
					// negative if diastolic exceeds systolic.
					record.mcPulse = record.systolic - record.diastolic;

					// These level fields are filled after pjSpO2 and mcPulse are set, so any level
					// call that reads those fields from the record sees the fresh values.
					record.highSpO2Type = OxyLevelUtils.systolicLevel(record);
					record.minSpO2Type = OxyLevelUtils.diastolicLevel(record);
					record.pulseType = OxyLevelUtils.pulseLevel(record);
					record.pjSpO2Type = OxyLevelUtils.pjLevel(record);
					record.mcPulseType = OxyLevelUtils.lcLevel(record);

					//@formatter:off
					Object[] values = new Object[] { record.tiWeiName, record.date, record.time, record.state,
							record.userId, record.type, record.remark, record.systolic, record.diastolic, record.pulse,
							record.createUserId, record.year, record.month, record.day, record.week, record.hour,
							record.minute, record.second, record.timeCount, record.mcPulse, record.pjSpO2,
							record.mcPulseType, record.deleted, record.info, record.description, record.highSpO2Type,
							record.minSpO2Type, record.pulseType, record.pjSpO2Type, record.tiWei,record.testType,
							record.testName,record.id
							};

					// The 33 placeholders are bound by position: the values array must list fields
					// in the same order as the set clause, with record.id last for the where
					// clause. Adding a column means editing both in step, and week is stored as
					// given because nothing here derives it.
					db.execSQL("update  " + Tables.oxyTable
							+ "  set mTiWeiName=?, mDate =?, mTime=? , mState =?, mUserID =?, mType=? ,  mRemark=? ,mHighSpO2=? ,mMinSpO2=? , mPulse=? , mCreateUserID=?,mYear=? ,mMonth=? ,mDay=? ,mWk=? ,mHour=? ,mMinite=? ,mSecond=? ,mTimeCount=? ,mMCPulse=? ,mPJSpO2=? ,mMCPulseType=? ,mDelete=? ,mInfo=?  ,mDes=?,mHighSpO2Type =?  , mMinSpO2Type =? , mPulseType =? , mPJSpO2Type =?,MTiWei=? ,MTestType=?  ,mTestName=?  where mId=? ",
							values);
				//@formatter:on

					Log.e(logTag, "insert update success");

				}

				// Closed only after the update, so the existence cursor stays open while execSQL
				// runs.
				cursor.close();
			}
		}
	}

	/**
	 * Reads the cursor's current row and does not move it, so the caller must have already
	 * positioned it with moveToNext. Column names must match the spellings used by the insert and
	 * update statements exactly, including mMinite, MTiWei and MTestType.
	 */
	private static OxyRecord toRecord(Cursor cursor) {
		OxyRecord record = new OxyRecord();
		// Every field is looked up by column name rather than position, so the order of columns in
		// select * does not matter.
		record.id = cursor.getInt(cursor.getColumnIndex("mId"));
		record.date = cursor.getInt(cursor.getColumnIndex("mDate"));
		record.time = cursor.getInt(cursor.getColumnIndex("mTime"));
		record.state = cursor.getInt(cursor.getColumnIndex("mState"));
		record.userId = cursor.getInt(cursor.getColumnIndex("mUserID"));
		record.type = cursor.getInt(cursor.getColumnIndex("mType"));

		record.createUserId = cursor.getInt(cursor.getColumnIndex("mCreateUserID"));
		// mHighSpO2 loads into systolic and mMinSpO2 into diastolic, the same pairing the write
		// paths use when storing them.
		record.systolic = cursor.getInt(cursor.getColumnIndex("mHighSpO2"));
		record.remark = cursor.getString(cursor.getColumnIndex("mRemark"));
		record.diastolic = cursor.getInt(cursor.getColumnIndex("mMinSpO2"));
		record.pulse = cursor.getInt(cursor.getColumnIndex("mPulse"));

		record.year = cursor.getInt(cursor.getColumnIndex("mYear"));
		record.month = cursor.getInt(cursor.getColumnIndex("mMonth"));
		record.day = cursor.getInt(cursor.getColumnIndex("mDay"));
		record.week = cursor.getInt(cursor.getColumnIndex("mWk"));
		record.hour = cursor.getInt(cursor.getColumnIndex("mHour"));

		record.minute = cursor.getInt(cursor.getColumnIndex("mMinite"));
		record.second = cursor.getInt(cursor.getColumnIndex("mSecond"));
		record.timeCount = cursor.getInt(cursor.getColumnIndex("mTimeCount"));
		record.mcPulse = cursor.getInt(cursor.getColumnIndex("mMCPulse"));
		record.pjSpO2 = cursor.getInt(cursor.getColumnIndex("mPJSpO2"));

		record.mcPulseType = cursor.getInt(cursor.getColumnIndex("mMCPulseType"));
		record.deleted = cursor.getInt(cursor.getColumnIndex("mDelete"));
		record.description = cursor.getString(cursor.getColumnIndex("mDes"));
		record.info = cursor.getString(cursor.getColumnIndex("mInfo"));
		record.tiWeiName = cursor.getString(cursor.getColumnIndex("mTiWeiName"));

		record.highSpO2Type = cursor.getInt(cursor.getColumnIndex("mHighSpO2Type"));
		record.minSpO2Type = cursor.getInt(cursor.getColumnIndex("mMinSpO2Type"));
		record.pulseType = cursor.getInt(cursor.getColumnIndex("mPulseType"));
		record.pjSpO2Type = cursor.getInt(cursor.getColumnIndex("mPJSpO2Type"));

		// The derived values such as year, hour, timeCount, pjSpO2 and the level types are read
		// back as stored, not recomputed, so rows written outside this class keep whatever values
		// they hold.
		record.tiWei = cursor.getInt(cursor.getColumnIndex("MTiWei"));
		record.testType=cursor.getInt(cursor.getColumnIndex("MTestType"));
		record.testName = cursor.getString(cursor.getColumnIndex("mTestName"));

		return record;
	}

	/**
	 * Same range logic as queryByTimeRange, plus a filter on stored mHour of 12 or above, so noon
	 * counts as afternoon. Because mHour is derived from time when the row is written, it agrees
	 * with time for rows saved here.
	 */
	public static ArrayList queryPmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			// The hour filter is appended after rangeEnds, so the four bound parameters still line
			// up with the four placeholders.
			Cursor cursor = db.rawQuery("select * from  " + Tables.oxyTable + "  where ((mDate ="
					+ strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate + " and mTime<=" + endTime
					+ ") or ( mDate >" + strDate + " and mDate <" + endDate + " ))" + rangeEnds + "  and mHour>=12  and mUserID="
					+ userId + "  order by mDate asc,mTime asc ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toRecordList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day version of the afternoon query: inclusive dates, with stored mHour 12 or above,
	 * returned newest first.
	 */
	public static ArrayList queryPmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select * from  " + Tables.oxyTable + "  where mDate >=" + strDate
					+ "  and mHour>=12  and mUserID=" + userId + "  and  mDate<=" + endDate
					+ " order by mDate asc,mTime asc ", null);
			if (cursor != null) {
				records = toRecordList(cursor);
			}
		}
		return records;
	}

	/**
	 * Returns every record for every user, with no user filter and no null check on db. SQL sorts
	 * newest date first, so after toRecordList reverses it the list runs oldest date first, the
	 * opposite of the other queries.
	 */
	public static ArrayList queryAll(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select * from " + Tables.oxyTable + " order by mDate desc ", null);
		return toRecordList(cursor);

	}

	/**
	 * The id parameter is matched against mUserID, so this removes all of that user's records at
	 * once. Failures are logged and swallowed the same way as in deleteById.
	 */
	public static void deleteByUserId(SQLiteDatabase db, int id) {
		if (db != null) {
			try {
				db.execSQL(" delete from   " + Tables.oxyTable + " where mUserID = " + id + " ");
			} catch (Exception e) {
				Log.e(logTag, "delet  is error ");
			}
		}
	}

	/**
	 * Writes record as a new row when no row has its mId, otherwise hands it to updateRecord. The
	 * caller supplies the id; nextId can provide a free one. Like updateRecord, it rewrites the
	 * record's derived fields in place.
	 */
	public static void insertIfAbsent(OxyRecord record, SQLiteDatabase db) {
		if (db != null) {
			Cursor cursor = db.rawQuery("select * from  " + Tables.oxyTable + "  where mId = " + record.id, null);
			// When a row exists this cursor is closed here, and updateRecord then runs its own
			// existence query before it writes.
			if (cursor != null && cursor.moveToNext()) {
				cursor.close();
				// Delegating means an existing row is written with update column order rather than
				// the insert order below.
				updateRecord(record, db);
			} else {

				// Same derivation as in updateRecord; the two copies must be kept identical or
				// inserted and updated rows will disagree.
				record.year = record.date / 10000;
				record.month = (record.date % 10000) / 100;
				record.day = (record.date % 10000) % 100;
				record.hour = record.time / 10000;
				record.minute = (record.time % 10000) / 100;
				record.second = (record.time % 10000) % 100;
				record.timeCount = record.hour * 60 + record.minute;
				// Each third is truncated separately: systolic 121 and diastolic 79 give 40 + 52 =
				// 92.
				record.pjSpO2 = record.systolic / 3 + record.diastolic * 2 / 3;
				record.mcPulse = record.systolic - record.diastolic;

				record.highSpO2Type = OxyLevelUtils.systolicLevel(record);
				record.minSpO2Type = OxyLevelUtils.diastolicLevel(record);
				record.pulseType = OxyLevelUtils.pulseLevel(record);
				record.pjSpO2Type = OxyLevelUtils.pjLevel(record);
				record.mcPulseType = OxyLevelUtils.lcLevel(record);
				//@formatter:off
				Object[] values = new Object[] { record.id, record.date, record.time, record.state,
						record.userId, record.type, record.remark, record.systolic, record.diastolic, record.pulse,
						record.createUserId, record.year, record.month, record.day, record.week, record.hour,
						record.minute, record.second, record.timeCount, record.mcPulse, record.pjSpO2,
						record.mcPulseType, record.deleted, record.info, record.description, record.tiWeiName,
						record.highSpO2Type, record.minSpO2Type, record.pulseType, record.pjSpO2Type, record.tiWei ,
						record.testType, record.testName
						};

				// mId is the first column here and mTiWeiName the twenty-sixth, unlike the update
				// statement. The values array above follows this column list, and all 33 positions
				// must stay aligned.
				db.execSQL("insert into  " + Tables.oxyTable
						+ "  (mId  ,mDate , mTime , mState , mUserID , mType ,  mRemark ,mHighSpO2 ,mMinSpO2 , mPulse , mCreateUserID,mYear ,mMonth ,mDay ,mWk ,mHour ,mMinite ,mSecond ,mTimeCount ,mMCPulse ,mPJSpO2 ,mMCPulseType ,mDelete ,mInfo  ,mDes  ,mTiWeiName ,mHighSpO2Type  , mMinSpO2Type  , mPulseType  , mPJSpO2Type,MTiWei ,MTestType  ,mTestName ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						values);
				//@formatter:on
				Log.e(logTag, "insert  success");
				// A cursor that returned no row still needs closing; the null check covers a null
				// result from rawQuery.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Morning counterpart of queryPmTimeRange: stored mHour below 12, so rows from midnight up to
	 * 11:59:59 count as morning.
	 */
	public static ArrayList queryAmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select * from  " + Tables.oxyTable + "  where ((mDate ="
					+ strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate + " and mTime<=" + endTime
					+ ") or ( mDate >" + strDate + " and mDate <" + endDate + " ))" + rangeEnds + "   and mHour<12   and mUserID="
					+ userId + "   order by mDate asc,mTime asc ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toRecordList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day morning query: inclusive dates, stored mHour below 12, returned newest first.
	 */
	public static ArrayList queryAmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select * from  " + Tables.oxyTable + "  where mDate >=" + strDate
					+ "  and mHour<12   and mUserID=" + userId + "  and  mDate<=" + endDate
					+ " order by mDate asc,mTime asc ", null);
			if (cursor != null) {
				records = toRecordList(cursor);
			}
		}
		return records;
	}

	/**
	 * Packs each row's first two integer columns into a TimeRange, with start holding the group
	 * key and end holding the count. Always returns a non-null list and closes the cursor.
	 */
	private static ArrayList toCountList(Cursor cursor) {
		ArrayList records = new ArrayList();
		if (cursor != null) {
			// each row is inserted at the front, reversing the cursor order
			while (cursor.moveToNext()) {
				TimeRange range = new TimeRange();
				// For the count queries, column 0 is a level type and column 1 is count(*).
				range.start = cursor.getInt(0);
				range.end = cursor.getInt(1);
				// The counts are sorted ascending by type in SQL, so this reversal leaves the
				// highest type first: rows (0, 3) and (1, 5) become [(1, 5), (0, 3)].
				records.add(0, range);
			}
			cursor.close();
			return records;
		}
		return records;
	}

	/**
	 * Counts one user's records per mHighSpO2Type within the date-and-time range, limited to rows
	 * with MTestType 0. A type with no rows produces no entry rather than a zero count.
	 */
	public static ArrayList countHighSpO2TimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			// Group by yields one row per distinct type present, so the list length varies with
			// the data.
			Cursor cursor = db.rawQuery("select mHighSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where  ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ") or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "   and mUserID=" + userId
					+ "   and MTestType=0  group by mHighSpO2Type order by mHighSpO2Type   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day count per mHighSpO2Type over inclusive dates for MTestType 0 rows, highest type
	 * first.
	 */
	public static ArrayList countHighSpO2DateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mHighSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mUserID=" + userId + "  and  mDate<=" + endDate
					+ "  and MTestType=0  group by mHighSpO2Type order by mHighSpO2Type   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Afternoon-only count per mHighSpO2Type, so rows with mHour 12 or above fall in the range.
	 */
	public static ArrayList countHighSpO2PmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mHighSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ") or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "  and mHour>=12 and mUserID=" + userId
					+ "  and MTestType=0   group by mHighSpO2Type order by mHighSpO2Type   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day afternoon count per mHighSpO2Type; added to the morning count from the Am variant,
	 * it equals the all-day count for rows with a stored hour.
	 */
	public static ArrayList countHighSpO2PmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mHighSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mHour>=12 and mUserID=" + userId + "  and  mDate<="
					+ endDate + "  and MTestType=0 group by mHighSpO2Type order by mHighSpO2Type   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Morning count per mHighSpO2Type in the time range, using stored mHour below 12.
	 */
	public static ArrayList countHighSpO2AmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mHighSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ") or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + " and mHour<12 and mUserID=" + userId
					+ "  and MTestType=0   group by mHighSpO2Type order by mHighSpO2Type   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day morning count per mHighSpO2Type over inclusive dates for MTestType 0 rows.
	 */
	public static ArrayList countHighSpO2AmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mHighSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + " and mHour<12 and mUserID=" + userId + "  and  mDate<="
					+ endDate + "  and MTestType=0 group by mHighSpO2Type order by mHighSpO2Type   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Counts records per mMinSpO2Type in the date-and-time range, with rangeEnds tightening the
	 * ends, limited to MTestType 0.
	 */
	public static ArrayList countMinSpO2TimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMinSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ") or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "  and mUserID=" + userId
					+ "   and MTestType=0  group by mMinSpO2Type order by mMinSpO2Type   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day count per mMinSpO2Type over inclusive dates, with no time bounds.
	 */
	public static ArrayList countMinSpO2DateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMinSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mUserID=" + userId + "  and  mDate<=" + endDate
					+ "  and MTestType=0  group by mMinSpO2Type order by mMinSpO2Type   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Afternoon count per mMinSpO2Type: only rows whose stored hour is 12 or above.
	 */
	public static ArrayList countMinSpO2PmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMinSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where  ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ") or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + " and mHour>=12 and mUserID=" + userId
					+ "  and MTestType=0   group by mMinSpO2Type order by mMinSpO2Type   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day afternoon count per mMinSpO2Type for MTestType 0 rows, highest type first.
	 */
	public static ArrayList countMinSpO2PmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMinSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + " and mHour>=12 and mUserID=" + userId + "  and  mDate<="
					+ endDate + "  and MTestType=0  group by mMinSpO2Type order by mMinSpO2Type   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Morning count per mMinSpO2Type in the time range; the hour filter sits after rangeEnds so
	 * the bound arguments keep their order.
	 */
	public static ArrayList countMinSpO2AmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMinSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ") or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "  and mHour<12 and mUserID=" + userId
					+ "   and MTestType=0  group by mMinSpO2Type order by mMinSpO2Type   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day morning count per mMinSpO2Type, using stored mHour below 12.
	 */
	public static ArrayList countMinSpO2AmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMinSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + " and mHour<12 and mUserID=" + userId + "  and  mDate<="
					+ endDate + "  and MTestType=0  group by mMinSpO2Type order by mMinSpO2Type   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Counts records per mPulseType in the date-and-time range for MTestType 0 rows; the pulseType
	 * stored at write time is what gets grouped.
	 */
	public static ArrayList countPulseTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPulseType,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ") or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "   and mUserID=" + userId
					+ "  and MTestType=0   group by mPulseType order by mPulseType   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day count per mPulseType over inclusive dates, highest type first after toCountList.
	 */
	public static ArrayList countPulseDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPulseType,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mUserID=" + userId + "  and  mDate<=" + endDate
					+ "  and MTestType=0 group by mPulseType order by mPulseType   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Afternoon count per mPulseType within the time range.
	 */
	public static ArrayList countPulsePmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPulseType,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ")  or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "  and mHour>=12 and mUserID=" + userId
					+ "  and MTestType=0  group by mPulseType order by mPulseType   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day afternoon count per mPulseType, with stored mHour 12 or above.
	 */
	public static ArrayList countPulsePmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPulseType,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mHour>=12 and mUserID=" + userId + "  and  mDate<="
					+ endDate + "  and MTestType=0  group by mPulseType order by mPulseType   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Morning count per mPulseType within the time range, with stored mHour below 12.
	 */
	public static ArrayList countPulseAmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPulseType,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ")  or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "  and mHour<12 and mUserID=" + userId
					+ "   and MTestType=0  group by mPulseType order by mPulseType   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day morning count per mPulseType for MTestType 0 rows.
	 */
	public static ArrayList countPulseAmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPulseType,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mHour<12 and mUserID=" + userId + "  and  mDate<="
					+ endDate + "  and MTestType=0 group by mPulseType order by mPulseType   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Counts records per mPJSpO2Type, the level stored for the truncated mean value, in the
	 * date-and-time range.
	 */
	public static ArrayList countPJSpO2TimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPJSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ")  or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "   and mUserID=" + userId
					+ "  and MTestType=0   group by mPJSpO2Type order by mPJSpO2Type   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day count per mPJSpO2Type over inclusive dates.
	 */
	public static ArrayList countPJSpO2DateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPJSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "   and mUserID=" + userId + "  and  mDate<=" + endDate
					+ "  and MTestType=0 group by mPJSpO2Type order by mPJSpO2Type   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Afternoon count per mPJSpO2Type within the time range.
	 */
	public static ArrayList countPJSpO2PmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPJSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where  ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ")  or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "  and mHour>=12 and mUserID=" + userId
					+ "  and MTestType=0   group by mPJSpO2Type order by mPJSpO2Type   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day afternoon count per mPJSpO2Type, highest type first.
	 */
	public static ArrayList countPJSpO2PmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPJSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mHour>=12 and mUserID=" + userId + "  and  mDate<="
					+ endDate + "  and MTestType=0  group by mPJSpO2Type order by mPJSpO2Type   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Morning count per mPJSpO2Type within the time range, using stored mHour below 12.
	 */
	public static ArrayList countPJSpO2AmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPJSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where  ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ")  or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "  and mHour<12 and mUserID=" + userId
					+ "  and MTestType=0   group by mPJSpO2Type order by mPJSpO2Type   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day morning count per mPJSpO2Type for MTestType 0 rows.
	 */
	public static ArrayList countPJSpO2AmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mPJSpO2Type,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + " and mHour<12 and mUserID=" + userId + "  and  mDate<="
					+ endDate + "  and MTestType=0  group by mPJSpO2Type order by mPJSpO2Type   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Counts records per mMCPulseType, the level stored for the systolic-minus-diastolic
	 * difference, in the date-and-time range.
	 */
	public static ArrayList countMCPulseTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMCPulseType,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ")  or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "   and mUserID=" + userId
					+ "  and MTestType=0   group by mMCPulseType order by mMCPulseType   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day count per mMCPulseType over inclusive dates.
	 */
	public static ArrayList countMCPulseDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMCPulseType,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mUserID=" + userId + "  and  mDate<=" + endDate
					+ "  and MTestType=0  group by mMCPulseType order by mMCPulseType   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Afternoon count per mMCPulseType within the time range.
	 */
	public static ArrayList countMCPulsePmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMCPulseType,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ")  or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ))" + rangeEnds + "  and mHour>=12  and mUserID=" + userId
					+ "  and MTestType=0   group by mMCPulseType order by mMCPulseType   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day afternoon count per mMCPulseType, with stored mHour 12 or above.
	 */
	public static ArrayList countMCPulsePmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMCPulseType,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mHour>=12  and mUserID=" + userId + "  and  mDate<="
					+ endDate + "  and MTestType=0  group by mMCPulseType order by mMCPulseType   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Morning count per mMCPulseType within the time range; the extra space inside the closing
	 * parentheses does not change the SQL.
	 */
	public static ArrayList countMCPulseAmTimeRange(int userId, int strDate, int startTime, int endDate, int endTime,
			SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMCPulseType,count(*) from  " + Tables.oxyTable
					+ "  where ((mDate =" + strDate + " and mTime>=" + startTime + ") or (mDate =" + endDate
					+ " and mTime<=" + endTime + ")  or ( mDate >" + strDate + " and mDate <" + endDate
					+ " ) )" + rangeEnds + "  and mHour<12 and mUserID=" + userId
					+ " and MTestType=0  group by mMCPulseType order by mMCPulseType   ", rangeEndArgs(strDate, startTime, endDate, endTime));
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}

	/**
	 * Whole-day morning count per mMCPulseType for MTestType 0 rows, returned highest type first,
	 * or null when db is null.
	 */
	public static ArrayList countMCPulseAmDateRange(int userId, int strDate, int endDate, SQLiteDatabase db) {
		ArrayList records = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select mMCPulseType,count(*) from  " + Tables.oxyTable
					+ "  where mDate >=" + strDate + "  and mHour<12 and mUserID=" + userId + "  and  mDate<="
					+ endDate + " and MTestType=0 group by mMCPulseType order by mMCPulseType   ", null);
			if (cursor != null) {
				records = toCountList(cursor);
			}
		}
		return records;
	}
}
