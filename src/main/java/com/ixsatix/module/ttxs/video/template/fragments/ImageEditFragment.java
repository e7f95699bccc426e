/*
 * Lets the user crop a picked image into a video cover. setImagePath loads the image into the crop
 * view together with the video's width and height. Ok shows a dialog and runs a TaskExecutor task
 * that saves the crop as a PNG with a unique name in the video cache directory. It then hands the
 * path to VideoFrameChooseActivity.showCoverFromPhoto with -1 on the UI thread. Cancel switches
 * back to the frame chooser. Both paths recycle the crop view's bitmap.
 */
package com.ixsatix.module.ttxs.video.template.fragments;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.activities.VideoFrameChooseActivity;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.video.template.views.ImageCropEditView;
import com.evrinia.component.album.SkipFrequentlyClickListener;

public class ImageEditFragment extends BaseFragment {

    protected ImageCropEditView mImageCropEditView;
    /**
     * Kept apart from the base class mLoadingDialog. It is set to null after each dismiss, so the
     * next export builds a new dialog.
     */
    private LoadingDialog loadingDialog;

    public static ImageEditFragment newInstance() {
        return new ImageEditFragment();
    }

    private void backData(final String coverPath) {
        // Posted with runOnUiThread because the crop callback's thread is not fixed here, and
        // views and the activity must be touched on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is freed before the activity takes the new cover, so another save
                // needs setImagePath to load an image again.
                mImageCropEditView.recycleBitmap();
                ((VideoFrameChooseActivity) getActivity()).showCoverFromPhoto(coverPath, -1);
            }
        });
    }

    private void closeLoadDialog() {
        // Cleared after dismissing so that showLoadDialog's null check creates a new instance next
        // time.
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    private void showLoadDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    private void exportImage() {
        showLoadDialog();
        // The file name and the crop save are produced inside this task, so they do not run inline
        // in the click handler.
        TaskExecutor.getInstance().execute("exportEditImage", "video-pool-excutor", new Runnable() {
            @Override
            public void run() {
                // Appending the current milliseconds gives each export its own file name in the
                // cache directory.
                final String outputPath = VideoEditConfig.makeVideoCacheDir + "video_cover" + System.currentTimeMillis() + ".png";;
                mImageCropEditView.saveCrop(outputPath, Bitmap.CompressFormat.PNG, new ImageCropEditView.CropCallback() {
                    @Override
                    public void onCropSuccess() {
                        // The dialog closes first; backData then posts the path to the activity on
                        // the UI thread.
                        closeLoadDialog();
                        backData(outputPath);
                    }

                    @Override
                    public void onCropError(Exception e) {
                        // On failure the dialog still closes; the error is logged and no path
                        // reaches the activity.
                        closeLoadDialog();
                        Log.e("ImageEditFragment", "Saving cropped cover failed", e);
                        // Toasts must be shown from the main thread, so the message is posted
                        // there whichever thread runs this callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Failed to save cover", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.videotemplate_fragment_image_edit;
    }

    @Override
    protected void initView(View mContainer) {
        super.initView(mContainer);
        mImageCropEditView = mContainer.findViewById(R.id.image_crop_view);
        mContainer.findViewById(R.id.ll_edit_cancel).setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                // Cancel and Ok both route through public methods that the activity can also call.
                onClickCancel();
            }
        });
        mContainer.findViewById(R.id.ll_edit_ok).setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                onClickOk();
            }
        });
        ((TextView) mContainer.findViewById(R.id.tv_bottom_menus_text)).setText(getString(R.string.video_template_modify_cover));
    }

    public void onClickCancel() {
        ((VideoFrameChooseActivity) getActivity()).showVideoFrameChooseFragment();
        // Switches fragments first and then frees the bitmap; the crop is discarded without
        // saving.
        mImageCropEditView.recycleBitmap();
    }

    public void onClickOk() {
        exportImage();
    }

    public void setImagePath(String imagePath, int videoWidth, int videoHeight) {
        // Receives the pixel size that VideoFrameChooseFragment reads from its player and passes
        // to showImageEditFragment.
        mImageCropEditView.loadImage(imagePath, videoWidth, videoHeight);
    }
}
