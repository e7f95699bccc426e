/*
 * Each test starts a highlight activity through its static start method from a bare host. It takes
 * the intent the host recorded and builds the activity from it, so the activity reads the same
 * extras. The category test waits for the ViewPager's adapter, then checks the page titles and
 * that index 1 is selected. The details test waits for the list's data and checks the resource ids
 * in order.
 */
package com.pelvivia.pelvivia.ui.highlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.pelvivia.pelvivia.R;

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
 * Highlights: a highlight category opens on the chosen sub-category among its siblings,
 * and a highlight's details list the templates of its filter, both from the local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class HighLightActivitiesTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void categoryPageShowsTheSubCategoriesAndSelectsTheChosenOne() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The four strings go into the start intent as given; with them, the test expects the
        // pager to open on its second page.
        HighLightCategoryActivity.start(host, "1", "Social Media", "10", "12");
        Intent started = shadowOf(host).getNextStartedActivity();
        HighLightCategoryActivity activity = Robolectric.buildActivity(HighLightCategoryActivity.class, started).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        // The pager's adapter is null until the activity sets it, so the titles can only be read
        // after this wait.
        Waits.until(() -> pager.getAdapter() != null);
        PagerAdapter adapter = pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        assertEquals(Arrays.asList("Instagram Post", "Story"), titles);
        // Index 1 is "Story", the second of the two titles above.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void detailsPageListsTheTemplatesOfItsFilter() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HighLightDetailsActivity.start(host, "1", "Social Media", "Social Media", "Instagram Post", "11", "0", "test");
        Intent started = shadowOf(host).getNextStartedActivity();
        HighLightDetailsActivity activity = Robolectric.buildActivity(HighLightDetailsActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // The cast to BaseQuickAdapter exposes getData(); each item is then read as a
        // ResourcesBean.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();

        Waits.until(() -> !adapter.getData().isEmpty());
        List<Integer> ids = new ArrayList<>();
        for (Object item : adapter.getData()) {
            ids.add(((ResourcesBean) item).getId());
        }
        // The ids are compared in list order, so the backend's order matters as well as the set.
        assertEquals(Arrays.asList(1001, 1002), ids);
    }
}
