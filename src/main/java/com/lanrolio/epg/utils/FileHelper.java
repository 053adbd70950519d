/*
 * Static file helpers used by the cache code: recursive directory size, world-wide permissions,
 * free space on the app's internal files partition, and recursive deletion.
 */
package com.lanrolio.epg.utils;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class FileHelper {

    /**
     * Sums file lengths recursively through subdirectories; a null or missing directory gives 0.
     */
    public static long folderSize(File directory) {
        long length = 0;
        if (directory == null || !directory.exists()) {
            return length;
        }
        for (File file : directory.listFiles()) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }

    /**
     * 赋予777权限，谨慎使用，在手机上可能存在安全隐患。
     */
    public static boolean chmod777(File file) {
        if (!file.exists()) {
            return false;
        }
        boolean success = file.setReadable(true, false);
        // && short-circuits, so after the first failed permission change the rest are not
        // attempted and false is returned. Passing false for ownerOnly applies each permission to
        // all users.
        success = success && file.setWritable(true, false);
        success = success && file.setExecutable(true, false);
        return success;
    }


    /**
     * 获取磁盘可用空间
     */
    public static long getDiskAvailableStorageSize(Context context) {
        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        } else {
            // Each factor is cast to long before multiplying, so the product cannot overflow int
            // on large partitions. API 18 and above use the long getters directly.
            return (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
        }
    }

    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        // Children are deleted first because File.delete cannot remove a non-empty directory. A
        // path that is neither a file nor a directory is left alone.
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }


}
