/*
 * Handler bound to the creating thread's looper that calls TabBarActivity.checkUpdate for a
 * message whose what is 1; other codes do nothing.
 */
package app.so.xueya.android;

import android.os.Handler;
import android.os.Message;

final class TabBarHandler extends Handler {

	final TabBarActivity tabBarActivity;
	
	TabBarHandler(TabBarActivity parent){
		super();
		tabBarActivity = parent;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what){
		case 1:
			tabBarActivity.checkUpdate();
			break;
		}
	}
}
