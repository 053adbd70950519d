/*
 * Manages one on-disk cache directory described by a FileManagerConfiguration: it maps file infos
 * to paths, checks downloads by MD5, and trims the directory by size and file count,
 * oldest-modified first. init() must run before getCacheDir, cleanSync or clearAllSync, since
 * these read mConfig without a null check; getTargetFile instead returns null until then. Looking
 * up a cached file through getTargetFile bumps its modification time, which is the order trimming
 * follows. The async variants run the synchronized methods on an AsyncTask.
 */
package com.lanrolio.epg.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dianshijia.appengine.utils.MD5Utils;
import com.lanrolio.epg.entity.IFileInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 硬盘缓存管理类
 * <p/>
 * 可以指定缓存文件夹和最大缓存容量的文件管理器。
 */
public class FileCacheManager {

    private static final String TAG = "FileCacheManager";
    /**
     * 文件过滤器（根据文件后缀）
     */
    private FileFilter mFileSuffixFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Reads mConfig at call time, so it follows whatever configuration is current.
            // cleanSync uses it only when a suffix is set.
            return pathname.getName().endsWith(mConfig.fileSuffix);
        }
    };


    /**
     * 文件最后修改时间比较器
     */
    private Comparator mLastModifiedComparator = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            // Sorts ascending by modification time, so the least recently touched file comes first
            // and is deleted first.
            return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
        }
    };

    private FileCacheManager() {

    }

    private static FileCacheManager sInstance;

    public static FileCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (FileCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new FileCacheManager();
                }
            }
        }
        return sInstance;
    }

    private FileManagerConfiguration mConfig;

    public void init(FileManagerConfiguration config) {
        if (config == null) {
            throw new IllegalArgumentException("FileManagerConfiguration is null");
        }
        mConfig = config;
    }

    /**
     * 获取指定文件在硬盘中的缓存文件
     */
    public File getTargetFile(IFileInfo fileInfo) {
        if (fileInfo != null && mConfig != null && mConfig.cacheDir != null) {
            if (!mConfig.cacheDir.exists()) {
                // mkdir creates only the last path segment; the new directory is then opened to
                // all users.
                mConfig.cacheDir.mkdir();
                FileHelper.chmod777(mConfig.cacheDir);
            }
            File file = new File(mConfig.cacheDir.getAbsolutePath() + File.separator + fileInfo.getLabel() + mConfig.fileSuffix);
            if (file.exists()) {
                // Touching an existing file marks it as recently used, so cleanSync evicts it
                // later. A missing file is still returned, as the path to write to.
                file.setLastModified(System.currentTimeMillis());
            }
            return file;
        }
        return null;
    }


    public boolean isTargetFileDownloadFinished(IFileInfo fileInfo) {
        File targetFile = getTargetFile(fileInfo);
        if (targetFile == null || fileInfo == null) {
            return false;
        } else {
            String md5 = fileInfo.getMd5();
            // A blank value on either side counts as unfinished. Otherwise the comparison ignores
            // case, so an uppercase expected hash matches a lowercase computed one.
            String fileMD5String = MD5Utils.getFileMD5String(targetFile);
            if (StringUtil.isBlank(md5) || StringUtil.isBlank(fileMD5String)) {
                return false;
            } else {
                return md5.equalsIgnoreCase(fileMD5String);
            }
        }
    }

    /**
     * 获取文件缓存的目录
     */
    public File getCacheDir() {
        return mConfig.cacheDir;
    }

    /**
     * 同步执行清除操作
     * 如果文件所在的文件夹超过了容量或者文件数量，则按照最后修改时间由远到近删除。
     * 如果没有超过或者没有达到容量，则不进行删除
     */
    public synchronized void cleanSync() {
        if (mConfig.cacheDir == null || !mConfig.cacheDir.exists() || !mConfig.cacheDir.isDirectory()) {
            return;
        }
        File[] files;
        if (TextUtils.isEmpty(mConfig.fileSuffix)) {
            files = mConfig.cacheDir.listFiles();
        } else {
            files = mConfig.cacheDir.listFiles(mFileSuffixFilter);
        }
        if (files == null || files.length == 0) {
            return;
        }
        // The size counts everything under the directory, including subdirectories and files with
        // other suffixes, while only the listed files can be deleted. The loop can therefore end
        // with the size still over the limit.
        long folderSize = FileHelper.folderSize(mConfig.cacheDir);
        int fileCount = files.length;
        // A file-count limit of 0 means unlimited, so only size is checked then. For example, with
        // a limit of 100 bytes, a count limit of 0 and three 40-byte files totalling 120, trimming
        // goes ahead.
        if (folderSize <= mConfig.diskCacheSize && (mConfig.diskCacheFileCount == 0 || fileCount <= mConfig.diskCacheFileCount)) {
            return;
        }
        Arrays.sort(files, mLastModifiedComparator);
        for (File file : files) {
            if (file != null && file.exists() && (TextUtils.isEmpty(mConfig.fileSuffix) || file.getName().endsWith(mConfig.fileSuffix))) {
                // Rechecked before each deletion using the running totals. Continuing the example,
                // deleting the oldest 40-byte file leaves 80 ≤ 100, so the loop stops with two
                // files kept.
                if (folderSize <= mConfig.diskCacheSize && (mConfig.diskCacheFileCount == 0 || fileCount <= mConfig.diskCacheFileCount)) {
                    break;
                }
                folderSize -= file.length();
                file.delete();
                fileCount -= 1;
            }
        }
    }

    /**
     * 直接删除配置上设置的缓存文件夹中所有文件
     */
    public synchronized void clearAllSync() {
        if (!mConfig.cacheDir.exists()) {
            return;
        }
        File[] files = mConfig.cacheDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            // Deletes top-level entries regardless of suffix. File.delete removes a directory only
            // when it is empty, so non-empty subdirectories remain.
            file.delete();
        }
    }


    public void clean() {
        clean(null);
    }

    public void clean(final OnFinishCleanListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                cleanSync();
                if (listener != null) {
                    // Runs on the AsyncTask background thread, not the main thread, so a listener
                    // that touches views must post back to the main thread itself.
                    listener.onFinish();
                }
                return null;
            }
        }.execute();
    }

    public void clearAll() {
        clearAll(null);
    }

    public void clearAll(final OnFinishCleanListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                clearAllSync();
                if (listener != null) {
                    listener.onFinish();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Drops the singleton and its configuration. A later getInstance() builds a fresh,
     * unconfigured instance that needs init() again, while callers still holding this instance now
     * get null from getTargetFile.
     */
    public void destroy() {
        sInstance = null;
        mConfig = null;
    }


}
