/*
 * Keeps one shared LottieAnimationView, reached through a lazily created singleton, along with the
 * image asset delegate, font asset delegate and image folder to apply to it. Each setter stores
 * its value and pushes it to the current view if one exists. getLottieAnimationView rebuilds the
 * view from the application context after clear and reapplies all three stored values on every
 * call, so settings carry over to a recreated view. findTypeFace resolves fonts through that
 * view's drawable.
 */
package com.ixsatix.videokit.template;

import android.content.Context;
import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.ixsatix.videokit.VideoKit;

public class LottieManager {

    private LottieAnimationView mLottieAnimationView;

    String mImageAssetsFolder;

    FontAssetDelegate mFontAssetDelegate;

    ImageAssetDelegate mImageAssetDelegate;

    private static LottieManager mLottieManager;

    public static LottieManager getInstance() {
        if (null == mLottieManager) {
            mLottieManager = new LottieManager();
        }
        return mLottieManager;
    }

    public void init(Context context) {
        mLottieAnimationView = new LottieAnimationView(context);
    }

    /**
     * Dropping the reference makes the next getLottieAnimationView build a fresh view from
     * VideoKit.getApplication() rather than from the context given to init.
     */
    public void clear() {
        if (mLottieAnimationView != null) {
            mLottieAnimationView.destroyDrawingCache();
            mLottieAnimationView = null;
        }
    }

    /**
     * Returns null instead of propagating when the drawable's lookup throws a RuntimeException.
     * The lookup goes through getLottieAnimationView, so the stored font delegate is applied
     * first.
     */
    public Typeface findTypeFace(String familyName, String style) {
        Typeface typefaceResult = null;
        try {
            typefaceResult = getLottieAnimationView().getLottieDrawable().getTypeface(familyName, style);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return typefaceResult;
    }

    public LottieAnimationView getLottieAnimationView() {
        if (null == mLottieAnimationView) {
            mLottieAnimationView = new LottieAnimationView(VideoKit.getApplication());
        }
        mLottieAnimationView.setImageAssetDelegate(mImageAssetDelegate);
        mLottieAnimationView.setFontAssetDelegate(mFontAssetDelegate);
        mLottieAnimationView.setImageAssetsFolder(mImageAssetsFolder);
        return mLottieAnimationView;
    }

    /**
     * Stores the value so a recreated view receives it, and applies it to the current view, if
     * any, at once.
     */
    public void setImageAssetDelegate(ImageAssetDelegate imageAssetDelegate) {
        mImageAssetDelegate = imageAssetDelegate;
        if (mLottieAnimationView != null) {
            mLottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        }
    }

    public void setFontAssetDelegate(FontAssetDelegate fontAssetDelegate) {
        mFontAssetDelegate = fontAssetDelegate;
        if (mLottieAnimationView != null) {
            mLottieAnimationView.setFontAssetDelegate(fontAssetDelegate);
        }
    }

    public void setImageAssetsFolder(String imageAssetsFolder) {
        mImageAssetsFolder = imageAssetsFolder;
        if (mLottieAnimationView != null) {
            mLottieAnimationView.setImageAssetsFolder(imageAssetsFolder);
        }
    }
}
