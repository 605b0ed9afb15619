/*
 * Broadcast receiver bound to an AppStatExActivity that calls the activity's refresh on every
 * broadcast it receives, without reading the context or intent.
 */
package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppStatExReceiver extends BroadcastReceiver {
    final AppStatExActivity activity;

    AppStatExReceiver(AppStatExActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.refresh();
    }
}
