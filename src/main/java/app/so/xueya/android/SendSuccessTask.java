/*
 * Runnable that hides UpDataActivity's loading indicator, then shows an app-titled alert saying
 * the data has been sent to the computer.
 */
package app.so.xueya.android;

import mitetra.rtiai.util.common.DialogUtil;

final class SendSuccessTask implements Runnable {

	final UpDataActivity upDataActivity;
	
	SendSuccessTask(UpDataActivity parent){
		super();
		upDataActivity = parent;
	}
	
	@Override
	public final void run() {
		upDataActivity.hideLoading();
		DialogUtil.showAlert(upDataActivity, upDataActivity.getResources().getString(R.string.app_name),
				"数据已经发送到电脑", null);
	}
	
}
