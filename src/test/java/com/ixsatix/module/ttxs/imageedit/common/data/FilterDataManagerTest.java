package com.ixsatix.module.ttxs.imageedit.common.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFilterDetailBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.LocalBackend;

/**
 * The editor's effect lists: loadFilters finds the "image_effect" function among the cms filters
 * of position 4, fetches the materials of its first category, and getDetails then gives the
 * "none" entry followed by those materials instead of the built-in presets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterDataManagerTest {
    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    /**
     * One FilterDataManager serves the whole test run, and every editor start before this test
     * fills its lists: empty them, as a fresh start finds them.
     */
    @Before
    public void attachContext() throws Exception {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
        Field cache = FilterDataManager.class.getDeclaredField("detailCache");
        Field functions = FilterDataManager.class.getDeclaredField("functionFilterList");
        cache.setAccessible(true);
        functions.setAccessible(true);
        ((Map<?, ?>) cache.get(FilterDataManager.getInstance())).clear();
        functions.set(FilterDataManager.getInstance(), null);
    }

    @Test
    public void loadFiltersReplacesPresetsWithFetchedEffects() {
        backend.backend().store().insert("filters", filter(900, 0, "image_effect"));
        backend.backend().store().insert("filters", filter(901, 900, "image_effect"));
        JsonObject glow = new JsonObject();
        glow.addProperty("title", "Glow");
        glow.addProperty("type", "image_effect");
        JsonArray filterIds = new JsonArray();
        filterIds.add(901);
        glow.add("filter_ids", filterIds);
        backend.backend().store().insert("materials", glow);

        FilterDataManager.getInstance().loadFilters();

        // the replies come on the main looper
        List<MarkFilterDetailBean> details = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10_000;
        while (details.size() != 2 && System.currentTimeMillis() < deadline) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
            details = FilterDataManager.getInstance().getDetails("image_effect");
        }
        assertEquals(2, details.size());
        assertEquals("none", details.get(0).getTitle());
        assertEquals("Glow", details.get(1).getTitle());
    }

    private static JsonObject filter(int id, int parentId, String type) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("parent_id", parentId);
        f.addProperty("position", "4");
        f.addProperty("name", type);
        JsonObject config = new JsonObject();
        config.addProperty("type", type);
        f.add("config", config);
        return f;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
