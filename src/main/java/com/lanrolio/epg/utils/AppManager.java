/*
 * Opens the system installer for an APK file, launches other installed apps through their default
 * launcher intent, and checks whether a package is installed. Failures are swallowed. installApp
 * logs them, launchApp reports them as false, and getPackageInfo turns them into null, which
 * isInstalled reads as not installed.
 */
package com.lanrolio.epg.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.dianshijia.appengine.log.Logger;

import java.io.File;

public class AppManager {
    private static final String TAG = "AppManager";

    /**
     * Does nothing for a null context, a null file or a file that does not exist.
     */
    public static void installApp(Context context, File file) {
        if (file != null && context != null && file.exists()) {
            try {
                file.setReadable(true, false);
                file.setExecutable(true, false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                // Tries the file URI first and switches to a content URI only when no activity
                // resolves the file intent. The provider authority is built from AppInfoUtil's
                // package name, so AppInfoUtil.init must already have run.
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = EpgFileProvider.getUriForFile(context, AppInfoUtil.getPackageName() + ".fileProvider", file);
                    // A null content URI is logged and the install is abandoned.
                    if (contentUri == null) {
                        Logger.e(TAG, "file location is " + file.toString());
                        Logger.e(TAG, "install failed, contentUri is null!");
                        return;
                    }
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    }

    /**
     * Returns whether the app was started.
     */
    public static boolean launchApp(Context context, String packageName) {
        if (context == null || StringUtil.isBlank(packageName)) {
            return false;
        }

        try {
            // getLaunchIntentForPackage returns null for a package with no launcher entry.
            // startActivity then throws, and the catch reports false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
            return true;
        } catch (Throwable throwable) {

        }
        return false;
    }


    /**
     * Same as the two-argument form, but copies the bundle's extras onto the launch intent when
     * both exist. A null bundle launches with no extras.
     */
    public static boolean launchApp(Context context, String packageName, Bundle bundle) {
        if (context == null || StringUtil.isBlank(packageName)) {
            return false;
        }

        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null && bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable throwable) {

        }
        return false;
    }

    public static boolean isInstalled(Context context, String appPkgName) {
        if (context == null || StringUtil.isBlank(appPkgName)) {
            return false;
        }
        // The package counts as installed only when the package manager returns info for the name.
        // A missing package throws inside getPackageInfo, which turns that into null.
        return getPackageInfo(context, appPkgName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String appPkgName) {
        if (context == null || StringUtil.isBlank(appPkgName)) {
            return null;
        }

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(appPkgName, 0);
        } catch (Throwable throwable) {

        }
        return info;

    }
}
