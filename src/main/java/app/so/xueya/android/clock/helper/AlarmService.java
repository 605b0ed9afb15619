/*
 * Plays an alarm. Each start with extras first stops any current sound and vibration. If
 * "playmusic" is true, it then plays the ringtone whose title matches the "title" extra, or else
 * the default alarm sound, starts a repeating vibration and opens DialogClockActivity. The sound
 * is kept in the static alarmRingtone, which AlarmHandler replays and stopAlarm stops and clears.
 * Destroying the service stops the alarm.
 */
package app.so.xueya.android.clock.helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import app.so.xueya.android.clock.DialogClockActivity;

import java.util.List;

import mitetra.rtiai.util.music.RingtoneHelper;

public class AlarmService extends Service {
	 
	public static String TAG = AlarmService.class.getName();
	
	/**
	 * Shared with AlarmHandler, which restarts it while the alarm dialog is open; stopAlarm sets
	 * it back to null.
	 */
	public static Ringtone alarmRingtone = null; 

	@Override
	public IBinder onBind(final Intent intent) {
		Log.i(TAG, "onBind");
		return new AlarmBinder(this, this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy(); 
		stopAlarm() ;
		Log.i(TAG, "onDestroy");
	}
	
	/**
	 * Replaces alarmRingtone with the system's default alarm sound; nothing plays when there is no
	 * default URI or no ringtone for it.
	 */
	private void playDefaultRingtone(){
		Log.i(TAG, "playDefault ");
		Uri newSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM); 
		if (newSound != null) {
			alarmRingtone = RingtoneManager.getRingtone(this, newSound);
			if (alarmRingtone != null) {
				alarmRingtone.play();
			}
		}
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		int id = 0;
		int ringtoneClass = 0;
		boolean playmusic = false;
		Log.i(TAG, "onStart");

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {

				playmusic = bundle.getBoolean("playmusic");

				// Runs for every start with extras, so an intent whose "playmusic" is false or
				// missing only silences the current alarm.
				stopAlarm();
				if (playmusic) {

					id = bundle.getInt("id", 0);
					ringtoneClass = bundle.getInt("class", -1);
					String title = bundle.getString("title");  
					// The ringtone is matched by title across all types; id is the picker's list
					// index, so 0 is a real choice. An id below 0, an empty title or no title match
					// falls back to the default alarm sound.
					if (id >= 0) {
						if (!TextUtils.isEmpty(title)) {
							boolean playing = false;
							Log.i(TAG, "playRingtone RingtoneName:" + title );
									List<Ringtone> list = RingtoneHelper.getInstance(this)
											.getRingtones(RingtoneManager.TYPE_ALL ); 
									if (list != null && list.size() > 0) {  
										for (int i = 0; i < list.size(); i++) { 
											Ringtone ringtone = list.get(i); 
											if (ringtone != null && ringtone.getTitle(this).equals(title)) {
												alarmRingtone = ringtone;
												if (!ringtone.isPlaying()) {
													ringtone.play();
												}
												playing =true;
												break;
											} 
										}

									} 
									if(!playing){
										playDefaultRingtone();
									}
						} else {
							playDefaultRingtone();
						}
					} else {
						
						playDefaultRingtone();
					} // play default
					
					try {
        				  
        				Log.i(TAG, "virbate ");
        				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        				 
        				// In a Vibrator pattern the first value is a delay and the rest alternate
        				// on and off, so this gives 500 ms buzzes with 1000 ms pauses. Repeat
        				// index 1 loops from the first buzz until stopAlarm cancels it.
        				vibrator.vibrate(new long[]{1000,500,1000,500,1000,500,1000}, 1);
        			  
        			} catch (final Exception e) {
        				
        				  Log.i(TAG, "virbate Exception" + e.toString());
        			}   
					Intent openTaskIntent = new Intent();
					openTaskIntent.setClass(AlarmService.this,
							DialogClockActivity.class);
					// A service has no activity task, so Android requires NEW_TASK here;
					// SINGLE_TOP reuses the dialog if it is already on top instead of opening
					// another.
					openTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(openTaskIntent);
					
				}

			}
		} // intent
	}

	/**
	 * Cancels vibration, then stops and clears alarmRingtone; a vibrator failure is logged and
	 * does not stop the ringtone from being stopped.
	 */
	private void stopAlarm() {
		try {
			Log.i(TAG, "stopVirbate "); 
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.cancel();
		} catch (final Exception e) {
			Log.i(TAG, "stopVirbate Exception" + e.toString());
		}

		Log.i(TAG, "stopMusic ");
		if (alarmRingtone != null) {
			alarmRingtone.stop();
			alarmRingtone = null;
		}
		
		System.out.println("stopMusic!"); 
		 
		 
	}
}
