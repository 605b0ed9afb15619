/*
 * Covers the reminder screens and the alarm chain. This includes the per-type lists opened from
 * the help menu and the editor with its time dialog, ringtone picker and label screens. It also
 * covers the boot and tick receivers, AlarmService and the ringing dialog. setUp reopens the
 * database for the new application and installs three ringtone entries, two flagged true; the
 * picker is expected to list two of them. Screens are chained by taking the intent one activity
 * started, building the next activity from it, and passing its result back with receiveResult.
 * confirm presses a dialog's positive button and then drains the main looper.
 */
package app.so.xueya.android.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.so.xueya.android.HelpActivity;
import app.so.xueya.android.R;
import app.so.xueya.android.clock.helper.AlarmService;
import app.so.xueya.android.clock.helper.AlermReceiver;
import app.so.xueya.android.clock.helper.BootReceiver;
import app.so.xueya.android.clock2.ClockDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.AlarmItem;
import mitetra.rtiai.util.common.TimeInfo;
import mitetra.rtiai.util.music.RingtonePlayerStandIn;
import mitetra.rtiai.util.music.RingtoneStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RingtonePlayerStandIn.class)
public class AlarmsTest {

	/**
	 * Replaced in setUp for every test; db is the DatabaseHelper handle for this application.
	 */
	private Application app;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Closing before getDatabase makes db belong to this test's application and not to an
		// earlier one.
		DatabaseHelper.closeDatabase();
		db = DatabaseHelper.getDatabase(app);
		// The picker and AlarmService read these entries, and the tests expect Alpha at index 0
		// and Beta at index 1.
		RingtoneStandIn media = RingtoneStandIn.install();
		media.add("Alpha", true);
		media.add("Beta", true);
		media.add("Gamma", false);
	}

	/**
	 * Runs everything queued on the main looper, such as work that dialog buttons posted.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the positive button of the latest AlertDialog and lets the work it posted run.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Help menu position 1 opens the type-1 list and position 0 opens the type-0 list. The icon,
	 * title, delete and add controls of a row act on the stored entry.
	 */
	@Test
	public void listsOpenFromHelpMenuByTypeAndToggleEditDeleteAdd() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		((ListView) help.findViewById(R.id.com_listview)).performItemClick(null, 1, 1);
		Intent open = shadowOf(help).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("type", -1));
		ClockListActivity list = Robolectric.buildActivity(ClockListActivity.class, open).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.com_listview);
		assertEquals(3, lv.getAdapter().getCount());
		// Type-0 rows exist only after the type-0 list has been opened at the end of this test, so
		// each list fills the rows of its own type.
		assertEquals(3, ClockDao.queryWhere(db, "MType=1").size());
		assertEquals(0, ClockDao.queryWhere(db, "MType=0").size());

		AlarmItem first = (AlarmItem) lv.getAdapter().getItem(0);
		View row = lv.getAdapter().getView(0, null, lv);
		// Tapping the icon saves enabled as 1 for this entry.
		row.findViewById(R.id.img_view).performClick();
		assertEquals(1, ClockDao.findById(first.id, db).enabled);

		// Tapping the title opens ClockSetActivity with the entry's id in the id extra.
		row.findViewById(R.id.lst_title).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(ClockSetActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(first.id, edit.getIntExtra("id", 0));

		row.findViewById(R.id.img_del).performClick();
		// Delete asks first, and the row leaves both the table and the adapter only after confirm.
		confirm();
		assertNull(ClockDao.findById(first.id, db));
		assertEquals(2, lv.getAdapter().getCount());

		// Add opens the editor with the list's own type in the type extra.
		list.findViewById(R.id.btn_add).performClick();
		assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("type", -1));

		((ListView) help.findViewById(R.id.com_listview)).performItemClick(null, 0, 0);
		// Position 0 of the help menu opens the type-0 list, which is expected to hold one row.
		ClockListActivity measure = Robolectric.buildActivity(ClockListActivity.class,
				shadowOf(help).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ListView) measure.findViewById(R.id.com_listview)).getAdapter().getCount());
		assertEquals(1, ClockDao.queryWhere(db, "MType=0").size());
	}

	/** Opens editor row pos (title or remark), types the text and hands the label screen's result back. */
	private static void enterLabel(ClockSetActivity editor, ListView rows, int pos, String text) {
		// Rows 2 and 3 both open ClockLabelSetActivity for a result.
		rows.performItemClick(null, pos, pos);
		Intent ask = shadowOf(editor).getNextStartedActivityForResult().intent;
		ClockLabelSetActivity label = Robolectric.buildActivity(ClockLabelSetActivity.class, ask).setup().get();
		((EditText) label.findViewById(R.id.txt_labelname)).setText(text);
		label.findViewById(R.id.btn_ok).performClick();
		ShadowActivity sl = shadowOf(label);
		// The code and intent the label screen set are passed to the editor unchanged, so the
		// editor receives exactly what that screen returned.
		shadowOf(editor).receiveResult(ask, sl.getResultCode(), sl.getResultIntent());
	}

	/**
	 * Builds a type-1 reminder through every editor row. The time dialog sets 7:30, the picker
	 * chooses Beta at index 1, and the label screens give the title and remark. Saving stores the
	 * entry as enabled and schedules a tick for AlermReceiver.
	 */
	@Test
	public void editorPicksTimeRingtoneTitleRemarkAndSavesArmed() {
		Intent start = new Intent(app, ClockSetActivity.class).putExtra("type", 1);
		ClockSetActivity editor = Robolectric.buildActivity(ClockSetActivity.class, start).setup().get();
		ListView rows = (ListView) editor.findViewById(R.id.com_listview);

		rows.performItemClick(null, 0, 0);
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime only sets the dialog's values; the positive button is what passes 7:30 to the
		// editor.
		timePicker.updateTime(7, 30);
		timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		rows.performItemClick(null, 1, 1);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		RingtoneSelectActivity picker = Robolectric.buildActivity(RingtoneSelectActivity.class, pick).setup().get();
		ListView sounds = (ListView) picker.findViewById(R.id.com_listview);
		// Three entries are installed, but only two are listed.
		assertEquals(2, sounds.getAdapter().getCount());
		// play Alpha, then Beta, then Alpha's icon again: Alpha plays once more
		View alpha = sounds.getAdapter().getView(0, null, sounds).findViewById(R.id.img_view);
		alpha.performClick();
		sounds.getAdapter().getView(1, null, sounds).findViewById(R.id.img_view).performClick();
		alpha.performClick();
		// picker.playingRingtone always holds the preview now playing, so the test reads it
		// directly.
		assertTrue(picker.playingRingtone.isPlaying());
		assertEquals("Alpha", picker.playingRingtone.getTitle(app));
		// Clicking a row also previews it: Beta replaces Alpha as the playing ringtone.
		sounds.performItemClick(null, 1, 1);
		Ringtone preview = picker.playingRingtone;
		assertEquals("Beta", preview.getTitle(app));
		assertTrue(preview.isPlaying());
		((RadioButton) sounds.getAdapter().getView(1, null, sounds).findViewById(R.id.ch_status)).setChecked(true);
		assertFalse(preview.isPlaying());
		// Checking Beta's radio button stopped the preview and set the picker's result to code 16
		// with the chosen sound, which the editor then receives.
		assertEquals(16, shadowOf(picker).getResultCode());
		shadowOf(editor).receiveResult(pick, 16, shadowOf(picker).getResultIntent());

		enterLabel(editor, rows, 2, "量血压");
		enterLabel(editor, rows, 3, "饭前");
		// Saving asks for confirmation, and after it the editor finishes with code 3.
		editor.findViewById(R.id.btn_ok).performClick();
		confirm();
		assertEquals(3, shadowOf(editor).getResultCode());

		assertEquals(1, ClockDao.findAll(db).size());
		AlarmItem saved = (AlarmItem) ClockDao.queryWhere(db, "MType=1").get(0);
		// 7:30 is stored as 7 × 60 + 30 = 450 minutes into the day.
		assertEquals(450, saved.minuteOfDay);
		assertEquals(1, saved.enabled);
		assertEquals(1, saved.ringtoneId);
		assertEquals("Beta", saved.ringtoneName);
		assertEquals("量血压", saved.title);
		assertEquals("饭前", saved.remark);
		// Saving an enabled entry leaves an alarm scheduled whose PendingIntent targets
		// AlermReceiver.
		ShadowAlarmManager.ScheduledAlarm tick = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlermReceiver.class.getName(),
				shadowOf(tick.operation).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Boot schedules a tick for AlermReceiver. A tick within the minute of an enabled entry posts
	 * a notification, schedules the next tick and starts AlarmService, which plays that entry's
	 * sound and vibrates. The dialog keeps the keyguard disabled until it is destroyed, and its OK
	 * starts the service again to stop sound and vibration.
	 */
	@Test
	public void bootArmsTickThatRingsChosenSoundUntilDialogStops() throws Exception {
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm tick = alarms.getNextScheduledAlarm();
		Intent tickIntent = shadowOf(tick.operation).getSavedIntent();
		assertEquals(AlermReceiver.class.getName(), tickIntent.getComponent().getClassName());

		// a reminder due this minute with the first alarm sound (list index 0)
		if (TimeInfo.now().second >= 50) {
			Thread.sleep(11000);
		}
		TimeInfo now = TimeInfo.now();
		AlarmItem item = new AlarmItem();
		item.id = ClockDao.getNextId(db);
		item.hour = now.hour;
		item.minute = now.minute;
		item.enabled = 1;
		item.title = "量血压";
		item.remark = "饭前";
		item.ringtoneId = 0;
		item.ringtoneName = "Alpha";
		ClockDao.saveEntry(item, db);
		// a later-saved one a minute on, with the second sound: it waits for the next tick
		item.id = ClockDao.getNextId(db);
		// The same AlarmItem object is reused: a new id and minute + 1 make saveEntry store a
		// second row.
		item.minute++;
		item.ringtoneId = 1;
		item.ringtoneName = "Beta";
		ClockDao.saveEntry(item, db);

		// Delivers the saved tick intent to the receiver as if the alarm had fired.
		new AlermReceiver().onReceive(app, tickIntent);
		// Only the entry due this minute notifies; the one a minute later does not.
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
		// The next tick must be scheduled less than now.millis + 120000 ms ahead.
		assertTrue(alarms.getNextScheduledAlarm().triggerAtTime < now.millis + 2 * 60000);
		Intent ring = shadowOf(app).getNextStartedService();
		// Robolectric only records started services, so the recorded intent is run on a service
		// built here.
		Robolectric.buildService(AlarmService.class, ring).create().startCommand(0, 1);
		// alarmRingtone is a static field, so the playing sound is read from the class.
		Ringtone sounding = AlarmService.alarmRingtone;
		assertEquals("Alpha", sounding.getTitle(app));
		assertTrue(sounding.isPlaying());
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());

		Intent show = shadowOf(app).getNextStartedActivity();
		ActivityController<DialogClockActivity> shown = Robolectric.buildActivity(DialogClockActivity.class, show).setup();
		DialogClockActivity dialog = shown.get();
		// The keyguard is expected to be disabled while the dialog is shown and enabled again
		// after destroy.
		KeyguardManager.KeyguardLock keyguard = app.getSystemService(KeyguardManager.class).newKeyguardLock("t");
		assertFalse(shadowOf(keyguard).isEnabled());
		// The dialog text is the due time built with padTwoDigits, a colon, then the remark after
		// 备注:.
		String time = AlermReceiver.padTwoDigits(now.hour) + ":" + AlermReceiver.padTwoDigits(now.minute);
		assertEquals(time + " 备注:饭前", ((TextView) dialog.findViewById(R.id.txt_info)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(dialog.isFinishing());
		// Destroying the dialog activity is what re-enables the keyguard, so the controller is
		// driven all the way to destroy.
		shown.pause().stop().destroy();
		assertTrue(shadowOf(keyguard).isEnabled());
		// OK sent a second start to AlarmService. Running it stops the sound, clears the static
		// ringtone and ends vibration.
		Robolectric.buildService(AlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
		assertFalse(sounding.isPlaying());
		assertNull(AlarmService.alarmRingtone);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	/**
	 * With id -1 the service has no entry to take a sound from, so it plays the phone's default
	 * alarm, whose title is expected to contain Alpha.
	 */
	@Test
	public void serviceWithoutChosenSoundPlaysPhoneDefaultAlarm() {
		Intent ring = new Intent(app, AlarmService.class).putExtra("playmusic", true).putExtra("id", -1);
		Robolectric.buildService(AlarmService.class, ring).create().startCommand(0, 1);
		assertTrue(AlarmService.alarmRingtone.isPlaying());
		assertTrue(AlarmService.alarmRingtone.getTitle(app).contains("Alpha"));
	}

	/**
	 * TimeSelectActivity returns the hour and minute it was opened with under code 1.
	 * ClockInterverActivity returns its value under both name and value with code 49.
	 */
	@Test
	public void wheelScreensReturnTheirValues() {
		Intent time = new Intent(app, TimeSelectActivity.class).putExtra("hour", 7).putExtra("minite", 45);
		TimeSelectActivity ts = Robolectric.buildActivity(TimeSelectActivity.class, time).setup().get();
		ts.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, shadowOf(ts).getResultCode());
		assertEquals(7, shadowOf(ts).getResultIntent().getIntExtra("hour", -1));
		assertEquals(45, shadowOf(ts).getResultIntent().getIntExtra("minite", -1));

		Intent snooze = new Intent(app, ClockInterverActivity.class).putExtra("value", 5).putExtra("max", 30);
		ClockInterverActivity ci = Robolectric.buildActivity(ClockInterverActivity.class, snooze).setup().get();
		ci.findViewById(R.id.btn_ok).performClick();
		assertEquals(49, shadowOf(ci).getResultCode());
		assertEquals(5, shadowOf(ci).getResultIntent().getIntExtra("name", -1));
		assertEquals(5, shadowOf(ci).getResultIntent().getIntExtra("value", -1));
	}
}
