/*
 * Tests of the blood-pressure record screens under Robolectric. They cover typing a reading on the
 * first tab, the list with its date-range pickers and reload broadcast, adding and editing with
 * wheels, deleting, CSV export and the printable picture. Readings go straight into the database
 * for the current user with rising ids. Each test starts with the database closed, storage mounted
 * and no saved print bitmap.
 */
package app.so.xueya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.so.util.view.wheel.WheelView;
import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;
import app.so.xueya.android.model.TimeRange;

/**
 * Legacy graphics mode yields no real pixels, so the print test checks the bitmap height and the
 * file size instead of image content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RecordsTest {

	private Context ctx;
	/**
	 * JUnit makes a new instance for each test, so ids restart at 1 in every test.
	 */
	private int nextId = 1;

	@Before
	public void setUp() {
		DatabaseHelper.closeDatabase();
		// Cleared so the print test sees only the bitmap it makes.
		ImgShowActivity.bitmap = null;
		ctx = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		DatabaseHelper.closeDatabase();
	}

	private void insert(int date, int time, int systolic, int diastolic, int pulse) {
		// Arguments to TestRecords.insert are id, user, date, time, systolic, diastolic and pulse;
		// the user is the one UserPrefs now reports.
		TestRecords.insert(ctx, nextId++, UserPrefs.getInstance(ctx).getUserId(), date, time, systolic, diastolic, pulse);
	}

	private ArrayList<OxyRecord> rows() {
		return RecordDao.queryAll(DatabaseHelper.getDatabase(ctx));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirm() {
		// Presses the positive button of the newest alert, then runs the work it posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** a finger drag on the wheel from y to y+dy */
	private static void drag(View v, float dy) {
		// Down at y 200, a move halfway, a move to 200+dy, then up, so scrollBy runs twice. With
		// 36 px rows and dy of -82.8 (2.3 rows), the first move leaves -41.4, steps once and keeps
		// -5.4. The second reaches -46.8, steps again and keeps -10.8, which is under half a row,
		// so the release keeps both steps.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}

	@Test
	public void firstTabEntersRecordWithPickedDateAndDerivedColumns() {
		// Opens the first tab's entry screen; 150, 95 and 72 are typed below.
		AppOxyEditExActivity a = Robolectric.buildActivity(AppOxyEditExActivity.class).setup().get();
		((EditText) a.findViewById(R.id.wl_shousuoya)).setText("150");
		((EditText) a.findViewById(R.id.wl_shuzhangya)).setText("95");
		((EditText) a.findViewById(R.id.wl_xinlv)).setText("72");

		a.findViewById(R.id.btn_changDate).performClick();
		// The date button starts DateSelectActivity for a result. The test opens it with that
		// intent, turns its wheels directly and passes the result back itself.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		DateSelectActivity d = open(DateSelectActivity.class, pick);
		((WheelView) d.findViewById(R.id.syear)).setCurrentItem(2024 - 2013);
		((WheelView) d.findViewById(R.id.smonth)).setCurrentItem(4);
		((WheelView) d.findViewById(R.id.sday)).setCurrentItem(9);
		((WheelView) d.findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) d.findViewById(R.id.min)).setCurrentItem(30);
		d.findViewById(R.id.btn_ok).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("2024-05-10 07:30", ((TextView) a.findViewById(R.id.txt_date)).getText().toString());

		// Saving must write one row holding the typed values and the derived columns.
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, rows().size());
		OxyRecord r = rows().get(0);
		assertEquals(150, r.systolic);
		assertEquals(95, r.diastolic);
		assertEquals(72, r.pulse);
		assertEquals(20240410, r.date);
		// The time is packed as hhmmss, so 07:30 is 73000, and timeCount counts minutes: 7*60+30 =
		// 450.
		assertEquals(73000, r.time);
		assertEquals(7 * 60 + 30, r.timeCount);
		assertEquals(113, r.pjSpO2);  // 150/3 + 95*2/3
		// 150 minus 95.
		assertEquals(55, r.mcPulse);
		assertEquals(3, r.highSpO2Type);
		assertEquals(3, r.minSpO2Type);
		assertEquals(2, r.pulseType);
		assertEquals(4, r.mcPulseType);
		boolean announced = false;
		// A recondChange broadcast must go out; the same action makes the list reload in a later
		// test.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			announced |= "com.app.soapp.activitys.recondChange".equals(i.getAction());
		}
		assertTrue(announced);
	}

	@Test
	public void firstTabRejectsEmptyField() {
		AppOxyEditExActivity a = Robolectric.buildActivity(AppOxyEditExActivity.class).setup().get();
		((EditText) a.findViewById(R.id.wl_xinlv)).setText("");
		// With the pulse field empty, saving shows the input error and writes nothing.
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("输入不正确", alertMessage());
		assertEquals(0, rows().size());
	}

	@Test
	public void listShowsRowsPicksStartDateAndReloadsOnBroadcast() {
		insert(TestRecords.dateKey(0), 100500, 120, 80, 66);
		insert(TestRecords.dateKey(40), 90000, 118, 76, 70);  // before the default one-month range
		OxyListActivity a = Robolectric.buildActivity(OxyListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_list);
		// Only the dateKey(0) reading falls inside the list's default range.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row shows systolic/diastolic, the pulse and the derived columns, each two-digit
		// number with one leading space.
		assertEquals("120/80", text(row, R.id.lst_value));
		assertEquals(" 66", text(row, R.id.lst_pulse));
		assertEquals(" 93", text(row, R.id.lst_pjvalue));  // 120/3 + 80*2/3
		// 120 minus 80.
		assertEquals(" 40", text(row, R.id.lst_lcvalue));
		assertNotNull(row.findViewById(R.id.btn_color).getBackground());

		// the start picker moves the start of the range back 45 days
		a.findViewById(R.id.txt_start).performClick();
		// DatePicker months are zero-based, as Calendar's are, so the Calendar fields pass
		// straight through.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -45);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The new start takes effect only when btn_ok queries again; after that both readings
		// show.
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// A reading added behind the open screen appears only after the broadcast, which idling
		// the looper delivers.
		insert(TestRecords.dateKey(1), 80000, 140, 90, 80);
		a.sendBroadcast(new Intent("com.app.soapp.activitys.recondChange"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());

		// the end picker moves the end of the range back 2 days
		a.findViewById(R.id.txt_end).performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		c = Calendar.getInstance();
		c.add(Calendar.DATE, -2);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.btn_ok).performClick();
		// With the start 45 days back and the end 2 days back, only one of the three readings is
		// left.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void listOpenedWithTypeShowsTheRangeItIsGiven() {
		// The packed date y*10000+m*100+d is split with / 10000, % 10000 / 100 and % 100 into the
		// start and end extras.
		int day = TestRecords.dateKey(3);
		insert(day, 90000, 120, 80, 70);
		insert(TestRecords.dateKey(0), 90000, 121, 80, 70);
		Intent i = new Intent(ctx, OxyListActivity.class).putExtra("type", 1)
				.putExtra("startYear", day / 10000).putExtra("startMonth", day % 10000 / 100).putExtra("startday", day % 100)
				.putExtra("endYear", day / 10000).putExtra("endMonth", day % 10000 / 100).putExtra("endday", day % 100);
		OxyListActivity a = open(OxyListActivity.class, i);
		// With type 1 the given one-day range is used, so the reading on the other day is left
		// out.
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_list)).getAdapter().getCount());
	}

	@Test
	public void timeRangeWithinOneDayKeepsToItsHours() {
		int today = TestRecords.dateKey(0);
		// Two readings today, at 08:30 and 20:15.
		insert(today, 83000, 120, 80, 70);
		insert(today, 201500, 150, 95, 70);
		SQLiteDatabase db = DatabaseHelper.getDatabase(ctx);
		int user = UserPrefs.getInstance(ctx).getUserId();
		// A 06:00 to 12:00 window on one day must take only the morning reading, so the time
		// bounds apply within the day.
		ArrayList<OxyRecord> morning = RecordDao.queryByTimeRange(user, today, 60000, today, 120000, db);
		assertEquals(1, morning.size());
		assertEquals(120, morning.get(0).systolic);
		ArrayList<TimeRange> counts = RecordDao.countHighSpO2TimeRange(user, today, 60000, today, 120000, db);
		assertEquals(1, counts.size());
		// One TimeRange comes back, and the test expects its end to be 1.
		assertEquals(1, counts.get(0).end);
	}

	@Test
	public void listAddsWithWheelsAndEditsTappedRow() {
		OxyListActivity list = Robolectric.buildActivity(OxyListActivity.class).setup().get();
		// Add starts the editor for a result.
		list.findViewById(R.id.btn_add).performClick();
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		AppOxyEditActivity e = open(AppOxyEditActivity.class, add);

		// a finger pulled up two rows and a bit turns the systolic wheel from 120 to 122
		WheelView sys = (WheelView) e.findViewById(R.id.wl_shousuoya);
		// Measuring with UNSPECIFIED gives five rows plus padding, and drag works out its 2.3-row
		// distance from that height.
		sys.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		drag(sys, -2.3f * sys.getMeasuredHeight() / 5);
		// The wheel is two rows on from where it started; row 82 reading 122 means this wheel
		// starts at 40.
		assertEquals(82, sys.getCurrentItem());
		e.findViewById(R.id.btn_ok).performClick();
		// A new reading needs a confirmation. The editor then returns result code 1, which is
		// passed back to the list by hand.
		confirm();
		assertEquals(1, shadowOf(e).getResultCode());
		shadowOf(list).receiveResult(add, 1, null);

		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		assertEquals(1, lv.getAdapter().getCount());
		OxyRecord r = rows().get(0);
		assertEquals(122, r.systolic);
		assertEquals(80, r.diastolic);
		// A new reading gets today's date.
		assertEquals(TestRecords.dateKey(0), r.date);

		// tapping the row opens the editor on that record
		lv.performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		AppOxyEditActivity e2 = open(AppOxyEditActivity.class, edit);
		assertEquals(82, ((WheelView) e2.findViewById(R.id.wl_shousuoya)).getCurrentItem());
		((WheelView) e2.findViewById(R.id.wl_xinlv)).setCurrentItem(75 - 40);
		// Index 35 on the pulse wheel (75 - 40) means 75. This edit saves on btn_ok without a
		// confirmation and updates in place, so there is still one row and the systolic value is
		// unchanged.
		e2.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, rows().size());
		assertEquals(75, rows().get(0).pulse);
		assertEquals(122, rows().get(0).systolic);
	}

	@Test
	public void deletesOneByLongPressAndTickedOnesOnDeleteScreen() {
		// Four readings on four days, with systolic 120 to 123.
		insert(TestRecords.dateKey(0), 90000, 120, 80, 70);
		insert(TestRecords.dateKey(1), 90000, 121, 80, 70);
		insert(TestRecords.dateKey(2), 90000, 122, 80, 70);
		insert(TestRecords.dateKey(3), 90000, 123, 80, 70);
		OxyListActivity a = Robolectric.buildActivity(OxyListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		OxyRecord first = (OxyRecord) lv.getAdapter().getItem(0);
		// A long press on the first row asks for confirmation, then deletes that reading, and the
		// list shrinks to three.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		confirm();
		assertEquals(3, rows().size());
		// findById returns null for a deleted id.
		assertEquals(null, RecordDao.findById(first.id, DatabaseHelper.getDatabase(ctx)));
		assertEquals(3, lv.getAdapter().getCount());

		a.findViewById(R.id.btn_del).performClick();
		ShadowActivity.IntentForResult del = shadowOf(a).getNextStartedActivityForResult();
		OxyListExActivity x = open(OxyListExActivity.class, del.intent);
		ListView xl = (ListView) x.findViewById(R.id.lv_list);
		x.findViewById(R.id.rd_all).performClick();  // untick all, then tick two rows
		OxyRecord keep = (OxyRecord) xl.getAdapter().getItem(2);
		// Row views built fresh from the adapter still tick their reading through the colour
		// button. Rows 0 and 1 are ticked and row 2 is kept.
		xl.getAdapter().getView(0, null, xl).findViewById(R.id.btn_color).performClick();
		xl.getAdapter().getView(1, null, xl).findViewById(R.id.btn_color).performClick();
		x.findViewById(R.id.btn_del).performClick();
		// After confirming, only the kept reading is left and the delete screen stays open.
		confirm();
		assertEquals(1, rows().size());
		assertEquals(keep.id, rows().get(0).id);
		assertFalse(x.isFinishing());

		// Even a cancelled return leaves the list showing the one remaining row.
		shadowOf(a).receiveResult(del.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void exportsListedRecordsToCsv() throws Exception {
		insert(TestRecords.dateKey(0), 83000, 140, 85, 72);
		insert(TestRecords.dateKey(1), 201500, 118, 76, 64);
		insert(TestRecords.dateKey(2), 90000, 130, 90, 70);
		OxyListActivity a = Robolectric.buildActivity(OxyListActivity.class).setup().get();
		a.findViewById(R.id.btn_excel).performClick();
		// The export alert gives the path after a fixed prefix and a line break.
		String msg = alertMessage();
		assertTrue(msg, msg.startsWith("数据导出地址:\r\n"));
		File csv = new File(msg.substring("数据导出地址:\r\n".length()));
		// The file lands in the same xueya folder that FileUtil.write uses.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "xueya"), csv.getParentFile());
		// UTF-8 text with CRLF line ends: a header plus one line per reading, in the list's order.
		String[] lines = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8).split("\r\n");
		assertEquals(4, lines.length);
		assertEquals("日期,收缩压,舒张压,心率,平均压,脉压差,备注", lines[0]);
		// Only line ends are checked, because the date prefix moves with today. 140 over 85 gives
		// 46+56 = 102 and 55; 118 over 76 gives 39+50 = 89 and 42.
		assertTrue(lines[1], lines[1].endsWith(" 08:30:00,140,85,72,102,55,H"));
		assertTrue(lines[2], lines[2].endsWith(" 20:15:00,118,76,64,89,42,--"));
		assertTrue(lines[3], lines[3].endsWith(" 09:00:00,130,90,70,103,40,H"));
	}

	@Test
	public void exportWithoutSdCardSaysSo() {
		insert(TestRecords.dateKey(0), 83000, 150, 95, 72);
		// Storage is removed before the screen opens, so export must report failure.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		OxyListActivity a = Robolectric.buildActivity(OxyListActivity.class).setup().get();
		a.findViewById(R.id.btn_excel).performClick();
		assertTrue(alertMessage().startsWith("数据导出失败"));
	}

	@Test
	public void printDrawsTableAndSavesJpeg() {
		insert(TestRecords.dateKey(0), 83000, 150, 95, 72);
		insert(TestRecords.dateKey(1), 201500, 118, 76, 64);
		OxyListActivity a = Robolectric.buildActivity(OxyListActivity.class).setup().get();
		// Print draws the list into ImgShowActivity.bitmap and opens that screen.
		a.findViewById(R.id.btn_print).performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ImgShowActivity.class.getName(), show.getComponent().getClassName());
		// The height is 95 plus 45 plus 35 per reading, which is 210 for two readings.
		assertEquals(95 + 45 + 35 * 2, ImgShowActivity.bitmap.getHeight());

		ImgShowActivity s = open(ImgShowActivity.class, show);
		// Saving writes a JPEG, and the alert gives its path after a fixed prefix; the file must
		// not be empty.
		s.findViewById(R.id.btn_save).performClick();
		String msg = alertMessage();
		assertTrue(msg, msg.startsWith("保存图片成功:\r\n"));
		File jpg = new File(msg.substring("保存图片成功:\r\n".length()));
		assertTrue(jpg.getName().endsWith(".jpg"));
		assertTrue(jpg.length() > 0);
	}
}
