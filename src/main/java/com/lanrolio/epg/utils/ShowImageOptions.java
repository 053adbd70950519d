package com.lanrolio.epg.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Options of a custom image load, read by GlideNetworkUtils and GlideResourceUtils. Unset
 * transformation, placeholder and error are left out of the request.
 */
public class ShowImageOptions {
    public DiskCacheStrategy mDiskCacheStrategy = DiskCacheStrategy.DATA;
    public DecodeFormat mDecodeFormat = DecodeFormat.DEFAULT;
    public Transformation<Bitmap> mTransformation;
    public Drawable mPlaceHolder;
    public Drawable mError;
}
