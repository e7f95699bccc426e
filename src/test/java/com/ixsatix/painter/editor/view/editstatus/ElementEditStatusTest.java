/*
 * Checks that dragging the top stretch handle of the element edit frame past the bottom edge stops
 * at a minimum height. The frame is created before DefaultElementFilter is installed on the
 * process-wide EditGuard, and the test runs at xxxhdpi. Because that policy outlives the test, the
 * after-method replaces it with one that answers false or 0 to every query, so later tests do not
 * inherit the editor's filter.
 */
package com.ixsatix.painter.editor.view.editstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.painter.core.TestBoxElement;
import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.edit.EditPolicy;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.policy.DefaultElementFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Stretch handles of the common element edit frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class ElementEditStatusTest {

    @After
    public void clearPolicy() {
        EditGuard.getInstance().setPolicy(new EditPolicy() {
            @Override public boolean canSelect(BaseElement element) { return false; }
            @Override public boolean canEdit(BaseElement element) { return false; }
            @Override public boolean canDropOn(BaseElement current, BaseElement target) { return false; }
            @Override public boolean isLocked() { return false; }
            @Override public int getSelectedCount() { return 0; }
            @Override public boolean isEnabled() { return false; }
            @Override public boolean isEditing() { return false; }
        });
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void topHandleDraggedPastTheCentre_keepsTheEditorMinimumHeight() {
        // The frame is built before the editor screen sets its policy (1dp, 4 px here).
        ElementEditStatus<TestBoxElement> status = new ElementEditStatus<>(ElementEditStatus.createConfig(), null);
        EditGuard.getInstance().setPolicy(new DefaultElementFilter());
        // A box 400 wide and only 8 tall with its top at y 200, so its edges are at 200 and 208.
        TestBoxElement box = new TestBoxElement(0, 200, 400, 8);
        box.setGlobalScale(1f);
        // Vertical resizing must be on for the top handle to stretch the box.
        box.setResizeVerticalEnable(true);
        new GroupElementModel().addElement(box, -1);
        status.setElement(box);

        // pressed 6 px above the top edge, then dragged to 3 px below it
        assertTrue(status.onDownTouchEvent(200, 194));
        status.onDown(200, 194);
        // An identity conversion, so the scroll's view coordinates equal model coordinates.
        ElementViewBase.CoordinateConverter same = new ElementViewBase.CoordinateConverter() {
            @Override public float toViewX(float x) { return x; }
            @Override public float toViewY(float y) { return y; }
        };
        // Moving from y 194 to 203 is a 9 px drag downward, which would put the top at 203, only 5
        // px above the bottom edge at 208 and already near the 4 px floor; the height is held at
        // that floor of 4.
        status.onScroll(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 194, 0),
                MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 203, 0), 0, 9, same);

        assertEquals(4f, box.getHeight(), 0.01f);
    }
}
