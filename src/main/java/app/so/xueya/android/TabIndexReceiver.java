/*
 * Broadcast receiver that switches TabBarActivity to the tab index in the
 * app.so.xueya.android.tabIndex extra; a missing extra selects tab 0, and a null intent is
 * ignored.
 */
package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TabIndexReceiver extends BroadcastReceiver {

	final TabBarActivity tabBarActivity;	
	
	TabIndexReceiver(TabBarActivity parent){
		super();
		tabBarActivity = parent;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null)
			tabBarActivity.selectTab( intent.getIntExtra("app.so.xueya.android.tabIndex", 0) );
	}

}
