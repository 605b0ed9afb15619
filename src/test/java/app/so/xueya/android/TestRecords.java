/*
 * Builds date keys relative to today and writes records through RecordDao.insertIfAbsent into the
 * app's database, for the tests that open screens reading them.
 */
package app.so.xueya.android;

import android.content.Context;

import java.util.Calendar;

import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;

/** Records put in through the app's own DAO, for the tests of the screens that read them. */
final class TestRecords {

	private TestRecords() {
	}

	/** date key as the app builds it: y*10000 + zero-based month*100 + day */
	static int dateKey(int daysBack) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysBack);
		// Calendar.MONTH is zero-based, so 15 March 2024 gives 2024*10000 + 2*100 + 15 = 20240215.
		// add rolls over month and year ends.
		return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DATE);
	}

	static void insert(Context ctx, int id, int userId, int date, int time, int systolic, int diastolic, int pulse) {
		OxyRecord r = new OxyRecord();
		r.id = id;
		r.userId = userId;
		r.date = date;
		r.time = time;
		r.systolic = systolic;
		r.diastolic = diastolic;
		r.pulse = pulse;
		RecordDao.insertIfAbsent(r, DatabaseHelper.getDatabase(ctx));
	}
}
