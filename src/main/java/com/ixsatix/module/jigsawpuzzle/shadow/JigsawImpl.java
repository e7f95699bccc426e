/*
 * Connects the jigsaw interface to this module. It opens the picker and keeps the selected splice
 * images in the shared SelectedImageCache singleton, which the set, clear and count methods all
 * use. It also reads a splice view's height and the compress quality stored in preferences.
 */
package com.ixsatix.module.jigsawpuzzle.shadow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixsatix.module.jigsawpuzzle.resource.SelectedImageCache;
import com.ixsatix.module.jigsawpuzzle.settings.JigsawPicker;
import com.ixsatix.module.jigsawpuzzle.settings.JigsawPreferences;
import com.ixsatix.module.jigsawpuzzle.view.pictureEditorView.JigsawSpliceView;
import com.ixsatix.shadowinterface.image.jigsaw.Jigsaw;
import com.ixsatix.shadowinterface.image.jigsaw.JigsawMode;

import java.util.List;

public class JigsawImpl implements Jigsaw {
    @Override
    public void openJigsaw(Activity activity, JigsawMode jigsawMode) {
        JigsawPicker.openPicker(activity,jigsawMode);
    }

    @Override
    public void setJigsawSpliceImageList(List<String> images) {
        // Hands the list to the same shared cache that the count and clear methods below act on.
        SelectedImageCache.getInstance().setItems(images);
    }

    @Override
    public void clearJigsawSpliceImages() {
        SelectedImageCache.getInstance().clear();
    }

    @Override
    public int getJigsawSpliceImageCount() {
        return SelectedImageCache.getInstance().size();
    }

    @Override
    public int getViewHeight(View view) {
        // The view must be a JigsawSpliceView; any other view makes this cast throw
        // ClassCastException.
        return ((JigsawSpliceView) view).getViewHeight();
    }

    @Override
    public float getJigsawCompress(Context context) {
        return JigsawPreferences.getCompressQuality(context);
    }
}
