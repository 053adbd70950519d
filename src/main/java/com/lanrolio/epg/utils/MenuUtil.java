package com.lanrolio.epg.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class MenuUtil {

    public static void scaleView(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Runs the text as a marquee while on; otherwise it ends with an ellipsis.
     */
    public static void setHorseRaceLamp(TextView textView, boolean on) {
        if (on) {
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setSelected(on);
    }
}
