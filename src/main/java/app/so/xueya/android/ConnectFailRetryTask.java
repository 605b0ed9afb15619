/*
 * Runnable that hides the loading indicator on UpDataActivity and then shows an alert titled with
 * the app name saying connecting to the computer failed.
 */
package app.so.xueya.android;

import mitetra.rtiai.util.common.DialogUtil;

final class ConnectFailRetryTask implements Runnable {

	final UpDataActivity upDataActivity;
	
	ConnectFailRetryTask(UpDataActivity parent){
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
