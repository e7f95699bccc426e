/*
 * Tests the editor's element models without a live editor. It covers JSON through both GsonFactory
 * entry points, text scaling about the centre with a ceiling on the font size, brush strokes built
 * from drag events, and a legacy watermark repeat setting that is moved only once. The text helper
 * gives one known starting element so the scaling numbers can be traced. Native graphics mode lets
 * path and bitmap code run for real under Robolectric.
 */
package com.ixsatix.painter.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.editor.json.GsonFactory;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkFullscreenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Rules of the old editor's element models: JSON parse and serialise through the editor's Gson,
 * text scaling, and drawing and hit-testing a brush stroke.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorModelTest {

    /**
     * A text box at (10, 20) of size 100 x 40 with font 20, rotated 30 degrees, so its centre is
     * (60, 40); the scaling test relies on these values.
     */
    private static TextElementModel text() {
        TextElementModel t = new TextElementModel();
        t.setContent("Hello");
        t.setFontSize(20);
        t.setColor("#FF0000");
        t.setLeftTopAndSize(10, 20, 100, 40);
        t.setResize(1); // corner resize
        ElementTransform transform = new ElementTransform();
        transform.postRotate(30);
        t.setTransform(transform);
        return t;
    }

    // ---- JSON ----

    @Test
    public void textElement_roundTripsThroughEditorGson_keepingModelFieldsOnly() {
        TextElementModel t = text();
        t.setSelected(true); // transient UI state

        // This test uses createBuilder().create(), while the next tests use createGson.
        Gson gson = GsonFactory.createBuilder().create();
        String json = gson.toJson(t);
        // Parsed again as a plain JsonObject so the keys that were written can be checked without
        // the model's own deserialisation.
        JsonObject obj = gson.fromJson(json, JsonObject.class);
        assertFalse("transient fields are not written", obj.has("selected"));
        assertFalse("fields starting with $ are skipped", obj.has("$isWordWrap"));
        assertEquals("text", obj.get("type").getAsString());

        TextElementModel back = gson.fromJson(json, TextElementModel.class);
        assertEquals("Hello", back.getContent());
        assertEquals(20f, back.getFontSize(), 0f);
        assertEquals("#FF0000", back.getColor());
        assertEquals(10f, back.getLeft(), 0f);
        assertEquals(20f, back.getTop(), 0f);
        assertEquals(100f, back.getWidth(), 0f);
        assertEquals(40f, back.getHeight(), 0f);
        assertFalse(back.isSelected());
        assertEquals("rotation survives as the matrix", 30f, back.getTransform().getRotationDegree(), 0.01f);
    }

    @Test
    public void editorGson_readsNumbersAndBooleansLeniently_andCreateGsonLeavesChildrenOut() {
        Gson gson = GsonFactory.createGson();
        // Numbers given as strings and an empty height are accepted, and the number 1 reads as
        // true for frozen.
        TextElementModel t = gson.fromJson(
                "{\"type\":\"text\",\"fontSize\":\"36\",\"width\":\"120.5\",\"height\":\"\",\"frozen\":1}",
                TextElementModel.class);
        assertEquals(36f, t.getFontSize(), 0f);
        assertEquals(120.5f, t.getWidth(), 0f);
        assertEquals("malformed value reads as 0", 0f, t.getHeight(), 0f);
        assertTrue(t.isFrozen());

        // Children of a group are parsed by the caller's element deserializer, not by createGson.
        GroupElementModel g = gson.fromJson(
                "{\"type\":\"group\",\"width\":50,\"elements\":[{\"type\":\"text\"}]}", GroupElementModel.class);
        assertEquals(50f, g.getWidth(), 0f);
        // Either a null or an empty list passes, since the test only pins that no child was built.
        assertTrue(g.getElements() == null || g.getElements().isEmpty());
    }

    @Test
    public void backgroundEffect_keepsAFractionalOpacity() {
        TextElementModel t = GsonFactory.createGson().fromJson(
                "{\"type\":\"text\",\"backgroundEffect\":{\"enable\":true,\"type\":\"gradient\",\"opacity\":0.5}}",
                TextElementModel.class);
        // The value 0.5 must stay fractional and not be rounded to a whole number.
        assertEquals(0.5f, t.getBackgroundEffect().getOpacity(), 0f);
    }

    // ---- text scaling ----

    @Test
    public void textScale_growsFontAndBoxAroundCentre_andClampsToMaxFont() {
        TextElementModel t = text();
        // Scaling by 2 about the centre (60, 40) turns font 20 into 40 and the 100 x 40 box into
        // 200 x 80, so left becomes -40 and top 0. The return value is the scale that was actually
        // applied.
        float applied = t.onScale(2f, 0, 0, false);
        assertEquals(2f, applied, 0f);
        assertEquals(40f, t.getFontSize(), 0.001f);
        assertEquals(200f, t.getWidth(), 0.001f);
        assertEquals(80f, t.getHeight(), 0.001f);
        // centre (60, 40) stays where it was
        assertEquals(60f, t.getLeft() + t.getWidth() / 2, 0.001f);
        assertEquals(40f, t.getTop() + t.getHeight() / 2, 0.001f);

        // without a layout the font may grow to 800 at most: 40 * 100 is clamped to scale 20
        applied = t.onScale(100f, 0, 0, false);
        assertEquals(20f, applied, 0.001f);
        assertEquals(800f, t.getFontSize(), 0.01f);

        TextElementModel fixed = text();
        // Resize mode 0, where the helper sets corner mode 1.
        fixed.setResize(0);
        assertEquals("a non-resizable text is not scaled", 1f, fixed.onScale(2f, 0, 0, false), 0f);
        assertEquals(20f, fixed.getFontSize(), 0f);
    }

    // ---- brush stroke ----

    @Test
    public void scrawl_dragInterpolatesPoints_andUpFitsBoundsAroundStroke() {
        ScrawlElementModel s = new ScrawlElementModel();
        s.setStrokeWidth(10);
        // one drag of 60 px from (0,0) to (60,0): ceil(60/25) = 3 interior points + both ends
        s.onTranslate(60, 0, 0, 0, 60, 0, false);
        List<PointF> pts = s.getPoints();
        // The 60 px drag is split into four equal steps of 15, which gives 0, 15, 30, 45 and 60.
        assertEquals(5, pts.size());
        assertEquals(15f, pts.get(1).x, 0.001f);
        assertEquals(60f, pts.get(4).x, 0.001f);
        assertNotNull("path string follows the points", s.getPath());

        // A second drag goes from (60, 0) down to (60, 40). With stroke 10 the half stroke is 5,
        // so x 0 to 60 becomes -5 to 65, a width of 70, and y 0 to 40 becomes -5 to 45, a height
        // of 50.
        s.onTranslate(0, 40, 60, 0, 60, 40, false);
        s.onUp();
        // the path spans x 0..60, y 0..40 (it may curve inside that box); bounds grow by half the stroke
        assertEquals(-5f, s.getLeft(), 0.5f);
        assertEquals(-5f, s.getTop(), 0.5f);
        assertEquals(70f, s.getWidth(), 0.5f);
        assertEquals(50f, s.getHeight(), 0.5f);
        // points are now relative to the element's top-left corner
        assertEquals(5f, s.getPoints().get(0).x, 0.5f);
        // The first point (0, 0), taken relative to the corner (-5, -5), becomes (5, 5).
        assertEquals(5f, s.getPoints().get(0).y, 0.5f);
    }

    @Test
    public void scrawl_hitTestFollowsTheStroke_notItsBox() {
        ScrawlElementModel s = new ScrawlElementModel();
        s.setStrokeWidth(10);
        // An L-shaped stroke that runs 100 px right along y 0 and then 100 px down along x 100.
        s.onTranslate(100, 0, 0, 0, 100, 0, false);
        s.onTranslate(0, 100, 100, 0, 100, 100, false);
        s.onUp();
        // The stroke is marked as finished before the hit tests.
        s.setDrawCompleted(true);

        assertTrue("on the horizontal leg", s.checkInTouchPoint(50, 0));
        assertTrue("on the vertical leg", s.checkInTouchPoint(100, 60));
        // (20, 80) lies inside the bounds but 80 px from each leg, far beyond the half stroke of
        // 5.
        assertFalse("inside the box, far from the stroke", s.checkInTouchPoint(20, 80));

        ScrawlElementModel empty = new ScrawlElementModel();
        // A stroke that was never dragged is empty, has no points list at all, and is never hit.
        assertTrue(empty.isEmpty());
        assertFalse(empty.checkInTouchPoint(0, 0));
        assertNull(empty.getPoints());
    }

    // ---- watermark ----

    @Test
    public void legacyFullscreenRepeat_movesOntoTheTemplateOnlyOnce() {
        // Legacy JSON in which the transform and the row gap sit inside a repeat array and not on
        // the template or the info.
        WatermarkFullscreenInfo info = GsonFactory.createGson().fromJson(
                "{\"repeat\":[{\"transform\":{\"matrixA\":1,\"matrixD\":1,\"tx\":10},\"rowGap\":5}]}",
                WatermarkFullscreenInfo.class);
        GroupElementModel template = new GroupElementModel();
        info.fixValues(template);
        info.fixValues(template); // runs again, e.g. when the watermark is loaded once more
        // After two runs the template holds the single tx of 10 read from the repeat entry, and
        // the info carries the row gap of 5 taken from that entry.
        assertEquals(10f, template.getTransform().getTx(), 0.001f);
        assertEquals(5f, info.getRowGap(), 0f);
    }
}
