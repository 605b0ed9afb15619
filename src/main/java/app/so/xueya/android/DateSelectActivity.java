/*
 * Lets the user pick a date and a time on five numeric wheels, starting from the integer extras
 * "date" (digits yyyymmdd) and "time" (hour·10000 + minute·100). onCreate splits those numbers
 * into wheel positions. btnClicked rebuilds the numbers from the current positions and returns
 * them with result code 1 on OK. Cancel or a tap on the background finishes without setting a
 * result.
 */
package app.so.xueya.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import app.so.util.view.wheel.NumericWheelAdapter;
import app.so.util.view.wheel.WheelView;

//设置时间
public class DateSelectActivity extends BaseActivity {
	WheelView hourWheel;
	WheelView minuteWheel;
	
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	
	/**
	 * Starting values split out of the incoming extras in onCreate; a missing extra reads as 0.
	 */
	int initHour = 0;
	int initMinute= 0;
	int initYear = 0;
	int initMonth = 0;
	int initDay = 0;
	
	LinearLayout bgLayout;
	
	public void btnClicked(View v)
    {
	   	 if (v.getId() == R.id.btn_ok)
	   	 {
	   		 Intent retIntent = new Intent();
			
			 // Seconds are always zero, so hour 9 and minute 5 give 90500.
			 int time = this.hourWheel.getCurrentItem()*10000+this.minuteWheel.getCurrentItem()*100;
			 // Wheel indices map back to values: year index 2 is 2015, the month index is written
			 // unchanged, and day index 11 becomes day 12, so positions 2, 3, 11 yield 20150312.
			 int date = (this.yearWheel.getCurrentItem()+2013)*10000+(this.monthWheel.getCurrentItem()*100)+this.dayWheel.getCurrentItem()+1;
			
			 retIntent.putExtra("time", time);
			 retIntent.putExtra("date", date);
			
			 setResult(1, retIntent);
	   		 finish();
	     }
	   	 else if (v.getId() == R.id.btn_cancel)
	   	 {
	   		finish();  
	     }
	   	 else if (v.getId() == R.id.layout_bg)
	   	 {
	   		finish();
	     }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dateselect);
		this.yearWheel 	= (WheelView)this.findViewById(R.id.syear);
		this.monthWheel = (WheelView)this.findViewById(R.id.smonth);
		this.dayWheel 	= (WheelView)this.findViewById(R.id.sday);
		
		this.hourWheel 	= (WheelView)this.findViewById(R.id.hour);
		this.minuteWheel= (WheelView)this.findViewById(R.id.min);
		
		this.bgLayout = (LinearLayout)this.findViewById(R.id.layout_bg);
		
		int initDate = getIntent().getIntExtra("date", 0);
		int initTime = getIntent().getIntExtra("time", 0);
		
		//小时分钟
		
		this.initHour = initTime/10000;
		this.initMinute= (initTime%10000)/100;
		
		//年月日
		this.initYear = initDate/10000;
		// The month digits are used directly as the month wheel's index and are written back
		// unchanged in btnClicked, so a value round-trips; 20150312 gives index 3.
		this.initMonth= (initDate%10000)/100;
		this.initDay = (initDate%10000)%100;
		
		this.yearWheel.setAdapter(new NumericWheelAdapter(2013, 2050, "%02d"));
		this.yearWheel.setLabel("");
		// The year wheel starts at 2013, so the year is shifted to a zero-based index; 2015
		// becomes 2.
		this.yearWheel.setCurrentItem(this.initYear-2013);
		this.yearWheel.refresh();

		this.monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		this.monthWheel.setLabel("");
		this.monthWheel.setCurrentItem(this.initMonth);
		this.monthWheel.refresh();
		
		this.dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		this.dayWheel.setLabel("");
		// Days count from 1 while wheel indices count from 0, hence the minus one that btnClicked
		// undoes.
		this.dayWheel.setCurrentItem(this.initDay-1);		
		this.dayWheel.refresh();
		
		this.hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		this.hourWheel.setLabel("");
		this.hourWheel.setCurrentItem(this.initHour);
		this.hourWheel.refresh();

		this.minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		this.minuteWheel.setLabel("");
		this.minuteWheel.setCurrentItem(this.initMinute);
		this.minuteWheel.refresh();
	}
}
