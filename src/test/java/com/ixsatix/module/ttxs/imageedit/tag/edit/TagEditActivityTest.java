package com.ixsatix.module.ttxs.imageedit.tag.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 22 (tags): the tag text page, opened by its own starter on a tag, hands back the tag with
 * the text typed there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagEditActivityTest {

    @Before
    public void attachContext() {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void confirmReturnsTheTagWithTheTypedText() {
        TagElementModel tag = new TagElementModel();
        TextElementModel text = new TextElementModel();
        text.setContent("Sale");
        // A tag shows its text only when the text element has its padding, as read from a work.
        text.setPadding(Arrays.asList(4f, 4f, 4f, 4f));
        tag.getElements().add(text);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TagEditActivity.launch(host, tag, null, 1f, 558);
        Intent started = shadowOf(host).getNextStartedActivity();
        TagEditActivity page = Robolectric.buildActivity(TagEditActivity.class, started).setup().get();

        EditText input = page.findViewById(R.id.tag_edit);
        assertEquals("Sale", input.getText().toString());
        input.setText("New arrivals");
        page.findViewById(R.id.tag_confirm).performClick();

        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        TagElementModel edited = (TagElementModel) shadow.getResultIntent().getSerializableExtra("tag_element_model");
        assertEquals("New arrivals", edited.getTextContent());
    }
}
