/*
 * Holds the immutable settings that FileCacheManager reads directly through package-private
 * fields: a size limit in bytes, a file suffix, a cache directory and a file-count limit. Builder
 * collects optional values, and build() fills in defaults. To do so it queries free space on the
 * app's files partition and creates the cache directory, so building has file-system side effects.
 * A file-count limit of 0, the default, means no count limit.
 */
package com.lanrolio.epg.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FileManagerConfiguration {

    final long diskCacheSize;
    final String fileSuffix;
    final File cacheDir;

    /**
     * 允许缓存的文件数量
     */
     final int diskCacheFileCount;

    /**
     * Copies the builder's values as they stand. Only build() applies defaults first, so
     * constructing directly from an unbuilt Builder leaves nulls and zeros.
     */
    public FileManagerConfiguration(Builder builder) {
        diskCacheSize = builder.mDiskCacheSize;
        fileSuffix = builder.mFileSuffix;
        cacheDir = builder.mCacheDir;
        diskCacheFileCount = builder.mDiskCacheFileCount;
    }


    /**
     * Uses all defaults: at most 100 MB, capped by free space, with no suffix and a directory
     * named cache under the app's files directory.
     */
    public static FileManagerConfiguration createDefault(Context context) {
        return new Builder(context).build();
    }



    public static class Builder {

        private Context mContext;
        /**
         * 文件缓存最大容量
         */
        private long mDiskCacheSize;

        /**
         * 文件缓存后缀
         * 用于缓存文件的操作，为了后期兼容以及清除文件等，必须对缓存文件的类型进行约定。
         */
        private String mFileSuffix;

        /**
         * 文件缓存目录
         * 如果不设置，则默认设置在context.getFilesDir() + "cache" 的目录下
         */
        private File mCacheDir;
        /**
         * 文件缓存目录名称
         */
        private String mCacheFileDirName;

        /**
         * 文件缓存最大数量
         */
        private int mDiskCacheFileCount;

        /**
         * 磁盘可用空间占比
         */
        private int mAvailableDiskStoragePercent;

        public Builder(Context context) {
            // Keeps the application context so the builder never holds on to an Activity or other
            // short-lived context.
            this.mContext = context.getApplicationContext();
        }

        /**
         * The value is in bytes; because it takes an int, an explicit size is limited to about 2
         * GB.
         */
        public Builder diskCacheSize(int diskCacheSize) {
            mDiskCacheSize = diskCacheSize;
            return this;
        }


        public Builder fileExtension(String fileSuffix) {
            if (!TextUtils.isEmpty(fileSuffix)) {
                if (fileSuffix.startsWith(".")) {
                    this.mFileSuffix = fileSuffix;
                } else {
                    // Normalises the suffix to a leading dot, e.g. epg becomes .epg. A null or
                    // empty value leaves the suffix unset, which build() turns into an empty
                    // string.
                    this.mFileSuffix = "." + fileSuffix;
                }
            }
            return this;
        }

        /**
         * Used only when no cache directory was given, or when the given one cannot be used.
         */
        public Builder cacheFileDirName(String fileDirName) {
            this.mCacheFileDirName = fileDirName;
            return this;
        }

        public Builder cacheFileDir(File file) {
            this.mCacheDir = file;
            return this;
        }

        /**
         * 存放在文件夹中最大文件数量，默认无限制
         */
        public Builder diskCacheFileCount(int maxFileCount) {
            // Zero is rejected here, even though an unset field of 0 means no limit.
            if (maxFileCount <= 0) {
                throw new IllegalArgumentException("maxFileCount must be a positive number");
            }
            this.mDiskCacheFileCount = maxFileCount;
            return this;
        }

        /**
         * 设置磁盘可用空间占比
         */
        public Builder diskCacheStoragePercentage(int availableDiskStoragePercent) {
            // Accepts only 1 to 99 inclusive.
            if (availableDiskStoragePercent <= 0 || availableDiskStoragePercent >= 100) {
                throw new IllegalArgumentException("availableDiskStoragePercent must be in range (0  % < 100)");
            }
            this.mAvailableDiskStoragePercent = availableDiskStoragePercent;
            return this;
        }

        public FileManagerConfiguration build() {
            initEmptyFieldsWithDefaultValues();
            return new FileManagerConfiguration(this);
        }

        private void initEmptyFieldsWithDefaultValues() {
            initDiskCacheSize();
            if (TextUtils.isEmpty(mCacheFileDirName)) {
                this.mCacheFileDirName = "cache";
            }
            if (TextUtils.isEmpty(mFileSuffix)) {
                this.mFileSuffix = "";
            }
            createCacheDir();
        }

        private void initDiskCacheSize() {
            long availableStorage = FileHelper.getDiskAvailableStorageSize(mContext);
            // Four cases. If neither is set, the size is 100 MB or the free space, whichever is
            // smaller. With a percentage only, it is that share of free space. With both set, the
            // size is kept unless it exceeds free space, in which case the percentage applies.
            // With a size only, it is capped at free space.
            if (mDiskCacheSize <= 0 || mAvailableDiskStoragePercent > 0) {
                if (mDiskCacheSize <= 0 && mAvailableDiskStoragePercent > 0) {
                    // Float arithmetic truncated to long: a percent of 20 gives 0.2f, so 1000 MB
                    // free yields about 200 MB.
                    mDiskCacheSize = (long) (availableStorage * (mAvailableDiskStoragePercent / 100.0f));
                    return;
                }
                if (mDiskCacheSize > 0 && mAvailableDiskStoragePercent > 0) {
                    if (mDiskCacheSize > availableStorage) {
                        mDiskCacheSize = (long) (availableStorage * (mAvailableDiskStoragePercent / 100.0f));
                    }
                    return;
                }
                // 默认100MB，不超过可用空间
                mDiskCacheSize = 1024 * 1024 * 100 <= availableStorage ? 1024 * 1024 * 100 : availableStorage;
            } else if (mDiskCacheSize > availableStorage) {
                mDiskCacheSize = availableStorage;
            }
        }

        private void createCacheDir() {
            // Fallback path under the internal files directory, e.g. the files directory plus
            // /cache with the default name.
            String filePath = mContext.getFilesDir() + File.separator + mCacheFileDirName;
            if (mCacheDir != null) {
                if (!mCacheDir.exists()) {
                    // The fallback replaces a given directory that cannot be created, or a path
                    // that already exists as a regular file.
                    if (!mCacheDir.mkdir()) {
                        mCacheDir = new File(filePath);
                    }
                } else if (!mCacheDir.isDirectory()) {
                    mCacheDir = new File(filePath);
                }
            } else {
                mCacheDir = new File(filePath);
            }
            if (!mCacheDir.exists()) {
                mCacheDir.mkdir();
            }
            // Opens the directory to read, write and execute for all users, whichever path was
            // chosen.
            FileHelper.chmod777(mCacheDir);
        }
    }

}
