package app.so.xueya.android.config;

/**
 * 服务器地址配置
 * 
 */
public final class ServerConfig
{
  public static String updateUrl = "http://update.vendor.example/oxy/Update.aspx";
  
  public static String downloadUrl = "http://down.vendor.example/oxy/update.aspx";
  
  public static String serverUrl = "http://xueya.vendor.example/api/";
  
  /**
   * Built once at class load. Reassigning serverUrl afterwards changes neither adviceUrl nor
   * statUrl.
   */
  public static String adviceUrl = serverUrl + "Advice.aspx";
  
  public static String statUrl = serverUrl + "Stat.aspx";
  
  public static int minVersion = 1;
  
  public static int versionCode = 20171127;
}
