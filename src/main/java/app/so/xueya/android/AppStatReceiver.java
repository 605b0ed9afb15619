/*
 * Broadcast receiver bound to an AppStatActivity that reloads the activity's current view on each
 * broadcast; the intent's contents are never read.
 */
package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppStatReceiver extends BroadcastReceiver {
    final AppStatActivity activity;

    AppStatReceiver(final AppStatActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.reloadCurrent();
    }
}
