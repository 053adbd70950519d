/*
 * Exercises the FileCacheManager singleton. A drainage ad's cache file is named after the MD5 in
 * its jump values, and the download counts as finished only when the file's bytes hash to that
 * MD5. The second test reconfigures the same singleton with init and expects cleanSync to delete
 * the least recently used files carrying the configured suffix.
 */
package com.lanrolio.epg.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.entity.AdJump;
import com.lanrolio.epg.entity.Drainage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/** Job 20: the file cache that EpgApplication sets up names, checks, cleans and clears the drainage APKs. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest extends AppTestSupport {

    @Test
    public void cachedApkIsNamedCheckedAndCleared() throws Exception {
        byte[] apk = "drainage apk".getBytes("UTF-8");
        // The expected MD5 is that of the exact bytes written below, so writing them completes the
        // download and writing anything else breaks it.
        String md5 = Md5Util.md5("drainage apk");
        Drainage ad = drainage(md5);
        FileCacheManager cache = FileCacheManager.getInstance();

        File file = cache.getTargetFile(ad);
        // Default location: a cache folder under the files dir, with the file named by the MD5
        // alone and no extension.
        assertEquals(new File(app().getFilesDir(), "cache/" + md5), file);
        // Nothing has been written yet, so the missing file does not count as finished.
        assertFalse(cache.isTargetFileDownloadFinished(ad));
        Files.write(file.toPath(), apk);
        assertTrue(cache.isTargetFileDownloadFinished(ad));
        Files.write(file.toPath(), "broken".getBytes("UTF-8"));
        assertFalse(cache.isTargetFileDownloadFinished(ad));

        AtomicBoolean cleared = new AtomicBoolean();
        // clearAll reports through its callback, so the test waits for the flag before listing the
        // directory.
        cache.clearAll(() -> cleared.set(true));
        waitFor(cleared::get);
        assertEquals(0, cache.getCacheDir().list().length);
    }

    @Test
    public void cleanDeletesTheLeastRecentlyUsedFilesOfItsSuffixUntilBothLimitsHold() throws Exception {
        File dir = new File(app().getFilesDir(), "apks");
        // Fixes the StatFs figures for the files directory at 1000 total, free and available
        // blocks.
        ShadowStatFs.registerStats(app().getFilesDir(), 1000, 1000, 1000);
        FileCacheManager cache = FileCacheManager.getInstance();
        // Limits of 100 bytes and 2 files; with four 10-byte files, only the count of three apks
        // breaks a limit.
        cache.init(new FileManagerConfiguration.Builder(app()).cacheFileDir(dir).fileExtension("apk")
                .diskCacheSize(100).diskCacheFileCount(2).build());
        String[] names = {"a.apk", "b.apk", "c.apk", "note.txt"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[10]);
            // Ages are 4 minutes for a, 3 for b, 2 for c and 1 for note.txt, from (4 - i) minutes
            // before now.
            file.setLastModified(System.currentTimeMillis() - (4 - i) * 60_000L);
        }
        // a was the oldest; getTargetFile marks it as just used.
        cache.getTargetFile(drainage("a"));
        // Three apks against a limit of two: b is now the least recently used and is deleted,
        // while note.txt lacks the suffix and is left alone.
        cache.cleanSync();
        assertArrayEquals(new String[]{"a.apk", "c.apk", "note.txt"}, sorted(dir.list()));

        // The suffix is given here with a leading dot and a 15-byte limit, and the expectation is
        // that no apk survives while note.txt is kept again.
        cache.init(new FileManagerConfiguration.Builder(app()).cacheFileDir(dir).fileExtension(".apk").diskCacheSize(15).build());
        cache.cleanSync();
        assertArrayEquals(new String[]{"note.txt"}, sorted(dir.list()));
    }

    /**
     * Only the MD5 entry is set, and in the second test it is just a file stem, so "a" maps to
     * a.apk.
     */
    private static Drainage drainage(String md5) {
        AdJump jump = new AdJump();
        jump.setValue(Collections.singletonMap(ApkJumpUtils.JUMP_APK_MD5, md5));
        Drainage ad = new Drainage();
        ad.setJump(jump);
        return ad;
    }

    private static String[] sorted(String[] names) {
        // Sorted in place because File.list promises no order.
        Arrays.sort(names);
        return names;
    }
}
