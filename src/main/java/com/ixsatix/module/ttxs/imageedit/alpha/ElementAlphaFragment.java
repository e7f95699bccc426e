/*
 * Fragment for changing the transparency of the element currently on top of the editor. On enter
 * it keeps a clone of that element. setupData seeds the seek bar from the live element's alpha,
 * and each progress change writes a new alpha back to it through AlphaConverter. Touching the bar
 * first prepares the editor for an edit and reports that the edit has started. On finish, a back
 * click undoes the steps and cancels the edit, while confirm returns to the property menu that
 * fits the entered element's type. needSaveHistory compares the clone's opacity with that of the
 * editor's current element.
 */
package com.ixsatix.module.ttxs.imageedit.alpha;

import android.view.View;

import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBar;
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBarLayout;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHistoryHelper;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.PictureElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

public class ElementAlphaFragment extends ImageMarkBaseFragment<ElementAlphaContract.View, ElementAlphaContract.ElementAlphaPresenter>
        implements ElementAlphaContract.View {

    private MarkSeekBar mSeekBar;
    private MarkSeekBarLayout mSeekBarLayout;

    /**
     * Clone of the top element taken in onEnter, or null if there was none; it is the baseline for
     * needSaveHistory and picks the menu in clickConfirmBtn.
     */
    private BaseElement mEnterElement;

    public static ElementAlphaFragment newInstance() {
        return new ElementAlphaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark_element_alpha;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_photo_edit_element_alpha_root;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return false;
    }

    @Override
    protected boolean isAtMostOneUndoRecord() {
        return true;
    }

    /**
     * History is saved only when an entry clone exists, the editor still finds a matching element
     * via findElement2, and the two opacities differ; a missing element or unchanged opacity
     * yields false.
     */
    @Override
    protected boolean needSaveHistory() {
        final PainterEditor painterEditor = getCurrentEditor();
        if (mEnterElement == null) {
            return false;
        }

        final BaseElement curElement = painterEditor.findElement2(mEnterElement);
        if (curElement == null) {
            return false;
        }
        return mEnterElement.getOpacity() != curElement.getOpacity();
    }

    @Override
    protected ElementAlphaContract.ElementAlphaPresenter createPresenter() {
        return new ElementAlphaPresenterImpl();
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        initBottomBar(rootView);
        initAlphaSeekBar(rootView);
    }

    private void initAlphaSeekBar(View rootView) {
        mSeekBarLayout = rootView.findViewById(R.id.sbl_mark_alpha);
        mSeekBar = mSeekBarLayout.getSeekBar();
        mSeekBar.setOnSeekBarChangeListener(new MarkSeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(MarkSeekBar seekBar, int progress, boolean fromUser) {
                applyAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(MarkSeekBar seekBar) {
                PainterEditor painterEditor = getCurrentEditor();
                // prepareEdit is called on every touch start, before the element checks, even when
                // there is no top element to report.
                painterEditor.prepareEdit();
                BaseElement element = getCurrentEditTopElement();
                if (mActivityCallback != null && element != null) {
                    // Watermark elements also get their state saved in the watermark history
                    // before editing starts.
                    if(element instanceof WatermarkElementModel2){
                        WatermarkElementModel2 watermarkEle = (WatermarkElementModel2) element;
                        WatermarkHistoryHelper.save(painterEditor.getPainterInfo(), watermarkEle);
                    }
                    ImageMarkStatisticUtils.trackUserAction("transparent",
                            ImageMarkStatisticUtils.getElementKind(element),mActivityCallback.getImageMode());
                    mActivityCallback.onStartEditElement(painterEditor, element);
                }
            }

            // The label shows the progress converted to percent, which is the same number, and the
            // element gets percentToAlpha of the progress; e.g. progress 40 shows "40" and sets
            // alpha 102.
            private void applyAlpha(int progress) {
                mSeekBarLayout.getTvProgress().setText(String.valueOf(AlphaConverter.progressToPercent(progress)));
                BaseElement element = getCurrentEditTopElement();
                if (element != null) {
                    element.setAlpha(AlphaConverter.percentToAlpha(progress));
                }
            }
        });
    }

    private void initBottomBar(View rootView) {
        ImageMarkFunctionBarView functionBarView = rootView.findViewById(R.id.v_photo_edit_alpha_bottom);
        functionBarView.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        functionBarView.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickConfirmBtn();
            }
        });
    }

    private void clickConfirmBtn() {
        // Branches on the entry clone's type, not the current element's. The first matching
        // instanceof wins, picture and image box both reopen the image property menu, and any
        // other type or a null clone finishes and deselects everything.
        if ((mEnterElement instanceof TextElementModel)
                || (mEnterElement instanceof TextStickGroupElementModel)) {
            if (mActivityCallback != null) {
                BaseElement element = getCurrentEditTopElement();
                // The current top element is checked again, so no menu opens if it is no longer a
                // text type.
                if ((element instanceof TextElementModel)
                        || element instanceof TextStickGroupElementModel) {
                    mActivityCallback.showPropertyMenu(element);
                }
            }
        } else if (mEnterElement instanceof PictureElementModel) {
            if (mActivityCallback != null) {
                mActivityCallback.openImagePropertyMenu();
            }
        } else if (mEnterElement instanceof StickElementModel) {
            if (mActivityCallback != null) {
                mActivityCallback.showStickerPropertyMenu();
            }
        } else if (mEnterElement instanceof SvgElementModel) {
            if (mActivityCallback != null) {
                BaseElement element = getCurrentEditTopElement();
                // Same check for svg: the menu opens only if the current top element is an
                // SvgElementModel.
                if (element instanceof SvgElementModel) {
                    mActivityCallback.showSvgPropertyMenu(element);
                }
            }
        } else if (mEnterElement instanceof ImageBoxElementModel) {
            if (mActivityCallback != null) {
                mActivityCallback.openImagePropertyMenu();
            }
        } else {
            finish();
            getCurrentEditor().deselectAll();
        }
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Sets the bar from the current alpha, e.g. alpha 255 gives 100; with no top element the
        // bar keeps its earlier value.
        setProgressValue();
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        mEnterElement = getCurrentEditTopElement();
        if (mEnterElement != null) {
            // The clone, not the live element that applyAlpha changes, becomes the baseline for
            // needSaveHistory and clickConfirmBtn.
            mEnterElement = mEnterElement.clone();
        }
    }

    private void setProgressValue() {
        BaseElement element = getCurrentEditTopElement();
        if (element != null) {
            mSeekBar.setProgress(AlphaConverter.alphaToPercent(element.getAlpha()));
        }
    }

    @Override
    public int calculateTopBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_top_bar_height);
    }

    @Override
    public int calculateBottomBarHeight() {
        // Bottom space is the function bar height plus the alpha panel height, both read from
        // dimension resources.
        return getResources().getDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_height)
                + getResources().getDimensionPixelSize(R.dimen.mark_element_alpha_panel_height);
    }

    /**
     * Description:删除当前元素后，返回到主页
     */
    @Override
    public void onElementDeleted(BaseElement element) {
        super.onElementDeleted(element);
        finish();
    }

    @Override
    public void onFinish(boolean clickBack) {
        // Only a back click undoes the steps and cancels the edit state, and both happen before
        // the base finish runs; a confirm finish skips them.
        if (clickBack) {
            stepsUndo();
            cancelCurrentEditState();
        }
        super.onFinish(clickBack);
    }
}
