/*
 * Lists the alarms of one clock type, taken from the "type" extra, and lets the user add, edit,
 * update or delete them. loadClocks seeds default alarms the first time a type is shown, then
 * queries ClockDao and binds a fresh ClockAdapter, which reports row actions back through
 * onAction. Add and edit both launch ClockSetActivity with request code 3, and a result code of 3
 * reloads the list. One onClick serves both the delete confirmation and the empty-list prompt, and
 * pendingDelete tells them apart. Updates and deletes are each followed by
 * AlermReceiver.scheduleNextAlarm.
 */
package app.so.xueya.android.clock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.so.xueya.adapter.ClockAdapter;
import app.so.xueya.adapter.ItemActionListener;
import app.so.xueya.android.BaseActivity;
import app.so.xueya.android.R;
import app.so.xueya.android.clock.helper.AlermReceiver;
import app.so.xueya.android.clock2.ClockDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.AlarmItem;
import mitetra.rtiai.util.common.DialogUtil;

import java.util.ArrayList;

public class ClockListActivity extends BaseActivity implements android.content.DialogInterface.OnClickListener,AdapterView.OnItemClickListener,ItemActionListener
{
	ClockAdapter adapter=null;

	/**
	 * Set to 1 while a delete confirmation is open and to 0 while the no-alarms prompt is open.
	 * onClick reads it to choose between deleting and opening the add screen.
	 */
	int pendingDelete=0;
	SQLiteDatabase database=null;
	/**
	 * Holds the AlarmItem rows of the current clock type. onClick removes the deleted row by
	 * position so the list stays in step with the database without another query.
	 */
	ArrayList clocks=null;
	LinearLayout layout=null;
	private ListView listView;
	int clockType=0;
	private TextView titleView;
	DialogInterface.OnClickListener deleteListener= new DeleteImageListener(this);

	
	/**
	 * -1 means nothing is selected. onClick deletes only when the id is above 0 and the position
	 * is 0 or more.
	 */
	private int selectedClockId=-1;
	private int selectedPosition=-1;
	Button addButton;
	/**
	 * Only the "id" extra is sent. ClockSetActivity treats any extras bundle as edit mode and
	 * loads the alarm by that id.
	 */
	private void openClockEditor(AlarmItem item)
	{
		if(item!=null)	
		{
			Intent intent = new Intent(this, ClockSetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", item.id);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * No id is sent, so ClockSetActivity reads an id of 0 from the extras, loads nothing, and
	 * falls back to a new alarm of this clock type.
	 */
	private void openAddClock()
	{
		Intent intent = new Intent(this, ClockSetActivity.class);
		intent.putExtra("type", clockType);
		startActivityForResult(intent, 3);
	}

	  /**
	   * Seeding runs once per flag in the "config" preferences: "isInitClock" for type 0 and
	   * "isInitClockex" for every other type, so all non-zero types share one flag.
	   */
	  private void loadClocks(){
		  	
	  		if(clockType==0)
	  		{
			
				boolean isInit=false;

				SharedPreferences sp = this.getSharedPreferences("config", MODE_PRIVATE);
				if (sp != null) {
					isInit = sp.getBoolean("isInitClock", false);
				}
				 if(!isInit)
				 {
					 
					 // The flag is committed before the inserts, and commit writes synchronously,
					 // so any later call skips seeding.
					 SharedPreferences sp3 = this.getSharedPreferences("config", MODE_PRIVATE);
						if (sp3 != null) {
							SharedPreferences.Editor editor = sp3.edit();
							editor.putBoolean("isInitClock", true);
							editor.commit();
						}
					 
					 AlarmItem item=new AlarmItem();
		
					 item.ringtoneId         =-1;
					 item.ringtoneClass      =-1;
					 item.ringtoneName   =getResources().getString(R.string.str_clock_default_ringtone);
					 item.title          =getResources().getString(R.string.str_help_ceiliang_clock);
					 item.remark         =getResources().getString(R.string.str_clock_remark);						
	                 item.hour    = 8;
	                 item.minute  = 0;
	                 item.second  =0;
	                 // Seeded alarms start with enabled set to -1, while alarms created in
	                 // ClockSetActivity start at 1.
	                 item.enabled=-1;
	                 item.repeatType =0;
	                 item.clockType  =clockType;
	                 item.repeatDays       =255;
	                 item.snooze    =10;
	                 // minuteOfDay is the time in minutes since midnight: 8*60+0 = 480. The seeds
	                 // in the other branch give 480, 720 and 1080.
	                 item.minuteOfDay=item.hour*60+item.minute;
					 // A new id is fetched from ClockDao right before each save instead of being
					 // reused across seeds.
					 item.id=ClockDao.getNextId(database);
					 ClockDao.saveEntry(item,database);
				 }		 		
	  		}
	  		else
	  		{
				boolean isInit=false;

				SharedPreferences sp = this.getSharedPreferences("config", MODE_PRIVATE);
				if (sp != null) {
					isInit = sp.getBoolean("isInitClockex", false);
				}
				 // Types other than 0 get three seeds, at 08:00, 12:00 and 18:00, all titled with
				 // str_help_chiyao_clock.
				 if(!isInit)
				 {
					 
					 SharedPreferences sp3 = this.getSharedPreferences("config", MODE_PRIVATE);
						if (sp3 != null) {
							SharedPreferences.Editor editor = sp3.edit();
							editor.putBoolean("isInitClockex", true);
							editor.commit();
						}
					 
					 AlarmItem item=new AlarmItem();
		
					 item.ringtoneId         =-1;
					 item.ringtoneClass      =-1;
					 item.ringtoneName   =getResources().getString(R.string.str_clock_default_ringtone);
					 item.title          =getResources().getString(R.string.str_help_chiyao_clock);
					 item.remark         =getResources().getString(R.string.str_clock_remark);						
	                 item.hour    = 8;
	                 item.minute  = 0;
	                 item.second  =0;
	                 item.enabled=-1;
	                 item.repeatType =0;
	                 item.clockType  =clockType;
	                 item.repeatDays       =255;
	                 item.snooze    =10;
	                 item.minuteOfDay=item.hour*60+item.minute;
					 item.id=ClockDao.getNextId(database);
					 ClockDao.saveEntry(item,database);
					 
					 item=new AlarmItem();
					 
					 item.ringtoneId         =-1;
					 item.ringtoneClass      =-1;
					 item.ringtoneName   =getResources().getString(R.string.str_clock_default_ringtone);
					 item.title          =getResources().getString(R.string.str_help_chiyao_clock);
					 item.remark         =getResources().getString(R.string.str_clock_remark);						
	                 item.hour    = 12;
	                 item.minute  = 0;
	                 item.second  =0;
	                 item.enabled=-1;
	                 item.repeatType =0;
	                 item.clockType  =clockType;
	                 item.repeatDays       =255;
	                 item.snooze    =10;
	                 item.minuteOfDay=item.hour*60+item.minute;
					 item.id=ClockDao.getNextId(database);
					 ClockDao.saveEntry(item,database);
					 
					 
					 item=new AlarmItem();
					 item.ringtoneId         =-1;
					 item.ringtoneClass      =-1;
					 item.ringtoneName   =getResources().getString(R.string.str_clock_default_ringtone);
					 item.title          =getResources().getString(R.string.str_help_chiyao_clock);
					 item.remark         =getResources().getString(R.string.str_clock_remark);						
	                 item.hour    = 18;
	                 item.minute  = 0;
	                 item.second  =0;
	                 item.enabled=-1;
	                 item.repeatType =0;
	                 item.clockType  =clockType;
	                 item.repeatDays       =255;
	                 item.snooze    =10;
	                 item.minuteOfDay=item.hour*60+item.minute;
					 item.id=ClockDao.getNextId(database);
					 ClockDao.saveEntry(item,database);
				 }		 		
	  		}

			// The type is an int, so it is concatenated straight into the where clause, for
			// example " MType=1".
			clocks=ClockDao.queryWhere(database, " MType="+clockType);
			// A new adapter is bound on every load rather than refilling the old one.
			adapter=new ClockAdapter(this,clocks,this);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// An empty list sets pendingDelete to 0 before prompting, so confirming the prompt
			// opens the add screen through onClick.
			if(clocks.size()==0)
			{
		        pendingDelete=0;
		        DialogUtil.showConfirm(this, getResources().getString(R.string.app_name),
		        		                getResources().getString(R.string.str_clock_no_set),this, null); 
			}
		  }	 


	/**
	 * Action 1 stores the changed item, reloads the list and reschedules. Action 2 opens the
	 * editor. Action 3 remembers the item and its position and asks for delete confirmation. Other
	 * codes and null items are ignored.
	 */
	@Override
	public final void onAction(int action,int pos,AlarmItem item)
	{
		if(item!=null)
		{
			switch(action)
			{
			//更新
			case 1:
				ClockDao.updateEntry(item, database);
				loadClocks();
				AlermReceiver.scheduleNextAlarm(this);

			break;
			//编辑
			case 2:
				openClockEditor(item);
				
		    break;
			//删除
			case 3:
				// The id and position are kept in fields for onClick, because the dialog callback
				// receives neither of them.
				selectedClockId=item.id;
				selectedPosition=pos;
		        pendingDelete=1;
		        DialogUtil.showConfirm(this, getResources().getString(R.string.app_name),
		        		                getResources().getString(R.string.str_data_delete),this, deleteListener); 
		    break;	
			}
		}
	}	
	  
	public void btnClicked(View view){	
		Log.i("btnClicked",""+view.getId());
		switch(view.getId()){
			case R.id.btn_cancel:
				finish();
		    break;	
			case R.id.btn_add:
				openAddClock();
				
		    break;
		}
	}

	@Override
	protected void onActivityResult(int _requestCode,int _resultCode,Intent _data){
		// Only the result code is checked, not the request code. ClockSetActivity returns 3 once
		// its save alert is clicked.
		if(3==_resultCode){
			loadClocks();
		}
	}
	
       public void onClick(DialogInterface dialog, int which){
		if(pendingDelete==1){
			if(this.selectedClockId>0 && this.selectedPosition>=0){
				ClockDao.deleteById(database, this.selectedClockId);
				clocks.remove(selectedPosition);
				adapter=new ClockAdapter(this,clocks,this);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				selectedClockId=-1;
				// The stored current alarm is cleared before scheduleNextAlarm runs, the same
				// order ClockSetActivity uses after a save.
				ClockDao.clearCurrent(database);
				AlermReceiver.scheduleNextAlarm(this);
			}	
		}else{
			 openAddClock();
		}
	}

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.clocklistactivity);
		listView=(ListView)findViewById(R.id.com_listview);
		// The database has to be opened and clockType read before loadClocks runs, because it uses
		// both.
		database=DatabaseHelper.getDatabase(this);
		clockType=getIntent().getIntExtra("type", clockType);
		listView.setOnItemClickListener(this);
		titleView=(TextView)findViewById(R.id.title);
		// The title uses the same string for every clock type.
		titleView.setText(getResources().getString(R.string.str_help_ceiliang_clock));
		addButton=(Button)findViewById(R.id.btn_add);
		loadClocks();
	}
	
	public void onItemClick(AdapterView<?> listView,View view,int pos, long id){
		AlarmItem item=(AlarmItem)listView.getAdapter().getItem(pos);
		openClockEditor(item);
	}

}
