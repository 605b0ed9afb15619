/*
 * Dialog button handler that closes the edit activity, returning result code 1 to its caller;
 * setResult comes before finish so the code is delivered.
 */
package app.so.xueya.android;

import android.content.DialogInterface;

final class OxyEditFinishListener implements DialogInterface.OnClickListener {
    final AppOxyEditActivity activity;

    OxyEditFinishListener(final AppOxyEditActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setResult(1);
        activity.finish();
    }

}
