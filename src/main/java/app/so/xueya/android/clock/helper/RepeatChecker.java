/*
 * Decides whether an alarm rings on a given weekday from its repeat settings.
 */
package app.so.xueya.android.clock.helper;

import android.database.sqlite.SQLiteDatabase;

import app.so.xueya.android.model.AlarmItem;

import java.util.Calendar;

public class RepeatChecker {
	
	 /**
	  * Assigned by AlermReceiver.scheduleNextAlarm on each scheduling pass.
	  */
	 public static SQLiteDatabase database = null ;
	 
	public static String TAG = RepeatChecker.class.getName();
	
	/**
	 * Repeat types 0 and 1 ring every day. Type 2 checks repeatDays as a bit mask from Sunday at
	 * 0x01 to Saturday at 0x40, matched against Calendar's weekday constants; for example, 0x22
	 * means Monday and Friday. Any other type or weekday gives false.
	 */
	public static boolean  isAlarmDay(AlarmItem item, int weekday ){
		boolean result = false ;
    if(item.repeatType == 1 
    		|| item.repeatType == 0){
    	result  = true ;
    	return result ;
    }else if(item.repeatType == 2 ){
    	switch(weekday){
    	case Calendar.SUNDAY:
    		if((item.repeatDays & 0x01) > 0){
    			result =true ;
    		}
    		break ;
    	case Calendar.MONDAY:
    		if((item.repeatDays & 0x02) > 0 ){
    			result =true ;
    		}
    		break ;
    	case Calendar.TUESDAY:
    		if((item.repeatDays & 0x04) > 0 ){
    			result =true ;
    		}
    		
    		break ;
    	case Calendar.WEDNESDAY:
    		if((item.repeatDays & 0x08) > 0){
    			result =true ;
    		}
    		break ;
    	case Calendar.THURSDAY:
    		if((item.repeatDays & 0x10) > 0){
    			result =true ;
    		}
    		break ;
    	case Calendar.FRIDAY:
    		if((item.repeatDays & 0x20) > 0){
				result =true ;
			}
    		break ;
    	case Calendar.SATURDAY:
    		if((item.repeatDays & 0x40) > 0){
				result =true ;
			}
    		break ;
    		
    		
    	} 
    } 
    
    return result ;
	}
}
