package com.pelvivia.search.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.pelvivia.search.ui.fragment.SearchResultChildFragment;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.LocalBackend;

/**
 * Search (job 18) from the search screen, against the local backend: a word typed and sent from
 * the keyboard opens the result page, whose first tab lists the designs that hold the word.
 */
@RunWith(RobolectricTestRunner.class)
public class FocoSearchActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void searchFromTheKeyboardListsTheMatchingDesigns() {
        FocoSearchActivity activity = Robolectric.buildActivity(FocoSearchActivity.class).setup().get();
        activity.getBinding().etContent.setText("birthday");
        activity.getBinding().etContent.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        until(() -> firstResults(activity) != null);
        List<ResourcesBean> results = firstResults(activity);
        assertFalse(results == null || results.isEmpty());
        for (ResourcesBean item : results) {
            assertTrue(item.getTitle(), item.getTitle().toLowerCase(Locale.ROOT).contains("birthday"));
        }
    }

    private static List<ResourcesBean> firstResults(FocoSearchActivity activity) {
        if (!activity.getResultFragment().isAdded()) return null;
        for (Fragment f : activity.getResultFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof SearchResultChildFragment && "0".equals(((SearchResultChildFragment) f).getPageId())) {
                List<ResourcesBean> data = ((SearchResultChildFragment) f).getMAdapter().getData();
                return data.isEmpty() ? null : data;
            }
        }
        return null;
    }

    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
