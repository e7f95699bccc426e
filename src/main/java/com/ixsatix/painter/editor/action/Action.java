/*
 * Records one editing step on an element: the element, what kind of change it was, and extra data
 * for some kinds. Gesture actions also carry the gesture type and its values. Replace actions also
 * carry the element that was replaced. Fields are set only by the constructors or createReplace
 * and are read through getters.
 */
package com.ixsatix.painter.editor.action;

import com.ixsatix.painter.core.model.BaseElement;

import javax.annotation.Nullable;

/**
 * 一个动作，包含了动作的描述
 */
public class Action {

    private BaseElement element;
    private ActionType type;
    @Nullable
    private BaseElement previousElement;
    @Nullable
    private BaseElement.GestureType gestureType;
    private float[] gestureValues;

    /**
     * Gesture constructor: the type is always GESTURE, and previousElement stays null.
     */
    public Action(BaseElement element, @Nullable BaseElement.GestureType gestureType, float[] gestureValues) {
        this.element = element;
        this.type = ActionType.GESTURE;
        this.gestureType = gestureType;
        this.gestureValues = gestureValues;
    }

    /**
     * General constructor; the gesture fields stay null, so getGestureValues returns null for
     * actions built this way.
     */
    public Action(BaseElement element, ActionType type) {
        this.element = element;
        this.type = type;
    }

    /**
     * Builds a REPLACE action whose element is the new one, while previousElement keeps the
     * replaced one, so the action holds both sides of the swap.
     */
    public static Action createReplace(BaseElement previous, BaseElement current) {
        Action action = new Action(current, ActionType.REPLACE);
        action.previousElement = previous;
        return action;
    }

    public BaseElement getElement() {
        return element;
    }

    public ActionType getType() {
        return type;
    }

    @Nullable
    public BaseElement.GestureType getGestureType() {
        return gestureType;
    }

    /**
     * Returns the array the action holds, not a copy, so a caller that changes it also changes
     * this action.
     */
    public float[] getGestureValues() {
        return gestureValues;
    }

    @Nullable
    public BaseElement getPreviousElement() {
        return previousElement;
    }

    /**
     * 动作类型
     */
    public enum ActionType {

        /**
         * 添加
         */
        ADD,

        /**
         * 复制添加
         */
        COPY_ADD,

        /**
         * 删除
         */
        REMOVE,

        /**
         * 更新
         */
        UPDATE,

        /**
         * 手势操作，比如缩放、旋转、移动
         */
        GESTURE,

        /**
         * 透明度操作
         */
        OPACITY,

        /**
         * 替换操作
         */
        REPLACE,

        /**
         * 边框宽度操作
         */
        BORDER_WIDTH,

        /**
         * 效果浓度变化
         */
        EFFECT_THICKNESS
    }
}
