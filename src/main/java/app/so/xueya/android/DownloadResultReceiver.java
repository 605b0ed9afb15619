package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/** 下载完成 */
final class DownloadResultReceiver extends BroadcastReceiver {
	
	final TabBarActivity tabBarActivity;
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i("TabBarActivity", "onReceiveBroadcast:app.so.xueya.android.update.DownAppServer.downpppok");
		
		// A toast appears only when the intent carries the downloaded file path. A null intent or
		// a missing path both run TabBarActivity.openUpdateUrl, the same as DownloadFailReceiver.
		if (intent != null){
			
			String path = intent.getStringExtra("app.so.xueya.android.update.DownAppServer.downpppfile");	//下载路径			
			if (path != null){
				Toast.makeText(tabBarActivity, "下载成功", Toast.LENGTH_LONG).show();
			}
			else{
				TabBarActivity.openUpdateUrl(tabBarActivity);
			}
			
		}
		else{
			TabBarActivity.openUpdateUrl(tabBarActivity);
		}
	
		
	}
	
	DownloadResultReceiver(TabBarActivity parent){
		super();
		this.tabBarActivity = parent;
	}
}
