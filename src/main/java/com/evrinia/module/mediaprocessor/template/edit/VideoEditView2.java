/*
 * Contract that a presenter uses to drive the template video editing screen, extending the
 * project's MvpView. Its calls toggle the preview, give the frame RecyclerView its adapter, report
 * an execution's start, progress, success, failure and cancellation, and show or hide loading.
 * They also pass captured bitmaps, background drawables, watermarks and volume changes back to the
 * screen. A few methods are queries the presenter can use to decide its next step, such as whether
 * preview or fast mode is active, and which layouts or player it should work on.
 */
package com.evrinia.module.mediaprocessor.template.edit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.widget.JigsawModelLayout;
import com.evrinia.module.base.mvp.MvpView;
import com.evrinia.module.mediaprocessor.template.audiolist.entity.MediaEntity;
import com.evrinia.module.mediatoolkit.videoplayer.PreVideoPlayerView;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

public interface VideoEditView2 extends MvpView {

    void setPreViewGroupVisible(boolean visible);

    void prepareVideoRes(String videoPath);

    void setRvFramesAdapter(RecyclerView.Adapter adapter);

    void beforePreview();

    void startVExecute();

    void successVExecute();

    void errorVExecute();

    void setProgress(int progress, boolean isPrevious);

    void setProcessTip(int progress);

    void addCoverProgress(int progress);

    void canceledVExecute();

    void showProcessTip(boolean show);

    void startForResult(ISupportFragment fragment, int requestCode);

    /**
     * Both layout getters return the same type, so callers choose between the model area and the
     * thumbnail buffers only by which method they call.
     */
    JigsawModelLayout getModelArea();

    JigsawModelLayout getThumbBuffers();

    void updateMediaData(List<MediaEntity> mediaList);

    void showDefaultLoading();

    void showLoading();

    void dismissLoading();

    boolean isInPreview();

    void closeAudioSliding();

    void onCancelPreview();

    void saveAreaDataChange();

    void onHideAudioSelected();

    void onVideoVolumeChange(float originVolume, int usedVolume);

    void setAndShowWaterMark(WaterMark waterMark);

    void onCaptureSrcLoad(Bitmap bitmap);

    void onTakePicture();

    void onCaptureBgLoad(Drawable drawable);

    void onLastImageReplace();

    boolean isInFastMode();

    void onFrameParseFinish();

    void openMusicOnline();

    PreVideoPlayerView getPreviewPlayer();

    void resetAudioEditData();

    void add2Group(KeyFramesData frameId, int position, int positionInGroup);
}
