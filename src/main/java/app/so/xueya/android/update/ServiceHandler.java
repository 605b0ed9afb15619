/*
 * Handles message 1 by showing a notification built from the service's current message and
 * filePath under downId, so each update replaces the previous one; every other code is ignored.
 */
package app.so.xueya.android.update;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler
{
    final DownAppServer service;

    ServiceHandler(DownAppServer s)
    {
        service = s;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 1:
            DownAppServer.showNotification(service, service.downId, service.message, service.filePath);
            break;
        default:
            break;
        }
    }
}
