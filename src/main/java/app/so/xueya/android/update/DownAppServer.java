package app.so.xueya.android.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.so.xueya.android.R;

import mitetra.rtiai.util.net.DownloadListener;

/**
 * <p>Description: 下载应用服务</p>
 */
public class DownAppServer extends Service implements DownloadListener
{
    String url;

    /**
     * Serves as the notification id, so each status update replaces the same notification, and is
     * also passed to the fetcher; onStart keeps the previous value when the intent has no "id"
     * extra.
     */
    int downId = 0;

    /**
     * Stays null until DownloadTask saves a file; while it is null, notifications carry an intent
     * with no action or extras.
     */
    String filePath = null;

    private String appName;

    String bakUrl;

    /**
     * Written by the callbacks and by DownloadTask, then read by ServiceHandler when it builds the
     * notification, so every write is followed by sendEmptyMessage(1).
     */
    String message = "";

    Handler handler = new ServiceHandler(this);

    /**
     * Last percentage posted; onProgress compares against it so that repeated callbacks within one
     * percent post nothing.
     */
    int progress = 0;

    /**
     * The first Notification object only holds the icon and ticker text that are copied into the
     * builder; the notification actually shown is the one built by Notification.Builder, whose
     * setAutoCancel gives the auto-cancel behaviour.
     */
    static void showNotification(DownAppServer server, int id, String text, String file)
    {
        NotificationManager nm = (NotificationManager) server.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null)
        {
            // Declare the notification
            Notification n = new Notification();
            n.icon = R.drawable.ic_launcher;
            n.tickerText = server.getResources().getString(R.string.app_name);

            n.defaults = 0;
            n.flags = Notification.FLAG_AUTO_CANCEL;

            Intent launchIntent = new Intent();
            if (file != null)
            {
                launchIntent.setAction("app.so.xueya.android.update.DownAppServer.openfile");
                launchIntent.putExtra("app.so.xueya.android.update.DownAppServer.downpppfile", file);
                launchIntent.putExtra("app.so.xueya.android.update.DownAppServer.url", server.url);

                launchIntent.putExtra("id", server.downId);
            }

            // The notification id doubles as the request code, so every update for one download
            // reuses the same PendingIntent slot.
            PendingIntent contentIntent = PendingIntent.getBroadcast(server, id, launchIntent, 0);

            n = new Notification.Builder(server).setSmallIcon(n.icon).setTicker(n.tickerText).setAutoCancel(true)
                    .setContentTitle(server.getResources().getString(R.string.app_name)).setContentText(text)
                    .setContentIntent(contentIntent).build();

            nm.notify(id, n);
        }
    }

    @Override
    public void onProgress(int current, int total)
    {
        // The multiply is done in long so large byte counts cannot overflow int; e.g. current
        // 1,500,000 of total 3,000,000 gives 150,000,000 / 3,000,000 = 50.
        int p = (int) ((current * 100L) / total);
        if (p != progress)
        {
            progress = p;

            message = "当前下载进度:" + progress + "%";
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStart(String url)
    {
        message = "开始下载:" + url;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onFailure(String url, String error)
    {
        message = "下载失败:" + error + " 路径:" + url;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onFinish(String url)
    {
        message = "下载完毕：" + url + "%";
        handler.sendEmptyMessage(1);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new ServiceBinder(this, this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        Log.i("DownAppServer", "onStart");

        if (intent != null)
        {
            // Reset so that the first progress callback of a new download always posts, even if
            // the previous download stopped at the same percentage.
            progress = 0;

            url = intent.getStringExtra("app.so.xueya.android.update.DownAppServer.url");
            appName = intent.getStringExtra("app.so.xueya.android.update.DownAppServer.name");
            bakUrl = intent.getStringExtra("app.so.xueya.android.update.DownAppServer.bakurl");

            downId = intent.getIntExtra("id", downId);

            Log.i("DownAppServer", "url:" + url + " name:" + appName);

            if (url != null && url.indexOf("http://") == 0)
            {
                DownloadTask task = new DownloadTask(this, this, url, appName);
                task.execute();
            }
        }
    }
}
