/*
 * Shows one image full screen with no menu, fading it in, and closes when the image is tapped. The
 * image comes from one of two sources. A Bitmap passed in memory is scaled down to the screen
 * width. A file path in the arguments is loaded at a bounded size, with caching off. With no
 * usable bitmap and no path the page closes at once. Closing goes through finish, or through a
 * plain fragment removal when the arguments ask for direct close.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.preview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadOptions;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.home.preview.imageView.TemplatePreviewImageView;
import com.ixsatix.painter.core.bitmap.BitmapUtils;

/**
 * 模板预览全屏图片不可以编辑状态
 */
public class TemplatePreviewFragment extends ImageMarkBaseFragment<TemplatePreviewContract.View, TemplatePreviewContract.TemplatePreviewPresenter> implements TemplatePreviewContract.View {
    private static final String BUNDLE_KEY_IMAGE_PATH = "BUNDLE_KEY_IMAGE_PATH";
    private static final String BUNDLE_KEY_DIRECTLY_CLOSE = "bundle_key_directly_close";
    /**
     * Set only by newInstance(Bitmap) and kept outside the arguments, so it does not survive
     * fragment recreation; it is released once shown.
     */
    private Bitmap mBitmap;
    /**
     * Stays false unless read from the arguments in the path branch; the bitmap factory never sets
     * it.
     */
    private boolean mIsDirectlyClose;

    /**
     * Limit passed to BitmapUtils.shrinkSizeToArea when sizing an image loaded from a file.
     */
    private static final int MAX_SIZE = 5000;

    public static TemplatePreviewFragment newInstance(Bitmap bitmap) {
        TemplatePreviewFragment fragment = new TemplatePreviewFragment();
        fragment.mBitmap = bitmap;
        return fragment;
    }

    /**
     * Same as direct close false, since the absent flag is later read with a false default.
     */
    public static TemplatePreviewFragment newInstance(String path) {
        TemplatePreviewFragment fragment = new TemplatePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_IMAGE_PATH, path);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TemplatePreviewFragment newInstance(String path, boolean directlyClose) {
        TemplatePreviewFragment fragment = new TemplatePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_IMAGE_PATH, path);
        bundle.putBoolean(BUNDLE_KEY_DIRECTLY_CLOSE, directlyClose);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected TemplatePreviewContract.TemplatePreviewPresenter createPresenter() {
        return new TemplatePreviewPresenterImpl();
    }

    @Override
    protected int getPanelViewId() {
        //模版预览，不需要显示菜单
        return 0;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_template_preview;
    }


    @Override
    protected void setupViews(android.view.View view) {
        super.setupViews(view);
        mRootView = view;
        // Fades the whole view from transparent to opaque over 500 ms.
        view.setAlpha(0);
        view.animate().alpha(1).setDuration(500).start();

        TemplatePreviewImageView mTouchImageView = view.findViewById(R.id.image);
        mTouchImageView.setOnClickListener(new TemplatePreviewImageView.ClickListener() {
            @Override
            public void onClick() {
                finishCurrentPage();
            }
        });
        // A recycled bitmap counts as missing, so the path arguments are used instead.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            int clipBitmapWidth = mBitmap.getWidth();
            int clipBitmapHeight = mBitmap.getHeight();
            // This only shrinks, never enlarges. A 1080 px wide screen and a 2160 x 3000 bitmap
            // give ratio 0.5 and a 1080 x 1500 copy. A 720 px wide bitmap gives ratio 1.5 and is
            // shown as is.
            float ratio = (1.0f * DensityUtils.getScreenWidth(IxsatixApplication.getContext()) / clipBitmapWidth);

            if (ratio < 1) {
                int tempWidth = (int) (clipBitmapWidth * ratio);
                int tempHeight = (int) (clipBitmapHeight * ratio);
                // Guards against a side truncated to zero, which createScaledBitmap would reject
                // with IllegalArgumentException.
                if (tempWidth > 0 && tempHeight > 0) {
                    mBitmap = Bitmap.createScaledBitmap(mBitmap, tempWidth, tempHeight, true);
                }
            }
            mTouchImageView.setImageBitmap(mBitmap);
            // Drops the field's reference once the view holds the bitmap.
            mBitmap = null;
        } else {
            String imagePath = null;
            Bundle bundle = getArguments();

            if (bundle != null) {
                imagePath = bundle.getString(BUNDLE_KEY_IMAGE_PATH, null);
                mIsDirectlyClose = bundle.getBoolean(BUNDLE_KEY_DIRECTLY_CLOSE, false);
            }
            if (imagePath != null) {
                LoadOptions options = new LoadOptions();
                options.cache(false);
                // Reads the file's dimensions and lets shrinkSizeToArea adjust them against
                // MAX_SIZE. It then requests a square resize whose side is the smaller of the two
                // values.
                int[] size = BitmapUtils.getImageSize(imagePath);
                BitmapUtils.shrinkSizeToArea(size, MAX_SIZE);
                int minValue = Math.min(size[0], size[1]);
                options.resize(minValue, minValue);
                ImageLoader.getInstance().load(this, imagePath, mTouchImageView, options);
            } else {
                // No bitmap and no path leave nothing to show, so the page closes right away.
                finishCurrentPage();
            }
        }
    }

    private void finishCurrentPage() {
        if (mIsDirectlyClose) {
            // Removes the fragment directly instead of going through finish.
            directlyFinish();
        } else {
            finish();
        }
    }

    private void directlyFinish() {
        FragmentManager fragmentManager = getFragmentManager();
        // Skipped when the fragment is detached or has no manager, since there is nothing to
        // remove it from.
        if (null != fragmentManager && isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            // commitAllowingStateLoss lets the removal go through even after state is saved, where
            // commit would throw IllegalStateException.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
