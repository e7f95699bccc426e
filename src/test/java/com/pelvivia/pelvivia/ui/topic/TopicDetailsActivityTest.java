/*
 * Starts the topic details page from a bare host with the title "Summer Vibes" and topic id "1",
 * then builds it from the captured intent and takes the details fragment from frame_layout. It
 * waits until a child list fragment's adapter holds templates and checks that their ids are 1001
 * and 1002, in that order. It then compares window positions to check that the module pager begins
 * below the close button.
 */
package com.pelvivia.pelvivia.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.databinding.FragmentTopicDetailsBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.LocalBackend;

/**
 * Topic details: the topic page opens on its first module, whose templates come from the
 * local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailsActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void topicPageListsTheTemplatesOfItsFirstModule() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicDetailsActivity.start(host, "Summer Vibes", "1", "test");
        Intent started = shadowOf(host).getNextStartedActivity();
        TopicDetailsActivity activity = Robolectric.buildActivity(TopicDetailsActivity.class, started).setup().get();
        TopicDetailsFragment details = (TopicDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);

        // templates() returns an empty list until a child list fragment has a view and data, so
        // this one wait covers both fragment creation and loading.
        Waits.until(() -> !templates(details).isEmpty());
        List<Integer> ids = new ArrayList<>();
        for (TopicTemplateBean template : templates(details)) {
            ids.add(template.getId());
        }
        // List equality compares element by element, so the order 1001 then 1002 is part of the
        // check.
        assertEquals(Arrays.asList(1001, 1002), ids);

        // The module pages sit below the toolbar that holds the close button, not under it.
        FragmentTopicDetailsBinding binding = details.getBinding();
        int[] close = new int[2];
        int[] pager = new int[2];
        binding.ivClose.getLocationInWindow(close);
        binding.vpTopic.getLocationInWindow(pager);
        // A close button of height zero would let the check below pass for any pager below it, so
        // that case is ruled out first.
        assertTrue(binding.ivClose.getHeight() > 0);
        // Index 1 holds y; for example, a close button at y 40 that is 56 high needs the pager at
        // y 96 or lower.
        assertTrue(pager[1] >= close[1] + binding.ivClose.getHeight());
    }

    private static List<TopicTemplateBean> templates(TopicDetailsFragment details) {
        // An empty list before the fragment is added keeps the wait polling instead of touching
        // its child manager.
        if (!details.isAdded()) return new ArrayList<>();
        for (Fragment f : details.getChildFragmentManager().getFragments()) {
            // Only a list fragment whose view exists has a binding that can be read.
            if (f instanceof TopicListFragment && f.getView() != null) {
                BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((TopicListFragment) f).getBinding().rvTopicContent.getAdapter();
                // The first list fragment with data is returned; fragments without data are
                // skipped.
                if (adapter != null && !adapter.getData().isEmpty()) {
                    @SuppressWarnings("unchecked")
                    List<TopicTemplateBean> data = (List<TopicTemplateBean>) adapter.getData();
                    return data;
                }
            }
        }
        return new ArrayList<>();
    }
}
