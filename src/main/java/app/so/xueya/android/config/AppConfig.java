/*
 * Static getters and setters for app settings, kept in two stores. Server address, StartDay,
 * StartlastDay, usage count, email users, backup file names and update info go through LocalStore.
 * Each of those accessors catches any exception, prints it and falls back to an empty string or 0.
 * The BaoJing switch, the ShiBaiBaoJing switch and per-key colors go straight to the private
 * SharedPreferences file named config. Writes there use commit, so they are stored synchronously
 * before the setter returns.
 */
package app.so.xueya.android.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * app自定的的配置数据
 * 
 */
public final class AppConfig
{
  /**
   * An empty string means either no IP is stored or the read failed.
   */
  public static String getServerIp(Context context)
  {
    String ret = "";
    try
    {
      ret = LocalStore.getInstance(context).getString("server_IP", "");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  public static void setServerIpValue(Context context, String ip)
  {
    try
    {
      LocalStore.getInstance(context).putString("server_IP", ip);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public static void setServerPort(Context context, int port)
  {
    try
    {
      LocalStore.getInstance(context).putInt("server_port", port);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * 0 is returned both when no port is stored and when the read fails, so callers cannot tell
   * these apart.
   */
  public static int getServerPort(Context context)
  {
    int ret = 0;
    try
    {
      ret = LocalStore.getInstance(context).getInt("server_port", 0);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  public static void setBaoJingOpen(Context context, boolean open)
  {
    // MODE_PRIVATE keeps the file to this app, and the boolean result of commit below is ignored.
    SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("IsOpenBaoJing", open);
      editor.commit();
    }
  }
  
  /**
   * Reads false when the switch was never set.
   */
  public static boolean isBaoJingOpen(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    return prefs != null ? prefs.getBoolean("IsOpenBaoJing", false) : false;
  }
  
  public static void setShiBaiBaoJingOpen(Context context, boolean open)
  {
    SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("IsOpenShiBaiBaoJing", open);
      editor.commit();
    }
  }
  
  public static boolean isShiBaiBaoJingOpen(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    return prefs != null ? prefs.getBoolean("IsOpenShiBaiBaoJing", false) : false;
  }
  
  public static void setColor(Context context, int key, int value)
  {
    SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      // Each key gets its own entry, so key 3 is stored as color_3.
      editor.putInt("color_" + key, value);
      editor.commit();
    }
  }
  
  public static int getColor(Context context, int key)
  {
    SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    // An unset key yields 0, which as an Android color int is fully transparent black.
    return prefs != null ? prefs.getInt("color_" + key, 0) : 0;
  }
  
  /**
   * Unset or unreadable values read as 0.
   */
  public static int getStartDay(Context context)
  {
    int ret = 0;
    try
    {
      ret = LocalStore.getInstance(context).getInt("StartDay", 0);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  public static int getStartLastDay(Context context)
  {
    int ret = 0;
    try
    {
      ret = LocalStore.getInstance(context).getInt("StartlastDay", 0);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  public static int getUsingCount(Context context)
  {
    int ret = 0;
    try
    {
      ret = LocalStore.getInstance(context).getInt("UsingCount", 0);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  public static String getSendEmailUser(Context context)
  {
    String ret = "";
    try
    {
      // The key is spelled SendEamilUser, and renaming it would stop finding values already stored
      // under it.
      ret = LocalStore.getInstance(context).getString("SendEamilUser", "");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  public static String getFromEmailUser(Context context)
  {
    String ret = "";
    try
    {
      ret = LocalStore.getInstance(context).getString("FromEamilUser", "");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  /**
   * The three Bak getters differ only in their key, and each returns an empty string when the name
   * is unset or the read fails.
   */
  public static String getBakUserFile(Context context)
  {
    String ret = "";
    try
    {
      ret = LocalStore.getInstance(context).getString("BakUserFile", "");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  public static String getBakClockFile(Context context)
  {
    String ret = "";
    try
    {
      ret = LocalStore.getInstance(context).getString("BakClockFile", "");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  public static String getBakOxyFile(Context context)
  {
    String ret = "";
    try
    {
      ret = LocalStore.getInstance(context).getString("BakOxyFile", "");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
  
  public static String getUpdateInfo(Context context)
  {
    String ret = "";
    try
    {
      ret = LocalStore.getInstance(context).getString("UpdateInfo", "");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret;
  }
}
