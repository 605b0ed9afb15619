/*
 * Runnable with the same body as ConnectFailRetryTask: it hides UpDataActivity's loading
 * indicator, then alerts that connecting to the computer failed.
 */
package app.so.xueya.android;

import mitetra.rtiai.util.common.DialogUtil;

final class ConnectFailTask implements Runnable {

	final UpDataActivity upDataActivity;
	
	ConnectFailTask(UpDataActivity parent){
		super();
		upDataActivity = parent;
	}
	
	@Override
	public final void run() {
		 upDataActivity.hideLoading();
		 DialogUtil.showAlert(upDataActivity, upDataActivity.getResources().getString(R.string.app_name),
				"连接电脑失败", null);
	}
}
