/*
 * Central singleton that answers edit questions by handing each one to a single replaceable
 * EditPolicy. Until setPolicy is called, a no-op policy is in place: every check returns false,
 * the selected count is 0, and isInteractive is true through the interface default. canSelect,
 * canEdit, isEditing and canDropOn also require isEnabled to be true. getSelectedCount, isLocked
 * and isInteractive go straight to the policy.
 */
package com.ixsatix.painter.core.edit;

import com.ixsatix.painter.core.model.BaseElement;

/**
 * editPolicy 总入口，单例。
 * <p>
 * 通过 setPolicy(...) 接入用户是否可编辑元素的相关回调。<br/>
 * 通过 canSelect/canDropOn/canEdit/getSelectedCount/isEditing 等，提供判断依据。<br/>
 */
public class EditGuard {

    /**
     * Nine angles from -180 to 180 inclusive, 45 degrees apart.
     */
    public static final int[] ANGLE_STEPS = new int[]{
            -180, -135, -90, -45, 0, 45, 90, 135, 180
    };

    private static volatile EditGuard instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static EditGuard getInstance() {
        if (instance == null) {
            synchronized (EditGuard.class) {
                if (instance == null) {
                    instance = new EditGuard();
                }
            }
        }
        return instance;
    }

    private EditPolicy policy = new NoOpEditPolicy();

    /**
     * Replaces the policy for all later calls on the shared instance. Every check dereferences it,
     * so ep must not be null.
     */
    public void setPolicy(EditPolicy ep) {
        this.policy  = ep;
    }

    public boolean canSelect(BaseElement element) {
        return isEnabled() && policy.canSelect(element);
    }

    /**
     * A hidden current element is refused before the policy is asked. Current must be non-null,
     * because isHidden is called on it.
     */
    public boolean canDropOn(BaseElement current, BaseElement target) {
        if (current.isHidden())
            return false;

        return isEnabled() && policy.canDropOn(current, target);
    }

    public int getSelectedCount() {
        return policy.getSelectedCount();
    }

    public boolean canEdit(BaseElement element) {
        return isEnabled() && policy.canEdit(element);
    }

    /**
     * 是否处于编辑状态。
     */
    public boolean isEditing() {
        return isEnabled() && policy.isEditing();
    }

    public boolean isLocked() {
        return policy.isLocked();
    }

    public boolean isEnabled() {
        return policy.isEnabled();
    }

    public boolean isInteractive() {
        return policy.isInteractive();
    }

    /**
     * 空 EditPolicy。默认实现。
     */
    private static class NoOpEditPolicy implements EditPolicy {
        @Override
        public boolean canSelect(BaseElement element) {
            return false;
        }

        @Override
        public boolean canEdit(BaseElement element) {
            return false;
        }

        @Override
        public boolean canDropOn(BaseElement current, BaseElement target) {
            return false;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isEditing() {
            return false;
        }
    }

}
