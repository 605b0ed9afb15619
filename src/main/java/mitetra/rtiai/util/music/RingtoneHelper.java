/*
 * Lazily created singleton that looks up sounds through RingtoneManager: the default alarm
 * ringtone, or every ringtone of a given type.
 */
package mitetra.rtiai.util.music;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声管理类
 *
 */
public final class RingtoneHelper {

	private Context context=null;
	private static RingtoneHelper instance=null;
	
	private RingtoneHelper(Context context){
		this.context=context;
		instance=this;
	}
	
	/**
	 * Only the first call's context is kept, and later calls return that instance whatever context
	 * they pass.
	 */
	public static RingtoneHelper getInstance(Context context){
		if(instance==null) instance=new RingtoneHelper(context);
		return instance;
	}
	
	/**
	 * 获取默认的闹钟铃声
	 */
	public final Ringtone getDefaultRingtone(){
		Uri uri=RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
		return RingtoneManager.getRingtone(context, uri);
	}
	
	/**
	 * 获取手机上所有的类型为type的铃声
	 * @param type <br/> RingtoneManager.TYPE_RINGTONE : 铃声, <br/> RingtoneManager.TYPE_NOTIFICATION ： 通知
	 */
	public final List getRingtones(int type){
		// Raw list that holds one Ringtone for each row of the manager's cursor.
		List list=new ArrayList();
		RingtoneManager rm = new RingtoneManager(context);
		rm.setType(type);
		Cursor cursor=rm.getCursor();
		int count=cursor.getCount();
		// Each ringtone is fetched by its cursor position, so the list keeps the cursor's order,
		// and an empty cursor gives an empty list.
		for(int i=0;i < count ; i++){
			Ringtone ringtone=rm.getRingtone(i);
			list.add(ringtone);
		}
		return list;
	}
	
}
