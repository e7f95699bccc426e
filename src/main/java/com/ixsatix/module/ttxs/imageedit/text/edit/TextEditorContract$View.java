/*
 * View side of the text editor contract: receives a loaded text element with an id, and shows or
 * hides a circular loading dialog while it loads.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import androidx.annotation.Nullable;

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView;
import com.ixsatix.painter.editor.model.TextElementModel;

public interface TextEditorContract$View extends PhotoEditView {

    void prepareTextEffectResource(@Nullable TextElementModel textElementModel, long packetId);

    // 显示圈型加载框
    void showLoadingDialog();

    // 关闭圈型加载框
    void dismissLoadingDialog();
}
