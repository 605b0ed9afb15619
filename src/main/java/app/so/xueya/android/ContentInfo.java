/*
 * Plain holder of title, description, version, date and URL strings, each null until set.
 */
package app.so.xueya.android;

public final class ContentInfo {
  public String title;
  public String description;
  public String version;
  public String date;
  public String url;
}
