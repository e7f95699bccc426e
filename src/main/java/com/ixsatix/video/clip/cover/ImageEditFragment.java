/*
 * Crop editing screen hosted by VideoFrameChooseActivity. setImagePath loads an image into the
 * crop view. Cancel goes back to the frame chooser and resets the view, and confirm exports the
 * crop. Export shows a dialog, then on a pool thread saves a PNG named by the current time into
 * Config's cache directory. It closes the dialog on either outcome, and on success it hands the
 * file path to the activity on the UI thread.
 */
package com.ixsatix.video.clip.cover;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.ixsatix.foundations.sdk.executor.ThreadPoolManager;
import com.ixsatix.foundations.uikit.listener.SkipFrequentlyClickListener;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.Config;
import com.ixsatix.video.clip.base.LoadingDialog;
import com.ixsatix.video.clip.cover.widget.ImageCropEditView;

import java.io.File;

@Keep
public class ImageEditFragment extends BaseFragment {
    protected ImageCropEditView mImageCropEditView;
    /**
     * This is kept apart from the inherited mLoadingDialog. It is nulled on close, so each export
     * builds a fresh dialog.
     */
    private LoadingDialog loadingDialog;

    public static ImageEditFragment newInstance() {
        return new ImageEditFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.videoedit_fragment_image_edit;
    }

    @Override
    protected void initView(View container) {
        super.initView(container);

        mImageCropEditView = container.findViewById(R.id.image_crop_view);

        container.findViewById(R.id.confirm_close_btn).setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                onClickCancel();
            }
        });

        container.findViewById(R.id.confirm_complete_btn).setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                onClickOk();
            }
        });
    }

    public void onClickCancel() {
        ((VideoFrameChooseActivity)getActivity()).showVideoFrameChooseFragment();

        mImageCropEditView.reset();
    }

    public void setImagePath(String imagePath, int maxWidth, int maxHeight) {
        // Requires initView to have run so that mImageCropEditView is set.
        mImageCropEditView.loadImage(imagePath, maxWidth, maxHeight);
    }

    public void onClickOk() {
        exportImage();
    }

    private void showLoadDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    private void closeLoadDialog() {
        // This assumes showLoadDialog ran first, which exportImage makes sure of.
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    private void exportImage() {
        showLoadDialog();
        ThreadPoolManager.getInstance().execute("exportEditImage", "video-pool-excutor", new Runnable() {
            @Override
            public void run() {
                // A millisecond timestamp name gives each export its own file in the cache
                // directory.
                File cacheFile = new File(Config.INSTANCE.getCacheDir(), System.currentTimeMillis() + ".png");
                final String filePath = cacheFile.getAbsolutePath();
                // saveImage is called from the pool thread, and the callback reports the outcome.
                mImageCropEditView.saveImage(filePath, Bitmap.CompressFormat.PNG, new ImageCropEditView.ExportCallback() {
                    @Override
                    public void onError(Exception e) {
                        closeLoadDialog();
                        Log.e("ImageEditFragment", "saveImage failed: " + filePath, e);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Failed to save image", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadDialog();
                        backData(filePath);
                    }
                });
            }
        });
    }

    private void backData(final String imgPath) {
        // The switch back to the UI thread is needed because the success path starts in the export
        // flow on a pool thread. The crop view is reset before the activity changes fragments.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImageCropEditView.reset();
                ((VideoFrameChooseActivity)getActivity()).showCoverFromPhoto(imgPath);
            }
        });
    }
}
