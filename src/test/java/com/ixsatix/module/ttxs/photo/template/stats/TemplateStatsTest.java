/*
 * Checks that TemplateStats.logTemplateClick returns a JSON event named material_template_click.
 * The event's data object must hold the given template id and source and an is_vip field.
 */
package com.ixsatix.module.ttxs.photo.template.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsatix.foco.account.ServicesTestApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Template statistics: the events the template editor logs carry the template they are about.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class TemplateStatsTest {

    @Test
    public void aTemplateClickEventCarriesTheTemplateItsSourceAndTheVipFlag() throws Exception {
        // The event comes back as a JSON string and is parsed here, so malformed output fails at
        // this step.
        JSONObject event = new JSONObject(TemplateStats.logTemplateClick("1024", "home_banner"));

        assertEquals("material_template_click", event.getString("eventName"));
        assertTrue(event.has("data"));
        JSONObject template = event.getJSONObject("data");
        assertEquals("1024", template.getString("template_id"));
        assertEquals("home_banner", template.getString("source"));
        // Only the field's presence is checked, not its value.
        assertTrue(template.has("is_vip"));
    }
}
