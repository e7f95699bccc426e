/*
 * Replays an edit made in one PainterEditor onto every other editor in a list, provided a subclass
 * enables this through isBatchEnabled. Actions arrive as an ActionRecord that carries the source
 * canvas's PainterInfo. Each action whose element is not marked to be ignored is cloned, rescaled
 * from the source canvas size to the target canvas size where needed, and applied by an apply
 * method chosen from the action type. Each apply method reports whether it changed anything, and
 * an editor is told to refresh only when at least one change succeeded.
 */
package com.ixsatix.painter.editor;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.action.Action;
import com.ixsatix.painter.editor.action.ActionRecord;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.util.ElementLayoutUtil;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.util.NinePatchScaleUtil;

import java.util.List;

/**
 * 将一次编辑器操作批量应用到其他编辑器实例上（多图片素材联动编辑）
 * 由上层实现 {@link #isBatchEnabled()} 来决定是否启用联动能力。
 */
public abstract class GestureBatchApplier {

    /**
     * Checked first by notifyOthers and propagateActions. When it returns false, both return
     * without touching any editor.
     */
    public abstract boolean isBatchEnabled();

    public void notifyOthers(List<PainterEditor> painterEditorList, PainterEditor selfEditor) {
        if (!isBatchEnabled()) {
            return;
        }
        for (PainterEditor container : painterEditorList) {
            // This is an identity comparison, so only the exact source instance is skipped.
            if (container == selfEditor) {
                continue;
            }
            container.notifyChanged();
        }
    }

    public void propagateOpacity(List<PainterEditor> painterEditorList, PainterEditor selfEditor, BaseElement targetElement) {
        // Wraps a single OPACITY action, recorded against the source canvas size, and sends it
        // through propagateActions so the batch switch and the per-editor notify still apply.
        ActionRecord actionRecord = new ActionRecord(selfEditor.getPainterInfo());
        Action action = new Action(targetElement, Action.ActionType.OPACITY);
        actionRecord.addAction(action);
        propagateActions(painterEditorList, selfEditor, actionRecord);
    }

    public void propagateActions(List<PainterEditor> painterEditorList, PainterEditor selfEditor, ActionRecord actionRecord) {
        if (!isBatchEnabled()) {
            return;
        }
        // Source canvas info. Each editor's own info is read inside the loop and used as the
        // target of the size conversion.
        PainterInfo newPainterInfo = actionRecord.getPainterInfo();
        boolean needNotify;
        List<Action> actionList = actionRecord.getActions();
        for (PainterEditor container : painterEditorList) {
            if (container == selfEditor) {
                continue;
            }
            // Reset for each editor, so one editor's changes never trigger a notify on the next.
            needNotify = false;
            for (Action action : actionList) {
                BaseElement tempElement = action.getElement();
                // 跳过不需要联动的元素操作
                if (tempElement.isIgnoreNotifyBatch()) {
                    continue;
                }
                tempElement = tempElement.clone(); // 使用拷贝对象进行处理
                Action.ActionType actionType = action.getType();
                PainterInfo oldPainterInfo = container.getPainterInfo();
                final boolean changeAvailable;
                final BaseElement element = tempElement;
                // Watermark gesture and opacity actions become UPDATE, which rescales and
                // refreshes the whole element instead of replaying deltas.
                if (element instanceof WatermarkElementModel2 && (actionType == Action.ActionType.GESTURE || actionType == Action.ActionType.OPACITY)) {
                    actionType = Action.ActionType.UPDATE; // 水印的手势和透明度操作按更新处理
                }
                switch (actionType) {
                    case ADD:
                    case COPY_ADD:
                        // Added, updated and replacing elements have their position and size
                        // converted from the source canvas to this editor's canvas before they are
                        // applied.
                        updateElementLayout(element, newPainterInfo, oldPainterInfo);
                        changeAvailable = applyAdd(container, element);
                        break;
                    case REMOVE:
                        changeAvailable = applyRemove(container, element);
                        break;
                    case UPDATE:
                        updateElementLayout(element, newPainterInfo, oldPainterInfo);
                        changeAvailable = applyUpdate(container, element);
                        break;
                    case GESTURE:
                        changeAvailable = applyGesture(newPainterInfo, container, element, action.getGestureType(), action.getGestureValues());
                        break;
                    case OPACITY:
                        changeAvailable = applyOpacity(container, element);
                        break;
                    case BORDER_WIDTH:
                        changeAvailable = applyBorderWidth(container, element);
                        break;
                    case EFFECT_THICKNESS:
                        changeAvailable = applyEffectThickness(container, element);
                        break;
                    case REPLACE:
                        updateElementLayout(element, newPainterInfo, oldPainterInfo);
                        // Swaps the action's previous element for the rescaled new one in this
                        // editor.
                        changeAvailable = applyLinkedStatus(container, action.getPreviousElement(), element);
                        break;
                    default:
                        changeAvailable = false;
                        break;
                }
                if (changeAvailable) {
                    needNotify = true;
                } else {
                    // The first action that reports no change ends this editor's loop, so later
                    // actions in the record are not applied to it. Any earlier change still
                    // triggers the notify.
                    break;
                }
            }
            if (needNotify) {
                container.notifyChanged();
            }
        }
    }

    /**
     * Hands the element's own left, top, width and height to ElementLayoutUtil, together with the
     * source and target canvas sizes. Callers pass the record's info as fromInfo and the editor's
     * info as toInfo.
     */
    private void updateElementLayout(final BaseElement targetElement, final PainterInfo fromInfo, final PainterInfo toInfo) {
        // 原始参数
        float oldWidth = targetElement.getWidth();
        float oldHeight = targetElement.getHeight();
        float fromWidth = fromInfo.getWidth();
        float fromHeight = fromInfo.getHeight();
        float toWidth = toInfo.getWidth();
        float toHeight = toInfo.getHeight();
        ElementLayoutUtil.layoutElementInRect(targetElement, targetElement.getLeft(), targetElement.getTop(), oldWidth, oldHeight, fromWidth, fromHeight, toWidth, toHeight);
    }

    private boolean applyGesture(PainterInfo newPainterInfo, final PainterEditor painterEditor, final BaseElement element, final BaseElement.GestureType gestureType, float[] gestureValues) {
        // A gesture with no type or no delta array counts as no change, which stops the remaining
        // actions for this editor.
        if (gestureType == null || gestureValues == null) {
            return false;
        }
        // The clone serves only as a template. Changes go to the matching element found in this
        // editor, and a missing match ends the batch for this editor.
        BaseElement targetElement = painterEditor.findElement2(element);
        if (targetElement == null) {
            return false;
        }
        // The delta array must hold at least two entries. Index 0 is the value for scale, rotate
        // and stretch, and index 1 is the rotation used by SCALE_AND_ROTATE.
        float deltaX = gestureValues[0];
        float deltaY = gestureValues[1];
        Logger.log("BatchManager", "doGestureBatch: " + gestureType.toString() + ", " + "deltaValues: " + deltaX + "," + deltaY);
        switch (gestureType) {
            case TRANSLATE:
                PainterInfo curPainterInfo = painterEditor.getPainterInfo();
                // Translation uses the source element's absolute position rather than the deltas,
                // converted from the source canvas size to this editor's. Its result depends on
                // refreshElement.
                ElementLayoutUtil.positionElementInRect(targetElement, element.getLeft(), element.getTop(), element.getWidth(), element.getHeight(),
                        newPainterInfo.getWidth(), newPainterInfo.getHeight(), curPainterInfo.getWidth(), curPainterInfo.getHeight());
                return painterEditor.refreshElement(targetElement);
            case MIRROR:
                // 镜像处理：targetElement需要进行镜像操作
                if (targetElement instanceof StickElementModel && element instanceof StickElementModel) {
                    StickElementModel stickElementModel = (StickElementModel) element;
                    StickElementModel targetStickModel = (StickElementModel) targetElement;
                    // Equal mirror flags mean there is nothing to do. This returns false and stops
                    // further actions for this editor.
                    if (stickElementModel.isMirror() == targetStickModel.isMirror()) {
                        return false;
                    }
                    targetStickModel.setMirror(stickElementModel.isMirror());
                    targetStickModel.doMirror();
                }
                // Also reached when either element is not a sticker, and in that case it still
                // counts as a change.
                break;
            case STRETCH:
                if (element instanceof TextElementModel) {
                    TextElementModel sourceStretchModel = (TextElementModel) element;

                    // These two values feed only the log line below. The stretch itself uses
                    // deltaX and the computed center.
                    float newMaxWidth = sourceStretchModel.getWidth() * deltaX;
                    float newMaxHeight = sourceStretchModel.getHeight() * deltaX;
                    final String stretchType = (String) sourceStretchModel.getMetaInfo().get("extra_stretch");
                    // The stretch direction comes from the source's meta info and is reused to
                    // move the linked element's center.
                    final PointF linkedElementCenter = computeStretchCenter(targetElement, deltaX, stretchType);
                    Logger.log("BatchManager", "newMaxWidth: " + newMaxWidth + ",  newMaxHeight: " + newMaxHeight);
                    targetElement.onStretch(deltaX, linkedElementCenter, stretchType, false);
                }
                break;
            case SCALE:
                targetElement.onScale(deltaX, 0, 0, false);
                break;
            case ROTATE:
                targetElement.onRotate(deltaX, false);
                break;
            case SCALE_AND_ROTATE:
                targetElement.onScale(deltaX, 0, 0, false);
                targetElement.onRotate(deltaY, false);
                break;
        }
        // Every case that reaches this point reports a change, even when the element type meant
        // nothing was done.
        return true;
    }

    /**
     * Finds where the linked element's center should move during a stretch by the given factor so
     * that the edge opposite the dragged one stays in place.
     */
    private PointF computeStretchCenter(BaseElement targetElement, float scale, String stretchType) {
        PointF elementCenter = targetElement.getElementCenterInCanvas(true);
        ElementTransform elementTransform = targetElement.getTransform(true);
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(-elementTransform.getRotationDegree());
        Matrix moveMatrix = new Matrix();
        moveMatrix.postTranslate(-elementCenter.x, -elementCenter.y);
        moveMatrix.postConcat(rotateMatrix);
        // The lower size bound is the selected count from EditGuard divided by the element's
        // global scale. The scale is raised so that width (for left or right stretch) or height
        // (otherwise) never falls below it. For example, a bound of 20, a width of 100 and a scale
        // of 0.1 give a scale of 0.2.
        float minElementMaxLength = EditGuard.getInstance().getSelectedCount() / targetElement.getGlobalScale();
        if ("left_stretch".equals(stretchType) || "right_stretch".equals(stretchType)) {
            if (targetElement.getWidth() * scale < minElementMaxLength) {
                scale = minElementMaxLength / targetElement.getWidth();
            }
        } else {
            if (targetElement.getHeight() * scale < minElementMaxLength) {
                scale = minElementMaxLength / targetElement.getHeight();
            }
        }
        float[] stretchVector = new float[2];
        if ("left_stretch".equals(stretchType) || "right_stretch".equals(stretchType)) {
            // Half of the size change, because the center moves half as far as the dragged edge.
            // For example, a width of 200 and a scale of 1.5 give 50.
            double stretchLength = (targetElement.getWidth() * scale - targetElement.getWidth()) / 2f;
            stretchVector[0] = (float) (stretchLength * Math.cos(elementTransform.getRotationRadians()));
            stretchVector[1] = (float) (stretchLength * Math.sin(elementTransform.getRotationRadians()));
        } else {
            double stretchLength = (targetElement.getHeight() * scale - targetElement.getHeight()) / 2f;
            // Vertical stretches follow the element's local Y axis, which is the rotation plus 90
            // degrees.
            stretchVector[0] = (float) (stretchLength * Math.cos(elementTransform.getRotationRadians() + Math.PI / 2));
            stretchVector[1] = (float) (stretchLength * Math.sin(elementTransform.getRotationRadians() + Math.PI / 2));
        }
        PointF changeCenter = targetElement.getElementCenterInCanvas(false);
        // Left and top stretches move the center toward the negative side of the axis. Right,
        // bottom and any other type move it toward the positive side. Both are multiplied by the
        // transform's scale.
        if ("left_stretch".equals(stretchType) || "top_stretch".equals(stretchType)) {
            changeCenter.x -= stretchVector[0] * elementTransform.getScale();
            changeCenter.y -= stretchVector[1] * elementTransform.getScale();
        } else {
            changeCenter.x += stretchVector[0] * elementTransform.getScale();
            changeCenter.y += stretchVector[1] * elementTransform.getScale();
        }
        return changeCenter;
    }

    private boolean applyOpacity(PainterEditor painterEditor, final BaseElement element) {
        BaseElement targetElement = painterEditor.findElement2(element);
        if (targetElement == null) {
            return false;
        }
        targetElement.setOpacity(element.getOpacity());
        return true;
    }

    private boolean applyAdd(PainterEditor painterEditor, BaseElement element) {
        // Elements arriving in another editor are marked unselected through setSelectedDumb before
        // they are added. The same happens in applyUpdate and applyLinkedStatus.
        element.setSelectedDumb(false);
        return painterEditor.appendElement(element);
    }

    private boolean applyRemove(PainterEditor painterEditor, BaseElement element) {
        return painterEditor.deleteElement(element);
    }

    private boolean applyUpdate(PainterEditor painterEditor, BaseElement element) {
        element.setSelectedDumb(false);
        return painterEditor.refreshElement(element);
    }

    private boolean applyLinkedStatus(PainterEditor painterEditor, BaseElement previousElement, BaseElement newElement) {
        newElement.setSelectedDumb(false);
        boolean[] addResult = painterEditor.removeAndAdd(previousElement, newElement, false);
        // Counts as a change if either the removal or the addition succeeded.
        return addResult[0] || addResult[1];
    }

    public void propagateBorderWidth(List<PainterEditor> painterEditorList, PainterEditor selfEditor, BaseElement targetElement) {
        ActionRecord actionRecord = new ActionRecord(selfEditor.getPainterInfo());
        Action action = new Action(targetElement, Action.ActionType.BORDER_WIDTH);
        actionRecord.addAction(action);
        propagateActions(painterEditorList, selfEditor, actionRecord);
    }

    private boolean applyBorderWidth(PainterEditor painterEditor, BaseElement borderElement) {
        // Only the target editor's inner border changes. The source border's nine-patch scale is
        // converted into a pixel width for the target's border.
        InnerBorderElementModel targetBorder = painterEditor.findInnerBorder();
        if (targetBorder != null && borderElement instanceof InnerBorderElementModel) {
            float scale = NinePatchScaleUtil.getNinePatchBorderScale((InnerBorderElementModel) borderElement);
            float newBorderWidth = NinePatchScaleUtil.getNinePatchBorderPixels(scale, targetBorder);
            targetBorder.updateBorderWidth(newBorderWidth);
            return true;
        }
        return false;
    }

    private boolean applyEffectThickness(final PainterEditor painterEditor, BaseElement imageBoxElement) {
        BaseElement targetImage = painterEditor.findElement2(imageBoxElement);
        if (targetImage instanceof ImageBoxElementModel && imageBoxElement instanceof ImageBoxElementModel) {
            ImageBoxElementModel targetImageBox = (ImageBoxElementModel) targetImage;
            float effectScale = ((ImageBoxElementModel) imageBoxElement).getEffectScale();
            float oldEffectThickness = targetImageBox.getEffectScale();
            // The ratio of new to old effect scale is used to rescale the existing effects. For
            // example, an old value of 2 and a new value of 3 give 1.5. With an old value of 0,
            // the float division yields Infinity or NaN.
            float scale = effectScale / oldEffectThickness;
            targetImageBox.setEffectScale(effectScale);
            ElementSizeUtil.scaleEffects(targetImageBox.getImageEffects(), scale);
            // Effect changes are announced on the element itself, not through refreshElement.
            targetImageBox.notifyOnUpdate();
            return true;
        }
        return false;
    }
}
