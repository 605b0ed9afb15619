package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** 下载失败 */
final class DownloadFailReceiver extends BroadcastReceiver {
	
	final TabBarActivity tabBarActivity;
	
	@Override
	public final void onReceive(Context context, Intent intent) {		
		Log.i("TabBarActivity", "onReceiveBroadcast:app.so.xueya.android.update.DownAppServer.downpppfail")	;	
		// This makes the same TabBarActivity.openUpdateUrl call that DownloadResultReceiver makes
		// when no file path arrives.
		TabBarActivity.openUpdateUrl(tabBarActivity);
	}
	
	DownloadFailReceiver(TabBarActivity parent){
		super();
		tabBarActivity = parent;
	}

}
