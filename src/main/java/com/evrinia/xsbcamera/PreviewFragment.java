/*
 * Shows a preview image taken from BitmapHolder, scaled down to fit the screen. Each onResume
 * calls setImageView, which finishes the host activity when no bitmap is available. Otherwise
 * getImage re-encodes the bitmap as JPEG, picks a sample size from the screen width or height,
 * decodes a smaller copy for the ImageView and recycles the source. Because of that recycling, a
 * later resume finds a recycled bitmap and keeps the image already shown.
 */
package com.evrinia.xsbcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsatix.ab.R;
import com.evrinia.xsbcamera.util.BitmapHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PreviewFragment extends BaseFragment {

    private static final String TAG = "PreviewFragment";

    /**
     * Shared by all instances and rewritten on every setImageView call before getImage reads it as
     * width then height.
     */
    private static int[] SCREEN_SIZE = new int[2];

    private ImageView mPreviewImage;

    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }

    private void setImageView() {
        Bitmap bitmap = BitmapHolder.getBitmap();
        // A recycled bitmap can't be decoded again, so the activity closes only when the ImageView
        // has nothing to show.
        if (bitmap != null && bitmap.isRecycled()) {
            // Already scaled and shown on an earlier resume; keep the current image.
            if (mPreviewImage.getDrawable() == null) {
                _mActivity.finish();
            }
            return;
        }
        // Null means nothing was stored or the weak reference was cleared.
        if (bitmap == null) {
            _mActivity.finish();
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        SCREEN_SIZE[0] = metrics.widthPixels;
        SCREEN_SIZE[1] = metrics.heightPixels;
        mPreviewImage.setImageBitmap(getImage(bitmap, SCREEN_SIZE));
    }

    @Override
    protected int createWithLayoutId() {
        return R.layout.layout_xsbcamera_preview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        mPreviewImage = view.findViewById(R.id.preview_image);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setImageView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Recycles the passed bitmap, so callers must not use it afterwards; SCREEN_SIZE holds width
     * then height in pixels.
     */
    public static Bitmap getImage(Bitmap bitmap, int[] SCREEN_SIZE) {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
        // Integer division: only encodings of 1025 KiB or more are re-encoded at quality 50.
        if (ostream.toByteArray().length / 1024 > 1024) {
            ostream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, ostream);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(ostream.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are decoded and dd stays null; only outWidth and outHeight
        // are filled.
        newOpts.inJustDecodeBounds = true;
        Bitmap dd = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = SCREEN_SIZE[1];
        float ww = SCREEN_SIZE[0];
        int be = 1;//be=1表示不缩放
        // Example: a 4000x3000 image on a 1080-wide screen gives be = (int)(4000/1080) = 3; a
        // square image matches neither branch and is decoded at full size.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        // The first stream was read by the bounds pass, so a fresh one over the same bytes is
        // needed.
        isBm = new ByteArrayInputStream(ostream.toByteArray());
        dd = BitmapFactory.decodeStream(isBm, null, newOpts);
        try {
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return dd;
    }

}
