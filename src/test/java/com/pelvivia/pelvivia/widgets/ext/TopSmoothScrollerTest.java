/*
 * Builds a 400 by 400 list of 50 rows that are each 100 high, so four rows fit on screen. It
 * smooth-scrolls the list to position 20 with TopSmoothScroller and advances the main looper in 50
 * ms steps until the scroll stops or 100 steps have passed. Finally it checks that row 20 is the
 * first visible row and that its top is at 0.
 */
package com.pelvivia.pelvivia.widgets.ext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A list smooth-scrolled to a position with TopSmoothScroller stops with that item at its top edge.
 */
@RunWith(RobolectricTestRunner.class)
public class TopSmoothScrollerTest {

    @Test
    public void smoothScrollPutsTheTargetAtTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        // Rows have a fixed height of 100 and no content; binding does nothing because only
        // positions and offsets are checked.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        // The list is measured and laid out by hand at 400 by 400, so the layout manager has a
        // size and children before the scroll starts.
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 400));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);

        TopSmoothScroller scroller = new TopSmoothScroller(activity);
        // Row 20 can reach the top because 30 rows follow it; with four rows on screen, 46 is the
        // last position whose top can sit at 0, since rows 46 to 49 fill the 400 pixels.
        scroller.setTargetPosition(20);
        layoutManager.startSmoothScroll(scroller);
        // At most 100 steps of 50 ms, or 5 seconds of looper time, so a scroll that never ends
        // fails the assertions instead of hanging.
        for (int i = 0; i < 100 && layoutManager.isSmoothScrolling(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals(20, layoutManager.findFirstVisibleItemPosition());
        // Top 0 means row 20 is aligned to the list's top edge, not just visible somewhere.
        assertEquals(0, layoutManager.findViewByPosition(20).getTop());
    }
}
