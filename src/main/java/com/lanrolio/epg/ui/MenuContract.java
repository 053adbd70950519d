/*
 * Holds IView, the menu view contract: show with an AdMenuCorner inside a FrameLayout, hide, or
 * set visibility.
 */
package com.lanrolio.epg.ui;

import android.widget.FrameLayout;

import com.lanrolio.epg.entity.AdMenuCorner;

public class MenuContract {
    public interface IView{
        void show(AdMenuCorner adMenuCorner, FrameLayout containerView);
        void hide();
        void visible(int visibility);
    }
}
