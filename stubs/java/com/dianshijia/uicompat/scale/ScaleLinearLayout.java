package com.dianshijia.uicompat.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the UI scaling library's LinearLayout, which can't be had here. Its users size
 * their children with ScaleCalculator themselves, so it is a plain LinearLayout.
 */
public class ScaleLinearLayout extends LinearLayout {

    public ScaleLinearLayout(Context context) {
        super(context);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
