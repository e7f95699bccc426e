/*
 * Tests the controller's undo and redo history on a one-layer 400 x 300 canvas that is rebuilt
 * before each test. Every change goes through a controller call that edits the canvas and is then
 * recorded by applyInitialOperation; the helper add checks that a second call records nothing, so
 * each add is one undo step. The change callback appends each reported PainterInfo to a list that
 * only grows during a test. Save points come from commitChanges and rollbackChanges and are
 * observed through hasUnsavedChanges.
 */
package com.ixsatix.painter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo/redo and save points of the canvas history, driven the way PainterEditor drives it:
 * each change through the controller, then applyInitialOperation to record it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PainterControllerHistoryTest {
    private PainterInfo info;
    private PainterController controller;
    /**
     * Collects every PainterInfo the controller passes to its change callback; JUnit builds a new
     * test object per test, so each test starts with an empty list.
     */
    private final List<PainterInfo> changes = new ArrayList<>();

    @Before
    public void setUp() {
        info = new PainterInfo();
        info.setWidth(400);
        info.setHeight(300);
        PainterInfo.Layout layout = new PainterInfo.Layout();
        layout.setWidth(400);
        layout.setHeight(300);
        layout.setElements(new ArrayList<>());
        info.setLayouts(new ArrayList<>());
        info.addLayout(layout);
        info.setScale(1f);
        // The controller edits this same info object, which is why a later test can compare
        // getPainterInfo() to it by identity.
        controller = new PainterController(info, null, changes::add);
    }

    /**
     * Adds a 50 x 40 box with top 10 at the given left edge to layout 0. The pair of
     * applyInitialOperation checks shows that a recorded change is used up, so every call adds
     * exactly one step to the history.
     */
    private TestBoxElement add(float left) {
        TestBoxElement box = new TestBoxElement(left, 10, 50, 40);
        assertTrue(controller.addElement(0, box));
        assertTrue("a change is recorded once", controller.applyInitialOperation());
        assertFalse("nothing new to record", controller.applyInitialOperation());
        return box;
    }

    /**
     * Looked up again on every call because undo and redo replace the canvas content, so a list
     * fetched earlier could be stale.
     */
    private List<BaseElement> elements() {
        return controller.getPainterInfo().getLayouts().get(0).getElements();
    }

    @Test
    public void undoAndRedoWalkTheRecordedStates() {
        // A fresh controller has no recorded state to return to.
        assertFalse(controller.canUndo());
        add(0);
        add(100);
        assertEquals(2, elements().size());

        assertTrue(controller.undo());
        assertEquals(1, elements().size());
        assertTrue(controller.canRedo());
        assertTrue(controller.undo());
        assertEquals(0, elements().size());
        // After two undos the history is at its start, so a third undo reports false and leaves
        // the canvas empty.
        assertFalse(controller.undo());

        assertTrue(controller.redo());
        assertTrue(controller.redo());
        assertEquals(2, elements().size());
        assertFalse(controller.redo());
        // the canvas object stays the same, its content is replaced
        assertTrue(controller.getPainterInfo() == info);
        // Only a lower bound: the test does not pin how many notifications each call sends, only
        // that two adds and four undo and redo steps produced at least four.
        assertTrue(changes.size() >= 4);
    }

    @Test
    public void newChangeAfterUndoDropsTheRedoBranchAndRestoredElementsAreCopies() {
        TestBoxElement box = add(0);
        // The box is edited in place, so the only record of its old left edge of 0 is the state
        // the history saved.
        box.setLeft(200);
        assertTrue(controller.insertElement(box, null));
        assertTrue(controller.applyInitialOperation());

        assertTrue(controller.undo());
        BaseElement restored = elements().get(0);
        // Undo brings back left 0 although the live box now says 200, which shows the history kept
        // a snapshot and not the object itself.
        assertEquals(0f, restored.getLeft(), 0.01f);
        assertNotSame(box, restored);

        // Recording a new state after an undo discards the undone state.
        add(300);
        assertFalse("redo branch dropped", controller.canRedo());
    }

    @Test
    public void rollbackKeepsTheCanvasAsASavePointAndRemovalIsUndoable() {
        TestBoxElement box = add(0);
        // Marks the state with one box as saved, so nothing is unsaved right afterwards.
        controller.commitChanges();
        assertFalse(controller.hasUnsavedChanges());

        assertTrue(controller.removeElement(box));
        assertTrue(controller.applyInitialOperation());
        assertTrue(controller.hasUnsavedChanges());
        assertEquals(0, elements().size());

        // what a menu's entry calls to save the history position: the canvas stays as it is
        controller.rollbackChanges();
        // After the rollback the removal stays on the canvas and counts as saved, yet undo still
        // reaches the state with the box, so the save point does not cut the history.
        assertEquals(0, elements().size());
        assertFalse(controller.hasUnsavedChanges());
        assertTrue(controller.undo());
        assertEquals(1, elements().size());
    }
}
