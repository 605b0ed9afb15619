/*
 * Restarts the alarm schedule when its broadcast arrives: it clears any alarm left marked current,
 * then calls AlermReceiver.scheduleNextAlarm to arm the next wake-up. Without a database, nothing
 * happens.
 */
package app.so.xueya.android.clock.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.so.xueya.android.clock2.ClockDao;
import app.so.xueya.android.database.DatabaseHelper;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) { 
		SQLiteDatabase database  = DatabaseHelper.getDatabase(context)  ;
		if(database == null){
			return ;
		}
		
		ClockDao.clearCurrent(database) ;
		
		AlermReceiver.scheduleNextAlarm(context);

		 

	}
}
