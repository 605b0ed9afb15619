/*
 * Drives backup and restore through the help screen's menu rows, against the app database and a
 * mounted emulated external storage, and checks the files, alerts and table contents. enterData
 * adds one reminder, one user and two readings for that user. dump turns table rows into text so
 * that states before and after can be compared.
 */
package app.so.xueya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;


import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.so.xueya.android.clock2.ClockDao;
import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.clock2.UserInfoDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.AlarmItem;
import app.so.xueya.android.model.UserInfo;
import mitetra.rtiai.util.file.FileUtil;

/** Backup (menu row 8) and restore (row 9) of reminders, users and records. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Closed before and after each test, so no open handle from another test is reused.
		DatabaseHelper.closeDatabase();
		// FileUtil.hasSdCard checks for this state, so backup can write files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		DatabaseHelper.closeDatabase();
	}

	private SQLiteDatabase db() {
		return DatabaseHelper.getDatabase(ctx);
	}

	private void enterData() {
		AlarmItem a = new AlarmItem();
		a.id = 1;
		a.title = "早上测量";
		a.remark = "按时测量";
		a.hour = 7;
		a.minute = 30;
		a.repeatDays = 127;
		a.enabled = 1;
		a.snooze = 5;
		ClockDao.saveEntry(a, db());
		UserInfo u = new UserInfo();
		u.id = 2;
		u.name = "李梅";
		u.sex = 2;
		u.age = 52;
		u.weight = 58;
		u.height = 160;
		u.userCode = "u2";
		u.remark = "早晚各测一次";
		u.userPhone = "13800000000";
		u.userHistory = "高血压";
		UserInfoDao.save(u, db());
		// Two readings for user 2, with systolic 140 and 150 and distinct ids.
		for (int i = 1; i <= 2; i++) {
			TestRecords.insert(ctx, i, 2, 20260115 + i, 83000, 130 + 10 * i, 85, 72);
		}
	}

	/**
	 * Each row becomes the text of its listed columns, each followed by '|' with null written as
	 * empty, and the row ends with a newline; two dumps then compare as plain strings.
	 */
	private String dump(String sql, String... columns) {
		StringBuilder sb = new StringBuilder();
		Cursor c = db().rawQuery(sql, null);
		while (c.moveToNext()) {
			for (String col : columns) {
				String v = c.getString(c.getColumnIndex(col));
				sb.append(v == null ? "" : v).append('|');
			}
			sb.append('\n');
		}
		c.close();
		return sb.toString();
	}

	/**
	 * Dumps the three tables in id order, over the columns a restore must bring back.
	 */
	private String dumpAll() {
		return dump("select * from u_clockInfo order by ID", "ID", "MTitle", "MDes", "MType", "MHour", "MMinite",
				"MWKDay", "MStatus", "MInterver", "MTimeCount")
				+ dump("select * from u_UserInfo order by mId", "mId", "mUserName", "mUserSex", "mUserAge", "mUserKg",
						"mUserHigh", "mUserCode", "mRemark", "mUserPhone", "mUserhistory")
				+ dump("select * from u_OxyInfo order by mId", "mId", "mDate", "mTime", "mUserID", "mHighSpO2",
						"mMinSpO2", "mPulse", "mPJSpO2", "mMCPulse", "mHighSpO2Type", "mDes", "mInfo", "mTiWeiName");
	}

	private void menu(String row) {
		// A new help screen is built on each call, then the first row whose text contains the
		// label is clicked.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		shadowOf((ListView) help.findViewById(R.id.com_listview)).clickFirstItemContainingText(row);
	}

	private static String lastAlert() {
		// Reads the message of the most recent alert.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void backupWritesTheFilesAndTheAlertNamesThem() {
		enterData();
		menu("数据备份");
		String alert = lastAlert();
		File dir = new File(Environment.getExternalStorageDirectory(), FileUtil.dirName);
		// data_bak.txt indexes the backup files and is read here as text.
		String index = new String(FileUtil.readBytes(new File(dir, "data_bak.txt").getPath()));
		String[] names = { "clock_data_bak_", "user_data_bak_", "oxy_data_bak_" };
		for (String name : names) {
			// Exactly one file must exist per prefix, and its full path must appear both in the
			// alert and in the index.
			File[] found = dir.listFiles((d, n) -> n.startsWith(name));
			assertEquals(1, found.length);
			assertTrue(alert.contains(found[0].getPath()));
			assertTrue(index.contains(found[0].getPath()));
		}
		String users = new String(FileUtil.readBytes(dir.listFiles((d, n) -> n.startsWith("user_"))[0].getPath()));
		// The user backup is XML-like text with one element per column.
		assertTrue(users.contains("<mUserName>李梅</mUserName>"));
	}

	@Test
	public void restoreRefillsAnEmptiedDatabaseAndCountsTheRecords() {
		enterData();
		// A snapshot taken before backup; after all three tables are emptied, a restore must
		// reproduce it exactly, ids included.
		String before = dumpAll();
		menu("数据备份");
		db().execSQL("delete from u_clockInfo");
		db().execSQL("delete from u_UserInfo");
		db().execSQL("delete from u_OxyInfo");

		menu("数据恢复");
		assertEquals(before, dumpAll());
		boolean counted = false;
		// Several dialogs may be shown; the check passes if any one of them carries the count of
		// the two restored readings.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.AlertDialog) {
				counted |= shadowOf((android.app.AlertDialog) d).getMessage().toString().contains("恢复数据2条");
			}
		}
		assertTrue(counted);
		// The last alert must be the success message.
		assertEquals("数据恢复成功", lastAlert());
	}

	@Test
	public void restoreWithoutOrFromABrokenBackupIsNotReportedAsDone() throws Exception {
		// With nothing backed up yet, the first restore must give the no-backup message.
		menu("数据恢复");
		assertEquals("你还没有备份过数据或者数据已经被破坏,无法恢复", lastAlert());
		enterData();
		menu("数据备份");
		for (String path : new String[] { AppConfig.getBakClockFile(ctx), AppConfig.getBakUserFile(ctx) }) {
			byte[] good = FileUtil.readBytes(path);
			// Each backup file in turn is replaced with an unclosed fragment and the restore must
			// fail. The good bytes are then written back, so only one file is broken at a time.
			Files.write(Paths.get(path), "<data><clock>".getBytes());
			menu("数据恢复");
			assertEquals("恢复数据失败", lastAlert());
			Files.write(Paths.get(path), good);
		}
	}

	@Test
	public void withoutExternalStorageBackupOnlyAlerts() {
		enterData();
		// Storage is removed after data entry, so only the backup step finds no card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu("数据备份");
		assertTrue(lastAlert().contains("没有安装sd卡"));
		// The backup folder must not have been created.
		assertTrue(!new File(Environment.getExternalStorageDirectory(), FileUtil.dirName).exists());
	}
}
