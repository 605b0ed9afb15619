/*
 * Broadcast receiver that reloads the list activity's records whenever a non-null intent arrives;
 * a null intent does nothing, and the intent's extras are never read.
 */
package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OxyRefreshReceiver extends BroadcastReceiver {
    final OxyListActivity activity;

    OxyRefreshReceiver(final OxyListActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (null != intent) {
            activity.loadRecords();
        }
    }
}
