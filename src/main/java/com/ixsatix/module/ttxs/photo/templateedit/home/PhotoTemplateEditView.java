/*
 * Interface that a screen implements so that other code can drive it. It covers canvas refresh,
 * the visibility of the preview, loading, alpha and toolbar, and the undo and redo button state.
 * It also covers popups, image-mark fragments, measuring an element's rect and the operate-bar
 * height, and the operate click listener. It holds only signatures, so each implementation decides
 * how a call is shown.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.GDImageEditView;

public interface PhotoTemplateEditView {
    void refreshCanvas();

    int getPageCount();

    void setPreviewVisible(boolean visible);

    Rect getElementRect(PainterInfo currentPainterInfo, GDImageEditView canvasView);

    void showImageMarkFragment(ImageMarkBaseFragment fragment);

    void setRedoEnabled(boolean enabled);

    void updateRepeatOperateBar(View operateBar);

    void showPopupDialog(Activity activity, OperateDialog dialog);

    void setLoadingVisible(boolean visible);

    float measureOperateBarHeight(Activity mActivity, PainterInfo currentPainterInfo);

    void setUndoEnabled(boolean enabled);

    void hideLoading();

    void setAlphaVisible(boolean visible);

    void hideImageMarkFragment(ImageMarkBaseFragment fragment);

    void setOperateClickListener(Activity mActivity, View.OnClickListener onClickListener);

    void setToolBarVisible(boolean visible);
}
