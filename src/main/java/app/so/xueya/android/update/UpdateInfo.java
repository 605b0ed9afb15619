package app.so.xueya.android.update;

import java.util.ArrayList;

/**
 * <p>Description: 服务器返回的更新信息</p>
 */
public final class UpdateInfo
{
    /** 版本号 Ver */
    public int versionCode = 0;

    /** 版本名 VerName，用作对话框标题 */
    public String title;

    /** 品牌地址 PinPaiUrl */
    public String brandUrl;

    /** OpenAd */
    public int openAd = 0;

    /** Flag，1 为强制更新 */
    public int updateType = 0;

    /** 文件大小 Size */
    public int size = 0;

    /** 备用下载地址 BakUpdateUrl */
    public String bakUrl;

    /** 更新说明 Info */
    public String message;

    /** 下载地址 UpdateUrl */
    public String url;

    /** 推荐的应用 */
    public ArrayList<AppItem> items = new ArrayList<AppItem>();
}
