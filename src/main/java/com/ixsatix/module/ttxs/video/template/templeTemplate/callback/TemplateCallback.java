/*
 * Declares the events exchanged around template editing: playback and preview, watermark and mute,
 * frame selection and deletion, export and save state, retry, completion and cancel, loading
 * indicators, tab switches, key-frame updates, text and image edits, and activity results.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.callback;

import android.content.Intent;

import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.thumbnail.ThumbnailModel;

import java.util.List;
import java.util.Map;

public interface TemplateCallback {

    void onStartPlay();

    void onPausePlay();

    void onPreviewClick();

    void setWaterMark(WaterMark waterMark);

    void setMuted(boolean muted);

    void setPosition(int position);

    void onSelectFrame(int index);

    void onDeleteClick();

    void onExport();

    void setSaving(boolean saving);

    void onRetry();

    void onComplete();

    void onCancel();

    void onShowLoading();

    void onHideLoading();

    void onSwitchTab(int tabId, boolean show);

    /**
     * Delivers the key-frame data together with a map pairing each thumbnail with its jigsaw
     * model, plus the thumbnail list.
     */
    void onKeyFramesChanged(KeyFramesData keyFramesData, Map<ThumbnailModel, JigsawModel> jigsawModelMap, List<ThumbnailModel> frames);

    void onTextAdded(String templateId, int layerId, int componentIndex, int componentWidth, int componentHeight, boolean waterMark);

    void onImagePicked(String templateId);

    void onIntentResult(Intent intent);

}
