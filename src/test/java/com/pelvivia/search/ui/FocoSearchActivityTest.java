/*
 * Drives the search activity and then the template preview under Robolectric, where results come
 * in asynchronously from the local backend. Three helpers support the tests. firstTab finds the
 * result page's tab whose page id is "0". firstResults reads that tab's adapter data and treats an
 * empty list as not yet loaded. until drains the main looper every 20 ms until a condition holds
 * or 15 seconds pass. until never fails by itself, so the assertions after each wait report a
 * timeout. The highlight test calls the highlighter directly and builds no activity.
 */
package com.pelvivia.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity;
import com.pelvivia.pelvivia.ui.preview.fragment.TemplatePreViewV2Fragment;
import com.pelvivia.pelvivia.ui.preview.viewmodel.GroupDataHolder;
import com.pelvivia.search.R;
import com.pelvivia.search.ui.fragment.SearchResultChildFragment;
import com.pelvivia.search.util.SearchTextHighlighter;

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
 * Search from the search screen, against the local backend: a word typed and sent from
 * the keyboard opens the result page, whose first tab lists the designs that hold the word; a
 * design tapped there opens the template preview (route "/templates") with its templates.
 */
@RunWith(RobolectricTestRunner.class)
public class FocoSearchActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void searchFromTheKeyboardListsTheMatchingDesignsAndOpensOne() {
        FocoSearchActivity activity = Robolectric.buildActivity(FocoSearchActivity.class).setup().get();
        activity.getBinding().etContent.setText("birthday");
        // Sends the action that the keyboard's search key sends, so it reaches the field's
        // editor-action listener as a real key press would.
        activity.getBinding().etContent.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // firstResults stays null until the result tab exists and its adapter holds rows, so this
        // waits for the first page of results.
        until(() -> firstResults(activity) != null);
        List<ResourcesBean> results = firstResults(activity);
        // The null case covers a timed-out wait, where until returned without any data.
        assertFalse(results == null || results.isEmpty());
        for (ResourcesBean item : results) {
            // Lowercasing with Locale.ROOT keeps the check independent of the device locale, so
            // "Happy Birthday Card" passes. The title is the failure message, so a failing row
            // names itself.
            assertTrue(item.getTitle(), item.getTitle().toLowerCase(Locale.ROOT).contains("birthday"));
        }

        RecyclerView list = firstTab(activity).getView().findViewById(R.id.rv_content);
        // Measuring and laying out at an exact 1080×1920 makes the RecyclerView bind its visible
        // rows, so findViewHolderForAdapterPosition(0) has a holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // no other preview is open (earlier tests' previews, never destroyed, leave their list here)
        GroupDataHolder.setGroups(null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records a started activity instead of running it, so the intent is taken
        // here and used to build the preview by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplatePreViewV2Activity.class.getName(), started.getComponent().getClassName());
        TemplatePreViewV2Activity preview = Robolectric.buildActivity(TemplatePreViewV2Activity.class, started).setup().get();
        // The preview's fragment sits in frame_root, an id from the main app module's R, not the
        // search module's.
        TemplatePreViewV2Fragment fragment = (TemplatePreViewV2Fragment)
                preview.getSupportFragmentManager().findFragmentById(com.pelvivia.pelvivia.R.id.frame_root);
        // The templates load asynchronously, so the test waits again before it compares them.
        until(() -> !fragment.getShowPreViewList().isEmpty());
        // The first template shown must belong to the design tapped, which is the first result.
        assertEquals(results.get(0).getId(), fragment.getShowPreViewList().get(0).getTemplateId());
    }

    @Test
    public void suggestionHighlightTakesTheSearchAsLiteralText() {
        // "(NEW" differs in case from the text and holds a parenthesis. Taken literally and
        // without case, it matches "(new" in "Kids (new) cards": K0 i1 d2 s3 space4 (5 n6 e7 w8
        // )9. That gives a span from 5 up to 9, ending before the ")". As a regular expression,
        // "(NEW" is an unclosed group and would not compile.
        Spanned shown = (Spanned) SearchTextHighlighter.INSTANCE.highlight("Kids (new) cards", "(NEW", "#121212");
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(5, shown.getSpanStart(spans[0]));
        assertEquals(9, shown.getSpanEnd(spans[0]));
    }

    private static SearchResultChildFragment firstTab(FocoSearchActivity activity) {
        // An unattached fragment throws when asked for its child manager, so no tab is reported
        // until the result fragment is added.
        if (!activity.getResultFragment().isAdded()) return null;
        for (Fragment f : activity.getResultFragment().getChildFragmentManager().getFragments()) {
            // Tabs are told apart by page id, and "0" is the first one. Null comes back until that
            // tab is created.
            if (f instanceof SearchResultChildFragment && "0".equals(((SearchResultChildFragment) f).getPageId())) {
                return (SearchResultChildFragment) f;
            }
        }
        return null;
    }

    private static List<ResourcesBean> firstResults(FocoSearchActivity activity) {
        SearchResultChildFragment tab = firstTab(activity);
        // An empty adapter counts as no result yet, so until keeps waiting instead of accepting a
        // list that is not filled.
        return tab == null || tab.getMAdapter().getData().isEmpty() ? null : tab.getMAdapter().getData();
    }

    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main thread, and the short sleep gives
            // background work time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interrupt is not lost. The loop still ends at
                // the condition or the deadline.
                Thread.currentThread().interrupt();
            }
        }
    }
}
