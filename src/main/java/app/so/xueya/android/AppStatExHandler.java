/*
 * Handler tied to an AppStatExActivity; its message handling adds nothing to the base Handler, so
 * every message gets the default dispatch.
 */
package app.so.xueya.android;

import android.os.Handler;
import android.os.Message;

final class AppStatExHandler extends Handler {
    final AppStatExActivity activity;

    AppStatExHandler(AppStatExActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
