package app.so.xueya.android;

import android.content.DialogInterface;

/**
 * Any button, whatever the value of which, runs finishWithResult on the stored
 * activity.
 */
final class AlertSetClickListener implements DialogInterface.OnClickListener {

	final AlertSetActivity alertSetActivity;
	
	
	AlertSetClickListener(AlertSetActivity activity) {
		this.alertSetActivity = activity;	
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		alertSetActivity.finishWithResult();
	}
	
}
