/*
 * Runnable that shows an app-titled alert on UpDataActivity saying a computer broadcast arrived;
 * unlike the sibling tasks, it keeps the loading indicator.
 */
package app.so.xueya.android;

import mitetra.rtiai.util.common.DialogUtil;

final class PcBroadcastTask implements Runnable {

	final UpDataActivity upDataActivity;
	
	PcBroadcastTask(UpDataActivity parent){
		super();
		upDataActivity = parent;
	}
	
	@Override
	public final void run() {
		DialogUtil.showAlert(upDataActivity, upDataActivity.getResources().getString(R.string.app_name),
				"接收到电脑广播消息", null);
	}
	
}
