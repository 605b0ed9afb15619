/*
 * Handles the download-finished broadcast on behalf of the MyProductActivity given at
 * construction. The success toast is shown on that activity, not on the context that received the
 * broadcast. When the file path extra is missing, the url extra is handed to
 * MyProductActivity.openUrl even if that extra is absent too. A null intent is ignored.
 */
package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * Receiver for download results. It shows a toast when a file extra is present, and otherwise
 * opens the url extra.
 */
final class ProductDownloadResultReceiver extends BroadcastReceiver {
    final MyProductActivity activity;

    ProductDownloadResultReceiver(final MyProductActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onReceive(Context context, Intent data) {
        Log.i("TabBarActivity", "onReceiveBroadcast:app.so.xueya.android.update.DownAppServer.downpppok");
        if (null != data) {
            final String url = data.getStringExtra("app.so.xueya.android.update.DownAppServer.url");
            final String path = data.getStringExtra("app.so.xueya.android.update.DownAppServer.downpppfile");
            if (null != path) {
                Toast.makeText(activity, "" + '\u4e0b' + '\u8f7d' + '\u6210' + '\u529f', Toast.LENGTH_LONG).show();
            } else {
                MyProductActivity.openUrl(activity, url);
            }
        }
    }
}
