/*
 * Runs the alarm clock's minute-level scheduler. Each broadcast calls scheduleNextAlarm, which
 * loads alarms from ClockDao.findUpcoming and picks the nearest one still due in the current hour
 * on today's weekday. It either rings that alarm now or arms a single AlarmManager wake-up that
 * sends the broadcast back to this receiver. Ringing marks the alarm current in the database,
 * posts a notification, shows a toast and starts AlarmService with the ringtone extras. With no
 * suitable alarm, the next wake-up comes at the top of the next hour, so the chain continues.
 */
package app.so.xueya.android.clock.helper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.so.xueya.android.R;
import app.so.xueya.android.TabBarActivity;
import app.so.xueya.android.clock2.ClockDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.AlarmItem;

import java.util.ArrayList;

import mitetra.rtiai.util.common.TimeInfo;

public class AlermReceiver extends BroadcastReceiver {
	
	public static String TAG = AlermReceiver.class.getName();
	
	/**
	 * Set on each scheduling pass and handed to RepeatChecker.database.
	 */
	private static SQLiteDatabase database = null;
	
	Context context = null ;
	
	/**
	 * Returns the nearest alarm at or after now within the current hour that rings on today's
	 * weekday. Ties keep the earlier list entry, and a gap of 0 minutes ends the search.
	 */
	private static AlarmItem findBestAlarm(final ArrayList list, final TimeInfo calendar) {
		AlarmItem best = null;
		// Starts above any gap possible within the current hour, and the best == null check lets
		// the first match win. Example: at 10:20 (620) with alarms at 10:25 and 10:22 in that
		// order, 10:25 is taken with a gap of 5, then 10:22 replaces it with a gap of 2.
		int diff = 1440 - calendar.minuteOfDay;
		if (list != null && list.size() > 0) {
				Log.i("getBestClock", "size:" + list.size() );
				for (int index = 0; index < list.size(); index++) {
					AlarmItem item = (AlarmItem) list.get(index);
					Log.i("getBestClock", "MTimeCount:" + item.minuteOfDay 
							+ " nowtime:" + calendar.minuteOfDay 
							+ " MHour:" + item.hour
							+ " hour:" + calendar.hour);
					if(item.minuteOfDay < calendar.minuteOfDay 
							|| item.hour != calendar.hour 
							){
						Log.i("getBestClock", "isnotAlerm   index:" + index);
						continue ;
					}
					//---- test alerm day 
						
					if(RepeatChecker.isAlarmDay(item , calendar.weekday )
						){
						Log.i("getBestClock", "isAlerm   index:" + index);
					}else{
						Log.i("getBestClock", "isnotAlermex   index:" + index);
						continue ;
					}
					 
				
					int d = item.minuteOfDay - calendar.minuteOfDay;
					if (d < diff || best == null) {
						diff = d;
						best = item;

						if (d == 0) {
							break;
						}
					}
				} // loop
		}else{
				Log.i("getBestClock", "size:0");
		}

		return best;
	}
 
	/**
	 * Used here for hours and minutes: 7 gives "07" and 12 gives "12".
	 */
	public static String padTwoDigits(final int val) {
		return val < 10 ? "0" + val : "" + val;
	}
	
	public static void scheduleNextAlarm(final Context context) { 
		database  = DatabaseHelper.getDatabase(context)   ;
		if(database == null){
			return ;
		}
		RepeatChecker.database = database   ;
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent alarmIntent = new Intent(context, AlermReceiver.class);

		// FLAG_CANCEL_CURRENT drops the previous PendingIntent for this receiver, so the set()
		// call at the end leaves one pending tick.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		TimeInfo nowTime = TimeInfo.now();

		// Turns seconds into milliseconds so that subtracting them from millis moves each wake-up
		// back toward the start of a minute: at 10:20:35, a wait of 25 minutes lands at about
		// 10:45:00.
		nowTime.second = nowTime.second * 1000;
		ArrayList al = ClockDao.findUpcoming(database, nowTime.hour,nowTime.minute );

		AlarmItem best = findBestAlarm(al,nowTime);
		 
		// Minutes left until the next full hour, from 1 to 60: at 10:20 it is 40, so an idle
		// wake-up lands at 11:00.
		int maxDiff = 60 - nowTime.minute;

		if (maxDiff == 0) {
			maxDiff = 60;
		}

		// An alarm set for this minute or the next one rings on this pass. Example: at 10:20, an
		// alarm at 10:21 rings now, and the next tick is armed for 10:22.
		if (best != null
				&& (best.minuteOfDay == nowTime.minuteOfDay
						|| best.minuteOfDay == (nowTime.minuteOfDay + 1) 
						)) { 
			// The next tick comes at the minute after this alarm's minute, so the same alarm is
			// not picked again and a later one is not skipped.
			best.delayMinutes = best.minuteOfDay - nowTime.minuteOfDay + 1 ;
			Log.i(TAG, "best is  currtime " );
			ClockDao.setCurrent(best.id, database);
			if (best != null) {
				final String text = best.title +" " 
								+ padTwoDigits(best.hour)
								+ ":" + padTwoDigits(best.minute);
				if (context != null) {
					
					 
					NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			        
					if (notificationManager != null) {
						Notification notification = new Notification(); 
						notification.icon = R.drawable.ic_launcher;
						notification.tickerText = context.getResources().getString(R.string.app_name) ;
						notification.defaults = 0 ;
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						Intent openTaskIntent = new Intent(context, TabBarActivity.class);
						PendingIntent contentIntent = PendingIntent
								.getActivity(context, 0, openTaskIntent, 0);
						notification.setLatestEventInfo(context, 
								context.getResources().getString(R.string.app_name),
								text, 
								contentIntent);
					 
						// Id 0 makes each new alarm notification replace the previous one.
						notificationManager.notify(0, notification);
					}      
					Log.i(TAG, "openClock " );
					Intent service = new Intent(
							"com.app.soapp.activitys.AlarmService");
					// setClass makes the intent explicit, so it reaches AlarmService whatever its
					// action string.
					service.setClass(context, AlarmService.class);
					Bundle bundle = new Bundle();

					// AlarmService rings only when "playmusic" is true, and it picks the sound by
					// matching best.ringtoneName against ringtone titles.
					bundle.putInt("op", 1);
					bundle.putBoolean("playmusic", true);
					bundle.putInt("id", best.ringtoneId);
					bundle.putInt("class", best.ringtoneClass);
					bundle.putString("title", best.ringtoneName );

					service.putExtras(bundle);
					context.startService(service);

					Toast.makeText(context, best.title +" " 
											+ padTwoDigits(best.hour)
											+ ":" + padTwoDigits(best.minute),
									Toast.LENGTH_LONG).show();
					
				}

			}
			 

			alarmManager
					.set(AlarmManager.RTC_WAKEUP,
							nowTime.millis
									+ best.delayMinutes
									* 60000
									- nowTime.second, pendingIntent);
		} else { 
			if (best != null) {
				// The best alarm is in the current hour, so its gap stays below maxDiff. Example:
				// at 10:20, an alarm at 10:45 gives a wake-up in 25 minutes, and that tick takes
				// the ringing branch.
				int nextTime = best.minuteOfDay - nowTime.minuteOfDay;
				if (nextTime > maxDiff) {
					nextTime = maxDiff;
				}

				
				// The current mark moves to this upcoming alarm.
				ClockDao.clearCurrent(database) ;
				ClockDao.setCurrent(best.id, database);
				alarmManager.set(AlarmManager.RTC_WAKEUP, nowTime.millis
						+ nextTime * 60000
						- nowTime.second, pendingIntent);
			} else {
				
				// With nothing due this hour, no alarm stays marked current.
				ClockDao.clearCurrent(database) ;
				alarmManager.set(
						AlarmManager.RTC_WAKEUP, nowTime.millis
								+ maxDiff * 60000
								- nowTime.second, pendingIntent);
			} // best
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		Log.i(TAG, "onReceive");
		
		this.context = context ;

		// Every tick arms the next one, so the chain runs for as long as these broadcasts keep
		// arriving.
		scheduleNextAlarm(context);

	}

  
}
