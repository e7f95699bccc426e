/*
 * Shows a chosen picture in a rotatable crop view and returns the cropped result as a file path. A
 * caller launches it through one of the static starters, which pack a CropInfoBean, a pixel limit
 * and an optional title into the intent. Once the crop view is laid out, the picture is loaded at
 * the view's size and shown with the bean's initial transform, crop rect and ratio. On confirm the
 * picture is loaded again at its measured full size, cropped on a pool thread with the view's
 * current transform and crop rect, and saved. The saved path is handed back under "avatar_path"
 * with RESULT_OK.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadListener;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadOptions;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.thread.ThreadPoolManager;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean;
import com.ixsatix.module.tools.base.photoedit.crop.BitmapCropper;
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateCropView;
import com.ixsatix.module.tools.base.photoedit.util.ImageSizeUtils;
import com.ixsatix.module.ttxs.photoedit.R;

public class QRCodeAvatarCropActivity extends IxsatixActivity {
    private RotateCropView cropView;

    private CropInfoBean cropInfo;

    private LoadingDialog loadingDialog;

    /**
     * Creates the dialog on first use and reuses it afterwards; any exception from creating or
     * showing it is caught and printed rather than thrown to the caller.
     */
    private void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, R.string.mark_generate_loading, 0);
                loadingDialog.setSource("Add_Filter_in_PicEdit");
            }
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extras written here must match the keys read back in setupData, cropAndUpload and
     * setupViews. This starter sets no custom title, so the layout's default title stays.
     */
    public static void startFromActivity(Activity activity, String originalImagePath, int maxPixel, int requestCode) {
        Intent intent = new Intent(activity, QRCodeAvatarCropActivity.class);
        // Only the source path varies; the other constructor arguments are the same fixed values
        // in both starters, so every crop starts from the same initial settings.
        CropInfoBean cropInfo = new CropInfoBean(originalImagePath, null, null, null, 1, 0f, 1f);
        intent.putExtra("crop_info", cropInfo);
        intent.putExtra("cutom_max_px", maxPixel);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the crop on the shared pool instead of the main thread, and maxPixel falls back to 0
     * when the extra is missing. The resulting path goes to finishWithResult, which switches back
     * to the UI thread; a null path there only hides the dialog.
     */
    private void cropAndUpload(final Bitmap sourceBitmap, final Matrix transformMatrix, final RectF cropRatioRect) {
        final int maxPixel = getIntent().getIntExtra("cutom_max_px", 0);

        ThreadPoolManager.getInstance().execute("rotate-crop-bitmap", "image-mark", new Runnable() {
            @Override
            public void run() {
                String avatarPath = BitmapCropper.cropAndSave(sourceBitmap, transformMatrix, cropRatioRect, maxPixel);
                finishWithResult(avatarPath);
            }
        });
    }

    /**
     * Does nothing when the fragment is not attached to an activity. The argument order differs
     * from startFromActivity, with requestCode before maxPixel. The result is delivered to the
     * fragment because the fragment starts the activity itself.
     */
    public static void startFromFragment(Fragment fragment, String originalImagePath, int requestCode, int maxPixel, String customizeName) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, QRCodeAvatarCropActivity.class);
        CropInfoBean cropInfo = new CropInfoBean(originalImagePath, null, null, null, 1, 0f, 1f);
        intent.putExtra("crop_info", cropInfo);
        intent.putExtra("BUNDLE_KEY_CUSTOM_TITLE", customizeName);
        intent.putExtra("cutom_max_px", maxPixel);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Called from the pool thread or the loader, so all UI work is posted to the main thread. A null path only
     * hides the dialog: the screen stays open and no result is set.
     */
    private void finishWithResult(final String avatarPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (avatarPath != null) {
                    Intent intent = new Intent();
                    intent.putExtra("avatar_path", avatarPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Asks the loader for a bitmap at the crop view's laid-out size, for example 1080 by 1500 if
     * that is the view's size; the full-size decode happens only on confirm in loadAndCrop.
     */
    private void loadImage(String path, int reqWidth, int reqHeight) {
        ImageLoadOptions options = new ImageLoadOptions<>();
        options.setWidth(reqWidth);
        options.setHeight(reqHeight);
        options.setListener(new ImageLoadListener() {
            @Override
            public void onSuccess(Object image, boolean isFrom) {
                onBitmapLoaded((Bitmap) image, isFrom);
            }

            @Override
            public void onError(Exception ex) {

            }

            public void onBitmapLoaded(Bitmap loaded, boolean isFrom) {
                // A null bitmap leaves the crop view empty and shows no message.
                if (loaded == null) {
                    return;
                }

                // The initial transform, crop rect and ratio all come from the launcher's
                // CropInfoBean, and the ratio is applied again once the image is set.
                cropView.setImage(loaded, cropInfo.getTransformMatrix(), cropInfo.getCropRectF(), cropInfo.getCropRatio(), 1F);
                cropView.setCropRatio(cropInfo.getCropRatio());
            }
        });

        ImageLoader.getInstance().load(path, options);
    }

    /**
     * Reads the file's real dimensions first and requests that size, so the crop is taken from the
     * full picture rather than the smaller preview copy. The dialog is shown before loading starts
     * and is hidden only by finishWithResult.
     */
    private void loadAndCrop(String path, final Matrix transformMatrix, final RectF cropRatioRect) {
        showLoading();

        int[] imageSize = ImageSizeUtils.getImageSize(path);
        final int requiredWidth = imageSize[0];
        final int requiredHeight = imageSize[1];

        ImageLoadOptions options = new ImageLoadOptions<>();
        options.setWidth(requiredWidth);
        options.setHeight(requiredHeight);
        options.setListener(new ImageLoadListener() {

            @Override
            public void onSuccess(Object image, boolean isFrom) {
                onBitmapLoaded((Bitmap) image, isFrom);
            }

            @Override
            public void onError(Exception ex) {
                // A load failure hides the dialog but keeps the screen open, so confirm can be
                // pressed again.
                finishWithResult(null);
            }

            public void onBitmapLoaded(final Bitmap loaded, boolean isFrom) {
                cropAndUpload(loaded, transformMatrix, cropRatioRect);
            }
        });

        ImageLoader.getInstance().load(path, options);
    }

    private void hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_avatar_crop;
    }

    /**
     * Dismisses a loading dialog that is still showing when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    @Override
    protected void setupData() {
        // Without a bean there is nothing to crop, so the screen closes at once without setting a
        // result.
        cropInfo = (CropInfoBean) getIntent().getSerializableExtra("crop_info");
        if (cropInfo == null) {
            finish();
            return;
        }

        // Wait for layout so the crop view has its final size
        cropView.post(new Runnable() {
            @Override
            public void run() {
                loadImage(cropInfo.getOriginalImagePath(), cropView.getWidth(), cropView.getHeight());
            }
        });
    }

    @Override
    protected void setupViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_qrcode_avatar_back);
        TextView confirmView = (TextView) findViewById(R.id.tv_qrcode_avatar_confirm);
        cropView = (RotateCropView) findViewById(R.id.cropview_qrcode_avatar);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the view's current transform and crop rect together with the original
                // path, so the crop is applied to a fresh full-size decode rather than to the
                // preview bitmap.
                loadAndCrop(cropInfo.getOriginalImagePath(), cropView.getTransformMatrix(), cropView.getCropRatioRectF());
            }
        });

        String customizeTitle = getIntent().getStringExtra("BUNDLE_KEY_CUSTOM_TITLE");
        // A missing or empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(customizeTitle)) {
            ((TextView) findViewById(R.id.tv_qrcode_avatar_title)).setText(customizeTitle);
        }
    }
}
