/*
 * Shows a cover image that Glide loads into the view itself, with an optional second image loaded
 * into its background through a CustomTarget. The current background target is kept in mBgTarget,
 * so each new load first clears the previous background request. resizeByRatio fixes the height at
 * 75 dp and derives the width from an aspect ratio.
 */
package com.ixsatix.videokit.template.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatix.foundations.sdk.core.DensityUtils;

public class CoverView extends AppCompatImageView {

    /**
     * Fixed cover height in dp; init converts it to pixels once per instance.
     */
    private final static int HEIGHT = 75;

    private int mHeight;

    private CustomTarget<Drawable> mBgTarget;

    public CoverView(Context context) {
        super(context);
        init();
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHeight = DensityUtils.dp2px(getContext(), HEIGHT);
    }

    /**
     * Clearing the background target and the background first stops a late background from an
     * earlier two-argument call from appearing behind the new cover. A null or empty URL starts no
     * foreground load.
     */
    public void loadCover(String imgUrl) {
        Glide.with(getContext()).clear(mBgTarget);
        setBackground(null);
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(imgUrl)
                    .into(this);
        }
    }

    public void loadCover(String imgUrl, String bgUrl) {

        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(imgUrl)
                    .into(this);
        }
        Glide.with(getContext()).clear(mBgTarget);
        // Created anew on each call so that clearing it affects only this call's background
        // request.
        CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                setBackground(placeholder);
            }
        };
        mBgTarget = target;
        // The new target is stored even when bgUrl is empty, so the next call still has a target
        // to clear.
        if (!TextUtils.isEmpty(bgUrl)) {
            Glide.with(getContext())
                    .load(bgUrl)
                    .into(target);
        }
    }

    /**
     * Needs layout params to be set already. Example: at a density of 2 the height is 150 px, and
     * a ratio of 16/9 gives 150 × 1.778 = 266 px of width after truncation.
     */
    public void resizeByRatio(float ratio) {
        int width = (int) ((float) (mHeight) * ratio);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = mHeight;
        setLayoutParams(layoutParams);
    }


}
