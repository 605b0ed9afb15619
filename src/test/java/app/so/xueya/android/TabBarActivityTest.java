/*
 * Launches TabBarActivity under Robolectric and checks three things: what a start leaves in the
 * database and AppConfig, how the tab buttons switch the hosted screens, and the exit confirmation
 * on back. Each test closes the shared database at both ends and clears the active network before
 * launching.
 */
package app.so.xueya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.database.DatabaseHelper;

/** The launcher as a person starts it: tables, the admin user, counters, colours, the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabBarActivityTest {

	/**
	 * Robolectric's application context, through which the tests read the database and preferences
	 * that the launches write.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void noNetwork() {
		// Closed at both ends of each test so that every launch opens the database anew instead of
		// reusing a handle left by another test.
		DatabaseHelper.closeDatabase();
		// no update check at start: the update job has its own test
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@After
	public void closeDatabase() {
		DatabaseHelper.closeDatabase();
	}

	private static int admins(Context context) {
		Cursor c = DatabaseHelper.getDatabase(context).rawQuery("select count(*) from u_UserInfo where mUserName = ?",
				new String[] { "admin" });
		// count(*) always yields exactly one row, so moveToFirst needs no check. The cursor is
		// closed before the count is returned.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void startMakesTablesAdminOnceCountersAndColours() {
		// The first launch is taken through pause, stop and destroy before the second starts.
		// After both, the admin user is still single while the using count has reached 2.
		ActivityController<TabBarActivity> first = Robolectric.buildActivity(TabBarActivity.class).setup();
		assertEquals(1, admins(context));
		first.pause().stop().destroy();

		Robolectric.buildActivity(TabBarActivity.class).setup();
		assertEquals(1, admins(context));
		assertEquals(2, AppConfig.getUsingCount(context));
		assertEquals(1, AppConfig.getStartDay(context));
		// Colour slots 1 and 11 hold the defaults written at start, rgb(255, 0, 0) and rgb(243,
		// 87, 91).
		assertEquals(Color.rgb(255, 0, 0), AppConfig.getColor(context, 1));
		assertEquals(Color.rgb(243, 87, 91), AppConfig.getColor(context, 11));
	}

	@Test
	public void tabButtonsShowTheFiveScreensAndTabChangeReturnsToTheFirst() {
		TabBarActivity activity = Robolectric.buildActivity(TabBarActivity.class).setup().get();
		assertEquals(5, activity.getTabHost().getTabWidget().getTabCount());
		// Tab 0 opens AppOxyEditExActivity.
		assertTrue(activity.getCurrentActivity() instanceof AppOxyEditExActivity);

		int[] buttons = { R.id.btn_tag2, R.id.btn_tag3, R.id.btn_tag4, R.id.btn_tag5 };
		Class<?>[] screens = { OxyListActivity.class, AppStatActivity.class, AppStatExActivity.class, HelpActivity.class };
		// Buttons and screens pair up by index. After each click the main looper is idled so the
		// tab switch completes before the hosted activity is checked.
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], activity.getCurrentActivity().getClass());
		}

		// The tabChange broadcast, sent through the application context, brings the host back to
		// tab 0 from the last tab.
		context.sendBroadcast(new Intent("app.so.xueya.android.tabChange"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.getTabHost().getCurrentTab());
		assertTrue(activity.getCurrentActivity() instanceof AppOxyEditExActivity);
	}

	@Test
	public void backAsksBeforeExit() {
		TabBarActivity activity = Robolectric.buildActivity(TabBarActivity.class).setup().get();
		// Back opens a confirmation dialog and does not finish the activity. Only the positive
		// button, once the looper has run, finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(!activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
