/*
 * Passes a url carried in a received broadcast to MyProductActivity.openUrl, together with the
 * activity this receiver was built with.
 */
package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that opens the url extra. A null intent is ignored.
 */
final class DownloadUrlReceiver extends BroadcastReceiver {
    final MyProductActivity activity;

    DownloadUrlReceiver(final MyProductActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onReceive(Context context, Intent data) {
        if (null != data) {
            // If the extra is absent, getStringExtra returns null and that null is handed to
            // openUrl unchanged.
            final String url = data.getStringExtra("app.so.xueya.android.update.DownAppServer.url");
            MyProductActivity.openUrl(activity, url);
        }
    }
}
