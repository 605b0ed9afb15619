package app.so.xueya.android.update;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONObject;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.LocalStore;
import app.so.xueya.android.config.ServerConfig;
import mitetra.rtiai.util.net.HttpFetcher;
import mitetra.rtiai.util.net.NetworkUtil;

public final class UpdateChecker
{
    /**
     * Both are refreshed from TelephonyManager on every request made with a network available, and
     * stay empty strings before that.
     */
    public static String imei = "";

    public static String phoneNumber = "";

    public static UpdateInfo fetchUpdate(Context context)
    {
        UpdateInfo updateInfo = requestUpdate(context, ServerConfig.updateUrl);
        if (updateInfo == null)
        {
            updateInfo = requestUpdate(context, ServerConfig.downloadUrl);
        }

        return updateInfo;
    }

    private static UpdateInfo requestUpdate(Context context, String hostUrl)
    {
        UpdateInfo updateInfo = null;

        int usingCount = AppConfig.getUsingCount(context);
        int from = ServerConfig.minVersion;

        if (NetworkUtil.isNetworkAvailable(context))
        {
            TelephonyManager mTmServer = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTmServer != null)
            {
                imei = mTmServer.getDeviceId();
                phoneNumber = mTmServer.getLine1Number();
            }

            if (hostUrl != null && hostUrl.toLowerCase().indexOf("http://") == 0)
            {
                // Builds the query by plain string concatenation; e.g. from 3, day 10 and ucount 5
                // give "vernum=15&from=3&day=10&ucount=5&imei=" followed by the device id.
                String arg = "vernum=15";
                arg += "&from=" + from;
                arg += "&day=" + AppConfig.getStartDay(context);
                arg += "&ucount=" + usingCount;
                arg += "&imei=" + imei;

                String upUrl = hostUrl + "?" + arg;

                HttpFetcher fetcher = new HttpFetcher();
                byte[] data = fetcher.fetch(upUrl);
                if (data != null)
                {
                    String res = new String(data);
                    // A reply of 20 characters or fewer yields an empty UpdateInfo rather than
                    // null, so fetchUpdate does not try the second host; only longer replies are
                    // parsed and cached.
                    if (res.length() > 20)
                    {
                        updateInfo = parseUpdateJson(res);
                        try
                        {
                            LocalStore.getInstance(context).putString("UpdateInfo", res);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        updateInfo = new UpdateInfo();
                    }
                }
            }
        }

        return updateInfo;
    }

    /**
     * Never returns null. Keys are read in order and getInt/getString throw on a missing or
     * mistyped key, so malformed JSON or an absent key leaves only the fields read before it set,
     * and null or empty input gives an empty UpdateInfo.
     */
    public static UpdateInfo parseUpdateJson(String json)
    {
        Log.i("parseXml", json);

        UpdateInfo updateInfo = new UpdateInfo();

        try
        {
            if (json != null && !json.equals(""))
            {
                JSONObject jObject = new JSONObject(json);

                updateInfo.versionCode = jObject.getInt("Ver");
                updateInfo.title = jObject.getString("VerName");
                updateInfo.brandUrl = jObject.getString("PinPaiUrl");
                updateInfo.openAd = jObject.getInt("OpenAd");

                updateInfo.updateType = jObject.getInt("Flag");
                updateInfo.size = jObject.getInt("Size");
                updateInfo.bakUrl = jObject.getString("BakUpdateUrl");
                updateInfo.message = jObject.getString("Info");
                updateInfo.url = jObject.getString("UpdateUrl");
            }
        }
        catch (Exception e)
        {
            Log.e("LoadXml", e.getMessage());
        }

        return updateInfo;
    }
}
