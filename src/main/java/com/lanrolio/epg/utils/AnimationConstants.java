/*
 * Shared animation constants: a device-level switch for complex animation, fixed when the class
 * loads, plus a focus enlargement factor, two durations and a focus Z translation.
 */
package com.lanrolio.epg.utils;

import android.os.Build;

public class AnimationConstants {
    public static final boolean SUPPORT_COMPLEX_ANIMATION = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;//高于 android 4.4 的版本支持复杂动画效果
    public static final float SCALE_LARGE_RATE = 1.18f;
    public static final int CUSTOM_DURATION = 200;
    public static final int CUSTOM_SHORT_DURATION = 150;
    public static final int TRANSLATION_FOCUS_Z = 30;
}
