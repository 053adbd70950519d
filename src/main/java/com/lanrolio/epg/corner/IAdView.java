/*
 * Declares the operations CornerAdManager uses to drive any corner ad view.
 */
package com.lanrolio.epg.corner;

import android.view.View;

/**
 * 广告统一接口
 */
public interface IAdView<T> {

    boolean show(T model);

    boolean hide();

    boolean isShow();

    void skip();

    View getParent();
}
