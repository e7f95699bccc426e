/*
 * Presenter for the scrawl menu that turns a ScrawlMenuConfig into painter elements on a
 * PainterEditor. applyMenuConfig is the entry point: it either restyles the selected scrawl or
 * line frame, or adds a new empty element (a freehand scrawl when the round radius is 0, a line
 * frame otherwise). Each added element gets a listener whose first select event freezes it if it
 * was drawn on and then adds the next empty element with the same config, so every stroke or frame
 * gets its own element. Masked line frames share one LineFrameBackgroundElementModel held by the
 * editor; its frame list, radii and opacity are re-synced by the update, refresh and opacity
 * methods.
 */
package com.ixsatix.module.ttxs.imageedit.scrawl;

import android.content.res.Resources;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.util.ScrawlElementFactory;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementEventListener;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦相关逻辑处理
 */
public class ScrawlMenuHandler extends ScrawlMenuContract.ScrawlMenuPresenter {

    /**
     * Sends a restyled element to the editor for redraw; a null element from a lookup is skipped
     * without error.
     */
    private void applyElement(PainterEditor painterEditor, BaseElement element) {
        if (element == null) {
            return;
        }
        painterEditor.refreshElement(element);
    }

    private void addElementForMode(boolean isPaint, PainterEditor painterEditor, ScrawlMenuConfig config) {
        if (isPaint) {
            //添加画笔画布
            addScrawlElement(painterEditor, config);
        } else {
            //添加线框
            addLineFrameElement(painterEditor, config);
        }
    }

    /**
     * Round radius 4 or 5 selects mask mode; every other value gives a plain line frame.
     */
    private boolean isMaskMode(ScrawlMenuConfig config) {
        return config.getRoundRadius() == 4 || config.getRoundRadius() == 5;
    }

    /**
     * Builds the palette with all common colors first as solid lines, then all light colors as
     * fluorescent lines. An index past the common array is shifted into the light array: with 10
     * common and 6 light colors, i = 12 reads light color 2. Every string goes through
     * ColorUtils.formatUpper.
     */
    public static List<ColorBean> getPaintColors() {
        List<ColorBean> strings = new ArrayList<>();
        Resources resources = IxsatixApplication.getApplication().getResources();
        String[] commonColors = resources.getStringArray(R.array.paint_common_color);
        String[] scrawlLightColors = resources.getStringArray(R.array.scrawl_light_color);
        for (int i = 0; i < commonColors.length + scrawlLightColors.length; i++) {
            ColorBean colorBean = new ColorBean();
            String colorStr;
            if (i < commonColors.length) {
                colorStr = ColorUtils.formatUpper(commonColors[i]);
                colorBean.setLineEffect("solidColor");
                colorBean.setColor(colorStr);
            } else {
                colorStr = ColorUtils.formatUpper(scrawlLightColors[i - commonColors.length]);
                colorBean.setLineEffect("florescentLight");
                colorBean.setColor(colorStr);
            }
            strings.add(colorBean);
        }
        return strings;
    }

    private void editSelectedElement(PainterEditor painterEditor, ScrawlMenuConfig painterMessage) {
        // Styles the element returned by findEmptyScrawlOrFrame, not the selected one, so the same
        // config also reaches that element; anything that is not a ScrawlElementModel takes the
        // line-frame branch.
        final BaseElement element = painterEditor.findEmptyScrawlOrFrame();
        if (element instanceof ScrawlElementModel) {
            ScrawlElementFactory.applyScrawlStyle(painterEditor, (ScrawlElementModel) element, painterMessage);
        } else {
            ScrawlElementFactory.applyLineFrameStyle(painterEditor, (LineFrameElementModel) element, painterMessage);
        }
        applyElement(painterEditor, element);
    }

    private void addScrawlElement(PainterEditor painterEditor, ScrawlMenuConfig config) {
        final ScrawlElementModel scrawlModel = ScrawlElementFactory.createScrawlElement(painterEditor, config);
        // A scrawl element spans the editor's full width2 by height2 area.
        scrawlModel.setWidth(painterEditor.getWidth2());
        scrawlModel.setHeight(painterEditor.getHeight2());
        // The listener keeps this model and this config, so its onSelect can freeze this exact
        // model and add the next one with identical settings.
        scrawlModel.setElementEventListener(createScrawlElementListener(painterEditor, config, scrawlModel));
        painterEditor.addElement(scrawlModel);
        // Selecting or deselecting the element turns the view's delete button on or off.
        scrawlModel.setOnSelectChangedListener(new BaseElement.SelectChangedListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                //涂鸦模式下删除按钮的显示逻辑--选中元素时显示
                getView().setDeleteEnabled(selected);
            }
        });
    }

    private void addLineFrameElement(PainterEditor painterEditor, ScrawlMenuConfig config) {
        final LineFrameElementModel lineFrameModel = ScrawlElementFactory.createLineFrameElement(painterEditor, config);
        lineFrameModel.setElementEventListener(createLineFrameElementListener(painterEditor, config, lineFrameModel));
        painterEditor.addElement(lineFrameModel);
        lineFrameModel.setOnSelectChangedListener(new BaseElement.SelectChangedListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                //涂鸦模式下删除按钮的显示逻辑--选中元素时显示
                getView().setDeleteEnabled(selected);
            }
        });
        // In mask mode the frame is masked and the shared background is created if absent.
        // Otherwise the background is removed only when no masked frame remains. When there is no
        // background at all, the early return also skips the stroke-width step below.
        if (isMaskMode(config)) {
            lineFrameModel.setMaskEnable(true);
            addLineFrameBackground(painterEditor, config);
        } else {
            if (painterEditor.getLineFrameBackground() == null) {
                return;
            }
            if(!painterEditor.hasMaskedLineFrame()){
                painterEditor.removeElementWithAction(painterEditor.getLineFrameBackground());
            }
        }
        // A masked frame gets stroke 0 only when the config asks for 0; other widths stay as the
        // factory set them. An unmasked frame is clamped to at least 1, so config 0 gives 1 and
        // config 5 gives 5.
        if (lineFrameModel.isMaskEnable()) {
            //蒙版线框，描边宽度为0
            if (config.getStrokeWidth() == 0) {
                lineFrameModel.setStrokeWidth(0F);
            }
        } else {
            int minStrokeWidth = 1;
            lineFrameModel.setStrokeWidth(Math.max(minStrokeWidth, config.getStrokeWidth()));
        }
    }

    /**
     * The background is created only once per editor. Opacity is colorIndex read as a percent, so
     * 40 gives 0.4F, and it starts with the editor's current frames when a list is returned.
     */
    private void addLineFrameBackground(PainterEditor painterEditor, ScrawlMenuConfig config) {
        if (painterEditor.getLineFrameBackground() == null) {
            LineFrameBackgroundElementModel bgModel = new LineFrameBackgroundElementModel();
            bgModel.setOpacity(1.0F * config.getColorIndex() / 100);
            List<LineFrameElementModel> lineFrames = painterEditor.getLineFrames();
            if (lineFrames != null) {
                bgModel.setLineFrames(lineFrames);
            }
            painterEditor.addElement(bgModel);
        }
    }

    /**
     * Runs after each gesture on a frame so the background reads the editor's current frame list
     * before it redraws.
     */
    private void updateLineFrameBackground(PainterEditor painterEditor, ScrawlMenuConfig config) {
        LineFrameBackgroundElementModel bgModel = painterEditor.getLineFrameBackground();
        if (bgModel == null) {
            return;
        }
        //更新线框数据
        bgModel.setLineFrames(painterEditor.getLineFrames());
        //刷新线框背景
        painterEditor.refreshElement(bgModel);
    }

    /**
     * Listener for one line frame; it holds the frame it was made for and compares against that
     * frame, not the model argument.
     */
    @Override
    public ElementEventListener.ElementEventAdapter<LineFrameElementModel> createLineFrameElementListener(final PainterEditor painterEditor, final ScrawlMenuConfig config, final LineFrameElementModel lineFrameModel) {
        return new ElementEventListener.ElementEventAdapter<LineFrameElementModel>() {
            @Override
            public void onGestureStart() {
                getView().onStartDraw();
            }

            @Override
            public void onSelect(LineFrameElementModel model) {
                // Only the first select of a frame that is not yet completed does work: deselect
                // it, stop it catching gestures, freeze it if it has content, add the next empty
                // frame and record a draw statistic. Later selects only refresh undo and redo.
                if (!lineFrameModel.isDrawCompleted()) {
                    lineFrameModel.setSelected(false);
                    lineFrameModel.setShouldCatchGesture(false);
                    if (!lineFrameModel.isEmpty()) {
                        //画过画布，则固定线框绘制
                        lineFrameModel.setDrawCompleted(true);
                    }
                    painterEditor.updateElement(lineFrameModel);
                    addLineFrameElement(painterEditor, config);
                    //添加线框统计
                    ImageMarkStatisticUtils.trackDrawAction(true, true);
                }
                getView().updateUndoAndRedoState();
            }

            @Override
            public void onGestureEnd() {
                // Keeps the mask background matched to the frame shapes after each gesture.
                updateLineFrameBackground(painterEditor, config);
            }

            @Override
            public void onClick(LineFrameElementModel model, float x, float y) {
                // The selection UI is updated only while the scrawl menu is the active fragment.
                if (getView().isScrawlMenuFragment()) {
                    getView().updateSelectedElementUI(model);
                }
            }
        };
    }

    /**
     * Same flow as the line-frame listener, but a scrawl is frozen only when it has points, and no
     * statistic is recorded.
     */
    @Override
    public ElementEventListener.ElementEventAdapter<ScrawlElementModel> createScrawlElementListener(final PainterEditor painterEditor, final ScrawlMenuConfig config, final ScrawlElementModel scrawlModel) {
        return new ElementEventListener.ElementEventAdapter<ScrawlElementModel>() {
            @Override
            public void onGestureStart() {
                getView().onStartDraw();
            }

            @Override
            public void onSelect(ScrawlElementModel model) {
                if (!scrawlModel.isDrawCompleted()) {
                    scrawlModel.setSelected(false);
                    scrawlModel.setShouldCatchGesture(false);
                    if (scrawlModel.hasPoints()) {
                        //画过画布，则固定画板
                        scrawlModel.setDrawCompleted(true);
                    }
                    painterEditor.updateElement(scrawlModel);
                    addScrawlElement(painterEditor, config);
                }
                getView().updateUndoAndRedoState();
            }

            @Override
            public void onClick(ScrawlElementModel model, float x, float y) {
                if (getView().isScrawlMenuFragment()) {
                    getView().updateSelectedElementUI(model);
                }
            }
        };
    }

    /**
     * Copies the selected frame's radius onto the background's copy of the frame whose identify
     * value matches by ==. The background is then redrawn even when no line frame is selected.
     */
    @Override
    public void refreshLineFrameBackground(PainterEditor painterEditor) {
        if (painterEditor == null) {
            return;
        }
        LineFrameBackgroundElementModel bgModel = painterEditor.getLineFrameBackground();
        if (bgModel == null) {
            return;
        }
        BaseElement selectedElement = painterEditor.getSelectedElement();
        if (selectedElement instanceof LineFrameElementModel) {
            LineFrameElementModel lineFrame = (LineFrameElementModel) selectedElement;
            List<LineFrameElementModel> lineFrames = bgModel.getLineFrames();
            if (lineFrames != null && !lineFrames.isEmpty()) {
                for (LineFrameElementModel frameElement : lineFrames) {
                    if (lineFrame.getIdentify() == frameElement.getIdentify()) {
                        frameElement.setRadius(lineFrame.getRadius());
                    }
                }
            }
        }
        painterEditor.refreshElement(bgModel);
    }

    /**
     * A selected scrawl or frame is restyled unless the stroke width is 1, and then the empty
     * element gets the same config. Stroke width 1 or any other selection falls through to adding
     * a new element, where round radius 0 means scrawl.
     */
    @Override
    public void applyMenuConfig(PainterEditor painterEditor, ScrawlMenuConfig messageBean) {
        if (painterEditor.getSelectedElement() instanceof ScrawlElementModel
                && messageBean.getStrokeWidth() != 1) {
            //修改涂鸦
            changeScrawlElement(painterEditor, messageBean);
            //先进行一次编辑
            editSelectedElement(painterEditor, messageBean);
        } else if (painterEditor.getSelectedElement() instanceof LineFrameElementModel
                && messageBean.getStrokeWidth() != 1) {
            //修改线框
            changeLineFrameElement(painterEditor, messageBean);
            //先进行一次编辑
            editSelectedElement(painterEditor, messageBean);
        } else {
            addElementForMode(messageBean.getRoundRadius() == 0, painterEditor, messageBean);
        }
    }

    @Override
    public void changeScrawlElement(PainterEditor painterEditor, ScrawlMenuConfig config) {
        // The cast relies on the caller having checked that the selection is a ScrawlElementModel,
        // as applyMenuConfig does.
        ScrawlElementModel el = (ScrawlElementModel) painterEditor.getSelectedElement();
        ScrawlElementFactory.applyScrawlStyle(painterEditor, el, config);
        applyElement(painterEditor, el);
    }

    @Override
    public void changeLineFrameElement(PainterEditor painterEditor, ScrawlMenuConfig messageBean) {
        LineFrameElementModel el = (LineFrameElementModel) painterEditor.getSelectedElement();
        // Uses applyLineFrameSettings, unlike editSelectedElement, which uses applyLineFrameStyle.
        ScrawlElementFactory.applyLineFrameSettings(painterEditor, el, messageBean);
        applyElement(painterEditor, el);
    }

    @Override
    public void changeBackgroundOpacity(PainterEditor painterEditor, ScrawlMenuConfig painterMessage) {
        if (painterEditor == null) {
            return;
        }
        LineFrameBackgroundElementModel bgModel = painterEditor.getLineFrameBackground();
        if (bgModel == null) {
            return;
        }
        // colorIndex is read as a percent, so 75 gives 0.75F; a null editor or a missing
        // background leaves everything unchanged.
        bgModel.setOpacity(1.0F * painterMessage.getColorIndex() / 100);
        painterEditor.refreshElement(bgModel);
    }
}
