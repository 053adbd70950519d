/*
 * Callback for the Glide helpers: onStart comes before any check or load, then onFail or onSuccess
 * with Glide's arguments.
 */
package com.lanrolio.epg.utils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

public interface ILoadImgListener {
    void onStart();

    /**
     * The helpers ignore the boolean results of both methods and return false to Glide themselves.
     */
    boolean onFail(Exception e, Object model, Target<Drawable> target, boolean isFirstResource);

    boolean onSuccess(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource);
}
