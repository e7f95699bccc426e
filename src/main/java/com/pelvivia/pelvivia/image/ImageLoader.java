package com.pelvivia.pelvivia.image;

import android.view.View;
import android.widget.ImageView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.LoadOptions;

/**
 * Static helpers that hand images to the SDK image loader. Every method silently does nothing for
 * an empty url or for a view that is not an ImageView.
 */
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
        // An empty url returns before the view is touched, so its current image and scale type
        // stay as they were.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Any other View subclass is ignored without an error.
        if (imgView instanceof ImageView) {
            ImageView imgTarget = (ImageView) imgView;
            LoadOptions options = new LoadOptions<>();
            // The radius argument is taken in dp and converted to pixels with the application
            // context, not the view's context.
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
            // Besides overriding the size, this variant also resizes the decoded image to width by
            // height.
            options.resize(width, height);
            // The same default drawable is shown while loading and again if the load fails, so a
            // failure leaves the placeholder in place.
            options.placeholder(R.drawable.icon_default_bg);
            options.error(R.drawable.icon_default_bg);
            imgTarget.setScaleType(scaleType);
            com.ixsatix.foundations.sdk.imageloader.ImageLoader.getInstance().load(url, imgTarget, options);
        }
    }
}
