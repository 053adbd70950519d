/*
 * Loads drawable resource ids through Glide, either into an ImageView or into a sized target that
 * only the listener sees. The public overloads take a Fragment, FragmentActivity or Context, fall
 * back to a null RequestManager when that host is null, and pass on to the package-level helpers.
 * Those helpers report onStart, check their inputs, and start the request with the caller's
 * RequestOptions or the shared default. The default is set by initRequestOptions, which has to run
 * before loads that pass no options. Custom options here carry only the disk cache strategy,
 * decode format and transformation; unlike the URL helper, no placeholder or error image is
 * applied and the view's visibility is left alone.
 */
package com.lanrolio.epg.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dianshijia.appengine.log.Logger;

public class GlideResourceUtils {
    /**
     * Log tag for requests that throw while being built or started.
     */
    private static final String TAG = "GlideResourceUtils";
    /**
     * Shared default options, null until initRequestOptions runs; both showLocalImage overloads
     * use it when their options argument is null.
     */
    private static RequestOptions sDefaultRequestOptions;

    /**
     * Replaces the shared default each time it is called.
     */
    public static void initRequestOptions() {
        /**
         * diskCacheStrategy(DiskCacheStrategy.NONE) 图片不缓存到本地
         * fitCenter会等比缩放图像，让图像都测量出来等于或小于ImageView的大小
         */
        sDefaultRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter();
    }

    public static void showImage(Fragment fragment, int resId, ImageView imageView) {
        showImage(fragment, resId, imageView, null);
    }

    /**
     * Only a null fragment is treated as a failure; unlike the URL helper, the fragment's activity
     * and its finishing state are not checked.
     */
    public static void showImage(Fragment fragment, int resId, ImageView imageView, ILoadImgListener listener) {
        if (fragment == null) {
            showLocalImage(null, resId, imageView, null, listener);
            return;
        }

        // Glide ties the request to the fragment's lifecycle.
        RequestManager requestManager = Glide.with(fragment);
        showLocalImage(requestManager, resId, imageView, null, listener);

    }

    public static void showImage(FragmentActivity activity, int resId, ImageView imageView) {
        showImage(activity, resId, imageView, null);
    }

    public static void showImage(FragmentActivity activity, int resId, ImageView imageView, ILoadImgListener listener) {
        if (activity == null) {
            showLocalImage(null, resId, imageView, null, listener);
            return;
        }

        RequestManager requestManager = Glide.with(activity);
        showLocalImage(requestManager, resId, imageView, null, listener);

    }

    public static void showImage(Context context, int resId, ImageView imageView) {
        showImage(context, resId, imageView, null);
    }

    /**
     * A null context leads to onStart and then onFail with null arguments, and the view is not
     * touched.
     */
    public static void showImage(Context context, int resId, ImageView imageView, ILoadImgListener listener) {
        if (context == null) {
            showLocalImage(null, resId, imageView, null, listener);
            return;
        }

        RequestManager requestManager = Glide.with(context);
        showLocalImage(requestManager, resId, imageView, null, listener);

    }

    public static void customShowImage(Context context, int resId, ImageView imageView, ShowImageOptions options) {
        customShowImage(context, resId, imageView, options, null);
    }

    /**
     * Hands Glide.with(context) straight to the sized helper, which rejects a non-positive width
     * or height and a null id before loading.
     */
    public static void customShowImage(Context context, int resId, int width, int height, ShowImageOptions options, ILoadImgListener listener) {
        customShowLocalImage(Glide.with(context), resId, width, height, options, listener);
    }

    /**
     * A null context skips option building and goes straight to the failing helper, so the options
     * are never read.
     */
    public static void customShowImage(Context context, int resId, ImageView imageView, ShowImageOptions options, ILoadImgListener listener) {
        if (context == null) {
            showLocalImage(null, resId, imageView, null, listener);
            return;
        }

        RequestManager requestManager = Glide.with(context);
        customShowLocalImage(requestManager, resId, imageView, options, listener);
    }

    public static void customShowImage(Fragment fragment, int resId, ImageView imageView, ShowImageOptions options) {
        customShowImage(fragment, resId, imageView, options, null);
    }

    public static void customShowImage(Fragment fragment, int resId, ImageView imageView, ShowImageOptions options, ILoadImgListener listener) {
        if (fragment == null) {
            showLocalImage(null, resId, imageView, null, listener);
            return;
        }
        RequestManager requestManager = Glide.with(fragment);
        customShowLocalImage(requestManager, resId, imageView, options, listener);
    }

    public static void customShowImage(FragmentActivity activity, int resId, ImageView imageView, ShowImageOptions options) {
        customShowImage(activity, resId, imageView, options, null);
    }

    public static void customShowImage(FragmentActivity activity, int resId, ImageView imageView, ShowImageOptions options, ILoadImgListener listener) {
        if (activity == null) {
            showLocalImage(null, resId, imageView, null, listener);
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        customShowLocalImage(requestManager, resId, imageView, options, listener);
    }


    /**
     * resId is boxed, so the null check can only fire for a caller passing an Integer directly;
     * the public int overloads always box a real value.
     */
    static void showLocalImage(final RequestManager requestManager, final Integer resId, final ImageView imageView, final RequestOptions options, final ILoadImgListener listener) {
        if (listener != null) {
            listener.onStart();
        }

        // Any missing input ends the call here with onFail(null, null, null, false) after onStart,
        // and no request is made.
        if (requestManager == null || imageView == null || resId == null) {
            if (null != listener) {
                listener.onFail(null, null, null, false);
            }
            return;
        }


        // The request is posted to the view rather than run inline, so it starts later on the
        // view's thread and this method returns first.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A wrapper listener is attached only when one was supplied; its callbacks
                    // return false so Glide still sets the drawable or error image on the view.
                    requestManager.load(resId).addListener(listener == null ? null : new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (null != listener) {
                                listener.onFail(e, model, target, isFirstResource);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != listener) {
                                listener.onSuccess(drawable, model, target, dataSource, isFirstResource);
                            }
                            return false;
                        }
                    }).apply(options == null ? sDefaultRequestOptions : options).into(imageView);
                } catch (Throwable e) {
                    // A throwable from building or starting the request is logged and swallowed;
                    // the listener then gets no onFail.
                    Logger.e(TAG, "", e);
                }
            }
        });
    }

    /**
     * Sized variant: it starts the request on the calling thread into a width by height target, so
     * the drawable reaches the caller only through onSuccess.
     */
    static void showLocalImage(final RequestManager requestManager, final Integer resId, final int width, final int height, final RequestOptions options, final ILoadImgListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        // Sizes must be positive; for example, width 0 and height 100 fails at once with null
        // arguments.
        if (requestManager == null || width <= 0 || height <= 0 || resId == null) {
            if (null != listener) {
                listener.onFail(null, null, null, false);
            }
            return;
        }
        try {
            requestManager.load(resId).addListener(listener == null ? null : new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (null != listener) {
                        listener.onFail(e, model, target, isFirstResource);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (null != listener) {
                        listener.onSuccess(drawable, model, target, dataSource, isFirstResource);
                    }
                    return false;
                }
            }).apply(options == null ? sDefaultRequestOptions : options).into(width, height);

        } catch (Throwable e) {
            Logger.e(TAG, "", e);
        }
    }


    /**
     * With null options the shared default applies; otherwise a fresh RequestOptions is built from
     * fitCenter and the caller's disk cache strategy.
     */
    static void customShowLocalImage(final RequestManager requestManager, final Integer resId, ImageView imageView, ShowImageOptions options, ILoadImgListener listener) {
        if (options == null) {
            showLocalImage(requestManager, resId, imageView, null, listener);
        } else {
            RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(options.mDiskCacheStrategy);
            // DEFAULT is skipped so Glide chooses the format itself.
            if (options.mDecodeFormat != DecodeFormat.DEFAULT)
                requestOptions.format(options.mDecodeFormat);
            if (options.mTransformation != null)
                requestOptions.transform(options.mTransformation);
            showLocalImage(requestManager, resId, imageView, requestOptions, listener);
        }
    }

    /**
     * Same translation as the view variant, but the transformation goes through transforms, and
     * the load is made into a width by height target.
     */
    static void customShowLocalImage(final RequestManager requestManager, final Integer resId, int width, int height, ShowImageOptions options, ILoadImgListener listener) {
        if (options == null) {
            showLocalImage(requestManager, resId, width, height, null, listener);
        } else {
            RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(options.mDiskCacheStrategy);
            if (options.mDecodeFormat != DecodeFormat.DEFAULT)
                requestOptions.format(options.mDecodeFormat);
            if (options.mTransformation != null)
                requestOptions.transforms(options.mTransformation);
            showLocalImage(requestManager, resId, width, height, requestOptions, listener);
        }
    }
}
