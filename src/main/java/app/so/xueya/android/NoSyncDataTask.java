/*
 * Runnable that hides UpDataActivity's loading indicator, then shows an alert titled with the app
 * name saying there is no data to sync.
 */
package app.so.xueya.android;

import mitetra.rtiai.util.common.DialogUtil;

final class NoSyncDataTask implements Runnable {

	final UpDataActivity upDataActivity;
	
	NoSyncDataTask(UpDataActivity parent){
		super();
		upDataActivity = parent;
	}
	
	@Override
	public final void run() {
		upDataActivity.hideLoading();
		DialogUtil.showAlert(upDataActivity, upDataActivity.getResources().getString(R.string.app_name),
				"没有同步数据", null);
	}
}
