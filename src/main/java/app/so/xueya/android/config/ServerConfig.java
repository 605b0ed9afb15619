/*
 * Static, mutable endpoint settings: update, download and API base URLs, a product URL prefix, a
 * multicast group and port, and version numbers. adviceUrl and statUrl are built from serverUrl
 * once, at class load, so later changes to serverUrl do not reach them.
 */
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
  
  public static String adviceUrl = serverUrl + "Advice.aspx";
  
  public static String statUrl = serverUrl + "Stat.aspx";
  
  /**
   * 个人产品（MyProductActivity）的下载地址前缀
   */
  public static String productUrl = "http://203.0.113.10:33336/datas/";
  
  /**
   * 上传血压时电脑广播自己地址所用的组播地址和端口
   */
  public static String multicastGroup = "239.255.0.100";
  
  public static int multicastPort = 9999;
  
  public static int minVersion = 1;
  
  public static int versionCode = 20171127;
}
