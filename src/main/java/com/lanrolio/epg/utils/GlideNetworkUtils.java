/*
 * Loads images from URL strings through Glide, either into an ImageView or into a fixed
 * width-by-height target that only the listener sees. Each public entry point picks a
 * RequestManager from a Context, Fragment or FragmentActivity, or passes null when that host is
 * absent or finishing. The private helpers turn an optional ShowImageOptions into RequestOptions
 * and then start the request. The shared static default options are set by initRequestOptions and
 * used whenever no options reach the helper, so that call has to come before such loads. A
 * caller's ILoadImgListener hears onStart first, then onFail or onSuccess as the request turns
 * out.
 */
package com.lanrolio.epg.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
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

public class GlideNetworkUtils {
    /**
     * Tag handed to Logger when building or starting a request throws; its text is the same as the
     * tag in the resource helper.
     */
    private static final String TAG = "GlideResourceUtils";
    /**
     * Shared default options, null until initRequestOptions runs; both showUniteImage overloads
     * read it whenever the caller supplies no RequestOptions.
     */
    private static RequestOptions sDefaultRequestOptions;

    /**
     * Each call replaces the shared default with a new object; loads already started keep the
     * options they were given.
     */
    public static void initRequestOptions() {
        /**
         * diskCacheStrategy(DiskCacheStrategy.DATA) 缓存策略,缓存原始数据
         * fitCenter会等比缩放图像，让图像都测量出来等于或小于ImageView的大小
         */
        sDefaultRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).fitCenter();
    }

    public static void customShowImage(Context context, String url, ImageView imageView, ShowImageOptions options) {
        customShowImage(context, url, imageView, options, null);
    }

    /**
     * Hands Glide.with(context) straight to the sized helper, which then rejects a non-positive
     * width or height before any load is made.
     */
    public static void customShowImage(Context context, String url, int width, int height, ShowImageOptions options, ILoadImgListener listener) {
        showCustomUniteImage(Glide.with(context), url, width, height, options, listener);
    }

    /**
     * A null context or a finishing Activity both reach the helper with a null manager, which
     * reports onFail instead of loading; a Context that is not an Activity skips the finishing
     * check.
     */
    public static void customShowImage(Context context, String url, ImageView imageView, ShowImageOptions options, ILoadImgListener listener) {
        if (context == null) {
            showCustomUniteImage(null, url, imageView, options, listener);
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                showCustomUniteImage(null, url, imageView, options, listener);
                return;
            }
        }


        // Reached only for a live host, so Glide can tie the request to this context's lifecycle.
        RequestManager requestManager = Glide.with(context);
        showCustomUniteImage(requestManager, url, imageView, options, listener);
    }

    public static void customShowImage(Fragment fragment, String url, ImageView imageView, ShowImageOptions options) {
        customShowImage(fragment, url, imageView, options, null);
    }

    /**
     * The checks run in order and short-circuit, so getActivity() is never called on a null
     * fragment, and a detached fragment with no activity fails early.
     */
    public static void customShowImage(Fragment fragment, String url, ImageView imageView, ShowImageOptions options, ILoadImgListener listener) {
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            showCustomUniteImage(null, url, imageView, options, listener);
            return;
        }

        RequestManager requestManager = Glide.with(fragment);
        showCustomUniteImage(requestManager, url, imageView, options, listener);
    }

    public static void customShowImage(FragmentActivity activity, String url, ImageView imageView, ShowImageOptions options) {
        customShowImage(activity, url, imageView, options, null);
    }

    public static void customShowImage(FragmentActivity activity, String url, ImageView imageView, ShowImageOptions options, ILoadImgListener listener) {
        // A finishing activity gets no RequestManager, so no request is made for a screen that is
        // closing.
        if (activity == null || activity.isFinishing()) {
            showCustomUniteImage(null, url, imageView, options, listener);
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        showCustomUniteImage(requestManager, url, imageView, options, listener);
    }

    /**
     * Plain loads take no ShowImageOptions, so the shared default options from initRequestOptions
     * apply.
     */
    public static void showImage(Context context, String url, ImageView imageView) {
        showImage(context, url, imageView, null);
    }

    /**
     * Only a null context goes the failure route here; unlike the custom Context overload, there
     * is no finishing check.
     */
    public static void showImage(Context context, String url, ImageView imageView, ILoadImgListener listener) {
        if (context == null) {
            showUniteImage(null, null, url, imageView, listener);
            return;
        }

        RequestManager requestManager = Glide.with(context);
        showUniteImage(requestManager, null, url, imageView, listener);

    }

    public static void showImage(Fragment fragment, String url, ImageView imageView) {
        showImage(fragment, url, imageView, null);
    }

    public static void showImage(Fragment fragment, String url, ImageView imageView, ILoadImgListener listener) {
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            showUniteImage(null, null, url, imageView, listener);
            return;
        }

        RequestManager requestManager = Glide.with(fragment);
        showUniteImage(requestManager, null, url, imageView, listener);
    }

    public static void showImage(FragmentActivity activity, String url, ImageView imageView) {
        showImage(activity, url, imageView, null);
    }

    public static void showImage(FragmentActivity activity, String url, ImageView imageView, ILoadImgListener listener) {
        if (activity == null || activity.isFinishing()) {
            showUniteImage(null, null, url, imageView, listener);
            return;
        }
        RequestManager requestManager = Glide.with(activity);
        showUniteImage(requestManager, null, url, imageView, listener);

    }

    /**
     * Core view loader: it notifies onStart, fails early when the manager or view is missing, and
     * otherwise posts the Glide request to the view so it runs later on the view's thread; the
     * method returns before Glide starts.
     */
    private static void showUniteImage(final RequestManager requestManager, final RequestOptions options, final String url, final ImageView imageView, final ILoadImgListener listener) {
        if (listener != null) {
            listener.onStart();
        }

        // For example, a finishing Activity yields a null manager here, so the listener sees
        // onStart and then onFail(null, null, null, false), and the view is left as it was.
        if (requestManager == null || imageView == null) {
            if (null != listener) {
                listener.onFail(null, null, null, false);
            }
            return;
        }


        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A wrapper listener is attached only when the caller gave one; each callback
                    // forwards Glide's arguments and returns false, so Glide still puts the result
                    // or error image on the target itself.
                    requestManager.load(url).addListener(listener == null ? null : new RequestListener<Drawable>() {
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
                    // Any throwable from building or starting the request is logged and swallowed
                    // here, so in that case the listener gets no onFail.
                    Logger.e(TAG, "", e);
                }
            }
        });
        // Runs at once, before the posted request, so the view is shown while the image is still
        // loading and stays shown if the load later fails.
        imageView.setVisibility(View.VISIBLE);
    }


    /**
     * Builds a fresh RequestOptions from fitCenter plus the caller's disk cache strategy, then
     * adds each optional setting that is present; with null options the shared default is used
     * instead.
     */
    private static void showCustomUniteImage(RequestManager requestManager, String url, ImageView imageView, ShowImageOptions options, ILoadImgListener listener) {
        if (options == null) {
            showUniteImage(requestManager, null, url, imageView, listener);
        } else {
            RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(options.mDiskCacheStrategy);
            // DEFAULT is left unset so Glide's own format choice applies.
            if (options.mDecodeFormat != DecodeFormat.DEFAULT)
                requestOptions.format(options.mDecodeFormat);
            if (options.mTransformation != null)
                requestOptions.transform(options.mTransformation);
            if (options.mPlaceHolder != null)
                requestOptions.placeholder(options.mPlaceHolder);
            // The error drawable doubles as the fallback, so it shows both when the load fails and
            // when the url is null.
            if (options.mError != null) {
                requestOptions.error(options.mError);
                requestOptions.fallback(options.mError);
            }
            showUniteImage(requestManager, requestOptions, url, imageView, listener);
        }
    }


    /**
     * Sized loader for callers with no view: the request is started on the calling thread with no
     * post, and the loaded drawable is delivered only through the listener.
     */
    private static void showUniteImage(final RequestManager requestManager, final RequestOptions options, final String url, final int width, final int height, final ILoadImgListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        // Both sizes must be positive; for example, width 200 and height 0 gives onStart and then
        // onFail with null arguments, and no request is made.
        if (requestManager == null || width <= 0 || height <= 0) {
            if (null != listener) {
                listener.onFail(null, null, null, false);
            }
            return;
        }
        try {
            requestManager.load(url).addListener(listener == null ? null : new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (null != listener) {
                        listener.onFail(e, target, target, isFirstResource);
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
     * Public sized variant; it turns the options into RequestOptions the same way as the view
     * variant, but applies the transformation through transforms.
     */
    public static void showCustomUniteImage(RequestManager requestManager, String url, int width, int height, ShowImageOptions options, ILoadImgListener listener) {
        if (options == null) {
            showUniteImage(requestManager, null, url, width, height, listener);
        } else {
            RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(options.mDiskCacheStrategy);
            if (options.mDecodeFormat != DecodeFormat.DEFAULT)
                requestOptions.format(options.mDecodeFormat);
            if (options.mTransformation != null)
                requestOptions.transforms(options.mTransformation);
            if (options.mPlaceHolder != null)
                requestOptions.placeholder(options.mPlaceHolder);
            if (options.mError != null) {
                requestOptions.error(options.mError);
                requestOptions.fallback(options.mError);
            }
            showUniteImage(requestManager, requestOptions, url, width, height, listener);
        }
    }
}
