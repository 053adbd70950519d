/*
 * Checks a remote endpoint for a newer app build, downloads it when one is offered, and opens the
 * system package installer on a local APK. checkUpdate gives the update engine the update URL, the
 * request headers and ApkUpdateParser, so the response is turned into an ApkUpdateInfo. When that
 * result reports an update, a download starts and the file is handed to
 * ApkUpdateListener.onDownloadSuccess. installApk is called separately with a file path, and it
 * chooses a file URI or a content URI based on the app's target SDK and the device SDK.
 */
package com.lanrolio.epg.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dianshijia.appengine.download.DownloadCallBack;
import com.dianshijia.update.UpdateEngine;
import com.dianshijia.update.UpdateInfo;
import com.dianshijia.update.UpdateListener;
import com.dianshijia.update.UpdateOptions;
import com.lanrolio.epg.net.APIManager;
import com.lanrolio.epg.net.HttpHeader;
import com.lanrolio.epg.utils.StringUtil;

import java.io.File;

public class ApkUpdateManager {

    public interface ApkUpdateListener {
        void onDownloadSuccess(File downloadedFile, ApkUpdateInfo apkUpdateInfo);

        void onCheckFinish();
    }

    /**
     * The check and the download are asynchronous. onCheckFinish fires as soon as the check result
     * arrives, normally before any download completes, so onDownloadSuccess may come later or not
     * at all. Download start, progress, cancel and error are all ignored.
     */
    public static void checkUpdate(Context context, final ApkUpdateListener updateListener) {
        UpdateOptions options = new UpdateOptions.Builder(context)
                .checkUrl(APIManager.getInstance().getUpdateVersionURL())
                .addHttpHeaders(HttpHeader.getHttpHeaders(context))
                .setParser(new ApkUpdateParser())
                .build();
        UpdateEngine engine = new UpdateEngine(context);
        engine.check(options, new UpdateListener() {
            @Override
            public void onUpdateReturned(UpdateInfo updateInfo) {
                // A null listener also skips the download, so a check without a listener only
                // makes the network request.
                if (updateListener == null) {
                    return;
                }
                // A null result, or any UpdateInfo that is not an ApkUpdateInfo, fails this test
                // and goes straight to onCheckFinish.
                if (updateInfo instanceof ApkUpdateInfo) {
                    if (updateInfo.hasUpdate()) {
                        UpdateEngine.startDownload(context, updateInfo, new DownloadCallBack() {
                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onLoading(long current, long count) {
                            }

                            @Override
                            public void onSuccess(File file) {
                                updateListener.onDownloadSuccess(file, (ApkUpdateInfo) updateInfo);
                            }

                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
                    }
                }
                updateListener.onCheckFinish();
            }

            // A failed check also ends with onCheckFinish, so callers can treat it as the end of
            // the check on both the success and the error path.
            @Override
            public void onError(Throwable error) {
                if (updateListener != null) {
                    updateListener.onCheckFinish();
                }
            }
        });
    }


    /**
     * Returns silently on a null context, a blank path or a missing file. Any exception while
     * building or starting the intent is printed and swallowed.
     */
    public static void installApk(Context context, String apkPath) {
        if (context == null || StringUtil.isBlank(apkPath)) {
            return;
        }

        final File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        try {
            // Makes the file readable by everyone, so the installer, which runs as another
            // process, can open it through a plain file URI.
            file.setReadable(true, false);
            file.setExecutable(true, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // An app targeting below N passes a file URI on devices before Q. An app targeting N
            // or higher passes one on devices before N. All other cases use a FileProvider content
            // URI with a read grant, whose authority is the package name plus ".fileProvider".
            // Example: targetSdk 23 on an API 28 device gets a file URI; targetSdk 28 on the same
            // device gets a content URI.
            if (context.getApplicationContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }
            }
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

}
