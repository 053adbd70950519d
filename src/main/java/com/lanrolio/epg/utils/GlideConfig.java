/*
 * Holds a package-visible default Glide decode format, initially DecodeFormat.DEFAULT.
 */
package com.lanrolio.epg.utils;

import com.bumptech.glide.load.DecodeFormat;

public class GlideConfig {

    static DecodeFormat sDefaultDecodeFormat = DecodeFormat.DEFAULT;

    public static void initDefaultDecodeFormat() {
    }

}
