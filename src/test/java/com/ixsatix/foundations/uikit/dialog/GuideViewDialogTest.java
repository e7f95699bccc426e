/*
 * Builds a GuideViewDialog on a Robolectric activity with bottom-centre placement, a title and
 * content, shows it, and reads its views back. The bottom block is visible and the top one gone.
 * Both texts land in the bottom title and content views. The content block's FrameLayout params
 * carry the given gravity and bottom margin. The dialog is dismissed at the end.
 */
package com.ixsatix.foundations.uikit.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The guide bubble shows the block, texts and place it was built with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideViewDialogTest {

    @Test
    public void shownGuideHasItsBlockTextsAndPlace() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        // setup takes the activity through create, start and resume and makes it visible, so the
        // dialog has a screen to show on.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GuideViewDialog dialog = new GuideViewDialog.Builder(screen)
                .setGravityType(GuideViewDialog.GravityType.BOTTOM_CENTER)
                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .setMargins(0, 0, 0, 120)
                .setTitle("New")
                .setContent("Tap to add text")
                .build();
        dialog.show();

        // BOTTOM_CENTER selects the bottom bubble, so the top one must be hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_top).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_bottom).getVisibility());
        assertEquals("New", ((TextView) dialog.findViewById(R.id.tv_bottom_title)).getText().toString());
        assertEquals("Tap to add text", ((TextView) dialog.findViewById(R.id.tv_bottom_content)).getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.rl_content).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(120, params.bottomMargin);
        dialog.dismiss();
    }
}
