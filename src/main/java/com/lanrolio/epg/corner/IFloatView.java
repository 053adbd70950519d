/*
 * Declares a float view shown in a given parent with an ad entity, able to hide and exposing its
 * root.
 */
package com.lanrolio.epg.corner;

import android.view.View;
import android.widget.RelativeLayout;

import com.lanrolio.epg.entity.FloatAdEntity;

public interface IFloatView {
    boolean show(RelativeLayout parent, FloatAdEntity adEntity);
    boolean hide();
    View getParent();
}
