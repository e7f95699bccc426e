/*
 * Builds the search view model over the Robolectric application and asks it for popular terms. It
 * then polls the main looper until the terms value is set and checks both the words and their
 * order.
 */
package com.pelvivia.search.ui.vm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.LocalBackend;

/**
 * The search screen's view model under the app's own start (FocoApplication), against the local
 * backend: the popular terms come from the home exhibition's placeholder module.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchViewModelTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    /**
     * Created when JUnit builds the test instance, which happens before the backend rule wraps the
     * test. Only loadPopularSearchTerms runs inside the rule.
     */
    private final SearchViewModel viewModel = new SearchViewModel(RuntimeEnvironment.getApplication());

    @Test
    public void popularTermsAreTheHomePlaceholderWords() {
        viewModel.loadPopularSearchTerms();
        until(() -> viewModel.getPopularSearchTerms().getValue() != null);
        // List equality compares element by element, so the terms must arrive as "poster" then
        // "birthday".
        assertEquals(Arrays.asList("poster", "birthday"), viewModel.getPopularSearchTerms().getValue());
    }

    /**
     * Drains the main looper every 20 ms until the value appears or 15 s pass. On a timeout the
     * assertion fails against null.
     */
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
