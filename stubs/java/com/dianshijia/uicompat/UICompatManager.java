package com.dianshijia.uicompat;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dianshijia.uicompat.scale.ScaleCalculator;

/**
 * Stand-in for the UI scaling library's entry point, which can't be had here: it hands the real
 * screen size to ScaleCalculator, which scales the 1920x1080 design to it.
 */
public class UICompatManager {

    private final Context mContext;

    private UICompatManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UICompatManager init(Context context) {
        return new UICompatManager(context);
    }

    /**
     * Scales design units to the screen the app runs on, as its display metrics give it.
     */
    public void useAutoScale() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        ScaleCalculator.getInstance().init(metrics.widthPixels, metrics.heightPixels);
    }
}
