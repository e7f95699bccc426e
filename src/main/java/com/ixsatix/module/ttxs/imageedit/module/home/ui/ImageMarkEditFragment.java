/*
 * Hosts one editor page. The pager adapter injects the page index, the shared EditorManager and
 * the image-mark flag, and after layout setupViews binds the edit view to the editor at that
 * index. The edit view then asks for a custom overlay, which becomes a watermark view whose
 * visibility follows the first layout's watermark flag. FullscreenWatermarkEvent messages later
 * toggle that watermark for this activity and page, and destroying the view stops the editor at
 * the same index. The setters must be called before the view is created, because setupViews and
 * its callbacks read them.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.base.app.common.core.config.feature.PermissionHelper;
import lib.base.app.common.core.event.FullscreenWatermarkEvent;
import lib.base.app.common.core.event.ImageEditReadyEvent;

import com.ixsatix.foundations.sdk.core.ObjectUtils;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;
import com.ixsatix.module.tools.base.videotemplate.WaterMarkView;
import com.ixsatix.module.ttxs.imageedit.config.ImageEditConfig;
import com.ixsatix.module.ttxs.imageedit.home.EditorManager;
import com.ixsatix.module.ttxs.imageedit.module.home.mvp.ImageMarkEditContract$Presenter;
import com.ixsatix.module.ttxs.imageedit.module.home.mvp.ImageMarkEditContract$View;
import com.ixsatix.module.ttxs.imageedit.module.home.mvp.ImageMarkEditPresenter;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.core.editor.EditorUtils;
import com.ixsatix.painter.editor.core.editor.GDImageEditView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageMarkEditFragment extends PhotoEditBaseFragment<ImageMarkEditContract$View, ImageMarkEditContract$Presenter> implements ImageMarkEditContract$View {

    private GDImageEditView mEditView;
    private boolean mIsImageMark;
    @Nullable
    private EditorManager mEditorManager;
    /**
     * Index into the EditorManager's editors. It is also used to match watermark events and to
     * decide whether the ready event is posted.
     */
    private int mPosition;
    /**
     * Stays null until the edit view requests its custom view, and remains null when getCustomView
     * returns early.
     */
    @Nullable
    private WaterMarkView mWaterMarkView;

    public static ImageMarkEditFragment newInstance() {
        return new ImageMarkEditFragment();
    }

    public @Nullable
    WaterMarkView getWaterMarkView() {
        return mWaterMarkView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_image_mark_edit;
    }

    /**
     * Binds this page's edit view only when the editor at mPosition has no layout view yet, so an
     * editor that is already bound keeps its view. mEditorManager must be set and mPosition must
     * be a valid editor index.
     */
    public void initImageEditView() {
        if (mEditorManager == null) return;
        if (mEditorManager.getEditor(mPosition).getLayoutView() == null) {
            mEditorManager.bindLayoutView(mPosition, mEditView);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mEditorManager == null) return;
        // Stops only the editor at this page's index, leaving the manager and other pages alone.
        mEditorManager.stopEditor(mPosition);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFullscreenWatermarkEvent(FullscreenWatermarkEvent event) {
        if (mWaterMarkView == null) return;
        // Events are matched on both the activity key string and the page index, so other
        // activities or pages ignore them. Nothing happens before getCustomView has created the
        // watermark view.
        if (event.getActivityKey().equals(ObjectUtils.str(getTheActivity())) && event.getPosition() == mPosition) {
            if (event.isVisible()) {
                mWaterMarkView.setVisibility(View.VISIBLE);
                mWaterMarkView.setWaterMark(ImageEditConfig.getWatermark());
            } else {
                mWaterMarkView.setVisibility(View.GONE);
                // A hidden watermark also has its content cleared with null.
                mWaterMarkView.setWaterMark(null);
            }
        }
    }

    public void setEditorManager(@Nullable EditorManager editorManager) {
        mEditorManager = editorManager;
    }

    public void setImageMark(boolean imageMark) {
        mIsImageMark = imageMark;
    }
    public void setPosition(int position) {
        mPosition = position;
    }
    @Override
    protected void setupViews(@NonNull View contentView) {
        mEditView = contentView.findViewById(R.id.iev_image_mark_edit);
        // Posting defers the work until after layout, when getWidth and getHeight are known.
        mEditView.post(() -> {
            // The edit area drops the navigation bar height from the bottom. For example, a
            // 1080x1920 view with a 126 px bar gives Rect(0, 0, 1080, 1794).
            mEditView.setInitEditAreaRect(new Rect(0, 0, mEditView.getWidth(), mEditView.getHeight() - EditorUtils.getNavigationBarHeight()));
            initImageEditView();
            // Only page 0 posts ImageEditReadyEvent, so the event is tied to the first page rather
            // than repeated for every page.
            if (mPosition == 0) {
                EventBus.getDefault().post(new ImageEditReadyEvent(true));
            }
        });

        mEditView.setCallback(new PainterLayout.Callback() {
            @Nullable
            @Override
            public View getCustomView() {
                // Non-image-mark pages get no overlay while watermarks are restricted. Image-mark
                // pages always get one as long as a context and a manager exist.
                if (!mIsImageMark && PermissionHelper.isWatermarkRestricted()) {
                    return null;
                }
                Context context = getContext();
                if (context == null || mEditorManager == null) return null;
                // Kept in the field so that later events can toggle it, and each call of this
                // callback replaces the previous instance.
                mWaterMarkView = new WaterMarkView(context);

                List<PainterInfo.Layout> layoutList = mEditorManager.getEditor(mPosition).getPainterInfo().getLayouts();
                // An empty layout list counts as no watermark, which avoids calling get(0) on it,
                // and only the first layout's flag decides.
                boolean isOverWatermark = !layoutList.isEmpty() && layoutList.get(0).isWatermarkEnable();
                if (isOverWatermark) {
                    mWaterMarkView.setVisibility(View.VISIBLE);
                    mWaterMarkView.setWaterMark(ImageEditConfig.getWatermark());
                } else {
                    mWaterMarkView.setVisibility(View.GONE);
                }
                return mWaterMarkView;
            }
        });
    }


    @Override
    protected ImageMarkEditContract$Presenter createPresenter() {
        return new ImageMarkEditPresenter();
    }

}
