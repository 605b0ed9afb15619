/*
 * Downloads the file for DownAppServer off the main thread, saves it as an .apk, then on the main
 * thread reports the outcome to the service, starts installation and broadcasts success or
 * failure. doInBackground tries the given URL, then the same URL with ".apk" replaced by ".zip",
 * then the service's bakUrl, passing the service as the download listener so progress reaches its
 * notification. onPostExecute writes filePath and message into the service before posting message
 * 1, so the final notification carries the open-file intent.
 */
package app.so.xueya.android.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import mitetra.rtiai.util.common.ApkInstaller;
import mitetra.rtiai.util.file.FileUtil;
import mitetra.rtiai.util.net.HttpFetcher;

final class DownloadTask extends AsyncTask
{
    public DownloadTask(DownAppServer s, Context context, String url, String name)
    {
        service = s;

        this.context = context;
        this.url = url;
        this.name = name;
    }

    final DownAppServer service;

    Context context;

    String url;

    String name;

    /**
     * Set only once the written file is confirmed to exist; onPostExecute falls back to it when
     * the result is null.
     */
    String savedFile;

    @Override
    protected final Object doInBackground(Object... params)
    {
        byte[] data = null;
        // This scheme check ignores case, unlike the exact lowercase check in
        // DownAppServer.onStart.
        if (url != null && url.length() > 0 && url.toLowerCase().indexOf("http://") == 0)
        {
            String requestUrl = url;

            HttpFetcher fetcher = new HttpFetcher();
            data = fetcher.fetch(service.downId, requestUrl, service);
            if (data == null && requestUrl.toLowerCase().indexOf(".apk") > 0)
            {
                requestUrl = requestUrl.replace(".apk", ".zip");
                data = fetcher.fetch(service.downId, requestUrl, service);
            }

            // The backup URL is tried last, after both forms of the main URL have returned no
            // data.
            if (data == null && service.bakUrl != null && service.bakUrl.indexOf("http://") == 0)
            {
                data = fetcher.fetch(service.downId, service.bakUrl, service);
            }

            if (data != null)
            {
                Log.i("downApp", "data:" + data.length);

                String mfileName = null;
                if (name != null)
                {
                    // The file is named after the app, or after the current time when no name came
                    // with the start intent; the downloaded bytes are written as .apk even when
                    // they came from the .zip URL.
                    mfileName = FileUtil.write(name + ".apk", data);
                }
                else
                {
                    mfileName = FileUtil.write("a_" + System.currentTimeMillis() + ".apk", data);
                }

                // A save counts only if FileUtil returned a name and that file exists afterwards.
                if (mfileName == null || !FileUtil.exists(mfileName))
                {
                    Log.i("DownAppTask", "save file fail");
                }
                else
                {
                    savedFile = mfileName;
                    Log.i("DownAppTask", "mfileName：" + mfileName);
                    return mfileName;
                }
            }
            else
            {
                Log.i("DownAppTask", "down fail");
            }
        }
        else
        {
            Log.i("DownAppTask", "url is fail");
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute(result);

        String apkFile = (String) result;
        if (apkFile == null)
        {
            apkFile = savedFile;
        }

        if (apkFile != null)
        {
            service.filePath = apkFile;
            service.message = "下载成功!";
            service.handler.sendEmptyMessage(1);
            // Installation is started before the success broadcast is sent.
            ApkInstaller.install(context, apkFile);

            Intent launchIntent = new Intent();
            launchIntent.setAction("app.so.xueya.android.update.DownAppServer.downpppok");
            launchIntent.putExtra("app.so.xueya.android.update.DownAppServer.downpppfile", apkFile);

            Log.i("DownAppTask", "sendDownOkBroadcast");

            context.sendBroadcast(launchIntent);
        }
        else
        {
            Intent launchIntent = new Intent();
            launchIntent.setAction("app.so.xueya.android.update.DownAppServer.downpppfail");
            // The failure broadcast carries the URL the task was created with, not the fallback
            // URLs that were tried.
            launchIntent.putExtra("app.so.xueya.android.update.DownAppServer.url", this.url);

            Log.i("DownAppTask", "sendDownFailBroadcast");
            context.sendBroadcast(launchIntent);
        }
    }
}
