/*
 * Cropping screen hosted by VideoFrameChooseActivity: setImagePath loads a picture into the crop
 * view, the close button returns to the frame chooser and frees the bitmap, and the complete
 * button exports. The export runs as a background task and writes the crop as a PNG, named after
 * the current milliseconds, into the clip temp directory. On success it hands the path to the
 * activity's showCoverFromPhoto on the UI thread. A private loading dialog, separate from the base
 * class one, is shown during the export and discarded afterwards.
 */
package com.ixsatix.video.clip.old.cover;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.VideoClipStorage;
import com.ixsatix.video.clip.base.LoadingDialog;
import com.ixsatix.video.clip.old.cover.widget.ImageCropEditView;
import com.evrinia.component.album.SkipFrequentlyClickListener;

import java.io.File;

public class ImageEditFragment extends BaseFragment {


    /**
     * Bound in initView, so setImagePath and the export work only after onCreateView has run.
     */
    protected ImageCropEditView mImageCropEditView;

    public static ImageEditFragment newInstance() {
        return new ImageEditFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.videoedit_fragment_image_edit;
    }


    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mImageCropEditView = contentView.findViewById(R.id.image_crop_view);
        contentView.findViewById(R.id.confirm_close_btn).setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                onClickCancel();
            }
        });

        contentView.findViewById(R.id.confirm_complete_btn).setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                onClickOk();
            }
        });
    }


    /**
     * The path, width and height go unchanged to the crop view's loadImage.
     */
    public void setImagePath(String path, int width, int height) {
        mImageCropEditView.loadImage(path, width, height);
    }

    private void exportImage() {
        showLoadDialog();
        // The save runs on a named executor task so the UI thread stays free while the loading
        // dialog is up.
        TaskExecutor.getInstance().execute("exportEditImage", "video-pool-excutor", new Runnable() {
            @Override
            public void run() {
                String savePath = new File(VideoClipStorage.INSTANCE.getTempDir(),
                        (System.currentTimeMillis()) + ".png").getAbsolutePath();
                mImageCropEditView.saveCropped(savePath, Bitmap.CompressFormat.PNG,
                        new ImageCropEditView.SaveCallback() {
                            @Override
                            public void onSaveError(Exception ex) {
                                // The toast is posted through runOnUiThread so it appears on the
                                // main thread whichever thread reports the error.
                                closeLoadDialog();
                                Log.e("ImageEditFragment", "Saving cropped cover failed", ex);
                                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Failed to save cover", Toast.LENGTH_SHORT).show());
                            }

                            @Override
                            public void onSaved() {
                                closeLoadDialog();
                                backData(savePath);
                            }
                        });
            }
        });

    }

    /**
     * Switches to the UI thread because it touches views and swaps fragments; the bitmap can be
     * recycled because the crop is already written to savePath.
     */
    private void backData(String savePath) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImageCropEditView.recycleBitmap();
                ((VideoFrameChooseActivity) getActivity()).showCoverFromPhoto(savePath);
            }
        });
    }

    /**
     * Separate from the base class mLoadingDialog, and null whenever no export dialog exists.
     */
    private LoadingDialog loadingDialog;

    private void showLoadDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    private void closeLoadDialog() {
        // Setting the field to null makes the next export build a fresh dialog.
        loadingDialog.dismiss();
        loadingDialog = null;
    }


    /**
     * Shows the chooser first, then frees the crop bitmap; no file is written on this path.
     */
    public void onClickCancel() {
        ((VideoFrameChooseActivity) getActivity()).showVideoFrameChooseFragment();
        mImageCropEditView.recycleBitmap();
    }


    public void onClickOk() {
        exportImage();
    }


}
