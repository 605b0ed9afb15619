/*
 * Lazily created singleton that wraps LocalStore for the user ID, user number and username. Each
 * accessor first checks that the store was obtained and otherwise returns 0 or an empty string, or
 * does nothing.
 */
package app.so.xueya.android.config;

import android.content.Context;

/**
 * 用户登录的本地信息
 * 
 */
public final class UserPrefs
{
  private static UserPrefs instance = null;
  private Context context = null;
  private LocalStore prefs = null;
  private int version = 1;
  
  private String userNo = null;
  private String nickName = null;
  private String rememberFlag = "";
  private String avatarFlag = "";
  private String autoLoginFlag = "";
  private String password = "";
  
  
  private UserPrefs(Context context)
  {
    this.context = context;
    try
    {
      this.prefs = LocalStore.getInstance(this.context);
      instance = this;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Not synchronized, and the context from the first call is kept for the life of the process. If
   * LocalStore fails in the constructor, the instance is still kept with prefs null, so every
   * accessor falls back to its default.
   */
  public static UserPrefs getInstance(Context context)
  {
    if (instance == null) {
      instance = new UserPrefs(context);
    }
    return instance;
  }
  
  public final int getUserId()
  {
    return this.prefs != null ? this.prefs.getInt("UserID", 0) : 0;
  }
  
  public final void setUserId(int userId)
  {
    if (this.prefs != null) {
      this.prefs.putInt("UserID", userId);
    }
  }
  
  public final void setUserNo(String userNo)
  {
    if (this.prefs != null) {
      this.prefs.putString("userno", userNo);
    }
  }
  
  public final String getUsername()
  {
    return this.prefs != null ? this.prefs.getString("username", "") : "";
  }
  
  public final void setUsername(String username)
  {
    if (this.prefs != null) {
      this.prefs.putString("username", username);
    }
  }
}
