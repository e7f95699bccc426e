/*
 * Checks geometry that gestures and editing build on: per-axis hit margins in RectHitTest, touch
 * tests that follow an element's rotation, how transforms compose and clone, and nested removal
 * and deep cloning in PainterInfo. Each test builds its own objects, and nothing is shared between
 * tests.
 */
package com.ixsatix.painter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.ixsatix.painter.core.geometry.RectHitTest;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.PainterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Hit tests, transforms and element lookup that gestures and editing rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PainterGeometryTest {

    @Test
    public void hitTestMarginsApplyPerAxis() {
        // The arguments are the rect, the point's x and y, then the horizontal margin and then the
        // vertical margin.
        RectF wide = new RectF(0, 0, 100, 10);
        // 8 px above a wide, flat box is inside a vertical margin of 10
        assertTrue(RectHitTest.hitTestRectF(wide, 50, -8, 2, 10));
        // but 8 px left of it is outside a horizontal margin of 2
        assertFalse(RectHitTest.hitTestRectF(wide, -8, 5, 2, 10));
        // A null rect counts as a miss and does not throw.
        assertFalse(RectHitTest.hitTestRectF(null, 0, 0, 1, 1));
    }

    @Test
    public void touchFollowsTheRotatedElement() {
        // A 100 x 20 box at the origin, with global scale set to 1 before any touch test.
        TestBoxElement box = new TestBoxElement(0, 0, 100, 20);
        box.setGlobalScale(1f);
        // (90, 10) lies on the right part of the flat box, and (50, 50) lies well below it.
        assertTrue(box.checkInTouchPoint(90, 10));
        assertFalse(box.checkInTouchPoint(50, 50));
        // turned a quarter about its centre (50, 10), the box stands upright
        box.getTransform().postRotate(90);
        // Turned about (50, 10), the box spans x 40 to 60 and y -40 to 60, so (50, 50) is now
        // inside and (90, 10) is outside.
        assertTrue(box.checkInTouchPoint(50, 50));
        assertFalse(box.checkInTouchPoint(90, 10));
    }

    @Test
    public void transformComposesAndClonesIndependently() {
        ElementTransform transform = new ElementTransform();
        transform.postScale(2, 2);
        transform.postRotate(90);
        // Scaling by 2 and then rotating by 90 still decomposes into 90 degrees and a scale x of
        // 2; the rotation does not leak into the scale factor.
        assertEquals(90f, transform.getRotationDegree(), 0.01f);
        assertEquals(2f, transform.getDecomposeScaleX(), 0.01f);

        // Rotating the clone back to 0 leaves the original at 90, so the clone has its own matrix.
        ElementTransform copy = transform.clone();
        copy.postRotate(-90);
        assertEquals(90f, transform.getRotationDegree(), 0.01f);
        assertEquals(0f, copy.getRotationDegree(), 0.01f);
    }

    @Test
    public void removingANestedElementReportsItsTopLevelPositionAndCloneIsDeep() {
        PainterInfo info = new PainterInfo();
        PainterInfo.Layout layout = new PainterInfo.Layout();
        layout.setElements(new ArrayList<>());
        info.setLayouts(new ArrayList<>());
        info.addLayout(layout);
        TestBoxElement first = new TestBoxElement(0, 0, 10, 10);
        TestBoxElement inner = new TestBoxElement(0, 0, 10, 10);
        BaseGroupElement group = new TestGroupElement();
        group.addElement(inner, -1);
        layout.addElement(first, -1);
        layout.addElement(group, -1);

        // Moving the first element of the cloned canvas leaves the original element at left 0, so
        // clone copies elements as well as layouts.
        PainterInfo copy = info.clone();
        copy.getLayouts().get(0).getElements().get(0).setLeft(99);
        assertEquals(0f, first.getLeft(), 0.01f);

        // For an element inside a group, removeElement returns the layout index followed by the
        // group's position in that layout, here 1, and not the child's own index within the group.
        int[] index = info.removeElement(inner);
        assertEquals(0, index[0]);
        assertEquals(layout.getElements().indexOf(group), index[1]);
        assertEquals(0, group.getElements().size());
        // A second removal finds nothing and reports -1 in the first slot.
        assertEquals(-1, info.removeElement(inner)[0]);
    }

    /** A plain group: children only, no drawing. */
    static class TestGroupElement extends BaseGroupElement {
        @Override
        public com.ixsatix.painter.core.paint.render.ElementRenderer createRenderer() {
            return null;
        }

        @Override
        public com.ixsatix.painter.core.view.ElementViewBridge createElementView(android.view.ViewGroup parent) {
            return null;
        }

        @Override
        public void layout() {
        }
    }
}
