/*
 * Shows the alarm screen, turning the display on and appearing over the lock screen. The text
 * shows the current alarm's time and remark from ClockDao, or just the present time when there is
 * no remark. Stopping, through the button or the back key, starts AlarmService with op 1 and
 * playmusic false, gives the database to RepeatChecker, clears the current alarm and finishes. The
 * finished flag makes that sequence run only once.
 */
package app.so.xueya.android.clock;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.so.xueya.android.BaseActivity;
import app.so.xueya.android.R;
import app.so.xueya.android.clock.helper.AlarmService;
import app.so.xueya.android.clock.helper.AlermReceiver;
import app.so.xueya.android.clock.helper.RepeatChecker;
import app.so.xueya.android.clock2.ClockDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.AlarmItem;

import java.util.Calendar;

public class DialogClockActivity extends BaseActivity implements android.content.DialogInterface.OnClickListener {
	private TextView okButton;
	TextView infoView;
	
	SQLiteDatabase database=null;
	int counter=0;
	// The keyguard lock disabled in onCreate; onDestroy re-enables it.
	KeyguardManager.KeyguardLock kl=null;
		

	public void btnClicked(View view) {
		// The button and the back key share this flag, so a second press after stopping does
		// nothing.
		if(!finished){
			finished=true;
			startAlarmService();
			// The database is fetched here from DatabaseHelper, while the back-key path hands over
			// the field opened in onCreate.
			RepeatChecker.database=DatabaseHelper.getDatabase(this);
			if(database!=null){
				ClockDao.clearCurrent(database);
			}
			finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialog,int which) {
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		Log.i("DialogClockActivity", "onCreate");
		super.onCreate(savedInstanceState);
		// The system alert window type plus these flags let the screen appear over the keyguard,
		// wake the display and keep it on while shown.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		
		// Failures here are swallowed, so the screen still shows if the keyguard or power service
		// can't be used. kl may then stay null, which onDestroy checks.
		try {
			KeyguardManager km = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);
			kl = km.newKeyguardLock("unLock");
			kl.disableKeyguard();
			PowerManager pw = (PowerManager)getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pw.newWakeLock(
					PowerManager.ACQUIRE_CAUSES_WAKEUP |
					PowerManager.SCREEN_DIM_WAKE_LOCK, "bright"); 
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. Releasing it
			// right away leaves FLAG_KEEP_SCREEN_ON to keep the display on.
			wl.acquire();
			wl.release(); 			
		} catch (Exception e) {		
		}	
		
		
		setContentView(R.layout.clockdialog);
		database=DatabaseHelper.getDatabase(this);

		infoView = (TextView) findViewById(R.id.txt_info);
		
		Calendar now=Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());	
		
		int hour=now.get(Calendar.HOUR_OF_DAY);			
		int minutes=now.get(Calendar.MINUTE);
			
		AlarmItem alarmItem=ClockDao.findCurrent(database); 
		// A missing or empty remark, or no current alarm, falls back to the clock's present hour
		// and minute.
		if(alarmItem!=null && alarmItem.remark!=null && !alarmItem.remark.equals("")){
			infoView.setText(AlermReceiver.padTwoDigits(alarmItem.hour) + ":" +AlermReceiver.padTwoDigits(alarmItem.minute)+ " 备注:" + alarmItem.remark);
		}else{
			infoView.setText(AlermReceiver.padTwoDigits(hour) + ":" +AlermReceiver.padTwoDigits(minutes));
		}
		okButton = ((TextView) findViewById(R.id.btn_ok));
		okButton.setText("停止");
		// Message 0 is posted 2000 ms later only when AlarmService already holds a ringtone.
		if(AlarmService.alarmRingtone!=null){
			this.delayHandler.sendEmptyMessageDelayed(0, 2000);
		}
		Log.i("DialogClockActivity", "Thread start ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(kl!=null){
			kl.reenableKeyguard();
		}
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		   if ((keyCode == KeyEvent.KEYCODE_BACK)) {
              super.onKeyDown(keyCode, event);
		      if(!finished){
				finished=true;
				startAlarmService();
				RepeatChecker.database=database;
				if(database!=null){
					ClockDao.clearCurrent(database);
				}
				finish();
			}
		   } 
		   return super.onKeyDown(keyCode, event);
	 } 
	 
	Handler delayHandler=new AlarmHandler(this); 
	
	DialogInterface.OnClickListener clickListener=new FinishClickListener(this);
	
	/**
	 * Set by the first stop, so the service start and clearCurrent don't run twice.
	 */
	boolean finished=false;

	private void startAlarmService() {
		// The action string names the service's intent filter; the class makes the intent explicit.
		Intent intent = new Intent("com.app.soapp.activitys.AlarmService");
		// Setting the class makes the intent explicit, so it goes to AlarmService itself.
		intent.setClass(this, AlarmService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("op", 1);
		bundle.putBoolean("playmusic", false);
		intent.putExtras(bundle);
		startService(intent);
	}	 
}
