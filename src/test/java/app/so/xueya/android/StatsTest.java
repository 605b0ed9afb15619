/*
 * Drives the statistics, sharing and alert-limit screens under Robolectric and checks the chart
 * items, level tables, share intents and saved preferences they produce from records written
 * through TestRecords. Each test inserts its rows before building the activity, so the screen
 * reads them during setup. Changes after that take a click, a broadcast or a main-looper idle
 * before the assertions see them. Most date keys come from TestRecords.dateKey, counted back from
 * the current day, so those tests follow the real clock rather than fixed dates.
 */
package app.so.xueya.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.so.util.view.wheel.WheelView;
import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.LocalStore;
import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.database.Tables;
import app.so.xueya.android.model.OxyRecord;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	/**
	 * Robolectric's application context, through which the inserts reach the database and the
	 * assertions reach the preferences the activities write.
	 */
	private Context ctx;
	/**
	 * Ids handed out by insert. JUnit builds a new instance per test, so ids restart at 1 in each
	 * test and stay distinct within it.
	 */
	private int nextId = 1;

	@Before
	public void setUp() {
		// The static database is closed before and after every test so that no open handle carries
		// from one test into the next.
		DatabaseHelper.closeDatabase();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		DatabaseHelper.closeDatabase();
	}

	/**
	 * Every record belongs to the current UserPrefs user and has pulse 70, the value the email
	 * test later looks for.
	 */
	private void insert(int date, int time, int systolic, int diastolic) {
		TestRecords.insert(ctx, nextId++, UserPrefs.getInstance(ctx).getUserId(), date, time, systolic, diastolic, 70);
	}

	/** lays the chart out and draws it once, as the screen would */
	private static void draw(View chart) {
		// Exact 800 by 400 specs give the chart a fixed size whatever the screen, and measure,
		// layout and draw run in the order a view needs before it can paint.
		chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 800, 400);
		chart.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Assumes id names a TextView under root; another view type throws ClassCastException and a
	 * missing id throws NullPointerException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void chartTabPlotsRecordsByDayAndMinuteWithFilterPagingAndReload() {
		insert(TestRecords.dateKey(0), 83000, 150, 95);   // today 08:30, minute 510
		insert(TestRecords.dateKey(1), 201500, 128, 82);  // yesterday 20:15, minute 1215
		// setup runs create, start and resume, so the two records above are already stored when
		// the day tab first loads.
		AppStatActivity a = Robolectric.buildActivity(AppStatActivity.class).setup().get();

		// day tab: today's record only, at minute 510; mean pressure 150/3 + 95*2/3 = 113
		assertEquals(1, a.oxyView.items.size());
		// Both charts are drawn before their dayIndex values are read, as in every test here that
		// checks dayIndex.
		draw(a.oxyView);
		draw(a.pjView);
		OxyRecord p = a.oxyView.items.get(0);
		assertEquals(150, p.systolic);
		assertEquals(95, p.diastolic);
		assertEquals(510, p.dayIndex);
		assertEquals(113, a.pjView.items.get(0).pjSpO2);
		assertEquals(510, a.pjView.items.get(0).dayIndex);

		// PM filter drops the morning record; paging back a day shows yesterday evening
		a.findViewById(R.id.rd_pm).performClick();
		// Today's only record is at 08:30, so the PM filter leaves the day empty.
		assertEquals(0, a.oxyView.items.size());
		// btn_up moves one day back with the PM filter still set, which brings in yesterday's
		// 20:15 record.
		a.findViewById(R.id.btn_up).performClick();
		assertEquals(1, a.oxyView.items.size());
		assertEquals(128, a.oxyView.items.get(0).systolic);

		// week tab: both records, placed by day and minute from the start six days back
		a.findViewById(R.id.rd_all).performClick();
		// rd_all clears the PM filter first; without it the week would lack the morning record.
		// btn_tag2 is the week tab.
		a.findViewById(R.id.btn_tag2).performClick();
		assertEquals(2, a.oxyView.items.size());
		draw(a.oxyView);
		for (OxyRecord r : a.oxyView.items) {
			// The week starts six days back at minute 0, so today 08:30 is 6*1440 + 510 = 9150 and
			// yesterday 20:15 is 5*1440 + 1215 = 8415.
			assertEquals(r.systolic == 150 ? 6 * 1440 + 510 : 5 * 1440 + 1215, r.dayIndex);
		}

		// a new record and the recondChange broadcast reload the chart
		insert(TestRecords.dateKey(2), 120000, 140, 90);
		// The action string must match the activity's receiver exactly. Idling the main looper
		// delivers it before the count, and the noon record two days back lies inside the week,
		// making three items.
		a.sendBroadcast(new Intent("com.app.soapp.activitys.recondChange"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, a.oxyView.items.size());
	}

	private static long day(int year, int month0, int day) {
		// month0 is zero-based like the activity's month fields, so it is shifted by one for
		// LocalDate. Epoch days turn range checks across month ends into plain subtraction.
		return LocalDate.of(year, month0 + 1, day).toEpochDay();
	}

	@Test
	public void twoWeekPreviousPageIsFourteenDaysEndingTheDayBeforeTheShownOne() {
		AppStatActivity a = Robolectric.buildActivity(AppStatActivity.class).setup().get();
		// btn_tag3 is the two-week tab. Paging back from a shown start S must give S-14 to S-1:
		// fourteen whole days that do not overlap the page shown before.
		a.findViewById(R.id.btn_tag3).performClick();
		long shown = day(a.startYear, a.startMonth, a.startDay);
		a.findViewById(R.id.btn_up).performClick();
		assertEquals(shown - 1, day(a.endYear, a.endMonth, a.endDay));
		assertEquals(shown - 14, day(a.startYear, a.startMonth, a.startDay));

		// AppStatExActivity keeps its own range fields, so the same paging rule is checked there
		// too.
		AppStatExActivity x = Robolectric.buildActivity(AppStatExActivity.class).setup().get();
		x.findViewById(R.id.btn_tag3).performClick();
		shown = day(x.startYear, x.startMonth, x.startDay);
		x.findViewById(R.id.btn_up).performClick();
		assertEquals(shown - 1, day(x.endYear, x.endMonth, x.endDay));
		assertEquals(shown - 14, day(x.startYear, x.startMonth, x.startDay));
	}

	@Test
	public void twentyFourHourTabPlotsTheStoredSpanFromItsStartMinute() {
		// span yesterday 20:00 to today 08:00 in u_OWorkTimeInfo
		DatabaseHelper.getDatabase(ctx).execSQL("insert into " + Tables.workTimeTable
				+ " (mId, mUserId, mSetDate, mSetTime, mEndDate, mEndTime) values (?,?,?,?,?,?)",
				new Object[] {1, UserPrefs.getInstance(ctx).getUserId(), TestRecords.dateKey(1), 200000, TestRecords.dateKey(0), 80000});
		insert(TestRecords.dateKey(1), 213000, 135, 85);  // in: 90 minutes after the start
		insert(TestRecords.dateKey(0), 71500, 142, 92);   // in: 1440 + 435 - 1200 = 675
		insert(TestRecords.dateKey(0), 90000, 160, 99);   // after the end
		AppStatActivity a = Robolectric.buildActivity(AppStatActivity.class).setup().get();

		// btn_tag8 is the 24-hour tab. Only the two records inside the span stay, and dayIndex
		// counts minutes from the span start at minute 1200 of yesterday, so 21:30 gives 1290 -
		// 1200 = 90.
		a.findViewById(R.id.btn_tag8).performClick();
		assertEquals(2, a.oxyView.items.size());
		draw(a.oxyView);
		for (OxyRecord r : a.oxyView.items) {
			assertEquals(r.systolic == 135 ? 90 : 675, r.dayIndex);
		}
	}

	@Test
	public void twentyFourHourTabWithoutSpansShowsItsAlert() {
		// With no row in the work-time table, the tab shows an alert whose message is the
		// str_no24hour_data string.
		AppStatActivity a = Robolectric.buildActivity(AppStatActivity.class).setup().get();
		a.findViewById(R.id.btn_tag8).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.str_no24hour_data), shadowOf(d).getMessage().toString());
	}

	@Test
	public void levelTablesShowCountsAndPercentagesPerLevel() {
		insert(TestRecords.dateKey(0), 83000, 165, 105);  // systolic level 4, diastolic 4
		insert(TestRecords.dateKey(0), 93000, 125, 85);   // 2, 2
		insert(TestRecords.dateKey(0), 193000, 128, 70);  // 2, 1
		// The level tables are filled during setup from the three records above, before any filter
		// is chosen.
		AppStatExActivity a = Robolectric.buildActivity(AppStatExActivity.class).setup().get();

		// The first child of lv_table1 is the systolic row. txt_name12 and txt_name14 hold the
		// counts for levels 2 and 4, and txt_name22 and txt_name24 hold their shares: two of three
		// show as 66% and one as 34%, which add up to 100.
		View sys = ((LinearLayout) a.findViewById(R.id.lv_table1)).getChildAt(0);
		assertEquals(OxyLevelUtils.systolicLabel(2), text(sys, R.id.txt_name2));
		assertEquals("2", text(sys, R.id.txt_name12));
		assertEquals("1", text(sys, R.id.txt_name14));
		assertEquals("66%", text(sys, R.id.txt_name22));
		assertEquals("34%", text(sys, R.id.txt_name24));
		View dia = ((LinearLayout) a.findViewById(R.id.lv_table2)).getChildAt(0);
		// In lv_table2, diastolic level 1 holds one of the three records, shown here as 33%.
		assertEquals("1", text(dia, R.id.txt_name11));
		assertEquals("33%", text(dia, R.id.txt_name21));

		// the AM filter keeps the two morning records
		a.findViewById(R.id.rd_am).performClick();
		// The row is fetched again after the click rather than reusing the earlier view. The two
		// morning records, 165 and 125, fall one each into levels 4 and 2, so level 2 shows 1 and
		// 50%.
		sys = ((LinearLayout) a.findViewById(R.id.lv_table1)).getChildAt(0);
		assertEquals("1", text(sys, R.id.txt_name12));
		assertEquals("50%", text(sys, R.id.txt_name22));
		// lv_table5 holds a single child once the AM filter is set.
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.lv_table5)).getChildCount());
	}

	@Test
	public void emailShareSendsRecordsToTheKeptAddresses() {
		insert(TestRecords.dateKey(0), 83000, 132, 84);
		// The two fields are filled before the click: txt_name becomes the To list of the send
		// intent and txt_send_name its CC list.
		InfoFenXiangActivity a = Robolectric.buildActivity(InfoFenXiangActivity.class).setup().get();
		((EditText) a.findViewById(R.id.txt_name)).setText("me@example.org");
		((EditText) a.findViewById(R.id.txt_send_name)).setText("doc@example.org");
		a.findViewById(R.id.btn_email).performClick();

		// The share starts a chooser that wraps an ACTION_SEND intent, so the send intent is read
		// from the chooser's EXTRA_INTENT extra.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"me@example.org"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] {"doc@example.org"}, send.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals(ctx.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		// Each value is written as label:value, with the app's string resources as labels; this is
		// how systolic 132 and the pulse 70 set by insert appear.
		assertTrue(body, body.contains(ctx.getString(R.string.str_shousuoya) + ":132"));
		assertTrue(body, body.contains(ctx.getString(R.string.str_xinlv) + ":70"));

		// the addresses are kept for the next visit
		assertEquals("me@example.org", LocalStore.getInstance(ctx).getString("SendEamilUser", ""));
		// A second activity puts the kept CC address back into txt_send_name during its own setup.
		InfoFenXiangActivity again = Robolectric.buildActivity(InfoFenXiangActivity.class).setup().get();
		assertEquals("doc@example.org", ((EditText) again.findViewById(R.id.txt_send_name)).getText().toString());
	}

	@Test
	public void emailShareWritesOneLinePerRecord() {
		insert(TestRecords.dateKey(0), 83000, 132, 84);
		insert(TestRecords.dateKey(0), 93000, 128, 80);
		InfoFenXiangActivity a = Robolectric.buildActivity(InfoFenXiangActivity.class).setup().get();
		a.findViewById(R.id.btn_email).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Trimming drops any trailing newline before the split, so two records give exactly two
		// lines.
		assertEquals(2, send.getStringExtra(Intent.EXTRA_TEXT).trim().split("\n").length);
	}

	@Test
	public void emailWithoutAddressStartsNothing() {
		InfoFenXiangActivity a = Robolectric.buildActivity(InfoFenXiangActivity.class).setup().get();
		((EditText) a.findViewById(R.id.txt_name)).setText("");
		a.findViewById(R.id.btn_email).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void alertSettingsSaveLimitsAndSwitchesThenCloseWithResultOne() {
		AlertSetActivity a = Robolectric.buildActivity(AlertSetActivity.class).setup().get();
		((WheelView) a.findViewById(R.id.wheelView1)).setCurrentItem(2);  // 160
		((WheelView) a.findViewById(R.id.wheelView2)).setCurrentItem(3);  // 120
		// btn_status turns the alert switch on. btn_ok only raises a confirmation, and the values
		// are saved once its positive button is clicked.
		a.findViewById(R.id.btn_status).performClick();
		a.findViewById(R.id.btn_ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the positive button posted to the main looper before the saved
		// values are read.
		shadowOf(Looper.getMainLooper()).idle();

		// The limits are stored as plain ints in the private config preferences file under the
		// keys read below.
		SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals(160, sp.getInt("ShouShuYaMaxValue", 0));
		assertEquals(120, sp.getInt("ShuZhangYaMaxValue", 0));
		assertTrue(AppConfig.isBaoJingOpen(ctx));
		assertTrue(a.isFinishing());
		// The screen finishes and hands result code 1 back to whatever opened it.
		assertEquals(1, shadowOf(a).getResultCode());

		// reopened, the wheels stand on the saved limits
		AlertSetActivity again = Robolectric.buildActivity(AlertSetActivity.class).setup().get();
		// The new activity maps the saved 160 and 120 back to wheel positions 2 and 3.
		assertEquals(2, ((WheelView) again.findViewById(R.id.wheelView1)).getCurrentItem());
		assertEquals(3, ((WheelView) again.findViewById(R.id.wheelView2)).getCurrentItem());
	}

	@Test
	public void monthPageBackToJanuaryPlotsFromTheFirstOfJanuary() {
		insert(20240005, 83000, 130, 85);  // 5 January 2024, 08:30 (zero-based month)
		AppStatActivity a = Robolectric.buildActivity(AppStatActivity.class).setup().get();
		// btn_tag4 is the month tab. The end fields are then set by hand to a day 31 in February,
		// which has only 29 days in 2024.
		a.findViewById(R.id.btn_tag4).performClick();
		// as after the month tab on 31 March 2024 and one page back: the end stands on day 31 of February
		a.endYear = 2024;
		a.endMonth = 1;
		a.endDay = 31;
		a.findViewById(R.id.btn_up).performClick();  // starts on day 32 of December 2023, 1 January
		// The range label begins with the start date as MM-dd, so 01-01 confirms that the page
		// begins on 1 January.
		assertEquals("01-01", a.dateRangeText.getText().toString().substring(0, 5));
		assertEquals(1, a.oxyView.items.size());
		draw(a.oxyView);
		draw(a.pjView);
		// 5 January 08:30 lies four whole days after 1 January, so its dayIndex is 4*1440 + 510 =
		// 6270 on both charts.
		assertEquals(4 * 1440 + 510, a.oxyView.items.get(0).dayIndex);
		assertEquals(4 * 1440 + 510, a.pjView.items.get(0).dayIndex);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pieChartDrawsASlicePerItem() {
		// Native graphics mode makes Robolectric rasterise the canvas, so getPixel returns the
		// colours actually painted.
		SoBiLiView pie = new SoBiLiView(ctx, null);
		ArrayList<ColorInfo> slices = new ArrayList<ColorInfo>();
		for (int color : new int[] {Color.RED, Color.BLUE}) {
			ColorInfo slice = new ColorInfo();
			// Equal sizes give each slice half the circle.
			slice.size = 2;
			slice.color = color;
			slices.add(slice);
		}
		pie.setItems(slices);
		// layout alone fixes the 400 by 400 bounds, putting the centre at (200, 200).
		pie.layout(0, 0, 400, 400);
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		pie.draw(new Canvas(bitmap));
		// radius 150 round the centre: the first slice takes 0 to 180 degrees (below), the second the rest
		assertEquals(Color.RED, bitmap.getPixel(290, 240));
		assertEquals(Color.BLUE, bitmap.getPixel(290, 160));
	}
}
