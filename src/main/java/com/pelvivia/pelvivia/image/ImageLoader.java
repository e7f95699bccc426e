/*
 * Static helpers that show an image from a network or local address in a view. Three of them fill
 * LoadOptions with size, corner radius or placeholder settings and pass them to the shared library
 * loader. loadRoundImage instead builds a Glide bitmap request itself and reports success or
 * failure through an ImageLoadCallback. Every method returns without effect when the address is
 * empty or the view is not an ImageView.
 */
package com.pelvivia.pelvivia.image;

import android.view.View;
import android.widget.ImageView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadCallback;
import com.ixsatix.foundations.sdk.imageloader.LoadOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import android.graphics.Bitmap;

public class ImageLoader {

    /**
     * 加载图片
     *
     * @param imgView  ImageView
     * @param radius   圆角半径
     * @param url      网络地址/本地文件地址
     * @param width    宽
     * @param height   高
     * @param scaleType 显示类型
     */
    public static void loadImage(View imgView, int radius, String url, int width, int height, ImageView.ScaleType scaleType) {
        // An empty address returns before the view is touched, so it keeps its current image and
        // scale type.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // A view that is not an ImageView is ignored silently, with no error.
        if (imgView instanceof ImageView) {
            ImageView imgTarget = (ImageView) imgView;
            LoadOptions options = new LoadOptions<>();
            // radius is taken in dp and converted to pixels with the application context, unlike
            // loadRoundImage, which uses radius as pixels unchanged.
            options.radius(DensityUtils.dp2px(IxsatixApplication.getContext(), radius));
            options.overrideHeight(height);
            options.overrideWidth(width);
            imgTarget.setScaleType(scaleType);
            com.ixsatix.foundations.sdk.imageloader.ImageLoader.getInstance().load(url, imgTarget, options);
        }
    }


    /**
     * 加载图片
     *
     * @param imgView ImageView
     * @param url     网络地址/本地文件地址
     * @param width   宽
     * @param height  高
     */
    public static void loadImage(View imgView, String url, int width, int height, ImageView.ScaleType scaleType) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (imgView instanceof ImageView) {
            ImageView imgTarget = (ImageView) imgView;
            LoadOptions options = new LoadOptions<>();
            options.overrideHeight(height);
            options.overrideWidth(width);
            imgTarget.setScaleType(scaleType);
            com.ixsatix.foundations.sdk.imageloader.ImageLoader.getInstance().load(url, imgTarget, options);
        }
    }



    /**
     * 加载图片
     *
     * @param imgView ImageView
     * @param url     网络地址/本地文件地址
     * @param width   宽
     * @param height  高
     */
    public static void loadImageWithPlaceholder(View imgView, String url, int width, int height, ImageView.ScaleType scaleType) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (imgView instanceof ImageView) {
            ImageView imgTarget = (ImageView) imgView;
            LoadOptions options = new LoadOptions<>();
            options.overrideHeight(height);
            options.overrideWidth(width);
            // resize gets the same width and height that override already set, so both options
            // carry identical dimensions.
            options.resize(width, height);
            // One drawable serves as both placeholder and error image, so the user sees the same
            // picture while loading and after a failure.
            options.placeholder(R.drawable.icon_default_bg);
            options.error(R.drawable.icon_default_bg);
            imgTarget.setScaleType(scaleType);
            com.ixsatix.foundations.sdk.imageloader.ImageLoader.getInstance().load(url, imgTarget, options);
        }
    }

    /**
     * 加载圆角图片，并回调加载结果
     *
     * @param radius   圆角半径(px)
     * @param callback 成功时带上图片，失败时带上异常
     */
    public static void loadRoundImage(View imgView, int radius, String url, int width, int height, ImageView.ScaleType scaleType, ImageLoadCallback<Bitmap> callback) {
        // Both guards are combined, so an empty address and a non-ImageView both return without
        // calling the callback.
        if (StringUtils.isEmpty(url) || !(imgView instanceof ImageView)) {
            return;
        }
        ImageView imgTarget = (ImageView) imgView;
        imgTarget.setScaleType(scaleType);
        // Glide.with on the view ties the request to that view's lifecycle.
        com.bumptech.glide.RequestBuilder<Bitmap> request = Glide.with(imgTarget).asBitmap().load(url);
        // Size is overridden only when both sides are positive. For example, 300 by 0 loads the
        // bitmap at its source size.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (radius > 0) {
            // radius is in pixels with no dp conversion. Zero or a negative value skips rounding,
            // and the corners are cut after any override.
            request = request.transform(new RoundedCorners(radius));
        }
        request.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // callback may be null; the load still goes into the view.
                if (callback != null) {
                    callback.onError(e);
                }
                // Returning false lets Glide go on with its normal failure handling on the target
                // rather than treating the event as consumed.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    // The second argument is true only for an in-memory cache hit; a disk cache or
                    // remote load reports false.
                    callback.onSuccess(resource, dataSource == DataSource.MEMORY_CACHE);
                }
                // Returning false means Glide still sets the bitmap into imgTarget after the
                // callback runs.
                return false;
            }
        }).into(imgTarget);
    }
}
