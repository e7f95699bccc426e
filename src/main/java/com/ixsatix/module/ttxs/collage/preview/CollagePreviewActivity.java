/*
 * Full-screen preview of one image, whose path arrives as the "BUNDLE_KEY_IMAGE_PATH" extra.
 * setupViews sets a black status bar, fades the root view in, loads the image at a capped size,
 * and closes the screen when the image is tapped or when no path was passed.
 */
package com.ixsatix.module.ttxs.collage.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadOptions;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.module.photo.foundation.basic.ui.PhotoEditBaseActivity;
import com.ixsatix.module.ttxs.collage.R;
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils;

/**
 * 拼图预览页面
 */
public class CollagePreviewActivity extends PhotoEditBaseActivity<CollagePreviewContract.View, CollagePreviewContract.Presenter>
        implements CollagePreviewContract.View {

    /**
     * Starts the screen from the application context, which is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void launch(String previewImagePath) {
        final Context context = IxsatixApplication.getContext();
        Intent intent = new Intent(context, CollagePreviewActivity.class);
        intent.putExtra("BUNDLE_KEY_IMAGE_PATH", previewImagePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public CollagePreviewContract.Presenter createPresenter() {
        return new CollagePreviewPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_collage_preview;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        fitImmersionBar(false);
        getImmersionBar()
                .statusBarColor(android.R.color.black)
                .fitsSystemWindows(true)
                .init();
        View rootView = findViewById(R.id.fr_collage_preview_root_view);
        // Starts the root view fully transparent, then animates it to opaque over 500 ms.
        rootView.setAlpha(0);
        rootView.animate()
                .alpha(1)
                .setDuration(500)
                .start();
        CollagePreviewImageView imageView = rootView.findViewById(R.id.image);
        // This is the view's own tap-listener overload, so only a confirmed single tap closes the
        // preview.
        imageView.setOnClickListener(new CollagePreviewImageView.OnViewTapListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        String imagePath = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imagePath = bundle.getString("BUNDLE_KEY_IMAGE_PATH", null);
        }
        // A missing bundle or extra leaves imagePath null, and the screen closes at once.
        if (imagePath != null) {
            ImageLoadOptions options = new ImageLoadOptions<>();
            options.setAnimate(false);
            // Reads the file's dimensions and applies limitSize to them with the 25000000
            // argument. The smaller of the two values that remain is then requested as a square
            // load size. For example, 4000 by 3000 gives a 3000 by 3000 request if limitSize
            // leaves it unchanged.
            int[] size = PainterBitmapUtils.getImageSize(imagePath);
            PainterBitmapUtils.limitSize(size, 25000000);
            int max = Math.min(size[0], size[1]);
            options.setSize(max, max);
            ImageLoader.getInstance().loadImage(this, imagePath, imageView, options);
        } else {
            finish();
        }
    }
}
