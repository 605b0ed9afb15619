/*
 * Drives the user screens, the help menu rows and the colour screen through Robolectric, and
 * checks the results in the database, in UserPrefs and in the intents and broadcasts that were
 * started or sent. Each test begins with a closed database and a cleared UserPrefs singleton, so
 * nothing opened for one application instance reaches the next. openFromMenu builds HelpActivity
 * and returns the intent that its clicked row starts. A test then passes that intent to
 * buildActivity to open the target screen, and user saves UserInfo rows directly when a test needs
 * existing users.
 */
package app.so.xueya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.clock2.UserInfoDao;
import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;
import app.so.xueya.android.model.UserInfo;

/** Users, the help menu rows and the colour screen, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

	/**
	 * This is the application of the current test, reassigned in freshState because Robolectric
	 * gives each test a new one.
	 */
	private Context ctx;

	@Before
	public void freshState() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Drops any database handle an earlier test left open, so the next getDatabase opens one
		// for this application.
		DatabaseHelper.closeDatabase();
		// UserPrefs keeps its first instance; each test has a new application
		Field f = UserPrefs.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Nulling the static field makes the next getInstance build an instance bound to this
		// test's context.
		f.set(null, null);
	}

	@After
	public void close() {
		// Closed again after each test so that no handle outlives the application it was opened
		// with.
		DatabaseHelper.closeDatabase();
	}

	/**
	 * Returns the intent started by clicking the first HelpActivity row whose text contains row,
	 * or null if that click started nothing.
	 */
	private Intent openFromMenu(String row) {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		shadowOf((ListView) help.findViewById(R.id.com_listview)).clickFirstItemContainingText(row);
		return shadowOf(help).getNextStartedActivity();
	}

	/**
	 * Saves a user aged 30 under the next free id and returns it, with weight and height left at
	 * their UserInfo defaults.
	 */
	private UserInfo user(String name, int sex) {
		UserInfo u = new UserInfo();
		u.id = UserInfoDao.getNextId(DatabaseHelper.getDatabase(ctx));
		u.name = name;
		u.sex = sex;
		u.age = 30;
		UserInfoDao.save(u, DatabaseHelper.getDatabase(ctx));
		return u;
	}

	/**
	 * Opening the manager from the menu leaves admin as the current user. A user added with a
	 * weight picked on NumberSelectActivity is saved, and tapping its status icon makes it current
	 * and broadcasts the change.
	 */
	@Test
	public void userAddedFromTheMenuWithPickedWeightAndMadeCurrent() {
		Intent open = openFromMenu("用户管理");
		assertEquals(UserManagerActivity.class.getName(), open.getComponent().getClassName());
		UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class, open).setup().get();
		// No user is saved beforehand, so the admin row found here was created while the manager
		// screen opened, and it is already the current user.
		UserInfo admin = UserInfoDao.findByUserName(DatabaseHelper.getDatabase(ctx), "admin");
		assertEquals(admin.id, UserPrefs.getInstance(ctx).getUserId());

		manager.findViewById(R.id.btn_add).performClick();
		Intent add = shadowOf(manager).getNextStartedActivity();
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class, add).setup().get();
		((EditText) edit.findViewById(R.id.txt_name)).setText("李梅");
		// rd_wuman is the option that the saved user must show as sex 2.
		edit.findViewById(R.id.rd_wuman).performClick();
		edit.findViewById(R.id.txt_kg).performClick();
		// The weight button opens NumberSelectActivity with 200 as the upper limit in the end
		// extra.
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(NumberSelectActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(200, pick.getIntExtra("end", 0));
		// Returns code 1 with number 55, as a pick on the wheel would, and the editor saves 55 as
		// the weight.
		shadowOf(edit).receiveResult(pick, 1, new Intent().putExtra("number", 55));
		edit.findViewById(R.id.btn_ok).performClick();

		UserInfo saved = UserInfoDao.findByUserName(DatabaseHelper.getDatabase(ctx), "李梅");
		assertEquals(2, saved.sex);
		assertEquals(55, saved.weight);
		assertEquals(160, saved.height); // what the screen showed for a woman
		// Saving finishes the editor with code 1, and handing that result to the manager makes its
		// list show two users.
		assertEquals(1, shadowOf(edit).getResultCode());
		shadowOf(manager).receiveResult(add, 1, shadowOf(edit).getResultIntent());

		ListView list = (ListView) manager.findViewById(R.id.com_listview);
		assertEquals(2, list.getAdapter().getCount());
		// The list order is not assumed: the new user's row is chosen by id from the two rows,
		// admin and the new one.
		int row = ((UserInfo) list.getAdapter().getItem(0)).id == saved.id ? 0 : 1;
		// getView builds a fresh row with its listeners, so clicking its status icon acts like a
		// tap on that row in the list.
		list.getAdapter().getView(row, null, list).findViewById(R.id.img_status).performClick();
		assertEquals(saved.id, UserPrefs.getInstance(ctx).getUserId());
		List<Intent> sent = shadowOf(manager.getApplication()).getBroadcastIntents();
		// The last broadcast sent is the one caused by this tap.
		Intent change = sent.get(sent.size() - 1);
		assertEquals("com.app.soapp.activitys.userChange", change.getAction());
		assertEquals(saved.id, change.getIntExtra("userid", 0));
	}

	/**
	 * Tapping a listed user opens the editor with that user's id. The editor shows the stored
	 * weight and height, and saving changes that row instead of adding another.
	 */
	@Test
	public void tappedUserIsEditedWithItsOwnValues() {
		UserInfo admin = user("admin", 1);
		UserInfo wang = user("王强", 1);
		wang.weight = 72;
		wang.height = 178;
		// Saved a second time with weight and height set; because the id is the same, the save
		// rewrites the row that user() created.
		UserInfoDao.save(wang, DatabaseHelper.getDatabase(ctx));
		UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.com_listview);
		shadowOf(list).clickFirstItemContainingText("王强");
		Intent open = shadowOf(manager).getNextStartedActivity();
		assertEquals(wang.id, open.getIntExtra("id", 0));

		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class, open).setup().get();
		assertEquals("72", ((Button) edit.findViewById(R.id.txt_kg)).getText().toString());
		assertEquals("178", ((Button) edit.findViewById(R.id.txt_high)).getText().toString());
		((EditText) edit.findViewById(R.id.txt_name)).setText("王强强");
		edit.findViewById(R.id.txt_high).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		// Only the height comes back from the picker, so the weight must stay at 72.
		shadowOf(edit).receiveResult(pick, 1, new Intent().putExtra("number", 180));
		edit.findViewById(R.id.btn_ok).performClick();

		UserInfo changed = UserInfoDao.findById(wang.id, DatabaseHelper.getDatabase(ctx));
		assertEquals("王强强", changed.name);
		assertEquals(180, changed.height);
		assertEquals(72, changed.weight);
		// Two rows remain, which shows that the edit replaced the row for this id.
		assertEquals(2, UserInfoDao.findAll(DatabaseHelper.getDatabase(ctx)).size());
		assertNotNull(UserInfoDao.findById(admin.id, DatabaseHelper.getDatabase(ctx)));
	}

	/**
	 * UserDelActivity lists neither admin nor the current user, and its rows start ticked. After
	 * confirmation it deletes every ticked user together with that user's records, while unticked
	 * users stay.
	 */
	@Test
	public void tickedUsersAreDeletedWithTheirRecords() {
		UserInfo me = user("admin", 1);
		UserInfo gone = user("张三", 1);
		UserInfo kept = user("李四", 2);
		UserPrefs.getInstance(ctx).setUserId(me.id);
		// A record owned by the user about to be deleted, looked up later by id 1, must disappear
		// with that user.
		TestRecords.insert(ctx, 1, gone.id, 0, 0, 130, 0, 0);

		UserDelActivity del = Robolectric.buildActivity(UserDelActivity.class).setup().get();
		ListView list = (ListView) del.findViewById(R.id.lv_list);
		assertEquals(2, list.getAdapter().getCount()); // neither admin nor the current user
		shadowOf(list).clickFirstItemContainingText("李四"); // untick
		del.findViewById(R.id.btn_del).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the confirm button posted to the main looper before the database is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(UserInfoDao.findById(gone.id, DatabaseHelper.getDatabase(ctx)));
		assertNull(RecordDao.findById(1, DatabaseHelper.getDatabase(ctx)));
		assertNotNull(UserInfoDao.findById(kept.id, DatabaseHelper.getDatabase(ctx)));
		assertNotNull(UserInfoDao.findById(me.id, DatabaseHelper.getDatabase(ctx)));
	}

	/**
	 * A name that is already taken is not saved: the editor shows the str_user_isexcit text in a
	 * dialog and stays open.
	 */
	@Test
	public void namesAlreadyTakenAreRefused() {
		user("李四", 2);
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.txt_name)).setText("李四");
		edit.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, UserInfoDao.findAll(DatabaseHelper.getDatabase(ctx)).size());
		assertEquals(ctx.getString(R.string.str_user_isexcit),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(edit.isFinishing());
	}

	/**
	 * The help and about rows both open HelpInfoActivity, each with its own text, and about also
	 * sets its own title. The share and alert rows open their own screens.
	 */
	@Test
	public void helpAndAboutRowsShowTheirTexts() {
		Activity help = Robolectric.buildActivity(HelpInfoActivity.class, openFromMenu("帮助")).setup().get();
		assertEquals(ctx.getString(R.string.str_help_info), ((TextView) help.findViewById(R.id.txt_info)).getText().toString());

		Intent about = openFromMenu("关于");
		assertEquals(HelpInfoActivity.class.getName(), about.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(HelpInfoActivity.class, about).setup().get();
		assertEquals("关于", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals(ctx.getString(R.string.str_about_info), ((TextView) shown.findViewById(R.id.txt_info)).getText().toString());

		assertEquals(InfoFenXiangActivity.class.getName(), openFromMenu("数据分享").getComponent().getClassName());
		assertEquals(AlertSetActivity.class.getName(), openFromMenu("告警设置").getComponent().getClassName());
	}

	/**
	 * Picking a colour for key 7 stores it in AppConfig, repaints that row's swatch and becomes
	 * the colour for a systolic value of 135.
	 */
	@Test
	public void colourPickedOnTheColourScreenIsWhatAppConfigReturns() {
		Intent open = openFromMenu("颜色设置");
		ColorNewSetActivity screen = Robolectric.buildActivity(ColorNewSetActivity.class, open).setup().get();
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.lay_colors);
		assertEquals(11, rows.getChildCount());

		rows.getChildAt(6).performClick(); // key 7, level 3
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // blue
		// The pick is read back both from AppConfig and from the drawable at the start of the row,
		// so storage and display are checked separately.
		assertEquals(Color.rgb(0, 0, 255), AppConfig.getColor(ctx, 7));
		assertEquals(Color.rgb(0, 0, 255), ((ColorDrawable) ((TextView) rows.getChildAt(6)).getCompoundDrawables()[0]).getColor());

		OxyRecord r = new OxyRecord();
		r.systolic = 135;
		// OxyLevelUtils.systolicColor must give 135 the colour stored under key 7, so readings
		// there follow the user's choice.
		assertEquals(Color.rgb(0, 0, 255), OxyLevelUtils.systolicColor(r, ctx));
	}
}
