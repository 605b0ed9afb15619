/*
 * One entry of the product list. It also serves as an image-load callback, so an image loader
 * given the item stores the fetched icon in iconDrawable. Until that happens iconDrawable stays
 * null, and strings stay null until they are filled.
 */
package app.so.xueya.android.update;

import android.graphics.drawable.Drawable;

import mitetra.rtiai.util.image.ImageLoadCallback;

/**
 * <p>Description: 产品列表中的一个应用</p>
 */
public final class AppItem implements ImageLoadCallback
{
    public String id;

    /** 图标资源，0 表示没有 */
    public int iconRes = 0;

    public String name;

    public String description;

    public String packageName;

    public String url;

    public String backupUrl;

    public String activityName;

    /** 1 表示正在下载 */
    public int downloadState = 0;

    /** 已加载的图标 */
    public Drawable iconDrawable;

    /** 图标地址 */
    public String iconUrl;

    @Override
    public void onImageLoaded(Drawable drawable)
    {
        iconDrawable = drawable;
    }
}
