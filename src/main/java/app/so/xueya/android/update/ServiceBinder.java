/*
 * Binder returned from DownAppServer.onBind; both fields hold the same service instance, because
 * onBind passes it twice.
 */
package app.so.xueya.android.update;

import android.os.Binder;

public final class ServiceBinder extends Binder
{
	final DownAppServer service;
	
	DownAppServer server;

    public ServiceBinder(DownAppServer service, DownAppServer server)
    {
        this.service = service;
        this.server = server;

    }
}
