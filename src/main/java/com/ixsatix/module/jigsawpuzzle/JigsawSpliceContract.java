/*
 * Declares the view side of the jigsaw splice screen that JigsawSplicePresenter drives: template,
 * border width and color lists and picks, mode, tab and sub-mode switches, video preview
 * attachment and progress, and the chosen background.
 */
package com.ixsatix.module.jigsawpuzzle;

import android.view.TextureView;

import com.ixsatix.module.jigsawpuzzle.callback.ActionCallback;
import com.ixsatix.module.jigsawpuzzle.view.pictureEditorView.editing.PictureEditor;
import com.evrinia.daydaytobusiness.modle.JigsawBorderWidthResource;
import com.evrinia.daydaytobusiness.modle.JigsawFreeBackgroundResource;
import com.evrinia.daydaytobusiness.modle.JigsawTemplateResource;
import com.evrinia.daydaytobusiness.modle.StickerContent;

import java.util.List;

public interface JigsawSpliceContract {
    /**
     * Extends ActionCallback, whose onFileSelected and onCancelled the presenter calls around
     * preview tasks.
     */
    interface SpliceView extends ActionCallback {
        void setMode(int mode);

        void showTemplates(List<JigsawTemplateResource> templates);

        /**
         * Receives the playback position and duration from the preview progress listener.
         */
        void updateProgress(long pos, long total);

        void onTemplateChanged(JigsawTemplateResource template, int position);

        PictureEditor getPictureView();

        void resetView();

        void setTab(int tab);

        void setSubMode(int subMode);

        void showBorderWidths(List<JigsawBorderWidthResource> borderWidths);

        void showColors(List<StickerContent.ColorInfo> colors);

        void onBorderWidthChanged(JigsawBorderWidthResource borderWidth, int position);

        void onColorChanged(StickerContent.ColorInfo colorInfo, int position);

        void setPreviewView(TextureView textureView);

        void onTemplatesLoaded();

        /**
         * Receives either a resource picked in the background store or one built from a cropped
         * image.
         */
        void onBackgroundPicked(JigsawFreeBackgroundResource resource);
    }
}
