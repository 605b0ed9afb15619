/*
 * Creates or edits one alarm through a four-row settings list: time, ringtone, title and remark.
 * Each row is a StringPair shown by SettingAdapter. Tapping a row opens a time picker or a child
 * activity, and the child's reply updates both the alarm and the row. OK stores the alarm through
 * ClockDao, clears the current alarm, reschedules through AlermReceiver and shows an alert.
 * Clicking the alert sets result 3 for ClockListActivity and closes the screen.
 */
package app.so.xueya.android.clock;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.so.xueya.adapter.SettingAdapter;
import app.so.xueya.android.BaseActivity;
import app.so.xueya.android.R;
import app.so.xueya.android.clock.helper.AlermReceiver;
import app.so.xueya.android.clock2.ClockDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.AlarmItem;
import app.so.xueya.android.model.StringPair;
import mitetra.rtiai.util.common.DialogUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class ClockSetActivity extends BaseActivity implements android.content.DialogInterface.OnClickListener,AdapterView.OnItemClickListener{
	ListView listView=null;
	/**
	 * Not null once onCreate ends, because each branch there either loads a stored alarm or builds
	 * a new one with initNewAlarm.
	 */
	AlarmItem alarm=null;
	private Calendar calendar;
	SQLiteDatabase database=null;
	SettingAdapter rowAdapter=null;
	/**
	 * onCreate fixes the row order as 0 time, 1 ringtone, 2 title, 3 remark. The indices used in
	 * btnClicked, onActivityResult and onItemClick all depend on that order.
	 */
	ArrayList rows=new ArrayList();

	/**
	 * Read from the "fromType" extra. A value of 1 makes the closing alert open ClockListActivity
	 * before finishing.
	 */
	int sourceType=0;
	int clockType=0;
	
	public void btnClicked(View view){
		int id=view.getId();
        if (id== R.id.btn_ok) {
			// The ringtone text shown in row 1 is copied back into the alarm before it is stored.
			alarm.ringtoneName=((StringPair)this.rows.get(1)).second;
 	 		// An id above 0 means the alarm is already stored. A new alarm gets its id from
 	 		// ClockDao only here, at save time, so a cancelled add never takes an id.
 	 		if(alarm.id>0){
				ClockDao.updateEntry(alarm,database);
			}else{//add
				alarm.id=ClockDao.getNextId(database);
				ClockDao.saveEntry(alarm,database);
			}
			ClockDao.clearCurrent(database);
			AlermReceiver.scheduleNextAlarm(this);
			// The alert's listener is this activity, so clicking it runs onClick.
			DialogUtil.showAlert(this, getResources().getString(R.string.app_name),
	                getResources().getString(R.string.str_saveok), this);
        }else if(id== R.id.btn_cancel){
       	 finish();
        }
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data){
		// A child that returns no data, such as ClockLabelSetActivity after empty input, is
		// ignored.
		if(data!=null)
		{
			// The request code tells the two ClockLabelSetActivity uses apart: 1 is the title and
			// 119 is the remark, and both reply with result code 1.
			if(requestCode==1 && resultCode==1)
			{
				String label=data.getStringExtra("name");
		    	if(!TextUtils.isEmpty(label)){
		    		((StringPair)this.rows.get(2)).second=label;
		    		this.alarm.title=label;
					rowAdapter.notifyDataSetChanged();		    		
		    	}
			}else if(requestCode==16 && resultCode==16){
				 Bundle localBundle = data.getExtras();
				 if (localBundle != null){
					alarm.ringtoneId=localBundle.getInt("id");
					alarm.ringtoneName=localBundle.getString("name");
					alarm.ringtoneClass=localBundle.getInt("class");
					((StringPair)this.rows.get(1)).second=alarm.ringtoneName;
					rowAdapter.notifyDataSetChanged();
				}	
			}else if(requestCode==119 && resultCode==1){
				String label=data.getStringExtra("name");
		    	if(!TextUtils.isEmpty(label)){
		    		((StringPair)this.rows.get(3)).second=label;
		    		this.alarm.remark=label;
					rowAdapter.notifyDataSetChanged();		    		
		    	}
			}
		}
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
    	// Result 3 makes ClockListActivity reload its list.
    	setResult(3);
    	if(this.sourceType==1){
    		startActivity(new Intent(this,ClockListActivity.class));
	    }	    	
		finish();
    }	



	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.clockedit);
	    TextView txtView=(TextView)findViewById(R.id.title);
        txtView.setText(getResources().getString(R.string.str_help_ceiliang_clock));	    
	    listView = ((ListView)findViewById(R.id.com_listview));
        listView.setOnItemClickListener(this);	    
	    calendar = Calendar.getInstance();
	    database=DatabaseHelper.getDatabase(this);
	    clockType=getIntent().getIntExtra("type", clockType);
	    StringPair pair=new StringPair();
	    pair.first=getResources().getString(R.string.str_time);
	    pair.second="08:00";
	    rows.add(pair);

	    pair=new StringPair();
	    pair.first=getResources().getString(R.string.str_clock_ringtone);
	    pair.second=getResources().getString(R.string.str_clock_default_ringtone);
	    rows.add(pair);
		
	    pair=new StringPair();
	    pair.first=getResources().getString(R.string.str_clock_title_title);
	    pair.second=getResources().getString(R.string.str_clock_title);
	    rows.add(pair);

	    pair=new StringPair();
	    pair.first=getResources().getString(R.string.str_clock_remark_title);
	    pair.second=getResources().getString(R.string.str_clock_remark);
	    rows.add(pair);
	    
	    rowAdapter=new SettingAdapter(this,rows);
	    listView.setAdapter(rowAdapter);

	    
	    
		Intent localIntent=getIntent();
		if(localIntent!=null){
			Bundle localBundle = localIntent.getExtras();
			// A null bundle means no extras at all. ClockListActivity's add screen passes a "type"
			// extra, so it lands in the else branch, where getInt("id") returns 0, and still gets
			// a new alarm.
			if (localBundle == null) {//new
			  initNewAlarm();
			} else {//edit
				int id=localBundle.getInt("id");
				if(id>0){
					this.alarm=ClockDao.findById(id,database);
				}
				if(this.alarm!=null){
					// Opening an existing alarm marks it enabled, and saving stores that value.
					this.alarm.enabled=1;
				}else{
					initNewAlarm();
				}
			}
		}else{
			initNewAlarm();
		}
		
		// Replaces the placeholder row texts, including the "08:00" time, with the alarm's own
		// values.
		if(this.alarm!=null){
			((StringPair)this.rows.get(1)).second=alarm.ringtoneName;
			((StringPair)this.rows.get(2)).second=alarm.title;
			String time=AlermReceiver.padTwoDigits(this.alarm.hour)+":"+AlermReceiver.padTwoDigits(this.alarm.minute);
			((StringPair)this.rows.get(0)).second=time;
			((StringPair)this.rows.get(3)).second=alarm.remark;
			rowAdapter.notifyDataSetChanged();
		}
		   // Read last because it is used only after the save alert.
		   sourceType=getIntent().getIntExtra("fromType", sourceType);
	  }

	/**
	 * The default time is 10 minutes from now. At 23:55 it becomes 00:05, the date rolls over with
	 * the calendar, and minuteOfDay is 5. Calendar.MONTH starts at 0 for January.
	 */
	private void initNewAlarm(){
		alarm=new AlarmItem();
		alarm.ringtoneId=-1;
		alarm.ringtoneClass=-1;
		alarm.ringtoneName=getResources().getString(R.string.str_clock_default_ringtone);
		alarm.title=getResources().getString(R.string.str_clock_title);
		alarm.remark=getResources().getString(R.string.str_clock_remark);		
		calendar.setTimeInMillis(System.currentTimeMillis()+10*60*1000);
		alarm.year    = calendar.get(Calendar.YEAR);
        alarm.month   = calendar.get(Calendar.MONTH);
        alarm.day     = calendar.get(Calendar.DAY_OF_MONTH);
        alarm.hour    = calendar.get(Calendar.HOUR_OF_DAY);
        alarm.minute  = calendar.get(Calendar.MINUTE);
        alarm.second  = calendar.get(Calendar.SECOND);
        // New alarms start enabled at 1, with snooze 10 and repeatDays 255, the same as the seeds
        // in ClockListActivity.
        alarm.enabled=1;
        alarm.repeatType =0;
        alarm.clockType=clockType;
        alarm.repeatDays       =255;
        alarm.snooze    =10;
        alarm.minuteOfDay=alarm.hour*60+alarm.minute;		
	}
	
	 public void onItemClick(AdapterView<?> listView,View view,int position, long id){
		 StringPair pair=(StringPair)listView.getAdapter().getItem(position);
		 Log.i("", " arg2:"+position);
	    if(pair!=null)
		  switch(position){
		    	case 0:
		       {
		    	   calendar.setTimeInMillis(System.currentTimeMillis());
			        int hour=alarm.hour;
			        int minutes=alarm.minute;	   				
					// The picker uses 24-hour format and starts from the alarm's current hour and
					// minute. TimeSetListener is given this activity.
					new TimePickerDialog(this, new TimeSetListener(this), hour, minutes, true).show();
			    break;
		       }
		    	case 1:
			    {
		        	// Request code 16 matches the ringtone branch in onActivityResult.
		        	Intent localIntent = new Intent(this, RingtoneSelectActivity.class);
					startActivityForResult(localIntent, 16);
			    break;
			    }	 
		    	case 2:
			    {
		        	Intent localIntent = new Intent(this, ClockLabelSetActivity.class);
		        	// The current title prefills the editor, and request code 1 routes the reply
		        	// to row 2.
		        	localIntent.putExtra("name",this.alarm.title); 
		        	startActivityForResult(localIntent, 1);
			    break;
			    }	    
		    	case 3:
			    {
		        	Intent localIntent = new Intent(this, ClockLabelSetActivity.class);
		        	// The remark uses the same editor, and request code 119 routes the reply to
		        	// row 3.
		        	localIntent.putExtra("name",this.alarm.remark); 
		        	startActivityForResult(localIntent, 119);
			    break;
			    }	    		    
	 	    }
	    }


}
