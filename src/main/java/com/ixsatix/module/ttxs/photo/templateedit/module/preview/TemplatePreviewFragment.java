/*
 * Full-screen image preview that fades in and shows either a bitmap handed over in memory or an
 * image loaded from a path in its arguments. The in-memory bitmap is scaled down to screen width
 * if it is wider, shown once, and then released from the field. The path is sent to the image
 * loader with a size taken from the file's dimensions. A single tap on the zoomable image closes
 * the page, either through the base class finish or by removing the fragment directly when the
 * arguments ask for it. The remaining overrides forward view-contract calls to
 * ActivityContextDelegate.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.common.provider.ActivityContextDelegate;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadOptions;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter;
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.widget.TemplatePreviewImageView;
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils;

public class TemplatePreviewFragment extends ImageMarkBaseFragment<PhotoEditView, PhotoEditBasePresenter<PhotoEditView>> {

    private static final String BUNDLE_KEY_IMAGE_PATH = "BUNDLE_KEY_IMAGE_PATH";
    private static final String BUNDLE_KEY_DIRECTLY_CLOSE = "bundle_key_directly_close";
    /**
     * Set only by the bitmap factory and never put in the arguments, so it exists only on this
     * instance; a fragment rebuilt without it finds no path and closes itself.
     */
    private @Nullable
    Bitmap mBitmap;
    /**
     * Passed with the decoded dimensions to PainterBitmapUtils.limitSize before the loader size is
     * chosen.
     */
    private static final int MAX_SIZE = 25000000;
    /**
     * Read from the arguments only in the path branch, so a fragment made from a bitmap always
     * closes through finish().
     */
    private boolean mIsDirectlyClose;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_template_preview;
    }

    @Override
    protected int getPanelViewId() {
        return 0;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return true;
    }

    @Override
    protected void setupViews(@NonNull View rootView) {
        super.setupViews(rootView);
        // Starts fully transparent and fades to opaque over 500 ms.
        rootView.setAlpha(0f);
        rootView.animate().alpha(1f).setDuration(500).start();
        TemplatePreviewImageView mImage = rootView.findViewById(R.id.image);
        // This listener fires only on a confirmed single tap, so a double tap zooms the image
        // instead of closing the page.
        mImage.setOnClickListener(new TemplatePreviewImageView.SingleTapListener() {
            @Override
            public void onClick() {
                finishCurrentPage();
            }
        });

        if (mBitmap != null && !mBitmap.isRecycled()) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            int screenWidth = DensityUtils.getScreenWidth(IxsatixApplication.getContext());
            // Ratio of screen width to bitmap width, below 1 only when the bitmap is wider than
            // the screen. Example: a 2160x3840 bitmap on a 1080-wide screen gives 0.5 and becomes
            // 1080x1920; narrower bitmaps keep their size.
            float f = screenWidth * 1.0f / width;
            if (f < 1f) {
                width = (int) (width * f);
                height = (int) (height * f);
                // Truncation to int can give zero for very thin images, and createScaledBitmap
                // rejects non-positive sizes, so the unscaled bitmap is kept in that case.
                if (width > 0 && height > 0) {
                    mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
                }
            }
            mImage.setImageBitmap(mBitmap);
            // Clears the field so any later setupViews takes the arguments branch; the image view
            // still holds the bitmap.
            mBitmap = null;
        } else {
            Bundle args = getArguments();
            String path = null;
            if (args != null) {
                path = args.getString(BUNDLE_KEY_IMAGE_PATH, null);
                mIsDirectlyClose = args.getBoolean(BUNDLE_KEY_DIRECTLY_CLOSE, false);
            }
            if (path != null) {
                ImageLoadOptions config = new ImageLoadOptions();
                config.setAnimate(false);
                // wh holds the file's width then height; the smaller side, after limitSize, is
                // requested for both dimensions. For example, 3000x2000 left unchanged by
                // limitSize asks the loader for 2000x2000.
                int[] wh = PainterBitmapUtils.getImageSize(path);
                PainterBitmapUtils.limitSize(wh, MAX_SIZE);
                int smallSize = Math.min(wh[0], wh[1]);
                config.setSize(smallSize, smallSize);


                ImageLoader.getInstance().load(this, path, mImage, config);
            } else {
                // Neither a live bitmap nor a path is available, so the page closes at once.
                finishCurrentPage();
            }
        }
    }

    /**
     * Removes this fragment with a commit that tolerates state loss, so closing still works after
     * the host has saved its state; does nothing when there is no fragment manager or the fragment
     * is not added.
     */
    private void directlyFinish() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null)
            return;
        if (isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Single exit used by the tap listener and by the empty-input case; picks direct removal or
     * the base class finish.
     */
    private void finishCurrentPage() {
        if (mIsDirectlyClose) {
            directlyFinish();
        } else {
            finish();
        }
    }

    /**
     * Path-only factory; direct close stays false.
     */
    public static TemplatePreviewFragment newInstance(@NonNull String uri) {
        TemplatePreviewFragment userCoverFragment = new TemplatePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_IMAGE_PATH, uri);
        userCoverFragment.setArguments(bundle);
        return userCoverFragment;
    }

    public static TemplatePreviewFragment newInstance(@NonNull String uri, boolean isDirectlyClose) {
        TemplatePreviewFragment userCoverFragment = new TemplatePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_IMAGE_PATH, uri);
        bundle.putBoolean(BUNDLE_KEY_DIRECTLY_CLOSE, isDirectlyClose);
        userCoverFragment.setArguments(bundle);
        return userCoverFragment;
    }

    /**
     * Sets no arguments, so direct close stays off; setupViews checks that the bitmap is not
     * recycled before using it.
     */
    public static TemplatePreviewFragment newInstance(@NonNull Bitmap bitmap) {
        TemplatePreviewFragment fragment = new TemplatePreviewFragment();
        fragment.mBitmap = bitmap;
        return fragment;
    }

    /**
     * This and the overrides below pass each view-contract call to ActivityContextDelegate with
     * this fragment as the owner.
     */
    @Override
    public void dispatchActivity(Intent intent) {
        ActivityContextDelegate.dispatchActivity(this, intent);
    }

    @Override
    public void dispatchActivity(Class activityClass) {
        ActivityContextDelegate.dispatchActivity(this, activityClass);
    }

    @Override
    public int getAppColor(@ColorRes int colorRes) {
        return ActivityContextDelegate.getAppColor(this, colorRes);
    }

    @Override
    public float getAppDimension(@DimenRes int dimenRes) {
        return ActivityContextDelegate.getAppDimension(this, dimenRes);
    }

    @Override
    public float getAppDimensionPixelOffset(@DimenRes int dimenRes) {
        return ActivityContextDelegate.getAppDimensionPixelOffset(this, dimenRes);
    }

    @Override
    public int getAppDimensionPixelSize(@DimenRes int dimenRes) {
        return ActivityContextDelegate.getAppDimensionPixelSize(this, dimenRes);
    }

    @Override
    public Drawable getAppDrawable(@DrawableRes int drawableRes) {
        return ActivityContextDelegate.getAppDrawable(this, drawableRes);
    }

    @Override
    public String getAppString(@StringRes int stringRes) {
        return ActivityContextDelegate.getAppString(this, stringRes);
    }

    @Override
    public void onRunnableError(Exception e) {
        ActivityContextDelegate.onRunnableError(this, e);
    }

    @Override
    public boolean runSafely(Runnable runnable) {
        return ActivityContextDelegate.runSafely(this, runnable);
    }

    @Override
    public void showToast(@StringRes int stringRes) {
        ActivityContextDelegate.showToast(this, stringRes);
    }

    @Override
    public void showToast(String message) {
        ActivityContextDelegate.showToast(this, message);
    }

}
