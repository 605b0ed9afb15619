/*
 * Static helpers. install hands an APK path to whichever activity views package archives.
 * isInstalled asks the package manager whether a package name is known, and treats a null or empty
 * name as not installed.
 */
package mitetra.rtiai.util.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * <p>Description: 安装 APK、查询应用是否已安装</p>
 */
public final class ApkInstaller
{
    /**
     * 把 APK 文件交给系统安装程序
     */
    public static void install(Context context, String apkFile)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile turns the path into a file URI, and the MIME type marks it as a package
        // archive.
        intent.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isInstalled(Context context, String packageName)
    {
        if (packageName == null || packageName.length() == 0)
        {
            return false;
        }
        try
        {
            // Throws NameNotFoundException when the package is absent, which becomes false below.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
