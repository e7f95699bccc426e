/*
 * Shows one page of the image-mark editor by binding the shared editor's painter at this page's
 * position to the layout's edit view and giving that view a watermark overlay. The pager adapter
 * sets the position and editor right after creating the fragment, and setupViews reads both. The
 * overlay view is kept in a field. The main-thread SelectionState handler then shows or hides a
 * fullscreen watermark on it, but only for events whose index matches this page's position.
 */
package com.ixsatix.module.ttxs.imageedit.home.edit;

import android.view.View;

import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;
import com.ixsatix.module.tools.base.videotemplate.WaterMarkView;
import com.ixsatix.module.ttxs.imageedit.holder.SelectionState;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditor;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkWatermarks;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.GDImageEditView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageMarkEditFragment extends
        PhotoEditBaseFragment<ImageMarkEditContract.View, ImageMarkEditContract.ImageMarkEditPresenter>
        implements ImageMarkEditContract.View {

  /**
   * Shared editor that holds the painters for every page; while it is null, no view is bound and
   * no overlay is made.
   */
  private ImageMarkEditor mEditorManager;
  /**
   * Index of this page's painter in the editor, also compared against the index of each
   * SelectionState event.
   */
  private int mPosition;
  /**
   * Created only when the edit view asks for its overlay, so it is null before then and the event
   * handler returns early.
   */
  private WaterMarkView mWaterMarkView;

  public static ImageMarkEditFragment newInstance() {
    return new ImageMarkEditFragment();
  }

  @Override
  protected ImageMarkEditContract.ImageMarkEditPresenter createPresenter() {
    return new ImageMarkEditPresenterImpl();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_photo_edit_image_mark_edit;
  }

  public WaterMarkView getWaterMarkView() {
    return mWaterMarkView;
  }

  /**
   * EventBus calls this on the main thread; events for other pages are ignored, and each selection
   * installs a newly created fullscreen watermark.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshFullscreenWatermarkEvent(SelectionState selectionState) {
    if (mWaterMarkView == null) {
      return;
    }
    if (selectionState.getIndex() == mPosition) {
      if (selectionState.isSelected()) {
        mWaterMarkView.setVisibility(View.VISIBLE);
        mWaterMarkView.setWaterMark(ImageMarkWatermarks.createFullscreenWatermark());
      } else {
        mWaterMarkView.setVisibility(View.GONE);
      }
    }
  }

  public void setEditorManager(ImageMarkEditor editorManager) {
    mEditorManager = editorManager;
  }

  public void setPosition(int position) {
    mPosition = position;
  }

  @Override
  protected void setupViews(android.view.View view) {
    GDImageEditView editView = view.findViewById(R.id.iev_image_mark_edit);
    // Without an editor the view is left unbound; the overlay callback below returns null in the
    // same case.
    if (mEditorManager != null) {
      mEditorManager.bindView(mPosition, editView);
    }
    editView.setCallback(new PainterLayout.LayoutCallback() {
      @Override
      public android.view.View getOverlayView() {
        // A detached or unbound fragment supplies no overlay.
        if (getContext() == null || mEditorManager == null) {
          return null;
        }
        // Each overlay request replaces the field with a new view, so later selection events act
        // on the most recent overlay.
        mWaterMarkView = new WaterMarkView(getContext());
        List<PainterInfo.Layout> layouts = mEditorManager.getPainter(mPosition).getPainterInfo().getLayouts();
        // Only the first layout's flag decides; a painter with no layouts gets a hidden watermark
        // rather than an index error.
        boolean isWatermarkEnable = !layouts.isEmpty() && layouts.get(0).isWatermarkEnable();
        if (isWatermarkEnable) {
          mWaterMarkView.setVisibility(android.view.View.VISIBLE);
          mWaterMarkView.setWaterMark(ImageMarkWatermarks.createFullscreenWatermark());
        } else {
          mWaterMarkView.setVisibility(android.view.View.GONE);
        }

        return mWaterMarkView;
      }
    });
  }
}
